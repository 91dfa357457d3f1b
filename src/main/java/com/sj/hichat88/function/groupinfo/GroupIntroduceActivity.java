/*
 * Shows a group's description and lets group admins edit it and save it to the server. The
 * serialized GroupInfo from the intent fills both the read-only text and the edit field. The title
 * bar's right button first switches to edit mode, and a second press submits. A successful save
 * writes the new text back into that GroupInfo, stores it locally through GroupManager, posts a
 * GroupSetEvent carrying the text and closes the screen. The activity is registered on EventBus
 * from onCreate until onDestroy, and it closes itself when a socket group event with code 10010
 * arrives.
 */
package com.sj.hichat88.function.groupinfo;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.view.SimpleTextWatcher;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;

public class GroupIntroduceActivity extends BaseActivity {

    private TextView descriptionView;
    private EditText descriptionInput;
    private TextView wordCount;
    private FrameLayout editLayout;
    private GroupInfo groupInfo;
    /**
     * Main-thread handler that delays focusing the edit field until after the field becomes
     * visible.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last accepted submit press, used to ignore presses that come within 1000 ms of
     * it.
     */
    private long lastClickTime;
    /**
     * Focus request that runs 300 ms after edit mode opens; it returns early if the field
     * reference is null.
     */
    private Runnable focusEditRunnable = new Runnable() {
        @Override
        public void run() {
            if (descriptionInput == null) {
                return;
            }
            descriptionInput.requestFocus();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduce);
        EventBus.getDefault().register(this);
        // Read before findViews and setupListeners because both the title bar and the initial
        // texts depend on it.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");
        findViews();
        setupListeners();
        setupTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        if (even.getEvenName() == 10010) {
            finish();
        }
    }

    protected void findViews() {

        descriptionView = (TextView) findViewById(R.id.tv_introduce);

        descriptionInput = (EditText) findViewById(R.id.et_input);

        wordCount = (TextView) findViewById(R.id.c_number);

        editLayout = (FrameLayout) findViewById(R.id.fl_edit);

        getTitleBar().setTitle("群简介");
    }

    protected void setupTitleBar() {
        // Only admins, meaning getIsAdmin greater than 0, see the edit button; every other user
        // gets a read-only view.
        if (groupInfo.getIsAdmin() > 0) {
            getTitleBar().setRightText("编辑");
            getTitleBar().showRightButton();
        } else {
            getTitleBar().hideRightButton();
        }
    }
    protected void setupListeners() {
        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The edit layout's visibility acts as the mode flag: GONE means view mode, so
                // this press enters edit mode, while VISIBLE means the press submits.
                if (editLayout.getVisibility() == View.GONE) {
                    getTitleBar().setRightText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.GONE);
                    handler.postDelayed(focusEditRunnable, 300);
                } else if(editLayout.getVisibility() == View.VISIBLE){
                    // Debounce: a press 1500 ms after the last accepted one goes through, while a
                    // press after 800 ms is dropped and does not reset the timer.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    submitDescription();
                }

            }
        });

        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 120, so "hello" gives "5/120"; this watcher
                // only updates the display.
                wordCount.setText(s.toString().length() + "/" + 120);

            }
        });
        if (groupInfo != null) {
            // Both views start from the trimmed stored description, or an empty string when it is
            // null or empty.
            descriptionView.setText(TextUtils.isEmpty(groupInfo.getDescription()) ? "" :groupInfo.getDescription().trim());
            descriptionInput.setText(TextUtils.isEmpty(groupInfo.getDescription()) ? "" :groupInfo.getDescription().trim());

        }
    }

    protected void submitDescription() {
        final String description = descriptionInput.getText().toString().trim();
        // A blank input is sent as a single space rather than an empty string, so clearing the
        // text still reaches the server.
        if (TextUtils.isEmpty(description)) {
            saveDescription(groupInfo.getGroupName(), " ");
            return;
        }
        // Unchanged text skips the request and only closes the screen. The comparison is against
        // the untrimmed stored value, so a stored " abc " with input "abc" still counts as a
        // change.
        if (description.equals(groupInfo.getDescription())) {
            finish();
            return;
        }
        saveDescription(groupInfo.getGroupName(), description);
    }

    private void saveDescription(final String groupName, final String description) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // The request carries only the group id and the new description.
        params.put("id", groupInfo.getId());
        params.put("description", description);
        ApiRequests.editGroup(params)
                .subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
                    @Override
                    public void onSucceed(TDataBean<BaseResult> data) {
                        ToastUtils.showResToast(R.string.group_edit_succ);
                        // Local state changes only in the success path, so a failed request leaves
                        // the stored description as it was.
                        groupInfo.setDescription(description);
                        GroupManager.insertGroups(groupInfo);
                        GroupSetEvent groupSetEvent = new GroupSetEvent(53);
                        groupSetEvent.setInfo(description);
                        EventBus.getDefault().post(groupSetEvent);
                        //更新记录
                        ChatRoomDbUtils.updateNickName(groupInfo.getId(), "group", groupName);
                        finish();
                    }
                });
    }
}
