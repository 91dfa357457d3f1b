/*
 * Shows every search hit within one conversation, passed in from SessionSearchActivity through the
 * extras chatRecordSearch and searchKey, and lets the user narrow them further. allItems holds the
 * group's items plus a header row at index 0. displayItems is what the adapter shows, and it is
 * rebuilt from allItems on each edit by a substring match on item content. The header is copied
 * from the first item and stamped with the current time, so sorting newest first keeps it on top.
 * Tapping row 0 does nothing, and any other row opens its chat room at that message.
 */
package com.sj.hichat88.function.search.session;

import api.ChatRoomHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.bean.ChatRecordSearch;
import com.sj.hichat88.function.search.session.adapter.SessionSearchSecondAdapter;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.KeyboardUtils;

public class SessionSearchSecondActivity extends BaseActivity {

    private EditText searchEdit;
    private TextView cancelButton;
    private TextView emptyHint;
    private TextView noResultHint;
    private ImageView clearButton;

    private String searchKey;
    private RecyclerView recyclerView;
    private SessionSearchSecondAdapter adapter;

    /**
     * Group received from SessionSearchActivity; its item list fills allItems.
     */
    private ChatRecordSearch recordSearch;

    /**
     * allItems is the full set for this conversation, with the header at index 0. displayItems is
     * the filtered list that the adapter shows and click positions index into.
     */
    private List<ChatRecordSearch.ContentItem> allItems = new ArrayList<>();
    private List<ChatRecordSearch.ContentItem> displayItems = new ArrayList<>();
    /**
     * Extra first row, copied from the group's first item but without content and stamped with the
     * time this screen was created.
     */
    private ChatRecordSearch.ContentItem headerItem;


    /**
     * position indexes displayItems, so it must come from the adapter built on that list.
     */
    private void openMessage(int position, long createTimestamp) {
        KeyboardUtils.hideKeyboard(searchEdit);
        ChatRoomHelper.openRoomForMessage(this, displayItems.get(position).getChatMessage());
    }

    /**
     * Returns the items whose content is non-empty and contains the keyword, newest first. The
     * header has no content, so it never matches. When anything matches, the header is inserted at
     * the front of displayItems, which the caller has just cleared and then appends this result
     * to, giving the header followed by the matches. With no match, displayItems stays empty.
     */
    private List<ChatRecordSearch.ContentItem> filterItems(String keyword) {
        List<ChatRecordSearch.ContentItem> list = new ArrayList<>();
        for (ChatRecordSearch.ContentItem item : allItems) {
            if (!TextUtils.isEmpty(item.getContent()) && item.getContent().contains(keyword)) {
                list.add(item);
            }
        }
        if (list.size() > 0) {
            displayItems.add(0, headerItem);
        }

        Collections.sort(list, new Comparator<ChatRecordSearch.ContentItem>() {
            @Override
            public int compare(ChatRecordSearch.ContentItem o1, ChatRecordSearch.ContentItem o2) {
                if (o2.getCreateTimestamp() > o1.getCreateTimestamp()) {
                    return 1;
                } else if (o2.getCreateTimestamp() < o1.getCreateTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });

        return list;
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setList(displayItems);
        }
    }

    private void initRecyclerView() {
        adapter = new SessionSearchSecondAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        // The adapter starts with the keyword from the first screen.
        adapter.setKeyword(searchKey);

        // Sorts newest first. The header, stamped with the current time, stays at index 0 as long
        // as no item is newer.
        Collections.sort(displayItems, new Comparator<ChatRecordSearch.ContentItem>() {
            @Override
            public int compare(ChatRecordSearch.ContentItem o1, ChatRecordSearch.ContentItem o2) {
                if (o2.getCreateTimestamp() > o1.getCreateTimestamp()) {
                    return 1;
                } else if (o2.getCreateTimestamp() < o1.getCreateTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });

        adapter.setList(displayItems);
        adapter.setListener(new SessionSearchSecondAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(int position) {
                // Row 0 is the header and opens nothing.
                if (position == 0) {
                    return;
                }
                ChatRecordSearch.ContentItem contentItem = displayItems.get(position);
                if (contentItem != null) {
                    long createTimestamp = contentItem.getCreateTimestamp();
                    openMessage(position, createTimestamp);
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
                // Cleaned the same way as on the first screen: trimmed, then newlines removed. The
                // typed text becomes the adapter keyword, while the filter uses the stored form.
                String input = searchEdit.getText().toString().trim();
                input = input.replaceAll("\n", "");
                adapter.setKeyword(input);
                displayItems.clear();

                if (!TextUtils.isEmpty(input)) {

                    // "@" is stored as "LQBAit" in message content
                    String keyword = input.contains("@") ? input.replace("@", "LQBAit") : input;

                    List<ChatRecordSearch.ContentItem> items = filterItems(keyword);
                    displayItems.addAll(items);

                    clearButton.setVisibility(View.VISIBLE);
                    if (items.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                        emptyHint.setText("");
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                        String hint = " 无“<font color=\"#08B1FF\">" + TextUtils.htmlEncode(input) + "</font>”的记录";
                        emptyHint.setText(Html.fromHtml(hint));
                    }
                } else {
                    // An empty field restores the original keyword in the adapter and shows every
                    // item again, newest first, with the header on top.
                    adapter.setKeyword(searchKey);
                    Collections.sort(allItems, new Comparator<ChatRecordSearch.ContentItem>() {
                        @Override
                        public int compare(ChatRecordSearch.ContentItem o1, ChatRecordSearch.ContentItem o2) {
                            return Long.compare(o2.getCreateTimestamp(), o1.getCreateTimestamp());
                        }
                    });
                    displayItems.addAll(allItems);

                    clearButton.setVisibility(View.INVISIBLE);
                    emptyHint.setVisibility(View.GONE);
                    emptyHint.setText("");

                }
                refreshAdapter();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed; IME actions without a key event get default
                // handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which restores the full list.
                searchEdit.setText("");
            }
        });
    }

    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        emptyHint = findViewById(R.id.tv_empty_hint);
        noResultHint = findViewById(R.id.tv_no_result_hint);

        initRecyclerView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_session_search);

        // Both extras come from SessionSearchActivity. With no group, or a group with no items,
        // the screen closes before any view is bound.
        recordSearch = (ChatRecordSearch) getIntent().getSerializableExtra("chatRecordSearch");
        searchKey = getIntent().getStringExtra("searchKey");

        if (recordSearch == null || recordSearch.getContentItemList() == null || recordSearch.getContentItemList().size() == 0) {
            finish();
            return;
        }

        allItems.addAll(recordSearch.getContentItemList());

        // The header is added to allItems before allItems is copied into displayItems, so both
        // lists start with it.
        ChatRecordSearch.ContentItem mask = recordSearch.getContentItemList().get(0);
        if (mask != null) {
            headerItem = new ChatRecordSearch.ContentItem();
            headerItem.setRoomType(mask.getRoomType());
            headerItem.setRoomId(mask.getRoomId());
            headerItem.setChatMessage(mask.getChatMessage());
            headerItem.setCreateTimestamp(System.currentTimeMillis());
            allItems.add(0, headerItem);
        }

        displayItems.addAll(allItems);

        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears both lists and sets them to null, and drops the header.
        if (allItems != null) {
            allItems.clear();
            allItems = null;
        }

        if (displayItems != null) {
            displayItems.clear();
            displayItems = null;
        }
        headerItem = null;
        super.onDestroy();
    }
}
