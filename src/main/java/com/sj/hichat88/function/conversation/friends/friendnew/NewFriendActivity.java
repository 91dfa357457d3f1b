/*
 * Shows the session user's friend notifications as a paged list, split under two section headers:
 * entries less than three days old, and older ones. Each resume resets to page one and asks
 * NewFriendPresenter for notifications. The presenter answers through showNotifyList, which
 * appends headers and entries to notifyList, the one list the adapter also holds. The footer
 * requests further pages, and clicks open friend info or request details. A long press offers
 * deletion; the row index waits in deletePosition until onDeleteResult removes the row and any
 * header left empty.
 */
package com.sj.hichat88.function.conversation.friends.friendnew;

import api.AppSession;
import api.ChatRoomHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.friends.addnew.AddNewFOrGActivity;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.function.conversation.friends.friendnew.adapter.NewFriendMsgNotifyAdapter;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract.NewFriendView;

import model.SectionItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NewFriendActivity extends MVPBaseActivity<NewFriendView, NewFriendPresenter> implements NewFriendView {

    /**
     * Mixed list of SectionItem headers and Notify entries; the adapter is built on this same
     * instance, and every update passes it again through setItems.
     */
    private final List<Object> notifyList = new ArrayList<>();
    private NewFriendMsgNotifyAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page requested; loadMore raises it before the request, and showNotifyList checks it to
     * decide whether to clear first.
     */
    private int page = 1;
    final SectionItem recentMarker = new SectionItem();
    final SectionItem olderMarker = new SectionItem();
    private int activityType;
    /**
     * Row whose deletion is in flight: set when deletion is confirmed and read when the server's
     * answer arrives.
     */
    private int deletePosition;

    /**
     * Whole days from timestamp to now. Both times go through formatTime and back, which drops
     * milliseconds, and the gap is divided by 86,400,000 ms with truncation, so 71 hours gives 2
     * and 72 hours gives 3. A future timestamp yields zero or a negative count, which falls in the
     * recent band.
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

    private void onTitleAddClick(View view) {
        AddNewFOrGActivity.start(this, 0);
    }

    private void onAddButtonClick(View view) {
        AddNewFOrGActivity.start(this, 0);
    }

    /**
     * Refresh is disabled, so the footer is the only way past the first page.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        mPresenter.loadNotifies(activityType, ++page);
    }

    /**
     * Tapping a header fails the Notify cast, and the caught exception leaves the tap without
     * effect. For status 1 the friend shown is from when uid equals the session user's id, and uid
     * otherwise. Status 0 opens the request details and closes this screen; any other status does
     * nothing.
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
                NewFriendDetailsActivity.start(this, notify);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the dialog's only choice. The position is stored because onDeleteResult takes the
     * row from this field, not from the response.
     */
    private void onDeleteConfirmed(int position, Notify notify, int item) {
        if (item == 0) {
            deletePosition = position;
            mPresenter.deleteNotify(notify.getId());
        }
    }

    private void onItemLongClick(int position) {
        Notify notify = (Notify) notifyList.get(position);
        ListSelectDialog.Builder builder = new ListSelectDialog.Builder(this);
        final ArrayList<String> items = new ArrayList<>();
        items.add("删除");
        builder.setItems(items);
        builder.setOnItemSelectListener(item -> onDeleteConfirmed(position, notify, item));
        builder.create().show();
    }

    private void onDetailsClick(int position) {
        Notify notify = (Notify) notifyList.get(position);
        NewFriendDetailsActivity.start(this, notify);
    }

    private void initData() {
        // section header types: recent (less than 3 days) and older entries
        recentMarker.itemType = 3;
        olderMarker.itemType = 4;
        activityType = getIntent().getIntExtra("activity_type", 1);
    }

    private void initView() {
        getTitleBar().setTitle(R.string.drawer_main_new_friend);
        // Account type 3 gets no title-bar add action, while btn_action below is wired for every
        // account.
        if (AppSession.getInstance().getUserInfo().getAccountType() != 3) {
            getTitleBar().setRightText(getString(R.string.friend_new_add_new_friend));
            getTitleBar().setRightTextColor(getResources().getColor(R.color.white));
            getTitleBar().setOnRightClickListener(this::onTitleAddClick);
        }

        findViewById(R.id.btn_action).setOnClickListener(this::onAddButtonClick);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnLoadMoreListener(this::loadMore);

        RecyclerView recyclerView = findViewById(R.id.rv_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NewFriendMsgNotifyAdapter(getActivity(), notifyList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onItemClick);
        adapter.setLongClickListener(this::onItemLongClick);
        adapter.setActionListener(this::onDetailsClick);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public String formatTime(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeStamp));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotifyList(TPageList<Notify> notifies) {
        if (page == 1) {
            notifyList.clear();
        }

        if (notifies != null && notifies.data != null) {
            // The toast shows only when the last page beyond the first arrives, e.g. page 3 with
            // totalPage 3; a single-page result shows none.
            if (page == notifies.data.totalPage && page > 1) {
                Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
            }

            List<Notify> list = notifies.data.list;

            // A header is added just before the first entry in its band, and only if the list does
            // not already contain it. With entries newest first, the list reads: recent header,
            // recent entries, older header, older entries.
            for (Notify notify : list) {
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

        adapter.setItems(notifyList);

        // An empty or failed page marks the footer as having no more data; onResume clears that
        // mark before reloading.
        if (notifies == null || notifies.data == null || notifies.data.list == null || notifies.data.list.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDeleteResult(BaseResult result) {
        // The header above the entry also goes when its section is now empty, i.e. when the next
        // row is another header or the end. Example: for [recent, A, older, B], deleting B at 3
        // leaves [recent, A, older]. Index 2 is a header and 3 equals the size, so the older
        // header goes, leaving [recent, A].
        notifyList.remove(deletePosition);
        int markerIndex = deletePosition - 1;
        if (markerIndex >= 0 && notifyList.get(markerIndex) instanceof SectionItem
                && (deletePosition >= notifyList.size() || notifyList.get(deletePosition) instanceof SectionItem)) {
            notifyList.remove(markerIndex);
        }
        adapter.setItems(notifyList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);

        // initView may run first because initData only sets fields; the first request waits for
        // onResume, after activityType has been read from the intent.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        // Runs on every resume, including the first. It reloads from the first page, so the list
        // is cleared before the result is added.
        page = 1;
        // Re-enables load-more after an earlier page ended with finishLoadMoreWithNoMoreData.
        refreshLayout.setNoMoreData(false);
        mPresenter.loadNotifies(activityType, page);
    }

    @Override
    protected boolean skipStateBar() {
        return true;
    }

}
