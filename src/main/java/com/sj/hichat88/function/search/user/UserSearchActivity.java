/*
 * Screen for finding a user by a typed keyword. Each text change toggles the clear button and
 * hint, and echoes the keyword in a tappable search row. Submitting, by tapping that row or by the
 * keyboard's search action, rejects the user's own phone or number, then opens a matching local
 * friend directly. Otherwise it asks the presenter to query the server, and the reply either opens
 * the new-friend details or shows the no-result view. Keyboard focus is posted 300 ms after setup
 * and cancelled in onDestroy.
 */
package com.sj.hichat88.function.search.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.view.SimpleTextWatcher;

import api.AppSession;
import api.ChatRoomHelper;

import app.util.DeviceUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class UserSearchActivity extends MVPBaseActivity<UserSearchView, UserSearchPresenter> implements UserSearchView {

    private ImageView clearButton;
    private EditText searchInput;
    private TextView emptyHint;
    private TextView keywordView;
    private LinearLayout searchRow;
    private LinearLayout noResultView;
    private TextView cancelButton;
    /**
     * A no-argument Handler binds to the looper of the creating thread; it is set to null in
     * onDestroy.
     */
    private Handler handler = new Handler();

    private Runnable focusRunnable = new Runnable() {

        @Override
        public void run() {
            // Guards against the delayed run finding no input view.
            if (searchInput == null) return;

            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchInput);
        }
    };


    @Override
    protected boolean skipStateBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.user_search_activity);
        DeviceUtils.setStatusBarDarkFontColor(this, true, R.color.color_eee);
        // initView must run before initData, because initData uses the views it looks up.
        initView();
        initData();
    }

    protected void initData() {
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keywords = searchInput.getText().toString().trim();
                // Each change resets the hint text and hides the no-result view, so an earlier
                // failed lookup does not stay on screen.
                emptyHint.setText(getString(R.string.friend_does_not_exist));
                noResultView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keywords)) {
                    clearButton.setVisibility(View.VISIBLE);
                    emptyHint.setVisibility(View.GONE);
                    searchRow.setVisibility(View.VISIBLE);
                    keywordView.setText(keywords);
                } else {
                    // INVISIBLE keeps the button's space, so the input layout does not shift while
                    // typing.
                    clearButton.setVisibility(View.INVISIBLE);
                    emptyHint.setVisibility(View.VISIBLE);
                    searchRow.setVisibility(View.GONE);
                    keywordView.setText("");
                }
            }
        });
        clearButton.setOnClickListener(this::clearSearchText);
        cancelButton.setOnClickListener(this::closeSearch);
        searchRow.setOnClickListener(this::onSearchSubmit);
        // Delays focus and showing the keyboard by 300 ms after setup.
        handler.postDelayed(focusRunnable, 300);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Sends the IME search action through the same submit path as a tap; returning
                    // true consumes the action.
                    searchRow.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    private void clearSearchText(View v) {
        searchInput.setText("");
    }

    private void closeSearch(View v) {
        finish();
    }

    private void onSearchSubmit(View v) {
        String keywords = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // Compares the keyword with the current user's phone and number; a match shows a toast and
        // stops.
        if (keywords.equals(userInfo.getPhone()) || keywords.equals(userInfo.getSosoNo())) {
            ToastUtils.postShowToast("不能添加自己为好友哦");
            return;
        }
        FriendInfo friendInfo = FriendManager.findFriend(keywords);
        if (friendInfo != null) {
            // parseInt throws if the friend id is not a decimal integer.
            HChatRoom room = ChatRoomHelper.getOrCreateRoom(Integer.parseInt(friendInfo.getFriendId()), "private");
            FriendInfoActivity.Companion.start(getActivity(), room, Integer.parseInt(friendInfo.getFriendId()));
        } else {
            showLoadingDialog();
            // Unknown keywords go to the server; the reply arrives in showFriendResult.
            mPresenter.requestFriendSearch(keywords);
        }
        // Reached only on the local-friend and server paths; the empty and self cases return
        // earlier.
        KeyboardUtils.hideKeyboard(searchRow);
    }

    protected void initView() {
        searchInput = findViewById(R.id.edit_text);
        clearButton = findViewById(R.id.clear_button);
        emptyHint = findViewById(R.id.empty_hint);
        keywordView = findViewById(R.id.keyword_text_view);
        searchRow = findViewById(R.id.search_result_root_layout);
        noResultView = findViewById(R.id.empty_root_layout);
        cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    public void showFriendResult(FriendInfo bean) {
        // A null result shows the no-result view and hides the search row; otherwise the details
        // screen opens.
        boolean isNull = bean == null;
        searchRow.setVisibility(isNull ? View.GONE : View.VISIBLE);
        noResultView.setVisibility(isNull ? View.VISIBLE : View.GONE);
        if (!isNull) {
            openFriendDetails(bean);
        }
    }

    private void openFriendDetails(FriendInfo bean) {
        // Passes the fixed value 3 with the friend to the details screen.
        NewFriendDetailsActivity.startFromFriend(getActivity(), bean, 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes a focus request that is still pending so it does not run after destroy.
            handler.removeCallbacks(focusRunnable);
            handler = null;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserSearchActivity.class));
    }
}
