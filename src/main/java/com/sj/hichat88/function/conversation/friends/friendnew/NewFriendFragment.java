/*
 * Lists friend notifications for one of two tabs, chosen by the activity_type argument that
 * newInstance stores. initData requests page one from NewFriendPresenter with isMe 2 for type 0
 * and 1 otherwise, and load-more asks for later pages the same way. showNotifyList keeps only
 * entries whose isMe equals the tab's type and groups them under recent and older headers in
 * notifyList, the list the adapter shares. It shows the empty view when nothing remains. Clicks
 * open friend info or request details, and a confirmed long-press deletion removes the row once
 * the server answers.
 */
package com.sj.hichat88.function.conversation.friends.friendnew;

import api.AppSession;
import api.ChatRoomHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SpUtils;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.function.conversation.friends.friendnew.adapter.NewFriendMsgNotifyAdapter;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import contract.NewFriendView;

import model.SectionItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NewFriendFragment extends MVPBaseFragment<NewFriendView, NewFriendPresenter> implements NewFriendView {

    /**
     * Holds SectionItem headers and Notify entries together; the adapter wraps this same instance.
     */
    private final List<Object> notifyList = new ArrayList<>();
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private NewFriendMsgNotifyAdapter adapter;
    private int page = 1;
    final SectionItem recentMarker = new SectionItem();
    final SectionItem olderMarker = new SectionItem();
    /**
     * Tab type from the arguments: it picks the isMe value sent to the server, and each entry's
     * isMe must equal it for the entry to be shown.
     */
    private int activityType;
    private int deletePosition;

    /**
     * Truncated whole days between timestamp and now, with both first cut to the second by
     * formatTime; 2 days 23 hours counts as 2, and so as recent.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Long daysBetween(long timestamp) {

        String current = formatTime(System.currentTimeMillis());
        String target = formatTime(timestamp);
        Date currentDate = null, targetDate = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            currentDate = df.parse(current);
            targetDate = df.parse(target);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = currentDate.getTime() - targetDate.getTime();

        long days = diff / (1000 * 60 * 60 * 24);
        return days;
    }

    /**
     * Type 0 maps to isMe 2 and any other type to 1, the same mapping initData uses; page rises
     * before the request.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        mPresenter.loadNotifiesByType(1, ++page, activityType == 0 ? 2 : 1);
    }

    /**
     * A header row fails the cast, and the caught exception leaves the tap without effect. For
     * status 1 the friend shown is from when uid equals the session user's id, and uid otherwise.
     * Status 0 opens the request details while the tab stays open.
     */
    private void onItemClick(int position) {
        try {
            Notify notify = (Notify) notifyList.get(position);
            UserInfo info = AppSession.getInstance().getUserInfo();
            if (notify.getStatus() == 1) {
                int fromId;
                HChatRoom room;
                if (notify.getUid() == Integer.parseInt(info.getId())) {
                    fromId = notify.getFrom();
                    room = ChatRoomHelper.createRoomIfValid(notify.getFrom(), "private");
                } else {
                    fromId = notify.getUid();
                    room = ChatRoomHelper.createRoomIfValid(notify.getUid(), "private");

                }
                ChatSendHelper.openFriendInfo(room, fromId);
            } else if (notify.getStatus() == 0) {
                NewFriendDetailsActivity.start(requireContext(), notify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deletePosition is stored here because onDeleteResult removes the row through this field once
     * the request succeeds.
     */
    private void onDeleteConfirmed(int position, Notify notify, int item) {
        if (item == 0) {
            deletePosition = position;
            mPresenter.deleteNotify(notify.getId());
        }
    }

    private void onItemLongClick(int position) {
        Notify notify = (Notify) notifyList.get(position);
        ListSelectDialog.Builder builder = new ListSelectDialog.Builder(requireActivity());
        final ArrayList<String> items = new ArrayList<>();
        items.add("删除");
        builder.setItems(items);
        builder.setOnItemSelectListener(item -> onDeleteConfirmed(position, notify, item));
        builder.create().show();
    }

    private void onDetailsClick(int position) {
        Notify notify = (Notify) notifyList.get(position);
        NewFriendDetailsActivity.start(requireContext(), notify);

    }

    /**
     * Filter for showNotifyList. With type 0 the server is asked for isMe 2, yet only entries
     * whose isMe is 0 pass.
     */
    private boolean matchesActivityType(Notify notify) {
        return notify.getIsMe() == activityType;
    }

    /**
     * The type travels in the arguments so initData can read it through getArguments, defaulting
     * to 1.
     */
    public static NewFriendFragment newInstance(int activityType) {
        final NewFriendFragment fragment = new NewFriendFragment();
        final Bundle args = new Bundle();
        args.putInt("activity_type", activityType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotifyList(TPageList<Notify> notifies) {
        if (page == 1) {
            notifyList.clear();
        }

        if (notifies != null) {
            if (notifies.data != null && page == notifies.data.totalPage && page > 1) {
                Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
            }

            // The footer state is set from the page as received, before filtering, so a page whose
            // entries all fail the type check still lets loading continue.
            if (notifies.data == null || notifies.data.list == null || notifies.data.list.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }

            if (notifies.data != null && notifies.data.list != null && notifies.data.list.size() > 0) {
                // Replaces the page's list with the matching entries only; e.g. a page of five
                // with two matches adds just those two.
                notifies.data.list = notifies.data.list.stream()
                        .filter(this::matchesActivityType)
                        .collect(Collectors.toList());
            }

            if (notifies.data != null && notifies.data.list != null) {
                // Headers are added only when notifyList lacks them, so each appears once, ahead
                // of the first entry in its band.
                for (Notify notify : notifies.data.list) {
                    if (daysBetween(notify.getTime()) < 3) {
                        if (!notifyList.contains(recentMarker)) {
                            notifyList.add(recentMarker);
                        }
                    } else {
                        if (!notifyList.contains(olderMarker)) {
                            notifyList.add(olderMarker);
                        }
                    }
                    notifyList.add(notify);
                }
            }
        }

        adapter.setItems(notifyList);
        // Headers exist only alongside entries, so the empty view shows only when no entry on any
        // loaded page has passed the filter.
        if (notifyList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteResult(BaseResult result) {
        // Removes the row recorded by onDeleteConfirmed and hands the same list back to the
        // adapter.
        notifyList.remove(deletePosition);
        adapter.setItems(notifyList);
    }

    @Override
    protected void initData() {
        // section header types: recent (less than 3 days) and older entries
        recentMarker.itemType = 3;
        olderMarker.itemType = 4;
        activityType = getArguments().getInt("activity_type", 1);
        showLoadingDialog();
        mPresenter.loadNotifiesByType(1, page, activityType == 0 ? 2 : 1);
        // Clears the stored friend red-point count once this tab's first page is requested.
        SpUtils.putInt("friend_red_point_count", 0);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.activity_new_friend, null);
        // The shared layout's add button is hidden here, so the tabs offer no add action.
        view.findViewById(R.id.btn_action).setVisibility(View.GONE);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_no_message);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnLoadMoreListener(this::loadMore);

        RecyclerView recyclerView = view.findViewById(R.id.rv_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new NewFriendMsgNotifyAdapter(getActivity(), notifyList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onItemClick);
        adapter.setLongClickListener(this::onItemLongClick);
        adapter.setActionListener(this::onDetailsClick);

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public String formatTime(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeStamp));
    }

}
