/*
 * Shows a pull-to-refresh list of official messages fetched from ApiRequests.getOfficialMessages.
 * loadMessages is the only writer of messages and page: its onSucceed either replaces the list
 * when page is 1 or puts the new page above what is shown. An OfficialEvent of type 64 resets page
 * and reloads everything already loaded in one larger request. Tapping an item opens a web page or
 * an image viewer depending on its message type. Closing the screen stores the bottom message and
 * posts a preview of it.
 */
package com.sj.hichat88.function.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration;
import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.even.OfficialEvent;
import com.sj.hichat88.bean.even.UpdateOfficailEvent;
import com.sj.hichat88.bean.msg.OfficialMsgBean;
import com.sj.hichat88.bean.msg.OfficialMsgBean.DataBean;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.function.conversation.adapter.LqbOfficialAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiRequests;
import app.chat.network.ResultObserver;
import app.event.EventMessage;
import json.JsonUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.DeviceUtils;
import app.util.SpUtils;
import app.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * EventBus registration lasts from onCreate to onDestroy, so the type-64 subscriber is live for
 * the whole activity.
 */
public class LqbOfficialActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LqbOfficialAdapter adapter;

    /**
     * Next page to request; starts at 1, is reset to 1 by a type-64 event, and advances only at
     * the end of a shown onSucceed, so expired, failed or empty responses leave it unchanged.
     */
    private int page = 1;
    /**
     * Backing list in displayed order; setList is handed this same list each time, and its last
     * element is what onDestroy persists.
     */
    private List<DataBean> messages = new ArrayList<>();

    /**
     * The page argument only selects what is requested; onSucceed reads the page field at response
     * time to choose between replacing and prepending.
     */
    private void loadMessages(int page, int pageSize) {
        ApiRequests.getOfficialMessages(page, pageSize)
                .subscribe(new ResultObserver<TDataBean<OfficialMsgBean>>(this) {
                               @Override
                               public void handleLoginExpired(TDataBean<OfficialMsgBean> response) {
                                   refreshLayout.finishRefresh();
                                   refreshLayout.finishLoadMore();
                               }

                               @Override
                               public void onSucceed(TDataBean<OfficialMsgBean> response) {
                                   refreshLayout.finishRefresh();
                                   refreshLayout.finishLoadMore();
                                   // A missing body or list ends here after the spinners close,
                                   // before the totalPage check and without changing page.
                                   if (response.getData() == null || response.getData().getList() == null) {
                                       return;
                                   }

                                   List<DataBean> messageList = response.getData().getList();
                                   // This is checked before page advances, so reaching totalPage
                                   // on this response calls B(false). A null list returns above
                                   // without it.
                                   if (LqbOfficialActivity.this.page == response.getData().totalPage)
                                       refreshLayout.setEnableRefresh(false);

                                   // An empty list shows the all-loaded toast and returns before
                                   // page can advance.
                                   if (messageList.size() <= 0) {
                                       ToastUtils.postShowToast("数据全部加载完毕");
                                       return;
                                   }

                                   // Reversal flips the response order: a page arriving as A, B, C
                                   // is shown as C, B, A, so on page 1 A ends up as the bottom
                                   // item.
                                   if (messageList.size() > 1) {
                                       Collections.reverse(messageList);
                                   }

                                   if (LqbOfficialActivity.this.page == 1) {
                                       // 第一页直接赋值
                                       messages.clear();
                                       messages.addAll(messageList);
                                       adapter.setList(messages);
                                       // Scrolls to the bottom item; with 10 items that is
                                       // position 9.
                                       recyclerView.scrollToPosition(messages.size() - 1);
                                   } else {
                                       // 后续的就把列表放到最前面
                                       int lastPosition = messageList.size() - 1;
                                       // lastPosition is the new page's last index. For example, with
                                       // 3 prepended, index 2 is the last new item, directly above
                                       // the one that was at the top.
                                       messages.addAll(0, messageList);
                                       adapter.setList(messages);
                                       recyclerView.scrollToPosition(lastPosition);
                                   }
                                   // Only reached when the page was shown. page moves past the
                                   // pages of ten that this response covered.
                                   LqbOfficialActivity.this.page += pageSize / 10;
                               }

                               @Override
                               public void onError(Throwable e) {
                                   refreshLayout.finishRefresh();
                                   refreshLayout.finishLoadMore();
                               }
                           }
                );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the refreshLayout and recyclerView that initViews looks up, so it
        // must be set first.
        setContentView(R.layout.common_refresh_recycleview);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Only when something was shown: the bottom message is saved as JSON under
        // last_official_bean, and a one-line preview is posted.
        if (messages != null && messages.size() > 0) {
            DataBean bean = messages.get(messages.size() - 1);
            SpUtils.putString("last_official_bean", JsonUtils.toJson(bean));
            String cotent = bean.getContent();
            // Preview text is the title for type 1, the fixed image label for type 2, and the
            // content for any other type.
            if (bean.getMessageType() == 1) {
                cotent = bean.getTitle();
            } else if (bean.getMessageType() == 2) {
                cotent = "[图片]";
            }
            EventBus.getDefault().post(new UpdateOfficailEvent(cotent));
        }

        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so it may touch views and the page field
     * directly; events of other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OfficialEvent officialEvent) {
        // Type 64 reloads everything from page 1 in one request. pageSize covers the loaded pages
        // of ten plus one more; for example, 30 shown requests page 1 of size 40. The page-1 branch
        // in onSucceed then replaces the list, and the next refresh asks for page 5.
        if (officialEvent != null && officialEvent.getType() == 64) {
            // Resetting first makes this request use page 1 and makes onSucceed take the replace
            // branch.
            if (page != 1) page = 1;
            int pageSize;
            if (messages != null && messages.size() > 0) {
                // Rounds the shown count down to whole tens and adds ten: 25 shown gives 25 / 10 *
                // 10 + 10 = 30.
                pageSize = messages.size() / 10 * 10 + 10;
            } else {
                // Nothing is shown and page is already 1 here, so this asks for 10.
                pageSize = page * 10;
            }
            // The red-point reset and the two posts below do not wait for this response.
            loadMessages(page, pageSize);
            // 清空红点
            SpUtils.putInt("official_red_point_count", 0);
            // Posts the 10003 message and an UpdateOfficailEvent carrying no preview text, after
            // the counter is set to 0.
            EventBus.getDefault().post(new EventMessage(10003));
            EventBus.getDefault().post(new UpdateOfficailEvent());
        }
    }

    /**
     * Called once from onCreate after setContentView; wires the views, click routing and refresh
     * listener, then issues the first request.
     */
    protected void initViews() {
        getTitleBar().setTitle(getString(R.string.uc_official));

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseItemBottomDecoration(7));
        adapter = new LqbOfficialAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads the outer adapter field, since the parameter named adapter shadows it; a
                // null item ends the click.
                DataBean bean = LqbOfficialActivity.this.adapter.getItem(position);
                if (bean == null) return;
                // 跳转到是哪个页面
                // MessageType(int): 消息类型
                if (bean.getMessageType() == 1) {
                    // Type 1 opens the H5 address in the web view, titled with the message title;
                    // an empty address does nothing.
                    if (!TextUtils.isEmpty(bean.getH5Url())) {
                        Intent intent = new Intent(LqbOfficialActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("url", bean.getH5Url());
                        startActivity(intent);
                    }
                } else if (bean.getMessageType() == 2) {
                    // Type 2 opens the image viewer on a one-image list at index 0 with
                    // downloading enabled; an empty image path does nothing.
                    if (TextUtils.isEmpty(bean.getImagePath())) return;
                    // 跳转至图片查看
                    ArrayList<ImgUrl> urls = new ArrayList<>();
                    ImgUrl url = new ImgUrl();
                    url.setUrl(bean.getImagePath());
                    url.setFileName(bean.getTitle());
                    urls.add(url);

                    Intent intent = new Intent(LqbOfficialActivity.this, ShowChatImagesActivity.class);
                    // Started through DeviceUtils.getContext() rather than the activity; Android
                    // requires FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IMG_DONWLOAD", true);
                    intent.putExtra("IMG_CLICK_POSITION", 0);
                    intent.putExtra("IMG_LIST_KEY", urls);
                    DeviceUtils.getContext().startActivity(intent);

                } else if (bean.getMessageType() == 4) {
                    // Type 4 opens the point address the same way; any other type is not
                    // clickable.
                    if (!TextUtils.isEmpty(bean.getPointUrl())) {
                        Intent intent = new Intent(LqbOfficialActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("url", bean.getPointUrl());
                        startActivity(intent);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull asks for the page the field holds with size 10, so a shown response
                // advances page by exactly one.
                loadMessages(page, 10);
            }
        });
        // The first load uses page 1, matching the field's start value, so the replace branch
        // runs.
        loadMessages(1, 10);

        // This empty layout is what the adapter offers while the list has no items.
        adapter.setEmptyView(R.layout.csl_base_empty);
    }

}
