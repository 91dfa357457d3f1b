/*
 * Searches locally stored friends and groups as the user types, and opens a chat for the chosen
 * result. onCreate fills two caches: friends as they are, and groups copied into FriendInfo
 * objects marked with type "group". It then wires a text watcher that refilters on every change.
 * The "TYPE" extra picks which cache is searched, and results go into one list that the adapter
 * shares, so clicks index straight into it. A focus task posted with a delay raises the keyboard
 * and is cancelled in onDestroy.
 */
package com.sj.hichat88.function.search.friend;

import api.ChatRoomHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.view.SimpleTextWatcher;

import app.friend.select.FriendSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.KeyboardUtils;

import app.chat.util.PinyinHelper;

/** 类描述：好友群聊搜索 (只有UI的东西)
 */
public class FriendGroupSearchActivity extends MVPBaseActivity<Object, FriendGroupSearchPresenter> {

    private EditText searchInput; //搜索输入框
    private ImageView clearButton; //清空按钮
    private ListView resultList;//搜索结果列表
    private LinearLayout emptyView;//空的View

    private FriendSelectAdapter adapter;
    private final PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    /**
     * The same instance is handed to the adapter; it is cleared and refilled in place and never
     * replaced.
     */
    private final List<FriendInfo> searchResults = new ArrayList<>();

    private final List<FriendInfo> friends = new ArrayList<>();
    private final List<FriendInfo> groups = new ArrayList<>();
    private final Handler handler = new Handler();
    /**
     * Read from the "TYPE" extra in initView before the hints and the filtering depend on it.
     */
    private int searchType = 0; //2-群,3-好友,其他-全部

    /**
     * An empty pattern yields an empty list, so no search runs until text is typed. An item
     * matches on a substring of its nickname, phone, note or number, or when the nickname's pinyin
     * starts with the pattern. For example, "138" matches phone "13800001111". The nickname is
     * dereferenced without a null check.
     */
    private List<FriendInfo> filterItems(String pattern, List<FriendInfo> items) {
        List list = new ArrayList<>();
        if (TextUtils.isEmpty(pattern)) {
            return list;
        }
        for (FriendInfo friendInfo : items) {
            final String friendAlias = friendInfo.getNickName();
            String phone = friendInfo.getPhone();
            String sosoNo = friendInfo.getSosoNo();
            String showName = friendInfo.getFriendNote();

            if (friendAlias.contains(pattern)
                    || (phone != null && phone.contains(pattern))
                    || (showName != null && showName.contains(pattern))
                    || (sosoNo != null && sosoNo.contains(pattern))
                    || pinyinHelper.toPinyin(friendAlias).startsWith(pattern)) {
                list.add(friendInfo);
            }
        }

        // Each call sorts only its own matches, so the two blocks of an "all" search are ordered
        // separately.
        Collections.sort(list, new BaseSearchEntity.SortComparator());

        return list;
    }

    private void loadData() {
        // 好友
        final List<FriendInfo> datas = friends;
        datas.clear();
        FriendManager.getFriends();
        datas.addAll(FriendManager.getFriends());
        assignSortLetters(datas);
        // 群
        groups.clear();
        // Group fields are mapped onto FriendInfo: the group number goes into sosoNo, so
        // filterItems can match it. The "group" type is what onResultClick later checks.
        List<GroupInfo> groupInfoList = GroupManager.getGroups();
        for (GroupInfo groupInfo : groupInfoList) {
            FriendInfo groupInfoWithKey = new FriendInfo();
            groupInfoWithKey.setFriendId(String.valueOf(groupInfo.getId()));
            groupInfoWithKey.setNickName(groupInfo.getGroupName());
            groupInfoWithKey.setAvatar(groupInfo.getAvatar());
            groupInfoWithKey.setSign(groupInfo.getDescription());
            groupInfoWithKey.setSosoNo(groupInfo.getGroupNum());
            groupInfoWithKey.setType("group");
            groups.add(groupInfoWithKey);
        }
        assignSortLetters(groups);
    }


    private final Runnable focusTask = new Runnable() {

        @Override
        public void run() {
            // Runs 300 ms after initView, so it checks again that the view exists before focusing.
            if (searchInput == null) {
                return;
            }
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchInput);
        }

    };

    @Override
    protected boolean skipStateBar() {
        return true;
    }



    private void onResultClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes searchResults directly; this holds only because the adapter is backed
        // by that same list.
        FriendInfo friendInfo = searchResults.get(i);
        String type = friendInfo.getType();
        if ("group".equals(type)) {
            ChatRoomHelper.openGroupChat(getActivity(), friendInfo.getFriendId(),friendInfo.getNickName(),friendInfo.getAvatar());
        } else {
            ChatRoomHelper.openPrivateChat(getActivity(), friendInfo.getFriendId());
        }
        // Closes the search after either chat is opened.
        finish();
    }

    private void onClearClick(View view) {
        searchInput.setText("");
    }


    private static boolean isEnterKey(TextView textView, int keyCode, KeyEvent keyEvent) {
        // Returns true only for a key event carrying Enter, which consumes it without searching;
        // IME actions pass a null event and are not consumed.
        return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }


    /**
     * 给 对象 添加 sortletters 字段
     */
    private void assignSortLetters(List<FriendInfo> friendInfos) {
        for (FriendInfo friendInfo : friendInfos) {
            String sortString = friendInfo.getFriendNote();
            if (TextUtils.isEmpty(sortString)) {
                sortString = friendInfo.getNickName();
            }
            String pinyin = pinyinHelper.toPinyin(sortString);
            String sortLetter;
            if (!TextUtils.isEmpty(pinyin)) {
                sortLetter = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortLetter = "#";
            }
            if (sortLetter.matches("[A-Z]")) {
                friendInfo.setSortLetter(sortLetter.toUpperCase());
            } else {
                friendInfo.setSortLetter("#");
            }
        }
    }



    /**
     * The type value is stored as the "TYPE" extra: 2 searches groups, 3 searches friends, and any
     * other value searches both.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FriendGroupSearchActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_search);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a focus task still pending, so it cannot run after the activity is destroyed.
        handler.removeCallbacks(focusTask);
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        resultList = (ListView) findViewById(R.id.lv_result);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        TextView typeTV = (TextView) findViewById(R.id.tv_type);
        searchType = getIntent().getIntExtra("TYPE", 0);
        if (searchType == 2) {
            searchInput.setHint(R.string.search_group_hint);
            typeTV.setText(R.string.search_group_type);
        } else if (searchType == 3) {
            searchInput.setHint(R.string.search_friend_hint);
            typeTV.setText(R.string.search_friend_type);
        }
        getTitleBar().setTitle(R.string.search_title);
        setupListeners();
        // The focus and keyboard request are delayed by 300 ms rather than run during onCreate.
        handler.postDelayed(focusTask, 300);
    }

    protected void setupListeners() {

        adapter = new FriendSelectAdapter(this, searchResults);
        adapter.setShowCheckbox(false);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener((adapterView, view, i, l) ->
                FriendGroupSearchActivity.this.onResultClick(adapterView, view, i, l));
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                searchResults.clear();
                if (searchType == 3) {
                    searchResults.addAll(filterItems(charSequence.toString().trim(), friends));
                } else if (searchType == 2) {
                    searchResults.addAll(filterItems(charSequence.toString().trim(), groups));
                } else {
                    // In the combined search, groups are appended before friends.
                    searchResults.addAll(filterItems(charSequence.toString().trim(), groups));
                    searchResults.addAll(filterItems(charSequence.toString().trim(), friends));
                }

                // Whitespace-only text trims to an empty pattern and finds nothing. The raw text
                // is still non-empty, so the empty view appears rather than a blank screen.
                if (TextUtils.isEmpty(charSequence) || charSequence.length() == 0) {
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    if (searchResults.size() == 0) {
                        resultList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        resultList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The keyword is set only when there are results to show; it is the same
                        // trimmed text used for filtering.
                        adapter.setFilterKeyword(charSequence.toString().trim());
                    }

                }
                if (TextUtils.isEmpty(charSequence) || charSequence.length() == 0) {
                    // The clear button stays INVISIBLE rather than GONE, so the input row keeps
                    // its layout.
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }
        });
        clearButton.setOnClickListener(view -> FriendGroupSearchActivity.this.onClearClick(view));
        searchInput.setOnEditorActionListener((textView, keyCode, keyEvent) ->
                FriendGroupSearchActivity.isEnterKey(textView, keyCode, keyEvent));
    }

}
