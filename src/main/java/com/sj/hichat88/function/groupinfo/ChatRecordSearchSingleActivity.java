/*
 * Searches one room's stored chat messages by keyword and lists the matches, with entries that
 * hand off to picture, video, link and file searches. Each edit of the input clears searchResults,
 * queries ChatMessageStore, narrows the hits in memory through filterMessages and refreshes the
 * adapter, which holds the same list instance. Tapping a result opens the chat room at that
 * message. onCreate reads the extras before bindViews, setListeners and setupContent, because the
 * adapter takes sourceType and the text watcher queries by roomId. A delayed runnable focuses the
 * input, and onDestroy cancels it and unregisters from EventBus.
 */
package com.sj.hichat88.function.groupinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.groupinfo.adapter.ChatRecordSearchRcvSingleAdapter;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.view.SimpleTextWatcher;

import app.mention.MentionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.KeyboardUtils;
import app.util.DeviceUtils;

import app.chat.util.EmoticonManager;

public class ChatRecordSearchSingleActivity extends BaseActivity implements View.OnClickListener {
    private int sourceType = 0;
    /**
     * The adapter is given this list instance, so it is cleared and refilled in place and the
     * adapter only needs notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<ChatMessage> searchResults = new ArrayList<>();
    private ChatRecordSearchRcvSingleAdapter searchAdapter;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView backButton;
    private TextView noResultText;
    private LinearLayout hintLayout;
    /**
     * Created with the activity, so it posts to that thread's looper; onDestroy removes the
     * pending focus runnable and then nulls it.
     */
    private Handler handler = new Handler();
    /**
     * Set from the room_id extra, and -1 when the intent has none.
     */
    private int roomId;
    private String roomAvatar;
    private String roomName;

    private TextView picEntry, videoEntry, linkEntry, fileEntry;

    /**
     * Removes, in place from the given list, every message whose displayed text does not contain
     * query. The store result is narrowed to what the user would see, and because the list is
     * changed directly, the caller's list size afterwards is the filtered count.
     */
    private void filterMessages(String query, List<ChatMessage> messages) {
        Iterator<ChatMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            ChatMessage item = iterator.next();
            String originalText = item.getContent();
            // The raw content is first run through mention formatting for its conversation and
            // then stripped of emoticons, and the match is tested on that text rather than on the
            // stored content.
            SpannableString formattedText = MentionUtils.formatMentions(
                    new SpannableString(originalText),
                    item.getConversationId()
            );
            String plainText = EmoticonManager.stripEmoticons(formattedText);
            // The check uses the keyword as typed, with "@" kept, even though the store was
            // queried with the replaced form.
            if (!plainText.contains(query)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds a chat room holding only the message's conversation id and type, and launches
     * ChatRoomActivity with the message so the room can open on it.
     */
    private void openMessage(int position, long timestamp) {
        ChatMessage message = searchResults.get(position);
        HChatRoom room = new HChatRoom();
        room.setConversationId(message.getConversationId());
        room.setConversationType(message.getConversationType());
        ChatRoomActivity.Launcher.startWithMessage(this, room, message);
    }

    /**
     * Posted 300 ms after setup; it gives the input focus and toggles the soft keyboard. The null
     * check covers a run after the views are gone.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchInput == null) return;
            searchInput.requestFocus();
            KeyboardUtils.toggleKeyboard();
        }
    };

    private void refreshAdapter() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        // Receives searchResults by reference and the sourceType read from the from extra; click
        // positions it reports index into the same list.
        searchAdapter = new ChatRecordSearchRcvSingleAdapter(this, searchResults, sourceType, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnMessageClickListener(new ChatRecordSearchRcvSingleAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(int position) {
                ChatMessage clickedMessage = searchResults.get(position);
                openMessage(position, clickedMessage.getCreateTimestamp());
            }
        });
    }

    protected void bindViews() {
        recyclerView = findViewById(R.id.rcv_record);
        hintLayout = findViewById(R.id.search_hint_layout);
        searchInput = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.iv_delete);
        backButton = findViewById(R.id.tv_back);
        noResultText = findViewById(R.id.tv_no_search_record);

        picEntry = findViewById(R.id.tv_pic);
        videoEntry = findViewById(R.id.tv_video);
        linkEntry = findViewById(R.id.tv_link);
        fileEntry = findViewById(R.id.tv_file);
    }

    protected void setupContent() {
        initRecyclerView();
        // The focus request is delayed instead of done at once, and onDestroy cancels it if the
        // screen closes first.
        handler.postDelayed(focusRunnable, 300);
    }

    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces takes the empty branch and shows the hint
                // again.
                String keyword = searchInput.getText().toString().trim();
                searchAdapter.setKeyword(keyword);
                // Cleared before every query so results never pile up across keystrokes, including
                // when the new keyword is empty.
                searchResults.clear();

                if (!TextUtils.isEmpty(keyword)) {
                    hintLayout.setVisibility(View.GONE);
                    // the stored message text keeps "@" as "LQBAit"
                    String searchTerm = keyword.contains("@")
                            ? keyword.replace("@", "LQBAit")
                            : keyword;

                    // The store query runs synchronously on each text change and may return null
                    // or an empty list, both handled below.
                    List<ChatMessage> messages = ChatMessageStore.searchImageMessages(roomId, searchTerm);
                    if (messages != null && !messages.isEmpty()) {
                        // Only the filtered messages reach searchResults; filterMessages has
                        // already removed non-matches from messages.
                        filterMessages(keyword, messages);
                        searchResults.addAll(messages);
                    }

                    clearButton.setVisibility(View.VISIBLE);

                    // Tests messages after filtering, so a store hit that fails the in-memory
                    // match still counts as no result here.
                    if (messages != null && messages.size() > 0) {
                        noResultText.setVisibility(View.GONE);
                        noResultText.setText("");
                    } else {
                        noResultText.setVisibility(View.VISIBLE);
                        // The keyword is HTML-encoded before it is wrapped in the colored font
                        // tag, so characters such as "<" or "&" in it show as typed instead of
                        // being read as markup.
                        String html = " 无“<font color=\"#08B1FF\">" + TextUtils.htmlEncode(keyword) + "</font>”的记录";
                        noResultText.setText(Html.fromHtml(html));
                    }
                } else {
                    // An empty keyword restores the hint layout, hides the clear icon and the
                    // no-result text, and leaves searchResults empty.
                    hintLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.INVISIBLE);
                    noResultText.setVisibility(View.GONE);
                    noResultText.setText("");
                }

                refreshAdapter();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, marking the event handled, only for a key event carrying Enter;
                // editor actions with a null event return false and get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers the watcher, which runs its empty-keyword branch.
                searchInput.setText("");
            }
        });

        picEntry.setOnClickListener(this);
        videoEntry.setOnClickListener(this);
        linkEntry.setOnClickListener(this);
        fileEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each entry opens a media-specific search with the same room_id and from extras and its
        // own search_type. ChatSearchLinkAndFileActivity reads search_type to choose its title and
        // query; picture and video go to ChatSearchVideoAndPicActivity.
        switch (view.getId()) {
            case R.id.tv_file:
                Intent fileIntent = new Intent(this, ChatSearchLinkAndFileActivity.class);
                fileIntent.putExtra("room_id", roomId);
                fileIntent.putExtra("from", sourceType);
                fileIntent.putExtra("search_type", 13002);
                startActivity(fileIntent);
                break;

            case R.id.tv_link:
                Intent linkIntent = new Intent(this, ChatSearchLinkAndFileActivity.class);
                linkIntent.putExtra("room_id", roomId);
                linkIntent.putExtra("from", sourceType);
                linkIntent.putExtra("search_type", 11000);
                startActivity(linkIntent);
                break;

            case R.id.tv_video:
                Intent videoIntent = new Intent(this, ChatSearchVideoAndPicActivity.class);
                videoIntent.putExtra("room_id", roomId);
                videoIntent.putExtra("from", sourceType);
                videoIntent.putExtra("search_type", 13001);
                startActivity(videoIntent);
                break;

            case R.id.tv_pic:
                Intent picIntent = new Intent(this, ChatSearchVideoAndPicActivity.class);
                picIntent.putExtra("room_id", roomId);
                picIntent.putExtra("from", sourceType);
                picIntent.putExtra("search_type", 13000);
                startActivity(picIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFont(this, true);
        setContentView(R.layout.activity_chat_record_search_single);
        EventBus.getDefault().register(this);

        sourceType = getIntent().getIntExtra("from", 0);
        // -1 when the extra is absent; the value is passed to the store queries and to the
        // activities started from onClick.
        roomId = getIntent().getIntExtra("room_id", -1);
        roomAvatar = getIntent().getStringExtra("room_avatar");
        roomName = getIntent().getStringExtra("room_name");

        bindViews();
        setListeners();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending focus runnable so it cannot run after the activity is destroyed; the
        // handler is then dropped.
        if (handler != null) {
            handler.removeCallbacks(focusRunnable);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven eventResponse) {
        // Only event name 10010 closes this screen; any other value is ignored.
        switch (eventResponse.getEvenName()) {
            case 10010:
                finish();
                break;
        }
    }
}
