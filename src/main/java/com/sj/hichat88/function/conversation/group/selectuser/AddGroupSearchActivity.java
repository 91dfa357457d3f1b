/*
 * Lets the user search friends and pick members for a new group. loadFriends fills allFriends from
 * FriendManager, sets sort letters, drops accounts by type and preselects ids passed in
 * "select_ids". Each keystroke filters allFriends into searchResults, which the adapter shows.
 * Tapping a row or a selected avatar toggles membership in selectedFriends, and
 * refreshSelectedViews then redraws the avatar strip, the check flags and the create button.
 * Creating sends the member ids to the presenter, and onGroupCreated opens the new chat room.
 * Leaving with back returns the selected ids instead.
 */
package com.sj.hichat88.function.conversation.group.selectuser;

import api.AppSession;
import api.ChatRoomHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.friends.adapter.FriendSelectAdapter;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.view.CircleImageView;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.chat.util.PinyinHelper;
import app.chat.util.ImageLoader;

import app.event.EventMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * 建群: 搜索输入界面
 */
public class AddGroupSearchActivity extends MVPBaseActivity<SelectGroupUserView, SelectGroupUserPresenter> implements SelectGroupUserView {

  private EditText searchEdit;
  private ImageView clearButton;
  private HorizontalScrollView selectedScrollView;
  private LinearLayout selectedContainer;
  private TextView createButton;
  private ListView listView;

  private int type = 0; // 0: normal group; 1: vip group;
  private FriendSelectAdapter listAdapter;

  /**
   * Shared with the adapter; membership is tested with contains, so it relies on FriendInfo
   * equality.
   */
  private final List<FriendInfo> selectedFriends = new ArrayList<>();
  /**
   * The list the adapter displays; it is cleared and refilled in place because the adapter holds
   * this same instance.
   */
  private final List<FriendInfo> searchResults = new ArrayList<>();
  /**
   * Search source, already filtered by account type in loadFriends.
   */
  private final List<FriendInfo> allFriends = new ArrayList<>();

  private final PinyinHelper pinyinHelper = PinyinHelper.getInstance();

  /**
   * Set to null in onDestroy after the pending keyboard task is removed.
   */
  private Handler handler = new Handler();
  private final Runnable showKeyboardTask = new Runnable() {
    @Override
    public void run() {
      if (searchEdit == null) {
        return;
      }
      searchEdit.requestFocus();
      KeyboardUtils.showKeyboard(getActivity(), searchEdit);
    }
  };

  @Override
  protected boolean skipStateBar() {
    return true;
  }

  protected void initViews() {
    searchEdit = findViewById(R.id.search_edit);
    clearButton = findViewById(R.id.clear_button);
    listView = findViewById(R.id.listview);
    selectedScrollView = findViewById(R.id.scrollView);
    selectedContainer = findViewById(R.id.container_view);
    createButton = findViewById(R.id.create_group_text);
  }

  protected void initData() {
    // Defaults to 0, a normal group, when the extra is missing.
    type = getIntent().getIntExtra("is_vip", 0);
    getTitleBar().setTitle(R.string.title_select_group_user_list);
    getTitleBar().setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithSelection();
      }
    });
    initListView();
    loadFriends();
    // Focus and keyboard are requested 300 ms later rather than at once.
    handler.postDelayed(showKeyboardTask, 300);
  }

  protected void bindListeners() {
    searchEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchResults.clear();
        searchResults.addAll(filterFriends(s.toString().trim(), allFriends));
        for (FriendInfo f : searchResults) {
          // Check flags are taken from the selection, so friends picked earlier still show as
          // checked in new results.
          f.setChecked(selectedFriends.contains(f));
        }
        if (listAdapter != null) {
          listAdapter.notifyDataSetChanged();
        }
        if (s.length() == 0) {
          clearButton.setVisibility(View.INVISIBLE);
        } else {
          clearButton.setVisibility(View.VISIBLE);
        }
      }
    });
    clearButton.setOnClickListener(v -> {
      clearSearchText(v);
    });
    createButton.setOnClickListener(v -> {
      createGroup(v);
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_group_search);
    // initViews must come first, because initData uses listView and the selected views; listeners
    // are bound last.
    initViews();
    initData();
    bindListeners();
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      // Drops the delayed keyboard task so it cannot run after destroy.
      handler.removeCallbacks(showKeyboardTask);
      handler = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back returns the selection and finishes; super.onKeyDown is still called afterwards.
      finishWithSelection();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void assignSortLetters(List<FriendInfo> ls) {
    for (FriendInfo f : ls) {
      // Uses the friend note when present, else the nickname; the first pinyin letter becomes the
      // sort letter, and anything outside A–Z becomes "#".
      String name = TextUtils.isEmpty(f.getFriendNote()) ? f.getNickName() : f.getFriendNote();
      String sortLetter = pinyinHelper.toPinyin(name).substring(0, 1).toUpperCase();
      // 正则表达式，判断首字母是否是英文字母
      if (sortLetter.matches("[A-Z]")) {
        f.setSortLetter(sortLetter.toUpperCase());
      } else {
        f.setSortLetter("#");
      }
    }
  }

  private void initListView() {
    // 添加适配器
    listAdapter = new FriendSelectAdapter(this, searchResults, selectedFriends);
    listAdapter.setCheckable(true);
    listView.setAdapter(listAdapter);

    listView.setOnItemClickListener((parent, view, position, id) -> {
      onListItemClick(parent, view, position, id);
    });

  }

  private void onListItemClick(AdapterView parent, View view, int position, long id) {
    final FriendInfo s = searchResults.get(position);
    // Tapping the user's own entry is ignored.
    if (s.getFriendId().equalsIgnoreCase(AppSession.getInstance().getUserInfo().getId())) {
      return;
    }
    toggleFriend(s);
  }

  private void toggleFriend(final FriendInfo friend) {
    if (selectedFriends.contains(friend)) {
      selectedFriends.remove(friend);
    } else {
      selectedFriends.add(friend);
    }
    refreshSelectedViews();
  }

  private void removeSelectedAt(int position, View view) {
    // An avatar in the strip is always a selected friend, so toggling it removes that friend.
    toggleFriend(selectedFriends.get(position));
  }

  private void clearSearchText(View view) {
    searchEdit.setText("");
  }

  private void createGroup(View view) {
    // Nothing is sent with an empty selection. The array holds the selected ids followed by the
    // user's own id, e.g. 2 friends give length 3 with the own id at index 2.
    if (selectedFriends.size() > 0) {
      long[] ids = new long[selectedFriends.size() + 1];
      for (int i = 0; i < selectedFriends.size(); i++) {
        ids[i] = Long.parseLong(selectedFriends.get(i).getFriendId());
      }
      ids[selectedFriends.size()] = Long.parseLong(AppSession.getInstance().getUserInfo().getId());
      mPresenter.createGroup(type, ids);
    }
  }

  @Override
  public void onGroupCreated(GroupInfo groupInfo) {
    if (groupInfo == null) {
      return;
    }

    try {
      ToastUtils.showResToast(R.string.tip_create_group_successful);
      // The group id is narrowed to int for createRoomIfValid.
      int id = (int) groupInfo.getId();
      String name = groupInfo.getGroupName();
      HChatRoom room = ChatRoomHelper.createRoomIfValid(id, "group");
      // Name and avatar are set only on a non-null room with a non-empty name.
      if (room != null && !TextUtils.isEmpty(name)) {
        room.setFirstName(name);
        room.setNickName(name);
        room.setAvatar(groupInfo.getAvatar());
      }
      ChatRoomActivity.start(getActivity(), room);
      // Event 2011 also closes SelectGroupTypeActivity.
      EventBus.getDefault().post(new EventMessage(2011, room));
      setResult(RESULT_OK);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private List<FriendInfo> filterFriends(String filter, List<FriendInfo> friends) {
    List<FriendInfo> result = new ArrayList<>();
    // An empty filter yields no results, so the list stays blank until the user types.
    if (TextUtils.isEmpty(filter)) {
      return result;
    }
    for (FriendInfo f : friends) {
      String name = f.getNickName();
      String phone = f.getPhone();
      String note = f.getFriendNote();
      // Matches a substring of the nickname, phone or note, or a prefix of the nickname's pinyin;
      // matches are sorted with SortComparator.
      if (name.contains(filter)
          || (phone != null && phone.contains(filter))
          || (note != null && note.contains(filter))
          || pinyinHelper.toPinyin(name).startsWith(filter)) {
        result.add(f);
      }
    }
    Collections.sort(result, new BaseSearchEntity.SortComparator());
    return result;
  }

  private void loadFriends() {
    allFriends.clear();
    allFriends.addAll(FriendManager.getFriends());
    assignSortLetters(allFriends);
    for (Iterator<FriendInfo> it = allFriends.iterator(); it.hasNext(); ) {
      // Short-circuiting means next() is reached once per element: type 0 drops account type 3,
      // type 1 drops account type 1, and any other type keeps all.
      if (type == 0 && it.next().getAccountType() == 3) {
        it.remove();
      } else if (type == 1 && it.next().getAccountType() == 1) {
        it.remove();
      }
    }
    final List<String> existIds = getIntent().getStringArrayListExtra("select_ids");
    if (existIds != null && existIds.size() > 0) {
      for (String id : existIds) {
        FriendInfo f = new FriendInfo(id);
        // The instance from allFriends is added, not the probe, so ids dropped by the type filter
        // are not preselected.
        if (allFriends.contains(f)) {
          selectedFriends.add(allFriends.get(allFriends.indexOf(f)));
        }
      }

    }
    refreshSelectedViews();
  }

  private void finishWithSelection() {
    // Returns the selected friend ids under "select_ids", the same key loadFriends reads.
    ArrayList<String> ids = new ArrayList<>();
    for (FriendInfo s : selectedFriends) {
      ids.add(s.getFriendId());
    }
    Intent data = new Intent();
    data.putStringArrayListExtra("select_ids", ids);
    setResult(RESULT_OK, data);
    finish();
  }

  private void refreshSelectedViews() {
    if ((selectedFriends != null && selectedFriends.size() >= 1)) {// 有选中显示
      selectedScrollView.setVisibility(View.VISIBLE);
    } else {// 没有不显示
      selectedScrollView.setVisibility(View.GONE);
    }
    // The strip is rebuilt from scratch, and each avatar's click removes the friend at its index.
    selectedContainer.removeAllViews();
    for (int i = 0; i < selectedFriends.size(); i++) {
      final int position = i;
      View v = View.inflate(this, R.layout.item_selected_avatar, null);
      final CircleImageView avatarImage = (CircleImageView) v.findViewById(R.id.avatar_image);
      ImageLoader.loadImageWithPlaceholder(
          this,
          selectedFriends.get(i).getAvatar(),
          avatarImage,
          R.drawable.im_avatar);
      v.setOnClickListener(view -> removeSelectedAt(position, view));
      selectedContainer.addView(v);
    }
    // With more than 5 selected, a "more" view follows all the avatars.
    if (selectedFriends.size() > 5) {
      View v = View.inflate(this, R.layout.item_selected_avatar_more, null);
      selectedContainer.addView(v);
    }

	  /* 选中的好友设置为选中状态  */
    for (FriendInfo f : searchResults) {
      if (selectedFriends.contains(f)) {
        f.setChecked(true);
      } else {
        f.setChecked(false);
      }
    }

    // Scrolls the strip to its far end so the latest avatar stays in view.
    selectedScrollView.fullScroll(View.FOCUS_RIGHT);
    selectedScrollView.fullScroll(View.FOCUS_DOWN);
    selectedScrollView.scrollTo(selectedScrollView.getChildAt(0).getRight() + 105, 0);
    if (listAdapter != null) {
      listAdapter.notifyDataSetChanged();
    }

    // The label shows the count, e.g. 3 selected gives "立即创建（3）" on green and enabled; with none
    // it turns gray and disabled.
    if (selectedFriends.size() > 0) {
      createButton.setText(String.format("立即创建（%d）", selectedFriends.size()));
      createButton.setBackgroundResource(R.drawable.bg_btn_green);
      createButton.setEnabled(true);
    } else {
      createButton.setText("立即创建");
      createButton.setBackgroundResource(R.drawable.bg_btn_r19_lightgray);
      createButton.setEnabled(false);
    }
  }
}
