/*
 * Pages through push orders for one target id in a full-screen dialog, ten per request, with
 * pull-to-refresh and manual load-more. The constructor inflates the layout, stretches the window
 * to match the parent and loads page 1 straight away. onRefresh and onLoadMore change the shared
 * page counter and call loadOrders, whose RxJava observer replaces or appends rows, marks the end
 * of the data or shows the empty view. The counter is rolled back when a later page fails. onStop
 * disposes the last request and drops the adapter, after which the callbacks no longer touch the
 * list.
 */
package com.sj.hichat88.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.PushOrder;
import com.sj.hichat88.function.chatroom.adapter.PushOrderImgAdapter;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.view.ExpandableTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiRequests;
import app.chat.util.DateUtils;
import app.chat.util.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.DeviceUtils;

public class PushOrderDialog extends Dialog implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private PushListAdapter adapter;
    /**
     * This 1-based page number is shared by refresh, load-more and the request callbacks, which
     * compare it with 1 and with totalPage to choose between replacing and appending rows.
     */
    private int page = 1;
    private String targetId;
    /**
     * Holds only the subscription from the latest loadOrders call, since each new call overwrites
     * it; onStop disposes it.
     */
    private Disposable disposable;

    public PushOrderDialog(@NonNull Context context, String targetId) {
        super(context, R.style.dialog_push_list);
        this.targetId = targetId;

        View mDiaView = View.inflate(context, R.layout.dialog_push_list, null);
        //初始化信息
        setContentView(mDiaView);
        // The decor view's padding is set to zero and both window dimensions to MATCH_PARENT, so
        // the dialog fills the screen edge to edge; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(getWindow()).getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        initViews(mDiaView);
    }

    private void initViews(View mDiaView) {
        refreshLayout = mDiaView.findViewById(R.id.refresh);
        // With auto load-more off, the next page is requested only when the user drags the list to
        // load more.
        refreshLayout.setEnableAutoLoadMore(false);

        closeButton = mDiaView.findViewById(R.id.close_img);
        closeButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = mDiaView.findViewById(R.id.recy_view);
        recyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PushListAdapter();
        recyclerView.setAdapter(adapter);

        // The first page is requested from the constructor itself, so showing the dialog needs no
        // extra call.
        loadOrders();
    }

    /**
     * A refresh always restarts from page 1. loadOrders then uses setList in place of addData.
     */
    private void onRefresh(RefreshLayout layout) {
        page = 1;
        loadOrders();
    }

    /**
     * The page number goes up before the request. If that page comes back empty, only finishLoadMoreWithNoMoreData() runs and
     * nothing is added to the list.
     */
    private void onLoadMore(RefreshLayout layout) {
        page++;
        loadOrders();
    }

    private void loadOrders() {
        // Requests the current page with a page size of 10 for targetId; the remaining arguments
        // are the same on every call.
        ApiRequests.getPushOrderPageByGroup(page, 10, targetId, "1", 2, "", -1)
                .subscribe(new Observer<TDataBean<PushOrder>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull TDataBean<PushOrder> response) {
                        // finishRefresh() runs before any checks, both here and in onError, whatever the
                        // outcome of the request.
                        refreshLayout.finishRefresh();
                        // A missing data object or a missing pushOrderList is handled the same way
                        // as an empty page.
                        if (response.getData() == null || response.getData().getPushOrderList() == null) {
                            showEmptyState();
                            return;
                        }
                        PushOrder.PushOrderBean pushOrderBean = response.getData().getPushOrderList();
                        // A null or empty list is also treated as an empty page, and on page 1
                        // this clears any rows already shown.
                        if (pushOrderBean.getList() == null || pushOrderBean.getList().size() <= 0) {
                            showEmptyState();
                            return;
                        }
                        if (adapter != null) {
                            // setList is used for the first page and addData for every later page.
                            if (page == 1) {
                                adapter.setList(pushOrderBean.getList());
                            } else {
                                adapter.addData(pushOrderBean.getList());
                            }
                        }
                        // finishLoadMoreWithNoMoreData() runs only when totalPage equals the current page. For example, with
                        // totalPage 3, pages 1 and 2 call finishLoadMore() and page 3 the former.
                        if (pushOrderBean.totalPage == page) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        refreshLayout.finishRefresh();
                        if (page > 1) {
                            // Undoes the page++ from onLoadMore so the next load-more asks for the
                            // same page again; finishLoadMore(false) ends the footer in its failed
                            // state.
                            page--;
                            refreshLayout.finishLoadMore(false);
                        } else {
                            // A failed first page, whether from the constructor or from a refresh,
                            // shows the empty view just as an empty response does.
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showEmptyState() {
        // Only page 1 clears the list and shows the empty layout, and on later pages the rows
        // already loaded stay. In both cases load-more is marked as having no more data.
        if (adapter != null && page == 1) {
            adapter.setList(null);
            adapter.setEmptyView(R.layout.view_empty);
        }
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public static void show(Context context, String targetId) {
        // Each call builds a new dialog, which starts its own request for page 1.
        new PushOrderDialog(context, targetId).show();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so clicks from any other id are ignored.
        int id = v.getId();
        if (id == R.id.close_img) {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // With the adapter null, onNext and showEmptyState skip their list updates for any
        // response that arrives after the dialog stopped.
        adapter = null;
    }

    /**
     * Rows are reused, so every colour, background and visibility set in some branches is reset at
     * the top of convert().
     */
    public static class PushListAdapter extends BaseQuickAdapter<PushOrder.ListBean, BaseViewHolder> {
        public PushListAdapter() {
            super(R.layout.item_push_list);
        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, PushOrder.ListBean item) {

            ImageView adminImg = helper.findView(R.id.iv_admin);
            ImageLoader.loadImageInContext(helper.itemView.getContext(), item.getAvatar(), adminImg);

            TextView groupNameText = helper.findView(R.id.tv_group_name);
            TextView timeText = helper.findView(R.id.tv_time);
            TextView typeText = helper.findView(R.id.tv_type);
            TextView positionText = helper.findView(R.id.tv_other);
            TextView playingMethodText = helper.findView(R.id.tv_playing_method);
            TextView dateText = helper.findView(R.id.tv_date);
            ExpandableTextView replenishRemarkText = helper.findView(R.id.tv_replenishment_explanation);
            TextView settlementStatusText = helper.findView(R.id.tv_settlement_status);
            TextView settlementRemarkText = helper.findView(R.id.tv_settlement_remark);
            TextView publishPostText = helper.findView(R.id.tv_publish_post);
            ImageView praiseImg = helper.findView(R.id.iv_praise);
            TextView betNumsText = helper.findView(R.id.tv_bet_nums);
            int beting = item.getTotal();
            // The total is turned into text by concatenation, because passing an int straight to
            // setText would treat it as a string resource id.
            betNumsText.setText(beting + "");

            groupNameText.setText(item.getNickName());
            // The selected state follows isLike on every bind, so a recycled row does not keep the
            // previous item's liked look.
            if (item.isLike()) {
                praiseImg.setSelected(true);
            } else {
                praiseImg.setSelected(false);
            }

            RecyclerView imgRcycleView = helper.findView(R.id.rc_imgList);
            CardView cardView = helper.findView(R.id.card_view);
            LinearLayout layout = helper.findView(R.id.ll_layout);
            // These three resets give every row a white card, a white background and a hidden
            // image strip before the type and push-time checks below may change them.
            cardView.setCardBackgroundColor(Color.WHITE);
            layout.setBackgroundResource(R.drawable.chat_item_white_bg);
            imgRcycleView.setVisibility(View.GONE);
            int type = item.getPlayType();
            // Types 0 and 1 show the recommendation and the match line. Type 2 hides the match
            // line, shows the content text and, when the item has pictures, the image strip.
            if (type == 0) {
                typeText.setText("初盘");
                dateText.setText(item.getAnchorRecommend());
                playingMethodText.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                typeText.setText("滚球盘");
                dateText.setText(item.getAnchorRecommend());
                playingMethodText.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                typeText.setText("串关");
                playingMethodText.setVisibility(View.GONE);
                dateText.setText(item.getContent());
                List<String> imgList = item.getPictures();
                if (imgList != null && imgList.size() > 0) {
                    imgRcycleView.setVisibility(View.VISIBLE);
                    // A horizontal layout manager is attached only the first time this row view
                    // shows pictures, and later binds of the same view reuse it.
                    if (imgRcycleView.getLayoutManager() == null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        imgRcycleView.setLayoutManager(layoutManager);
                    }
                    // The image adapter is created once per row view. Its list and the click
                    // intent are set on every bind.
                    PushOrderImgAdapter adapter = (PushOrderImgAdapter) imgRcycleView.getAdapter();
                    if (adapter == null) {
                        adapter = new PushOrderImgAdapter();
                        imgRcycleView.setAdapter(adapter);
                        adapter.addChildClickViewIds(R.id.iv_new_imgs);
                    }
                    adapter.setList(item.getPictures());
                    // Wraps each picture URL in an ImgUrl, in the same order as the image
                    // adapter's list, so a clicked position points to the same picture in the
                    // viewer's list.
                    ArrayList<ImgUrl> urls = new ArrayList<>();
                    for (int index = 0; index < item.getPictures().size(); index++) {
                        ImgUrl img = new ImgUrl();
                        img.setUrl(item.getPictures().get(index));
                        urls.add(img);
                    }
                    Intent intent = new Intent(helper.itemView.getContext(), ShowChatImagesActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work even if DeviceUtils.getContext()
                    // is not an activity context, where Android requires the flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IMG_DONWLOAD", true);
                    intent.putExtra("IMG_LIST_KEY", urls);
                    // The listener is replaced on each bind and captures this bind's intent, so a
                    // tap opens the current item's pictures; each click writes its position into
                    // that same intent before the start, overwriting the previous one.
                    adapter.setOnItemChildClickListener((adapter1, view, posi) -> {
                        intent.putExtra("IMG_CLICK_POSITION", posi);
                        DeviceUtils.getContext().startActivity(intent);
                    });
                }
            }
            positionText.setText(item.getContest());
            playingMethodText.setText(item.getMatchAgainst());


            // The settlement remark line is hidden when the remark is null or empty, and is
            // otherwise shown with its label prefix.
            if (TextUtils.isEmpty(item.getSettlementRemarks())) {
                settlementRemarkText.setVisibility(View.GONE);
            } else {
                settlementRemarkText.setVisibility(View.VISIBLE);
                settlementRemarkText.setText(String.format("结算备注：%s", item.getSettlementRemarks()));
            }

            // The push time is reformatted twice, as month/day with time for timeText and as time
            // only for publishPostText. Text colours and the type label background are set only
            // inside this check: blue with dark text when isToday accepts the time, grey
            // otherwise.
            if (!TextUtils.isEmpty(item.getPushTime())) {
                timeText.setText(DateUtils.reformat(item.getPushTime(), "MM/dd HH:mm"));
                publishPostText.setText(DateUtils.reformat(item.getPushTime(), "HH:mm") + "发布");
                if (DateUtils.isToday(item.getPushTime())) {
                    cardView.setCardBackgroundColor(Color.parseColor("#C2E7FF"));
                    layout.setBackgroundResource(R.drawable.chat_item_bg_blue);
                    typeText.setBackgroundResource(R.drawable.chat_poke_type_bg_blue);
                    groupNameText.setTextColor(Color.parseColor("#000000"));
                    timeText.setTextColor(Color.parseColor("#000000"));
                    positionText.setTextColor(Color.parseColor("#4285F4"));
                    playingMethodText.setTextColor(Color.parseColor("#707070"));
                    dateText.setTextColor(Color.parseColor("#000000"));
                    replenishRemarkText.setTextColor(Color.parseColor("#707070"));
                    settlementStatusText.setTextColor(Color.parseColor("#707070"));
                    settlementRemarkText.setTextColor(Color.parseColor("#707070"));
                } else {
                    groupNameText.setTextColor(Color.parseColor("#C2C3C6"));
                    timeText.setTextColor(Color.parseColor("#C2C3C6"));
                    typeText.setBackgroundResource(R.drawable.chat_poke_type_bg_gray);
                    positionText.setTextColor(Color.parseColor("#C2C3C6"));
                    playingMethodText.setTextColor(Color.parseColor("#C2C3C6"));
                    dateText.setTextColor(Color.parseColor("#C2C3C6"));
                    replenishRemarkText.setTextColor(Color.parseColor("#C2C3C6"));
                    settlementStatusText.setTextColor(Color.parseColor("#C2C3C6"));
                    settlementRemarkText.setTextColor(Color.parseColor("#C2C3C6"));
                }
            }

            ImageView settlementImg = helper.findView(R.id.iv_settlementStatus);

            int status = item.getSettlementStatus();
            // Status 0 hides the settlement icon and text, while statuses 1, 2 and 3 each show
            // their own icon and label.
            if (status == 0) {
                settlementImg.setVisibility(View.GONE);
                settlementStatusText.setVisibility(View.GONE);
            } else if (status == 1) {
                settlementStatusText.setText(String.format("结算: %s", "红单"));
                settlementImg.setVisibility(View.VISIBLE);
                settlementImg.setImageResource(R.drawable.icon_red);
                settlementStatusText.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                settlementStatusText.setText(String.format("结算: %s", "黑单"));
                settlementImg.setVisibility(View.VISIBLE);
                settlementImg.setImageResource(R.drawable.icon_black);
                settlementStatusText.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                settlementStatusText.setText(String.format("结算: %s", "其他"));
                settlementImg.setVisibility(View.VISIBLE);
                settlementImg.setImageResource(R.drawable.icon_else);
                settlementStatusText.setVisibility(View.VISIBLE);
            }
            // A non-empty explain remark is shown on one line with its layout width set to the
            // screen width minus 60 dp; an empty remark hides the view.
            if (!TextUtils.isEmpty(item.getExplainRemark())) {
                replenishRemarkText.setVisibility(View.VISIBLE);
                replenishRemarkText.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60));
                replenishRemarkText.setMaxLines(1);
                replenishRemarkText.setCloseText(String.format("补充说明：%s", item.getExplainRemark()));
            } else {
                replenishRemarkText.setVisibility(View.GONE);
            }
        }
    }
}
