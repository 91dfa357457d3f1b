/*
 * Second-level forward screen. It reads the messages to forward and any earlier selection from the
 * launching Intent. It shows either grouped contacts or recent conversations in an expandable
 * list, and switches to a flat filtered list while the search box has text. Chosen rooms live in
 * selectedData and are mirrored into selectedMap, keyed by room id plus room type, and the same
 * list object is handed to every adapter. The confirm-image path only hands the selection back,
 * while the confirm-text button builds forward messages for each selected room and posts them in
 * one blocking request.
 */
package com.sj.hichat88.function.chatroom.forward;

import org.greenrobot.eventbus.EventBus;
import api.AppSession;
import api.ApiRequests;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forward.adapter.ForwardContactAdapter;
import app.forward.adapter.ForwardGroupAdapter;
import app.mention.MentionUtils;
import app.chat.util.PinyinHelper;
import app.util.BaseObserver;
import app.util.LogUtils;
import app.util.RxHelper;
import app.util.ToastUtils;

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
import io.reactivex.ObservableEmitter;

/**
 * 消息转发选择要发送对象的二级页面
 */
public class ForwardSecondActivity extends MVPBaseActivity<ForwardView, ForwardPresenter> implements ForwardView {
    
    /**
     * Converts usernames to pinyin, both for prefix matching in search and for the index letter
     * used when sorting.
     */
    private      PinyinHelper pinyinHelper   = PinyinHelper.getInstance();
    //要转发的消息
    private List<ChatMessage>  messages;
    /**
     * Read from the FORWARD_TYPE extra with a default of 2. A value of 1 shows subgroups and 2
     * shows recent conversations. Any other value leaves the default list untouched and makes
     * search cover both recent users and subgroups.
     */
    private int                forwardType;
    /**
     * Compared against selectedData.size() in checkSelectionLimit; the constructor sets it to
     * Integer.MAX_VALUE.
     */
    private final int maxSelectCount;
    //控件
    private FloatCustomExpandableList expandableList;
    private ListView                  searchListView;
    private EditText                 searchInput;
    private ImageView                clearButton;
    private TextView                 tipView;
    private TextView                 confirmButton;
    private LinearLayout             confirmLayout;
    private RecyclerView             selectedRecycler;
    private ConversationSelectAdapter selectedAdapter;
    //要发送给的对象
    private ArrayList<SelectSubgroup.DataBean> selectedData   = new ArrayList<>();
    /**
     * Final so that the adapter built over it sees the contents after showSubgroups replaces them
     * and notifies.
     */
    private final List<SelectSubgroup>       subgroups            = new ArrayList<>();
    /**
     * Cleared and handed to mPresenter.addGroupSubgroups each time showRecentView runs.
     */
    private final List<SelectSubgroup>       recentSubgroups      = new ArrayList<>();
    /**
     * Handed to mPresenter.addAllGroups on every showSearchView call. It is the search source for
     * forwardType 2 and for global search.
     */
    private final List<SelectSubgroup.DataBean> recentUsers          = new ArrayList<>();
    /**
     * Rebuilt on each non-empty query; searchAdapter is built over this same list.
     */
    private final List<SelectSubgroup.DataBean> searchResults        = new ArrayList<>();
    /**
     * Keys are getRoomId() concatenated with getRoomType(), so room "12" of type "group" gives
     * "12group". Only refreshSelection clears it; the show methods add entries without clearing.
     */
    HashMap<String, SelectSubgroup.DataBean> selectedMap = new HashMap<>();
    //三个列表显示时,用到的适配器
    private ForwardGroupAdapter   subgroupAdapter;
    private ForwardGroupAdapter   recentAdapter;
    private ForwardContactAdapter searchAdapter;

    /**
     * Fixes the selection limit at Integer.MAX_VALUE, so the limit dialog appears only if the size
     * reaches that value.
     */
    public ForwardSecondActivity() {
        maxSelectCount = Integer.MAX_VALUE;
    }

    /**
     * Waits for the request to end. Success is only logged; a failure or a rejected reply is
     * logged and rethrown so that it reaches the caller.
     */
    private void sendForwardMessages(List<ForwardMessage> messages) {
        // blockingSubscribe makes the calling thread wait until the request terminates, and the
        // callbacks run on that thread.
        ApiRequests.forwardMessages(messages).subscribeOn(Schedulers.io()).blockingSubscribe(new Observer<TDataBean<BaseResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TDataBean<BaseResult> baseResultTDataBean) {
                // A reply that arrives but reports failure is treated like a transport error,
                // carrying the server's message.
                if (!baseResultTDataBean.isSucceed()) {
                    LogUtils.logError("转发消息失败" + baseResultTDataBean.getMsg());
                    throw new RuntimeException(baseResultTDataBean.getMsg());
                }
                LogUtils.logVerbose("转发消息成功");
            }

            @Override
            public void onError(Throwable e) {
                //打印日志并抛出
                LogUtils.logError("转发消息失败" + e.getMessage());
                // Wrapping keeps the original cause attached for whoever catches it.
                throw new RuntimeException(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loops rooms outer and messages inner, so 2 rooms and 3 messages give up to 6 forward
     * messages, grouped room by room. Messages that cannot be built are skipped and set
     * missingFile to 1. Everything collected goes out in a single request, and none is made if
     * nothing was built.
     */
    private void buildForwardMessages() {
        ForwardMessage forwardMessage;
        List<ForwardMessage> tempMessages = new ArrayList<>();
        for (SelectSubgroup.DataBean selectSubgroup : this.selectedData) {
            int size = messages.size();
            for (int x = 0; x < size; x++) {
                ChatMessage message = this.messages.get(x);
                switch (message.getContentType()) {
                    // These four source types are all sent as type 11000 with no business-body
                    // check.
                    case 11000:
                    case 14000:
                    case 15000:
                    case 15002:
                        // Integer.parseInt throws on a non-numeric room id, which aborts the whole
                        // batch before anything is sent.
                        forwardMessage = buildForwardMessage(11000, message, Integer.parseInt(selectSubgroup.getRoomId()), selectSubgroup.getRoomType());
                        break;
                    case 13000:
                    case 13001:
                    case 13002:
                    case 13003:
                        // These file types keep their own type. They need a parsed body with a
                        // non-zero file id and both download and thumbnail paths; an empty body
                        // drops the message without setting missingFile.
                        forwardMessage = null;
                        if (!TextUtils.isEmpty(message.getBusinessBody())) {
                            LocalFile businessBodyVO = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), LocalFile.class);
                            if (businessBodyVO != null && businessBodyVO.getFileId() != 0 && !TextUtils.isEmpty(businessBodyVO.getDownloadPath()) && !TextUtils.isEmpty(businessBodyVO.getThumbnailPath())) {
                                forwardMessage = buildForwardMessage(message.getContentType(), message, Integer.parseInt(selectSubgroup.getRoomId()), selectSubgroup.getRoomType());
                            } else {
                                // Stops the confirm handler's onComplete from showing the success
                                // toast.
                                missingFile = 1;
                                ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                                LogUtils.logVerbose("TTT转发文件，却又没文件" );
                            }
                        }
                        break;
                    case 13005:
                    case 13006:
                    case 13007:
                    case 15001:
                    case 15003:
                    case 15004:
                        //换算成要发送的文件类消息类型
                        int contentType = message.getContentType() == 15001 || message.getContentType() == 13005 ? 13005 : (
                                message.getContentType() == 15003 || message.getContentType() == 13006 ? 13006 : (
                                        message.getContentType() == 15004 || message.getContentType() == 13007 ? 13007 : -1));

                        if (contentType != -1 && !TextUtils.isEmpty(message.getBusinessBody())) {
                            LocalFile businessBodyVO = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), LocalFile.class);
                            // If the body does not parse as a plain file, the code tries it as a
                            // reply body and takes the file info nested inside.
                            if (businessBodyVO == null) {
                                ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), ReplyMsgBody.class);
                                if (replyMsgBody != null) {
                                    businessBodyVO = replyMsgBody.getFileInfoBody();
                                }
                            }
                            if (businessBodyVO != null && businessBodyVO.getFileId() != 0 && !TextUtils.isEmpty(businessBodyVO.getDownloadPath()) && !TextUtils.isEmpty(businessBodyVO.getThumbnailPath())) {
                                forwardMessage = buildForwardMessage(contentType, message, Integer.parseInt(selectSubgroup.getRoomId()), selectSubgroup.getRoomType());
                            } else {
                                missingFile = 1;
                                ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                                LogUtils.logVerbose("TTT转发文件，却又没文件" );
                                forwardMessage = null;
                            }
                            break;
                        }
                        // Reached when the business body is empty, since every case label here
                        // maps to a real type.
                        missingFile = 1;
                        ToastUtils.postShowToast("转发的消息内获取文件信息失败");
                        LogUtils.logVerbose("TTT转发文件，却又没文件" );
                        forwardMessage = null;
                        break;
                    default:
                        // Any other content type is dropped without a toast.
                        forwardMessage = null;
                        break;
                }


                if (forwardMessage != null) {
                    tempMessages.add(forwardMessage);
                }
            }
        }
        //发起消息发送请求
        if (tempMessages.size() > 0) {
            // An exception from the request propagates out of here to the subscription in the
            // confirm handler.
            sendForwardMessages(tempMessages);
        }
    }

    /**
     * Runs on every text change. The query matches when the raw username contains it or the pinyin
     * form starts with it, and both checks are case-sensitive.
     */
    private void searchUsers(String searchName) {
        List<SelectSubgroup.DataBean> defaultData;
        //显示搜索列表
        showSearchView();
        //搜索的内容为空
        if (TextUtils.isEmpty(searchName)) {
            // showSearchView has just made the search list visible; showDefaultList hides it again
            // and restores the grouped view.
            showDefaultList();
            sortAndNotify(searchResults, searchAdapter);
            return;
        }

        //开始搜索
        searchResults.clear();
        //分组中
        if (forwardType == 1) {
            // Scans every user of every subgroup.
            for (SelectSubgroup datum : subgroups) {
                defaultData = datum.getData();
                for (SelectSubgroup.DataBean bean : defaultData) {
                    String userName = bean.getUsername();
                    if (userName.contains(searchName) || pinyinHelper.toPinyin(userName).startsWith(searchName)) {
                        this.searchResults.add(bean);
                    }
                }
            }
        }
        //最近联系人中
        else if (forwardType == 2) {
            defaultData = recentUsers;
            for (SelectSubgroup.DataBean bean : defaultData) {

                String userName = bean.getUsername();
                if (userName.contains(searchName) || pinyinHelper.toPinyin(userName).startsWith(searchName)) {

                    this.searchResults.add(bean);
                }
            }
        }
        //全局搜索
        else {
            // Recent users are scanned first and then all subgroups, so a user found in both is
            // listed twice.
            defaultData = recentUsers;
            for (SelectSubgroup.DataBean bean : defaultData) {

                String userName = bean.getUsername();
                if (userName.contains(searchName) || pinyinHelper.toPinyin(userName).startsWith(searchName)) {

                    this.searchResults.add(bean);
                }
            }
            for (SelectSubgroup datum : subgroups) {
                List<SelectSubgroup.DataBean> subDefaultDatas = datum.getData();
                for (SelectSubgroup.DataBean bean : subDefaultDatas) {
                    String userName = bean.getUsername();
                    if (userName.contains(searchName) || pinyinHelper.toPinyin(userName).startsWith(searchName)) {
                        this.searchResults.add(bean);
                    }
                }
            }
        }
        // Sorting happens after all matches are collected, so the order found during the scan does
        // not matter.
        sortAndNotify(searchResults, searchAdapter);
    }

    /**
     * Only forwardType 1 or 2 rebuilds a list. Other values just hide the search list and set the
     * tip text.
     */
    private void showDefaultList() {
        tipView.setText(getString(R.string.fwd_tip_reselect));
        searchListView.setVisibility(View.GONE);
        for (SelectSubgroup.DataBean datum : selectedData) {
            selectedMap.put(datum.getRoomId() + datum.getRoomType(), datum);
        }
        if (forwardType == 1) {
            showSubgroupView();
        } else if (forwardType == 2) {
            showRecentView();
        }
    }

    //列表显示分组
    private void showSubgroupView() {
        // This tip text overwrites the one showDefaultList set just before.
        tipView.setText(getString(R.string.cross_now_group));
        searchListView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);

        //设置已经选择的用户
        for (SelectSubgroup.DataBean datum : selectedData) {
            selectedMap.put(datum.getRoomId() + datum.getRoomType(), datum);
        }
        // A fresh adapter is built on each call, so expansion state starts over.
        subgroupAdapter = new ForwardGroupAdapter(this, subgroups, selectedMap, selectedData);
        subgroupAdapter.setViewMode(2);
        expandableList.setAdapter(subgroupAdapter);
        subgroupAdapter.setExpandableList(expandableList);
        // Opens the first group by default.
        expandableList.expandGroup(0);
        // Tapping a group header toggles it between expanded and collapsed.
        subgroupAdapter.setListener(new ForwardGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int position) {
                //如果是展开的，则收起来，如果是收起来的，则展开
                if (!expandableList.isGroupExpanded(position)) {
                    expandableList.expandGroup(position);
                } else {
                    expandableList.collapseGroup(position);
                }
            }
        });
    }

    //列表显示最近联系人
    private void showRecentView() {
        tipView.setText(getString(R.string.fwd_tip_recent));
        expandableList.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        //设置已经选择的用户
        for (SelectSubgroup.DataBean datum : selectedData) {
            selectedMap.put(datum.getRoomId() + datum.getRoomType(), datum);
        }
        // Built over recentSubgroups before the list is cleared and refilled below, so the adapter
        // and the presenter work on the same list object.
        recentAdapter = new ForwardGroupAdapter(this, recentSubgroups, selectedMap, selectedData);
        recentAdapter.setViewMode(2);
        recentAdapter.setExpandableList(expandableList);
        expandableList.setAdapter(recentAdapter);

        recentAdapter.setListener(new ForwardGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                //如果是展开的，则收起来，如果是收起来的，则展开
                if (!expandableList.isGroupExpanded(groupPosition)) {
                    expandableList.expandGroup(groupPosition);

                } else {
                    expandableList.collapseGroup(groupPosition);

                }
            }
        });
        // Cleared before refilling so repeated calls do not add duplicate groups.
        if (recentSubgroups.size() != 0) recentSubgroups.clear();
        mPresenter.addGroupSubgroups(recentSubgroups);
        expandableList.expandGroup(0);
    }

    /**
     * A new search adapter is made only while searchResults is empty.
     * mPresenter.addAllGroups(recentUsers) is called on every keystroke.
     */
    private void showSearchView() {
        searchListView.setVisibility(View.VISIBLE);
        expandableList.setVisibility(View.GONE);
        if (this.searchResults.size() <= 0) {
            // On the first call searchAdapter is still null, so this only assigns sort letters and
            // sorts.
            sortAndNotify(this.searchResults, searchAdapter);
            searchAdapter = new ForwardContactAdapter(this, searchResults,selectedData);
            searchListView.setAdapter(searchAdapter);
        }
        mPresenter.addAllGroups(recentUsers);
    }

    /**
     * A horizontal strip of the chosen rooms, drawn from selectedData directly.
     */
    private void initSelectedRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(linearLayoutManager);
        selectedAdapter = new ConversationSelectAdapter(this, selectedData);
        selectedRecycler.setAdapter(selectedAdapter);
    }

    /**
     * Takes the first character of the pinyin name and uppercases it, keeping it if it is A–Z and
     * using "#" otherwise: "alice" gives "A" and "9lives" gives "#". An empty pinyin string makes
     * substring throw.
     */
    private void sortAndNotify(List<SelectSubgroup.DataBean> data, ForwardContactAdapter adapter) {
        String letter;
        for (SelectSubgroup.DataBean datum : data) {
            String name = pinyinHelper.toPinyin(datum.getUsername());
            letter = name.substring(0, 1).toUpperCase();
            if(letter.matches("[A-Z]"))
            {
                datum.setSortLetter(letter.toUpperCase());
            }else{
                datum.setSortLetter("#");
            }
        }
        // Sorts the list in place, which is what the adapter displays.
        Collections.sort(data, new BaseSearchEntity.SortComparator());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void notifySubgroupAdapter() {
        if (subgroupAdapter != null) {
            subgroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list keeps the current subgroups, but the adapter is still notified.
     */
    @Override
    public void showSubgroups(List<SelectSubgroup> subgroups) {
        if (subgroups != null) {
            this.subgroups.clear();
            this.subgroups.addAll(subgroups);
        }
        notifySubgroupAdapter();
    }

    /**
     * The local id is "android" plus the current millis plus a random number from 0 to 49999, so
     * millis 1000 and random 42 give "android100042". The sender comes from AppSession, and the
     * original msgId is kept.
     */
    public ForwardMessage buildForwardMessage(int contentType, ChatMessage message, int roomId, String roomType) {
        String localMsgId = "android" + System.currentTimeMillis() + (new Random()).nextInt(50000);
        ForwardMessage forwardMessage = new ForwardMessage();
        forwardMessage.setContentType(contentType);
        forwardMessage.setLocalMsgId(localMsgId);
        forwardMessage.setConversationId(roomId);
        forwardMessage.setConversationType(roomType);
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // Mentions in the original content are rendered against the source conversation and its
        // mentioned users before the text is sent as plain text.
        forwardMessage.setContent(MentionUtils.formatMentionsWithUsers(new SpannableString(message.getContent()), message.getConversationId(), message.getAitUsers()).toString());
        forwardMessage.setCreateTimestamp(System.currentTimeMillis());
        // Integer.parseInt throws if the session user id is not numeric.
        forwardMessage.setSenderId(Integer.parseInt(userInfo.getId()));
        forwardMessage.setSendInfo(new SendInfo(Long.parseLong(userInfo.getId()), userInfo.getAvatar(), userInfo.getUsername(), 0));
        forwardMessage.setReceiverId(roomId);
        forwardMessage.setUserId(userInfo.getId());
        forwardMessage.setMsgSendStatus(1);
        forwardMessage.setAitUsers(message.getAitUsers());
        forwardMessage.setInstruct(2);
        String businessBody = message.getBusinessBody();
        String reply = "{}";
        // An empty body or the literal "{}" leaves the business body unset.
        if (!TextUtils.isEmpty(businessBody) && !reply.equals(businessBody)) {
            BusinessBodyVO businessBodyVO = JsonUtils.fromJson(businessBody, BusinessBodyVO.class);
            // When only reply info is present, its file info is lifted to the top-level file slot
            // and the reply part is removed, so the forward looks like a plain file message.
            if (businessBodyVO.getRemoteFileInfoBody() == null && businessBodyVO.getRemoteReplyMsgInfoBody() != null) {
                LocalFile fileInfoBody = businessBodyVO.getRemoteReplyMsgInfoBody().getFileInfoBody();
                if (fileInfoBody != null) {
                    businessBodyVO.setRemoteFileInfoBody(fileInfoBody);
                }
                businessBodyVO.setRemoteReplyMsgInfoBody(null);
            }
            forwardMessage.setBusinessBody(businessBodyVO);
        }
        forwardMessage.setTerminal("Android");
        forwardMessage.setMsgId(message.getMsgId());
        return forwardMessage;
    }


    /**
     * finish() only schedules closing, so onCreate still goes on through bindViews and setupPage
     * afterward.
     */
    protected void readIntent() {
        List<ChatMessage> messages = (List<ChatMessage>) getIntent().getSerializableExtra("chat_msg");
        this.selectedData = (ArrayList<SelectSubgroup.DataBean>) getIntent().getSerializableExtra("SELECT_DATAS");
        // A missing FORWARD_TYPE extra falls back to the recent-conversations view.
        this.forwardType = getIntent().getIntExtra("FORWARD_TYPE", 2);
        if (messages != null && messages.size() > 0) {
            if (messages.get(0) != null) {
                this.messages = messages;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Must run after setContentView and before setupPage, since every later method uses these
     * views.
     */
    protected void bindViews() {
        expandableList = (FloatCustomExpandableList) findViewById(R.id.activity_forward_select_list);
        searchListView = (ListView) findViewById(R.id.activity_forward_select_list_search);
        selectedRecycler = (RecyclerView) findViewById(R.id.activity_forward_select_recycler);
        searchInput = (EditText) findViewById(R.id.activity_forward_select_input);
        clearButton = (ImageView) findViewById(R.id.activity_forward_select_clear);
        tipView = (TextView) findViewById(R.id.activity_forward_select_tip_text);
        confirmButton = (TextView) findViewById(R.id.activity_forward_select_confirm_text);
        confirmLayout = (LinearLayout) findViewById(R.id.activity_forward_select_confirm_image);
        // The label without a count is replaced by checkSelectionLimit during setupPage.
        confirmButton.setText("确定");
    }

    /**
     * The presenter load starts before the default list is shown. initSelectedRecycler must come
     * before checkSelectionLimit, which notifies selectedAdapter.
     */
    protected void setupPage() {
        mPresenter.loadSubgroups();
        showDefaultList();
        initSelectedRecycler();
        bindListeners();
        checkSelectionLimit();
    }

    /**
     * Rebuilds selectedMap from scratch, updates the strip visibility and the count label, and
     * notifies the list adapter for the current type plus the search adapter.
     */
    public void refreshSelection() {
        selectedMap.clear();
        for (SelectSubgroup.DataBean datum : selectedData) {
            selectedMap.put(datum.getRoomId() + datum.getRoomType(), datum);
        }
        if (selectedData.size() > 0) {
            selectedRecycler.setVisibility(View.VISIBLE);
        } else {
            selectedRecycler.setVisibility(View.GONE);
        }
        // For example, 3 selected rooms give "确定(3)".
        confirmButton.setText("确定(" + selectedData.size() + ")");

        if (forwardType == 1) {
            if (subgroupAdapter != null) {
                subgroupAdapter.notifyDataSetChanged();
            }
        } else if (forwardType == 2) {
            if (recentAdapter != null) {
                recentAdapter.notifyDataSetChanged();
            }
        }

        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    protected void bindListeners() {
        //搜索框
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each keystroke reruns the search against the full text.
                searchUsers(text.toString());
                if (text.length() == 0) clearButton.setVisibility(View.INVISIBLE);
                else clearButton.setVisibility(View.VISIBLE);
            }
        });
        //清除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the default list and hides
                // this button.
                searchInput.setText("");
            }
        });
        //已选人的确定
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current selection to the caller without forwarding, the same result
                // the back key produces.
                Intent intent = new Intent();
                intent.putExtra("SELECT_DATAS", selectedData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //确定转发
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start a second batch; only onError turns it back
                // on.
                confirmButton.setEnabled(false);
                showLoadingDialog();
                // The emitter is unused. Any exception thrown while building or sending reaches
                // onError.
                RxHelper.subscribe(emitter -> forwardAfterCheck(emitter), new BaseObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // A skipped file message suppresses the success toast even though the
                        // others were sent.
                        if (missingFile == 0) {
                            ToastUtils.postShowToast("已转发");
                        }

                        hideLoadingDialog();
                        Intent intent = new Intent();
                        // This result carries close=true instead of the selection list.
                        intent.putExtra("close", true);
                        setResult(RESULT_OK, intent);
                        hideLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.postShowToast("转发失败");
                        // Re-enabled so the user can retry after a failure.
                        confirmButton.setEnabled(true);
                        hideLoadingDialog();
                    }
                });
            }

            private void forwardAfterCheck(ObservableEmitter emitter) {
                buildForwardMessages();
            }
        });
    }

    //转发的消息中有获取不到文件信息的为1
    private int missingFile = 0;

    /**
     * At or above the limit it shows a non-cancelable dialog and returns false. Otherwise it
     * updates the strip visibility, the adapter and the count label and returns true.
     */
    public boolean checkSelectionLimit() {
        if (selectedData.size() >= maxSelectCount) {
            String tipText = getString(R.string.fwd_tip_count);
            // The limit is passed as a string into the resource's format pattern.
            tipText = String.format(tipText, maxSelectCount + "");
            new ConfirmDialog.Builder(this)
                    .setMessage(tipText)
                    .setOnConfirmListener(new ConfirmDialog.Builder.ClickListener() {
                        @Override public void onConfirm() {}
                    })
                    .setCancelable(false)
                    .build().show();
            return false;
        } else {
            if (selectedData.size() > 0) {
                selectedRecycler.setVisibility(View.VISIBLE);
            } else {
                selectedRecycler.setVisibility(View.GONE);
            }
            selectedAdapter.notifyDataSetChanged();
            confirmButton.setText("确定(" + selectedData.size() + ")");
            return true;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //没有顶部bar
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_forward_select);
        // Registered before readIntent so group events are received from the start; it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        //生命周期
        readIntent();
        bindViews();
        setupPage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    /** 处理组信息变化 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        // Event 10010 closes this screen; all other group events are ignored.
        switch (even.getEvenName()) {
            case 10010:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back hands the selection to the caller as RESULT_OK, just like the confirm image,
            // instead of cancelling.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("SELECT_DATAS", selectedData);
                setResult(RESULT_OK, intent);
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
