/*
 * Shows the friend list as a vertical RecyclerView with letter section headers and a touchable
 * side letter bar. The presenter loads the friends and calls showFriends, which refills the shared
 * friends list in place and updates the bar; the adapter and the header decoration read that same
 * list. Touching a bar letter scrolls to its first friend, a header change highlights its letter
 * on the bar, and tapping a row opens a private chat. An EventBus message with code 2003 triggers
 * a reload.
 */
package com.sj.hichat88.function.conversation.friends.friendlist;

import api.ChatRoomHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.function.conversation.friends.adapter.FriendListAdapter;
import com.sj.hichat88.function.conversation.friends.widget.TitleItemDecoration;
import com.sj.hichat88.function.conversation.friends.widget.WaveSideBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

public class FriendListFragment extends MVPBaseFragment<FriendListView, FriendListPresenter> implements FriendListView{
    private RecyclerView recyclerView;
    private FriendListAdapter friendAdapter;
    private WaveSideBar sideBar;
    private LinearLayoutManager layoutManager;
    /**
     * Final and shared with the adapter and the decoration, so it is only cleared and refilled,
     * never replaced.
     */
    private final List<FriendInfo> friends = new ArrayList<>();

    private void showClickLetter(String letter) {
        sideBar.setClickLetter(letter);
    }

    private void scrollToLetter(String letter) {
        // Looks up by the first character only; -1 means no friend has that letter, and the list
        // stays where it is.
        final int index = friendAdapter.findPositionByLetter(letter.charAt(0));
        if (index != -1) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    private void onFriendItemClick(View v, int position) {
        // The position indexes friends because that list backs the adapter.
        FriendInfo selected = friends.get(position);
        ChatRoomHelper.openPrivateChatWithInfo(getActivity(), selected);
    }

    public static FriendListFragment newInstance() {
        FriendListFragment fragment = new FriendListFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void setupViews() {
        friendAdapter = new FriendListAdapter(getActivity(), friends);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(friendAdapter);

        TitleItemDecoration decoration = new TitleItemDecoration(getActivity(), friends);
        recyclerView.addItemDecoration(decoration);

        decoration.setOnTitleChangeListener(this::showClickLetter);
        sideBar.setOnTouchLetterChangeListener(this::scrollToLetter);
        friendAdapter.setOnItemClickListener(this::onFriendItemClick);
    }

    @Override
    protected void initData() {
        mPresenter.loadAndShowFriends();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.frag_friend_list, null);
        sideBar = (WaveSideBar) rootView.findViewById(R.id.friends_side_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // setupViews uses sideBar and recyclerView, so it runs only after both are found.
        setupViews();

        return rootView;
    }

    @Override
    public void showFriends(List<FriendInfo> list, List<String> letters) {
        friends.clear();
        friends.addAll(list);

        sideBar.setLetters(letters);

        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reload events reach only a live
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        switch (msg.getCode()) {
            // Code 2003 reloads the list through the presenter; every other code is ignored.
            case 2003:
                mPresenter.loadAndShowFriends();
                break;
            default:
                break;
        }
    }
}
