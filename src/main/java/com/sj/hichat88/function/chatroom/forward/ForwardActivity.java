/*
 * Lets the user pick one or more conversations and forward the chat messages that arrive in the
 * "chat_msg" intent extra to them. The selection lives in selectedDatas. The grouped list, the
 * search list, the horizontal strip of chosen conversations and the second-level screen all read
 * it, and selectedMap mirrors it keyed by room id plus room type. Typing text switches from the
 * grouped FloatCustomExpandableList to a flat ListView of matching contacts sorted by pinyin
 * letter; clearing the text switches back. Confirming builds one ForwardMessage per selected room
 * and message, submits them through ApiRequests.forwardMessages, and closes the screen. onCreate
 * must bind views before initialize, because every later step touches those views.
 */
package com.sj.hichat88.function.chatroom.forward;

import org.greenrobot.eventbus.EventBus;
import api.ApiRequests;
import api.AppSession;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.SelectSubgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.bean.msg.BusinessBodyVO;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.ForwardMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.bean.msg.SendInfo;
import com.sj.hichat88.function.chatroom.forward.adapter.ConversationSelectAdapter;
import com.sj.hichat88.function.chatroom.forward.view.FloatCustomExpandableList;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.view.ConfirmDialog;
import com.sj.hichat88.view.SimpleTextWatcher;

import app.forward.adapter.ForwardContactAdapter;
import app.forward.adapter.ForwardGroupAdapter;
import app.chat.util.PinyinHelper;
import app.mention.MentionUtils;
import app.util.BaseObserver;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.RxHelper;
import app.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import json.JsonUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * 转发
 */
public class ForwardActivity extends MVPBaseActivity<ForwardView, ForwardPresenter>
        implements ForwardView {

    private final int maxSelect;// 最大选择数量
    /**
     * Ordered list of chosen target conversations, passed to the adapters and sent to the second
     * screen. buildAndForward iterates it as the outer loop.
     */
    private final ArrayList<SelectSubgroup.DataBean> selectedDatas;
    /**
     * Grouped entries filled by mPresenter.addRecentChats and shown by ForwardGroupAdapter. Group
     * indexes 0 and 1 open the second screen instead of expanding.
     */
    private final List<SelectSubgroup> groups;
    /**
     * Replaced as a whole by showSubgroups; filterContacts searches the contacts inside each of
     * its groups.
     */
    private final List<SelectSubgroup> subgroups;
    /**
     * Filled by mPresenter.addAllGroups from prepareSearchView; it is the first source
     * filterContacts searches.
     */
    private final List<SelectSubgroup.DataBean> contacts;
    /**
     * Backing list of searchAdapter, cleared and refilled for each non-empty filter and then
     * sorted in place.
     */
    private final ArrayList<SelectSubgroup.DataBean> searchResults;
    /**
     * Keyed by room id concatenated with room type as strings, e.g. room "12" of type "1" gives
     * key "121"; the adapters use it to mark selected rows.
     */
    HashMap<String, SelectSubgroup.DataBean> selectedMap;
    /**
     * Messages to forward, taken from the intent; readIntentMessages leaves it null when the extra
     * is missing or empty.
     */
    private ArrayList<ChatMessage> chat_msg;
    private RecyclerView recyclerView;
    private FloatCustomExpandableList expandableList;
    private TextView conform;
    private EditText forwo_search_edit;
    private TextView forward_title;
    private ImageView forward_search_clear_btn;
    private ListView listView;
    private final PinyinHelper pinyin = PinyinHelper.getInstance();
    /**
     * Set to 1 by buildAndForward when a file-type message has no usable file info. The confirm
     * observer reads it to decide whether to show the success toast.
     */
    private int hasError = 0;

    public ForwardActivity() {
        selectedDatas = new ArrayList<>();
        groups = new ArrayList<>();
        subgroups = new ArrayList<>();
        contacts = new ArrayList<>();
        searchResults = new ArrayList<>();
        selectedMap = new HashMap<>();
        maxSelect = Integer.MAX_VALUE;
    }

    /**
     * The result is logged, and a failure also shows a toast. Neither outcome changes the earlier
     * toast or the closing of the screen.
     */
    private void sendForwardMessages(List<ForwardMessage> list) {
        // No observeOn is applied, so the callbacks run on the IO scheduler and only log or call
        // ToastUtils.postShowToast. The Disposable is not kept, so the request goes on after the
        // screen closes.
        ApiRequests.forwardMessages(list)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TDataBean<BaseResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TDataBean<BaseResult> resultTDataBean) {
                        if (resultTDataBean.isSucceed()) {
                            LogUtils.logVerbose("转发消息成功");
                        } else {
                            LogUtils.logError("转发消息失败" + resultTDataBean.getMsg());
                            ToastUtils.postShowToast("转发失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError("转发消息失败" + e.getMessage());
                        ToastUtils.postShowToast("转发失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showDefaultList() {
        initExpandableList();
    }

    /**
     * Loops targets in the outer loop and messages in the inner one, so 2 targets and 3 messages
     * yield up to 6 ForwardMessages, grouped by target. A content type matching no case leaves
     * forwardMessage null and is skipped without a toast. Integer.parseInt on the room id throws
     * if the id is not numeric.
     */
    private void buildAndForward() {

        List<ForwardMessage> forwardMessageList = new ArrayList<>();
        for (SelectSubgroup.DataBean data : selectedDatas) {
            for (int i = 0; i < chat_msg.size(); i++) {
                ChatMessage chatMessage = chat_msg.get(i);
                ForwardMessage forwardMessage = null;
                switch (chatMessage.getContentType()) {
                    // These four source types are all sent with content type 11000; only the
                    // message content and business body carry over.
                    case 11000:
                    case 14000:
                    case 15000:
                    case 15002:
                        forwardMessage = buildForwardMessage(11000, chatMessage, Integer.parseInt(data.getRoomId()), data.getRoomType());
                        break;
                    case 13000:
                    case 13001:
                    case 13002:
                    case 13003:
                        // A break inside the case leaves the switch with forwardMessage still
                        // null, so the message is dropped for this target only. The toast repeats
                        // once for each selected target.
                        if (TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                            hasError = 1;
                            ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                            LogUtils.logVerbose("TTT转发文件，却又没文件");
                            break;
                        }
                        LocalFile localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                        // A file is usable only when it has a non-zero file id and both a download
                        // path and a thumbnail path; a failed parse also counts as unusable.
                        if (localFile == null || (localFile.getFileId() == 0 || TextUtils.isEmpty(localFile.getDownloadPath()) || TextUtils.isEmpty(localFile.getThumbnailPath()))) {
                            hasError = 1;
                            ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                            LogUtils.logVerbose("TTT转发文件，却又没文件");
                            break;
                        }
                        forwardMessage = buildForwardMessage(chatMessage.getContentType(), chatMessage, Integer.parseInt(data.getRoomId()), data.getRoomType());
                        break;
                    // Normalises the paired types to one outgoing type: 15001 or 13005 becomes
                    // 13005, 15003 or 13006 becomes 13006, and 15004 or 13007 becomes 13007.
                    case 13005:
                    case 13006:
                    case 13007:
                    case 15001:
                    case 15003:
                    case 15004:
                        if (TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                            hasError = 1;
                            ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                            LogUtils.logVerbose("TTT转发文件，却又没文件");
                            break;
                        }
                        int type2 = -1;

                        if (chatMessage.getContentType() == 15001 || chatMessage.getContentType() == 13005) {
                            type2 = 13005;
                        }else if (chatMessage.getContentType() == 15003 || chatMessage.getContentType() == 13006){
                            type2 = 13006;
                        }else if (chatMessage.getContentType() == 15004 || chatMessage.getContentType() == 13007){
                            type2 = 13007;
                        }

                        if (type2 == -1) {
                            hasError = 1;
                            ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                            LogUtils.logVerbose("TTT转发文件，却又没文件");
                        }else {
                            LocalFile localFile2 = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                            // The body may hold a reply instead of a plain file, so it is parsed a
                            // second time as ReplyMsgBody and the file is taken from it.
                            if (localFile2 == null) {
                                // 可能不是file类型的json，需要解析回复消息的json再拿出文件信息
                                ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
                                if (replyMsgBody != null) {
                                    localFile2 = replyMsgBody.getFileInfoBody();
                                }
                            }
                            // Same usability rule as for the 13000–13003 types, applied to
                            // whichever file was found.
                            if (localFile2 == null || (localFile2.getFileId() == 0 || TextUtils.isEmpty(localFile2.getDownloadPath()) || TextUtils.isEmpty(localFile2.getThumbnailPath()))) {
                                hasError = 1;
                                ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                                LogUtils.logVerbose("TTT转发文件，却又没文件");
                                break;
                            }
                            forwardMessage = buildForwardMessage(type2, chatMessage, Integer.parseInt(data.getRoomId()), data.getRoomType());
                        }
                        break;
                }
                if (forwardMessage != null) {
                    forwardMessageList.add(forwardMessage);
                }

            }
        }
        // No request is made when every message was skipped; the confirm flow still runs its
        // completion callback.
        if (forwardMessageList.size() > 0) {
            sendForwardMessages(forwardMessageList);
        }

    }

    /**
     * Matches when the filter is a substring of the username or a prefix of toPinyin(username);
     * the matching is case-sensitive. prepareSearchView runs even for an empty filter, and
     * showDefaultList then hides the ListView again. A contact found in both contacts and a
     * subgroup is added once for each list.
     */
    private void filterContacts(String filter) {
        prepareSearchView();
        if (TextUtils.isEmpty(filter)) {
            showDefaultList();
        } else {
            searchResults.clear();
            for (SelectSubgroup.DataBean dataBean : contacts) {
                String name = dataBean.getUsername();
                if (name.contains(filter) || pinyin.toPinyin(name).startsWith(filter)) {
                    searchResults.add(dataBean);
                }
            }
            for (SelectSubgroup subgroup : subgroups) {
                // This local shadows the contacts field for the inner loop only.
                List<SelectSubgroup.DataBean> contacts = subgroup.getData();
                for (SelectSubgroup.DataBean dataBean : contacts) {
                    String name = dataBean.getUsername();
                    if (name.contains(filter) || pinyin.toPinyin(name).startsWith(filter)) {
                        searchResults.add(dataBean);
                    }
                }
            }
        }
        // Sorts whatever searchResults holds, including the previous results when the filter is
        // empty, then refreshes searchAdapter if it exists.
        sortByLetter(searchResults, searchAdapter);
    }

    private ForwardGroupAdapter expandAdapter;
    private ConversationSelectAdapter selectAdapter;
    private ForwardContactAdapter searchAdapter;
    private LinearLayout backLayout;

    /**
     * Builds a new ForwardGroupAdapter on each call. Entries are added to selectedMap here without
     * clearing it first; refreshSelection rebuilds the map from scratch.
     */
    private void initExpandableList() {
        forward_title.setText(getString(R.string.forward_select_conversation));
        mPresenter.addRecentChats(groups);
        listView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        for (SelectSubgroup.DataBean dataBean : selectedDatas) {
            selectedMap.put(dataBean.getRoomId() + dataBean.getRoomType(), dataBean);
        }
        expandAdapter = new ForwardGroupAdapter(this, groups, selectedMap, selectedDatas);
        expandAdapter.setViewMode(1);
        expandableList.setHeaderView(null);
        expandAdapter.setExpandableList(expandableList);
        expandableList.setAdapter(expandAdapter);
        // Group index 2 is expanded by default each time the list is rebuilt.
        expandableList.expandGroup(2);

        expandAdapter.setListener(new ForwardGroupAdapter.OnGroupClickListener() {

            @Override
            public void onGroupClick(int index) {
                // Index 0 opens the second screen with type 1 and index 1 with type 2; any other
                // index toggles expand or collapse.
                if (index == 0) {
                    startForwardSecond(1);
                } else if (index == 1) {
                    startForwardSecond(2);
                } else {
                    if (!expandableList.isGroupExpanded(index)) {
                        expandableList.expandGroup(index);
                    } else {
                        expandableList.collapseGroup(index);
                    }
                }
            }
        });
        expandAdapter.notifyDataSetChanged();
    }


    /**
     * The search adapter is created only while searchResults is empty, so a later call with
     * results reuses the existing adapter. sortByLetter may run here with a null adapter, which
     * only skips the refresh.
     */
    private void prepareSearchView() {
        listView.setVisibility(View.VISIBLE);
        expandableList.setVisibility(View.GONE);
        if (searchResults.size() <= 0) {
            sortByLetter(searchResults, searchAdapter);
            searchAdapter = new ForwardContactAdapter(this, searchResults, selectedDatas);
            listView.setAdapter(searchAdapter);
        }
        // Asks the presenter on every call to put all groups into contacts before filterContacts
        // searches it.
        mPresenter.addAllGroups(contacts);
    }

    /**
     * Horizontal strip showing the chosen conversations; it shares selectedDatas, so a notify call
     * is enough to refresh it.
     */
    private void initConversationList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        selectAdapter = new ConversationSelectAdapter(this, selectedDatas);
        recyclerView.setAdapter(selectAdapter);
    }


    /**
     * Takes the first character of toPinyin(username) in upper case. "A" to "Z" are kept and
     * anything else becomes "#", e.g. a name whose pinyin starts with "l" gets "L" and one
     * starting with "3" gets "#". Each pinyin string must be non-empty because substring(0, 1)
     * needs one character.
     */
    private void sortByLetter(List<SelectSubgroup.DataBean> datas, ForwardContactAdapter adapter) {
        String name;
        String pinyin;
        String sortLetter;
        for (SelectSubgroup.DataBean dataBean : datas) {
            name = dataBean.getUsername();
            pinyin = this.pinyin.toPinyin(name);
            sortLetter = pinyin.substring(0, 1).toUpperCase();
            if (sortLetter.matches("[A-Z]")) {
                dataBean.setSortLetter(sortLetter.toUpperCase());
            } else {
                dataBean.setSortLetter("#");
            }
        }

        Collections.sort(datas, new BaseSearchEntity.SortComparator());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void startForwardSecond(int type) {
        // Rapid repeated taps are dropped so the second screen opens only once.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(ForwardActivity.this, ForwardSecondActivity.class);
        intent.putExtra("FORWARD_TYPE", type);
        // Sends the messages and the current selection; the second screen returns its selection
        // under "SELECT_DATAS" for request code 10000.
        intent.putExtra("chat_msg", chat_msg);
        intent.putExtra("SELECT_DATAS", selectedDatas);
        startActivityForResult(intent, 10000);
    }

    @Override
    public void showSubgroups(List<SelectSubgroup> selectSubgroups) {
        // A null list keeps the previous subgroups rather than clearing them.
        if (selectSubgroups != null) {
            subgroups.clear();
            subgroups.addAll(selectSubgroups);
        }
    }

    /**
     * Fills a new outgoing message for one target room from one source message, keeping the source
     * msgId and the mention users. The local id is "android" plus the current milliseconds plus a
     * random number from 0 to 49999, e.g. 5000 ms and 42 give "android500042". The signed-in user
     * must be present with a numeric id, since it is parsed both as int and as long.
     */
    public ForwardMessage buildForwardMessage(int contentType, ChatMessage chatMessage, int roomId, String roomType) {
        // 发送,设置id,状态等.

        Random random = new Random();
        final String localMsgId = "android" + System.currentTimeMillis() + random.nextInt(50000);
        UserInfo person = AppSession.getInstance().getUserInfo();

        ForwardMessage forwardMessage = new ForwardMessage();
        forwardMessage.setLocalMsgId(localMsgId);
        forwardMessage.setContentType(contentType);
        forwardMessage.setConversationId(roomId);
        forwardMessage.setConversationType(roomType);
        // Mentions are formatted against the source conversation's id, not the target room, before
        // the text is stored.
        forwardMessage.setContent(MentionUtils.formatMentionsWithUsers(new SpannableString(chatMessage.getContent()), chatMessage.getConversationId(), chatMessage.getAitUsers()).toString());
        forwardMessage.setCreateTimestamp(System.currentTimeMillis());
        forwardMessage.setSenderId(Integer.parseInt(person.getId()));
        forwardMessage.setSendInfo(new SendInfo(Long.parseLong(person.getId()), person.getAvatar(), person.getUsername(), 0));
        forwardMessage.setReceiverId(roomId);
        forwardMessage.setUserId(person.getId());
        forwardMessage.setMsgSendStatus(1);
        forwardMessage.setAitUsers(chatMessage.getAitUsers());
        forwardMessage.setInstruct(2);
        String business = chatMessage.getBusinessBody();
        // An empty body or "{}" is not parsed, so the message is sent without a business body.
        if (!TextUtils.isEmpty(business) && !"{}".equals(business)) {
            BusinessBodyVO vo = JsonUtils.fromJson(business, BusinessBodyVO.class);
            // When the body holds only a reply, the reply's file is promoted to the file slot and
            // the reply itself is dropped, so the forwarded message carries just the file.
            if (vo.getRemoteFileInfoBody() == null && vo.getRemoteReplyMsgInfoBody() != null) {
                // 回复文件
                LocalFile localFile = vo.getRemoteReplyMsgInfoBody().getFileInfoBody();
                if (localFile != null) {
                    vo.setRemoteFileInfoBody(localFile);
                }
                vo.setRemoteReplyMsgInfoBody(null);
            }
            forwardMessage.setBusinessBody(vo);
        }
        forwardMessage.setTerminal("Android");
        forwardMessage.setMsgId(chatMessage.getMsgId());
        return forwardMessage;
    }

    protected void readIntentMessages() {
        ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>) getIntent().getSerializableExtra("chat_msg");
        // The first element must also be non-null. finish() only schedules closing, so onCreate
        // still goes on with chat_msg left null.
        if (messages != null && messages.size() > 0 && messages.get(0) != null) {
            chat_msg = messages;
        } else {
            finish();
        }
    }

    protected void bindViews() {
        expandableList = (FloatCustomExpandableList) findViewById(R.id.fore_el);
        listView = (ListView) findViewById(R.id.top_listview);
        recyclerView = (RecyclerView) findViewById(R.id.read_recyclerview);
        forwo_search_edit = (EditText) findViewById(R.id.forward_search_edit);
        forward_search_clear_btn = (ImageView) findViewById(R.id.forward_search_clear_btn);
        forward_title = (TextView) findViewById(R.id.forward_title);
        conform = (TextView) findViewById(R.id.forward_second_selection_cfm_btn);
        backLayout = (LinearLayout) findViewById(R.id.forward_search_back_btn);

        // Initial label without a count; refreshSelection and updateSelectionState later append
        // the selection size.
        conform.setText("确定");
    }

    protected void initialize() {
        // Subgroups are requested first. The grouped list is built, then the strip, and listeners
        // are attached last, once every adapter exists.
        mPresenter.loadSubgroups();
        initExpandableList();
        initConversationList();
        bindListeners();
    }

    /**
     * Rebuilds selectedMap from selectedDatas, shows the strip only when something is selected,
     * writes the count into the label and refreshes whichever list adapters exist.
     */
    public void refreshSelection() {
        selectedMap.clear();
        for (SelectSubgroup.DataBean dataBean : selectedDatas) {
            selectedMap.put(dataBean.getRoomId() + dataBean.getRoomType(), dataBean);
        }
        if (selectedDatas.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        conform.setText("确定(" + selectedDatas.size() + ")");
        if (expandAdapter != null) {
            expandAdapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    protected void bindListeners() {

        // Each text change re-filters at once. Setting the text to "" from the clear button also
        // fires this, restoring the grouped list and hiding the button.
        forwo_search_edit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContacts(s.toString());
                if (s.length() == 0) {
                    forward_search_clear_btn.setVisibility(View.INVISIBLE);
                } else {
                    forward_search_clear_btn.setVisibility(View.VISIBLE);
                }

            }


        });
        forward_search_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwo_search_edit.setText("");
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with no selection does nothing; no loading dialog or request starts.
                if (selectedDatas.size() == 0) {
                    return;
                }

                // The button stays disabled until the observer's onComplete or onError, which
                // blocks a second submission while messages are being built.
                conform.setEnabled(false);
                showLoadingDialog();
                RxHelper.subscribe(
                        emitter -> {
                            buildAndForward();

                        }, new BaseObserver<Object>() {
                            @Override
                            public void onComplete() {
                                // The success toast depends only on message building; the request
                                // result arrives separately in sendForwardMessages. The screen
                                // closes in both cases.
                                if (hasError == 0) {
                                    ToastUtils.postShowToast("已转发");
                                }
                                conform.setEnabled(true);
                                hideLoadingDialog();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastUtils.postShowToast("转发失败");
                                conform.setEnabled(true);
                                hideLoadingDialog();
                            }
                        });

            }
        });
    }


    @SuppressLint("DefaultLocale")
    public void updateSelectionState() {
        if (selectedDatas.size() >= Integer.MAX_VALUE) {
            new ConfirmDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.chat_select_max_notity), "2147483647"))
                    .setOnConfirmListener(new ConfirmDialog.Builder.ClickListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }).setCancelable(false).build().show();
        } else {
            if (selectedDatas.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            selectAdapter.notifyDataSetChanged();
        }
        conform.setText(String.format("确定(%d)", selectedDatas.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 10000 && data != null) {
                boolean close = data.getBooleanExtra("close", false);
                if (close) {
                    finish();
                } else {
                    ArrayList<SelectSubgroup.DataBean> tempList = (ArrayList<SelectSubgroup.DataBean>) data.getSerializableExtra("SELECT_DATAS");
                    selectAdapter.replaceData(tempList);
                    updateSelectionState();
                    refreshSelection();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_conform_floder);
        EventBus.getDefault().register(this);
        readIntentMessages();
        bindViews();
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven socketGroupOpEven) {
        switch (socketGroupOpEven.getEvenName()) {
            case 10010:
                finish();
                break;
        }
    }

}
