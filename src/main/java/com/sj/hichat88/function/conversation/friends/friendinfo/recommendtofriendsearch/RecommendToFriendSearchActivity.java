/*
 * Lets the user pick one friend to receive targetFriend as a contact card. Friends are loaded once
 * into allFriends and given sort letters. Each keystroke filters them into searchResults, which
 * backs the list, and removes from allFriends anyone who may not receive the card. Tapping a row
 * keeps at most one friend in selectedFriends and turns the confirm button on or off. Confirm
 * sends the card to that friend, opens MainActivity and closes this page.
 */
package com.sj.hichat88.function.conversation.friends.friendinfo.recommendtofriendsearch;

import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.friends.adapter.FriendSelectAdapter;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.RecommendInfo;
import com.sj.hichat88.function.main.MainActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.DeviceUtils;
import app.util.KeyboardUtils;

import app.chat.util.PinyinHelper;

/**
 * Recommend to friend search page
 */

public class RecommendToFriendSearchActivity extends BaseActivity{

    /**
     * Intent extra key under which the caller passes the FriendInfo to recommend; readIntentData
     * reads it.
     */
    public static String FRIEND_INFO_PARAM = "friend_info_param";
    private FriendInfo targetFriend;

    private EditText searchInput;
    /**
     * Handed to the adapter so it can mark rows; the click handler keeps it at zero or one entry.
     */
    private List<FriendInfo> selectedFriends = new ArrayList<>();
    private ListView resultList;
    private FriendSelectAdapter resultAdapter;
    private ImageView clearButton;
    private HorizontalScrollView filterScroll;
    private TextView confirmButton;

    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    /**
     * Handed to the adapter in setupResultList, then only cleared and refilled in place before
     * notifyDataSetChanged, never reassigned.
     */
    private List<FriendInfo> searchResults = new ArrayList<>();
    /**
     * Friends from FriendManager; entries that search pruning removes stay removed for as long as
     * this page lives.
     */
    private List<FriendInfo> allFriends = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Runs 300 ms after initViews to focus the search field and toggle the keyboard; the null
     * check skips the work when no field is bound.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if(searchInput == null){
                return;
            }
            searchInput.requestFocus();
            KeyboardUtils.toggleKeyboard();
        }
    };

    /**
     * Returns matches sorted by BaseSearchEntity.SortComparator; an empty query gives an empty
     * list, so clearing the field empties the results.
     */
    private List<FriendInfo> filterFriends(String query, List<FriendInfo> source){
        List<FriendInfo> result = new ArrayList<>();
        if(TextUtils.isEmpty(query)){
            return result;
        }

        for (FriendInfo contact : source) {
            String name = contact.getNickName();
            String phone = contact.getPhone();
            String searchKey = contact.getFriendNote();

            // Nickname, phone and note are substring tests, and phone or note are skipped when
            // null; the pinyin test is a prefix match on the nickname's PinyinHelper form. For
            // example, query "ab" hits a note "crab" but hits the pinyin form only if that form
            // begins with "ab".
            if (name.contains(query)
                    || (phone != null && phone.contains(query))
                    || (searchKey != null && searchKey.contains(query))
                    || pinyinHelper.toPinyin(name).startsWith(query)){
                result.add(contact);
            }
        }

        Collections.sort(result, new BaseSearchEntity.SortComparator());
        return result;
    }

    /**
     * Called once from onCreate, before any text listener can filter allFriends.
     */
    private void loadFriends() {
        allFriends.clear();
        allFriends.addAll(FriendManager.getFriends());
        assignSortLetters(allFriends);
    }

    private void setupResultList() {
        resultAdapter = new FriendSelectAdapter(this,
                searchResults, selectedFriends);
        resultAdapter.setCheckable(true);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResults because that list backs the adapter.
                FriendInfo contact = searchResults.get(position);
                contact.setChecked(!contact.getChecked());

                // Single selection: checking a row unchecks every other row in the current
                // results. For example, with A checked, tapping B leaves only B checked and
                // selectedFriends holding just B.
                if (contact.getChecked()) {
                    // only 1 person can be selected
                    for (FriendInfo f : searchResults) {
                        if (!String.valueOf(f.getId()).equals(
                                String.valueOf(contact.getId()))) {
                            f.setChecked(false);
                            selectedFriends.remove(contact);
                        }
                    }
                }
                // selectedFriends is rebuilt from the tapped row alone, so the confirm button is
                // enabled exactly when that row ended up checked.
                selectedFriends.clear();
                if (contact.getChecked()) {
                    confirmButton.setBackgroundResource(R.drawable.border_solid_btn_bg_nor);
                    confirmButton.setEnabled(true);

                    selectedFriends.add(contact);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.border_solid_btn_disable);
                    confirmButton.setEnabled(false);
                    selectedFriends.remove(contact);
                }

                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the note, or the nickname when the note is empty, and uppercases the first pinyin
     * character. A letter A-Z becomes the sort letter; anything else, such as a digit, becomes
     * "#".
     */
    private void assignSortLetters(List<FriendInfo> source) {
        for (FriendInfo contact : source) {
            String remarkName = contact.getFriendNote();
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = contact.getNickName();
            }

            String pinyin = pinyinHelper.toPinyin(remarkName)
                    .substring(0, 1).toUpperCase();

            if (pinyin.matches("[A-Z]")) {
                contact.setSortLetter(pinyin.toUpperCase());
            }else {
                contact.setSortLetter("#");
            }
        }
    }

    /**
     * Must run before bindListeners, because filtering and confirm both read targetFriend;
     * targetFriend is null when the extra is absent.
     */
    protected void readIntentData() {
        targetFriend = (FriendInfo) getIntent().getSerializableExtra(FRIEND_INFO_PARAM);
    }

    protected void initViews() {
        getTitleBar().setTitle(R.string.send_to).setBackIcon(R.drawable.icon_back_up_dark_2).setBackgroundColorRes(R.color.title_bar_bg_dark).setTitleColor(DeviceUtils.getColor(R.color.colorPrimary));

        //初始化控件
        searchInput = (EditText) findViewById(R.id.search_input);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        resultList = (ListView) findViewById(R.id.result_list);
        filterScroll = (HorizontalScrollView) findViewById(R.id.filter_scroll);
        confirmButton = (TextView) findViewById(R.id.confirm);

        // The horizontal filter strip is not used on this page.
        filterScroll.setVisibility(View.GONE);

        confirmButton.setText("\u5b8c\u6210");

        // Focus and keyboard come 300 ms later; onDestroy removes this callback if it is still
        // pending.
        handler.postDelayed(focusRunnable, 300);

    }

    protected void bindListeners() {
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change rebuilds the results from scratch.
                searchResults.clear();

                // This first pass only finds friends to exclude, and it removes them from
                // allFriends, so an excluded friend stays out of every later query too.
                List<FriendInfo> list = filterFriends(s.toString().trim(), allFriends);
                for(FriendInfo info : list){
                    if(AppSession.getInstance().getUserInfo().getId().equals(info.getFriendId()) ||
                            (targetFriend != null && info.getFriendId().equals(targetFriend.getFriendId()))){
                        // The current user and the original should be removed from the sharing object list
                        allFriends.remove(info);
                    }
                    //Blacklist users are not shared
                    if(info.getBlackMark() == 1){
                        allFriends.remove(info);
                    }

                    //Filter by the account types of the recommended friend and the receiver
                    if(targetFriend != null){
                        // A candidate of type 3 is dropped unless the target is type 2, and a
                        // candidate of type 1 is dropped when the target is type 3. For example,
                        // target 3 with candidate 1 is removed, while target 2 with candidate 3 is
                        // kept.
                        int type = targetFriend.getAccountType();
                        int infoType = info.getAccountType();

                        if(infoType == 3 && type != 2){
                            allFriends.remove(info);
                        }else if(infoType == 1 && type == 3){
                            allFriends.remove(info);
                        }
                    }
                }

                // The second pass over the pruned allFriends gives the rows actually shown.
                List<FriendInfo> temp = filterFriends(
                        s.toString().trim(), allFriends);

                searchResults.addAll(temp);

                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }

                // The clear button shows only while the field has text.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a friend to recommend, confirm does nothing.
                if(targetFriend == null) {
                    return;
                }
                Intent intent = new Intent(RecommendToFriendSearchActivity.this, MainActivity.class);
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setRecommendAvar( targetFriend.getAvatar());
                recommendInfo.setRecommendName( targetFriend.getNickName());
                recommendInfo.setRecommendUserId(String.valueOf( targetFriend.getId()));
                recommendInfo.setRecommendSousouId( targetFriend.getSosoNo());
                // Sends targetFriend as a card message to each selected friend; the single
                // selection makes this at most one send.
                for(int i=0; i<selectedFriends.size(); i++){
                    HChatRoom chatRoom = new HChatRoom();
                    chatRoom.setConversationId(Integer.parseInt( targetFriend.getUserId()));
                    chatRoom.setConversationType("private");
                    ChatSendHelper.sendCardMessage( targetFriend, selectedFriends.get(i), "");
                }

                // After sending, the page returns to MainActivity and closes itself.
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(true);
        setStateBarBaseColor(R.color.colorPrimary);
        DeviceUtils.setStatusBarDarkFont(this, true);
        // setContentView has to come first, because initViews looks up its views in this layout.
        setContentView(R.layout.act_recmd_to_friend_search);

        //初始化方法

        readIntentData();

        // Order matters: views are found before setupResultList binds the adapter and click
        // handler, and friends are loaded before bindListeners lets typing filter them.
        initViews();

        loadFriends();

        setupResultList();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending focus callback stops it from running after the page is destroyed.
        if (handler != null) {
            handler.removeCallbacks(focusRunnable);
            handler = null;
        }
        super.onDestroy();
    }
}
