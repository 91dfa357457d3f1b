/*
 * Searches locally stored chat messages on every edit of the search field and lists the hits
 * grouped by conversation. ChatMessageStore supplies the candidates. filterMessages keeps only
 * those whose text, after mention formatting and emoticon stripping, still contains the input.
 * groupByConversation turns them into ChatRecordSearch groups sorted newest first. The records
 * list is filled by the text watcher, read by the adapter and indexed by click positions. A group
 * with several hits opens SessionSearchSecondActivity together with the keyword, and a single hit
 * opens its chat room at that message.
 */
package com.sj.hichat88.function.search.session;

import api.ChatRoomHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.conversation.bean.ChatRecordSearch;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.search.session.adapter.SessionSearchRcvAdapter;
import com.sj.hichat88.view.SimpleTextWatcher;

import app.mention.MentionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.util.DeviceUtils;
import app.util.KeyboardUtils;

import app.chat.util.EmoticonManager;

public class SessionSearchActivity extends MVPBaseActivity<Object, SessionSearchPresenter> {

    private EditText searchEdit;
    private TextView cancelButton;
    private TextView emptyHint;
    private TextView noResultHint;
    private ImageView clearButton;

    /**
     * The cleaned keyword from the latest edit, passed to SessionSearchSecondActivity so that
     * screen can restore it in its adapter.
     */
    private String searchKey;
    private RecyclerView recyclerView;
    private SessionSearchRcvAdapter adapter;

    /**
     * Owned here and handed to the adapter. Each edit clears and refills it, and click positions
     * index into it, so it must match what the adapter shows.
     */
    private List<ChatRecordSearch> records = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Removes, in place through the iterator, every message whose text no longer contains the
     * keyword. The text checked is the content after MentionUtils.formatMentions and
     * EmoticonManager.stripEmoticons. The keyword is the input as typed, not the form used for the
     * store query, so a message that matched only on stored markup is dropped.
     */
    private void filterMessages(String searchKeyword, List<ChatMessage> list) {
        Iterator<ChatMessage> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatMessage message = iterator.next();
            String content = message.getContent();
            String finalText = EmoticonManager.stripEmoticons(MentionUtils.formatMentions(new SpannableString(content), message.getConversationId()));
            Log.i("Tag", "转换后的内容->" + finalText);
            if (!finalText.contains(searchKeyword)) {
                iterator.remove();
            }
        }
    }

    /**
     * position indexes records. The message opened is the group's stored chatMessage, which is its
     * first message.
     */
    private void openMessage(int position) {
        KeyboardUtils.hideKeyboard(searchEdit);
        ChatRoomHelper.openRoomForMessage(this, records.get(position).getChatMessage());
    }

    /**
     * Walks the messages in list order and starts a new group whenever the conversation id differs
     * from the previous message's, so only adjacent messages of one conversation are merged. Each
     * group takes its timestamp, room and chatMessage from its first message. For ids 5,5,7,5 the
     * result is three groups holding two, one and one items.
     */
    private List<ChatRecordSearch> groupByConversation(List<ChatMessage> messages) {
        List<ChatRecordSearch> recordSearchList = new ArrayList<>();
        ChatRecordSearch recordSearch = null;
        // Starting at 0 means that leading messages with conversation id 0 find no open group and
        // are skipped.
        int lastRoomId = 0;
        for (ChatMessage message : messages) {
            if (lastRoomId != message.getConversationId()) {
                //新建一个会话
                recordSearch = new ChatRecordSearch();
                recordSearch.setCreateTimestamp(message.getCreateTimestamp());
                recordSearch.setRoomId(message.getConversationId());
                recordSearch.setRoomType(message.getConversationType());
                recordSearch.setChatMessage(message);
                List<ChatRecordSearch.ContentItem> contentItemList = new ArrayList<>();
                ChatRecordSearch.ContentItem contentItem = new ChatRecordSearch.ContentItem();
                contentItem.setRoomId(message.getConversationId());
                contentItem.setRoomType(message.getConversationType());
                contentItem.setCreateTimestamp(message.getCreateTimestamp());
                contentItem.setContent(message.getContent());
                contentItem.setChatMessage(message);

                if (message.getSendInfo() != null) {
                    contentItem.setAvatar(message.getSendInfo().getAvatar());
                }

                contentItemList.add(contentItem);
                recordSearch.setContentItemList(contentItemList);
            } else {
                //在会话下添加数据
                if (recordSearch != null && recordSearch.getContentItemList() != null) {

                    ChatRecordSearch.ContentItem contentItem = new ChatRecordSearch.ContentItem();
                    contentItem.setRoomId(message.getConversationId());
                    contentItem.setRoomType(message.getConversationType());
                    contentItem.setCreateTimestamp(message.getCreateTimestamp());
                    contentItem.setContent(message.getContent());
                    contentItem.setChatMessage(message);

                    if (message.getSendInfo() != null) {
                        contentItem.setAvatar(message.getSendInfo().getAvatar());
                    }

                    recordSearch.getContentItemList().add(contentItem);
                }
            }
            // A group is added once, on the message that opened it. The comparison uses the
            // previous id, because lastRoomId is only updated after this check, so messages
            // appended to an open group do not add it again.
            if (recordSearch != null && lastRoomId != recordSearch.getRoomId()) {
                recordSearchList.add(recordSearch);
            }

            lastRoomId = message.getConversationId();
        }
        // Sorts groups newest first by the timestamp of each group's first message. Ties keep
        // their list order, since Collections.sort is stable.
        Collections.sort(recordSearchList, new Comparator<ChatRecordSearch>() {
            @Override
            public int compare(ChatRecordSearch o1, ChatRecordSearch o2) {
                if (o2.getCreateTimestamp() > o1.getCreateTimestamp()) {
                    return 1;
                } else if (o2.getCreateTimestamp() < o1.getCreateTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });
        return recordSearchList;
    }

    /**
     * noResultHint is shown whenever records is non-empty, then hidden if the field is empty; the
     * second check wins. The adapter receives the same records list every time.
     */
    private void refreshEmptyState() {
        if (adapter != null) {
            if (records.size() > 0) {
                noResultHint.setVisibility(View.VISIBLE);
            }
            if (searchEdit.length() == 0) {
                noResultHint.setVisibility(View.GONE);
            }
            adapter.setList(records);
        }
    }


    private void initRecyclerView() {
        adapter = new SessionSearchRcvAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        adapter.setList(records);
        adapter.setListener(new SessionSearchRcvAdapter.OnSessionClickListener() {
            @Override
            public void onSessionClick(int position) {
                ChatRecordSearch search = records.get(position);

                if (search.getContentItemList() == null || search.getContentItemList().isEmpty()) {
                    return;
                }
                if (search.getContentItemList().size() > 1) {
                    KeyboardUtils.hideKeyboard(searchEdit);
                    Intent intent = new Intent(SessionSearchActivity.this, SessionSearchSecondActivity.class);
                    intent.putExtra("chatRecordSearch", search);
                    intent.putExtra("searchKey", searchKey);
                    startActivity(intent);
                } else {
                    openMessage(position);
                }
            }

            @Override
            public void onSubItemClick(int groupPosition, int childPosition) {
                // childPosition counts from the group's second item, so the items are copied and
                // the first one is removed before indexing. With items A, B, C and childPosition
                // 1, the copy is B, C and C opens. Positions beyond the copy are ignored.
                ChatRecordSearch search = records.get(groupPosition);

                List<ChatRecordSearch.ContentItem> list = new ArrayList<>();
                list.addAll(search.getContentItemList());
                if (list.isEmpty()) {
                    return;
                }
                list.remove(0);
                if (childPosition < list.size()) {
                    KeyboardUtils.hideKeyboard(searchEdit);
                    ChatRoomHelper.openRoomForMessage(SessionSearchActivity.this, list.get(childPosition).getChatMessage());
                }
            }
        });
    }

    protected void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs synchronously on every edit. Newlines are removed after trimming. searchKey
                // and the adapter keyword follow the cleaned input, and records is cleared before
                // any new results are added.
                String input = searchEdit.getText().toString().trim();
                input = input.replaceAll("\n", "");
                searchKey = input;
                adapter.setKeyword(input);
                records.clear();

                if (!TextUtils.isEmpty(input)) {
                    showLoadingDialog();

                    // "@" is stored as "LQBAit" in message content
                    List<ChatMessage> list = ChatMessageStore.searchByContent(input.contains("@") ? input.replace("@", "LQBAit") : input);

                    // list is the raw store result, so the empty hint below depends on it and not
                    // on what remains after filtering.
                    if (list != null && !list.isEmpty()) {
                        filterMessages(input, list);
                        records.addAll(groupByConversation(list));
                    }
                    clearButton.setVisibility(View.VISIBLE);
                    if (list != null && list.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                        emptyHint.setText("");
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                        // The input is HTML-escaped before it is inserted into the markup, so
                        // characters such as < or & show literally instead of being read as tags.
                        String hintText = " 无“<font color=\"#08B1FF\">" + TextUtils.htmlEncode(input) + "</font>”的记录";
                        emptyHint.setText(Html.fromHtml(hintText));
                    }

                    hideLoadingDialog();
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    emptyHint.setVisibility(View.GONE);
                    emptyHint.setText("");
                }
                // Runs in both branches, so the adapter always receives the current records,
                // whether empty or not.
                refreshEmptyState();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed. IME actions that arrive without a key event
                // return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which clears records and hides the clear
                // button.
                searchEdit.setText("");
                searchKey = "";
            }
        });
    }

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (searchEdit == null) {
                return;
            }

            searchEdit.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchEdit);
        }
    };

    protected void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        emptyHint = findViewById(R.id.tv_empty_hint);
        noResultHint = findViewById(R.id.tv_no_result_hint);

        initRecyclerView();

        // The keyboard is raised 300 ms after binding instead of immediately. onDestroy removes
        // the task if the screen closes first.
        handler.postDelayed(showKeyboardTask, 300L);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFont(this, true);
        setContentView(R.layout.activity_session_search);

        // bindViews must run before setListeners, because the text watcher uses the adapter and
        // the views that bindViews sets up.
        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending keyboard task and clears the result list. Both fields are null
        // afterwards.
        if (handler != null) {
            handler.removeCallbacks(showKeyboardTask);
            handler = null;
        }

        if (records != null) {
            records.clear();
            records = null;
        }
        super.onDestroy();
    }

}
