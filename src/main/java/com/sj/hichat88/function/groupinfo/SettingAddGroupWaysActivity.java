/*
 * Edits how a group can be joined: whether it can be found by search, whether anyone may enter or
 * entry needs verification, and which question mode applies. onCreate reads a GroupInfo from the
 * intent. initViews copies its text into the inputs, and initListeners wires the toggles. Each
 * toggle writes straight into that shared groupInfo and then calls updateViewVisibility to redraw.
 * The title bar's right button validates the chosen mode and sends a map of only the relevant
 * fields through ApiRequests.editGroup. On success it stores groupInfo locally and posts a
 * GroupSetEvent carrying the summary from getEnterWayText. EventBus events can close the screen or
 * swap in a new groupInfo.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.GroupManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ToastUtils;
import app.util.DeviceUtils;

import app.chat.network.ResultObserver;

import app.event.EventMessage;

/**
 * 设置加群方式
 */
public class SettingAddGroupWaysActivity extends BaseActivity {

    /**
     * 是否开启搜索
     */
    ImageView searchSwitch;
    /**
     * 访问方式选择父布局
     */
    ConstraintLayout searchEnterLayout;
    /**
     * 问答方式选择父布局
     */
    ConstraintLayout questionLayout;
    /**
     * 选择访问方式-不需要验证选项
     */
    ImageView enterTypeCheckOn;
    /**
     * 选择访问方式-需要验证选项
     */
    ImageView enterTypeCheckOff;
    /**
     * 选择问答方式
     */
    RadioGroup questionTypeGroup;
    /**
     * 问题编辑
     */
    RelativeLayout questionInputLayout;
    /**
     * 答案编辑
     */
    RelativeLayout answerInputLayout;
    /**
     * 问题编辑文字输入
     */
    EditText questionEdit;
    /**
     * 需要正确回答时的问题文字输入
     */
    EditText verifyQuestionEdit;
    /**
     * 答案文字输入
     */
    EditText answerEdit;

    /**
     * The group being edited. UI toggles change it in place before it is saved, and an
     * EventMessage with code 71, 72 or 73 replaces the whole object.
     */
    private GroupInfo groupInfo;
    /**
     * Enter type as it arrived in the intent, captured before any toggle changes groupInfo.
     */
    private int initialEnterType;



    /**
     * Builds the summary label sent with GroupSetEvent after a save. searchFlag 0 decides the
     * label no matter what the other fields hold. With searchFlag 1, enterType 1 means anyone may
     * join, and enterType 0 picks the label by questionType 1, 2 or 3. Any other mix, such as
     * searchFlag 1, enterType 0, questionType 4, falls through the breaks to an empty string.
     */
    private String getEnterWayText() {
        if (groupInfo == null) return "";
        switch (groupInfo.getSearchFlag()) {
            case 0:
                return "不允许群被搜索";
            case 1:
                switch (groupInfo.getEnterType()) {
                    case 0:
                        switch (groupInfo.getQuestionType()) {
                            case 1:
                                return "需要发送验证消息";
                            case 2:
                                return "需要回答问题并由管理员审核";
                            case 3:
                                return "需要正确回答问题";
                        }
                        break;
                    case 1:
                        return "允许任何人加群";
                }
                break;
        }
        return "";
    }

    /**
     * Puts the stored question into both question inputs, because questionType 2 and questionType
     * 3 each use their own field. Then it refreshes visibility. It runs at start and again
     * whenever an event replaces groupInfo.
     */
    private void bindGroupInfo() {
        if (groupInfo != null) {
            questionEdit.setText(groupInfo.getQuestion());
            verifyQuestionEdit.setText(groupInfo.getQuestion());
            answerEdit.setText(groupInfo.getAnswer());
            updateViewVisibility();
        }
    }

    /**
     * Maps searchFlag and enterType onto the panels. searchFlag 0 deselects the switch and hides
     * both sections. Otherwise both sections show, exactly one of the two check marks appears, and
     * the question-type radios appear only under enterType 0.
     */
    private void updateViewVisibility() {
        if (groupInfo == null) return;
        if (groupInfo.getSearchFlag() == 0) {
            searchSwitch.setSelected(false);
            // 隐藏访问方式和问答方式
            searchEnterLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
        } else {
            searchSwitch.setSelected(true);
            if (groupInfo.getEnterType() == 1) {
                // 访问方式：允许任何人加群
                searchEnterLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.VISIBLE);
                enterTypeCheckOn.setVisibility(View.VISIBLE);
                enterTypeCheckOff.setVisibility(View.GONE);
                questionTypeGroup.setVisibility(View.GONE);
            } else {
                // 访问方式：需要验证
                searchEnterLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.VISIBLE);
                enterTypeCheckOn.setVisibility(View.GONE);
                enterTypeCheckOff.setVisibility(View.VISIBLE);
                questionTypeGroup.setVisibility(View.VISIBLE);
                // 问答方式的子布局显示逻辑不在此update内处理，具体由RadioGroup的选择变化触发
            }
        }
    }

    /**
     * Needs setContentView and the groupInfo read from the intent to have run first, because it
     * binds groupInfo into the views it has just looked up.
     */
    protected void initViews() {
        searchSwitch = findViewById(R.id.search_switch);
        searchEnterLayout = findViewById(R.id.search_enter_layout);
        questionLayout = findViewById(R.id.question_layout);
        enterTypeCheckOn = findViewById(R.id.enter_type_check_on);
        enterTypeCheckOff = findViewById(R.id.enter_type_check_off);
        questionTypeGroup = findViewById(R.id.question_way_group);
        questionInputLayout = findViewById(R.id.question_input_layout);
        answerInputLayout = findViewById(R.id.answer_input_layout);
        questionEdit = findViewById(R.id.question_edit);
        verifyQuestionEdit = findViewById(R.id.verify_question_edit);
        answerEdit = findViewById(R.id.answer_edit);

        bindGroupInfo();
    }

    /**
     * Besides click handling, this sets the initial radio selection, which in turn sets up the
     * question and answer panels.
     */
    protected void initListeners() {
        getTitleBar().setTitle("选择加群方式");
        getTitleBar().setRightText("确定");
        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 问答方式选择监听
        questionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio maps to a questionType. radio_1 gives 2 and shows the question input.
                // radio_2 gives 3 and shows the answer input. radio_3 gives 1 and hides both. This
                // is the reverse of getRadioIdForQuestionType.
                if (groupInfo == null) return;
                switch (checkedId) {
                    case R.id.question_radio_1: // 需要回答
                        groupInfo.setQuestionType(2);
                        questionInputLayout.setVisibility(View.VISIBLE);
                        answerInputLayout.setVisibility(View.GONE);
                        break;
                    case R.id.question_radio_2: // 正确回答
                        groupInfo.setQuestionType(3);
                        questionInputLayout.setVisibility(View.GONE);
                        answerInputLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.question_radio_3: // 发送验证消息
                        groupInfo.setQuestionType(1);
                        questionInputLayout.setVisibility(View.GONE);
                        answerInputLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // 根据 questionType 选中正确的 radio
        int checkedRadioId = getRadioIdForQuestionType(groupInfo.getQuestionType());
        // The radio is checked only after the listener above is attached. So when this changes the
        // selection, onCheckedChanged runs and sets the panels for the starting questionType.
        RadioButton checked = findViewById(checkedRadioId);
        checked.setChecked(true);

        searchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo == null) return;
                // Flips between 0 and 1. Any value other than 0 is treated like 1, so a flag of 2
                // becomes 0.
                if (groupInfo.getSearchFlag() == 0) {
                    groupInfo.setSearchFlag(1);
                } else {
                    groupInfo.setSearchFlag(0);
                }
                updateViewVisibility();
            }
        });

        // Tapping the enter-mode section itself selects enterType 1, anyone may join. The separate
        // enter_type_layout_2 row below selects 0, verification needed.
        searchEnterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo == null) return;
                groupInfo.setEnterType(1);
                updateViewVisibility();
            }
        });

        findViewById(R.id.enter_type_layout_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo == null) return;
                groupInfo.setEnterType(0);
                updateViewVisibility();
            }
        });

        // 确定按钮事件
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when DeviceUtils.isFastClick reports a rapid repeat tap, or when
                // there is no group.
                if (DeviceUtils.isFastClick() || groupInfo == null) return;

                // The map always carries the group id, and the other keys depend on the mode.
                // searchFlag 0 adds only searchFlag. searchFlag 1 with enterType 1 adds enterType.
                // enterType 0 adds questionType, plus question and answer as the type requires.
                // For example, searchFlag 1, enterType 0, questionType 3 with both texts filled
                // sends id, searchFlag, enterType, questionType, question and answer.
                Map<String, Object> map = new HashMap<>();
                map.put("id", groupInfo.getId());

                // A searchFlag that is neither 0 nor 1 adds nothing, so only id is sent.
                if (groupInfo.getSearchFlag() == 0) {
                    map.put("searchFlag", groupInfo.getSearchFlag());
                } else if (groupInfo.getSearchFlag() == 1) {
                    map.put("searchFlag", groupInfo.getSearchFlag());
                    // 处理 enterType
                    if (groupInfo.getEnterType() == 0) {
                        // 需要验证
                        groupInfo.setEnterType(0);
                        map.put("enterType", 0);
                        // 处理问答类型
                        if (groupInfo.getQuestionType() == 1) {
                            // 发送验证消息
                            map.put("questionType", 1);
                        } else if (groupInfo.getQuestionType() == 2) {
                            // 需要回答问题并由管理员审核
                            groupInfo.setQuestionType(2);
                            map.put("questionType", 2);
                            // A question that is empty after trimming stops the save with a toast,
                            // before any request or loading dialog. Local groupInfo keeps its
                            // edits but is not stored.
                            String question = questionEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(question)) {
                                ToastUtils.postShowToast("请填写验证问题");
                                return;
                            }
                            groupInfo.setQuestion(question);
                            map.put("question", question);
                        } else if (groupInfo.getQuestionType() == 3) {
                            // 需要正确回答问题
                            groupInfo.setQuestionType(3);
                            map.put("questionType", 3);
                            // Type 3 reads its own verifyQuestionEdit, so whatever is typed in
                            // questionEdit is ignored here. Both the question and the answer must
                            // be non-empty after trimming.
                            String verifyQuestion = verifyQuestionEdit.getText().toString().trim();
                            String answer = answerEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(verifyQuestion) || TextUtils.isEmpty(answer)) {
                                ToastUtils.postShowToast("请填写验证问题和答案");
                                return;
                            }
                            groupInfo.setQuestion(verifyQuestion);
                            groupInfo.setAnswer(answer);
                            map.put("question", verifyQuestion);
                            map.put("answer", answer);
                        }
                    } else if (groupInfo.getEnterType() == 1) {
                        // 允许任何人加群
                        map.put("enterType", 1);
                        groupInfo.setEnterType(1);
                    }
                }

                if (map.size() < 1) return;
                // The loading dialog is reached only after validation has passed. The observer
                // receives this activity as its context.
                showLoadingDialog();
                // 调用接口
                ApiRequests.editGroup(map)
                        .subscribe(new ResultObserver<TDataBean<BaseResult>>(SettingAddGroupWaysActivity.this) {
                            @Override
                            public void onSucceed(TDataBean<BaseResult> baseResultTDataBean) {
                                // 更新本地数据库
                                GroupManager.insertGroups(groupInfo);
                                // Event code 54 carries the summary from getEnterWayText. That
                                // summary is computed from the groupInfo fields written during
                                // validation above.
                                GroupSetEvent groupSetEvent = new GroupSetEvent(54);
                                groupSetEvent.setInfo(getEnterWayText());
                                EventBus.getDefault().post(groupSetEvent);
                                ToastUtils.postShowToast("修改成功");
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before view lookups, and groupInfo must be
        // read from the intent extra before initViews and initListeners, since both read it. The
        // EventBus registration is paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_add_group_ways);
        EventBus.getDefault().register(this);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");
        initialEnterType = groupInfo.getEnterType();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven evenGroup) {
        // Event name 10010 closes this screen.
        if (evenGroup.getEvenName() == 10010) {
            finish();
        }
    }

    // 根据事件更新群信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage messageEventBean) {
        // Codes 71, 72 and 73 each replace groupInfo with the event's data and rebind it. Any
        // toggles made locally but not yet saved are lost when that happens.
        switch (messageEventBean.getCode()) {
            case 71:
            case 72:
            case 73:
                groupInfo = (GroupInfo) messageEventBean.getData();
                bindGroupInfo();
                break;
        }
    }

    /**
     * Maps 3 to radio_2 and 2 to radio_1. Type 1, or any other value, maps to radio_3, so an
     * unknown type starts on the verification-message option.
     */
    private int getRadioIdForQuestionType(int type) {
        switch (type) {
            case 3: return R.id.question_radio_2;
            case 2: return R.id.question_radio_1;
            case 1: default: return R.id.question_radio_3;
        }
    }

}
