/*
 * Shows a group's push orders in a bottom sheet as a paged, pull-to-refresh list, with drop-down
 * filters for anchor, play type and sort order. After the view is created, it reads the group id
 * from the arguments, loads the anchor list for the anchor popup, and loads the first page of
 * orders. The fields page, sortType, anchorFilter and playType are shared state. Every filter
 * choice resets page to 1 and reloads, refresh sets it to 1, and load-more advances it.
 * PushListAdapter binds each order, and its like button goes through toggleLike, which updates the
 * item locally once the server call emits.
 */
package com.sj.hichat88.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiRequests;
import app.chat.util.DateUtils;
import app.chat.util.ImageLoader;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.network.bean.TPageList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.AnchorBean;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.PushOrder;
import com.sj.hichat88.function.chatroom.adapter.PushOrderImgAdapter;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.view.ExpandableTextView;

import conversation.popup.AnchorPopup;
import conversation.popup.FilterPopup;
import conversation.popup.RecommendFilterPopup;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushOrderListDialog extends BottomSheetDialogFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout dismissArea;
    private PushListAdapter adapter;
    /**
     * One-based page index sent with every request; a failed load-more steps it back so the same
     * page is asked for again.
     */
    private int page = 1;
    private String groupId;
    private int sortType = 2; // 1=最新红单，2=最新推单
    private String anchorFilter = ""; // 主播筛选
    /**
     * -1 is the starting value; onPlayTypeSelected treats -1 as no selection, showing the default
     * label and unselected colours.
     */
    private int playType = -1; // 玩法类型筛选
    /**
     * Holds the latest subscription from either loadOrders or toggleLike; onDestroy disposes
     * whichever one is stored.
     */
    private Disposable disposable;

    /**
     * Filled by loadAnchors; while it is empty, the anchor filter does not open.
     */
    private List<AnchorBean> anchors = new ArrayList<>();
    private TextView sortText;
    private TextView anchorText;
    private TextView playTypeText;
    private LinearLayout sortLayout;
    private LinearLayout anchorLayout;
    private LinearLayout playTypeLayout;
    private ImageView sortArrow;
    private ImageView anchorArrow;
    private ImageView playTypeArrow;
    /**
     * Taken from getDialog() in setupBottomSheet during onStart, and cleared in onDestroy.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with BottomSheetDialogTheme sets the look of the dialog this fragment
        // creates.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews and setupBottomSheet both look up views from it.
        rootView = inflater.inflate(R.layout.dialog_push_order_list, container, false);
        return rootView;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Removes any fragment already under this tag before adding the new one; showDialog
        // returns early in that case, so only direct callers of show reach this removal.
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
        try {
            // Catches the IllegalStateException the fragment manager throws when a transaction is
            // committed after state was saved, so showing then fails quietly instead of crashing.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // The dialog and its bottom-sheet container exist by onStart, so sizing happens here,
        // again on every start.
        super.onStart();
        // 设置底部弹出效果
        setupBottomSheet();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 隐藏时关闭窗口动画
        if (bottomSheetDialog != null && bottomSheetDialog.getWindow() != null) {
            // Sets the window animation resource to 0, which removes the window's animations once
            // the fragment stops.
            bottomSheetDialog.getWindow().setWindowAnimations(0);
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        bottomSheetDialog = null;
        // Network callbacks check the adapter for null and return, so responses that arrive after
        // destroy change nothing.
        this.adapter = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取传递过来的数据
        Bundle args = getArguments();
        if (args != null) {
            // groupId stays null when the dialog was shown without arguments; showDialog always
            // supplies one.
            groupId = args.getString("groupId");
        }

        initViews();
    }

    private void initViews() {
        anchorText = rootView.findViewById(R.id.tv_basis_query);
        playTypeText = rootView.findViewById(R.id.tv_txyx_left3);
        sortText = rootView.findViewById(R.id.tv_recommend_query);
        anchorLayout = rootView.findViewById(R.id.layout_filter1);
        playTypeLayout = rootView.findViewById(R.id.layout_filter2);
        sortLayout = rootView.findViewById(R.id.layout_filter3);
        sortArrow = rootView.findViewById(R.id.iv_arrow1);
        anchorArrow = rootView.findViewById(R.id.iv_arrow2);
        playTypeArrow = rootView.findViewById(R.id.iv_arrow3);
        anchorLayout.setOnClickListener(this::showAnchorPopup);
        playTypeLayout.setOnClickListener(this::showPlayTypePopup);
        sortLayout.setOnClickListener(this::showSortPopup);

        dismissArea = rootView.findViewById(R.id.layout_close);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up, never by itself when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PushListAdapter();
        recyclerView.setAdapter(adapter);

        // 设置关闭区域点击
        dismissArea.setOnClickListener(this::onCloseClicked);

        // Both requests start together; the anchor popup cannot open until the anchor response has
        // filled the list.
        loadAnchors();
        loadOrders();
    }

    private void loadAnchors() {
        // Asks only for page 1 of anchors, so the popup lists only what that page returns.
        ApiRequests.getAnchorPage(1, groupId).subscribe(new Observer<TPageList<AnchorBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull TPageList<AnchorBean> anchorPageList) {
                // Clears first, so each response replaces the list rather than appending to it.
                anchors.clear();
                if (anchorPageList != null) {
                    if (anchorPageList.data != null && anchorPageList.data.list != null) {
                        anchors.addAll(anchorPageList.data.list);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    private void loadOrders() {
        // Requests pages of 10 using the current page, sortType, anchorFilter and playType, so a
        // change to any of them is picked up on the next call.
        ApiRequests.getPushOrderPageByGroup(page, 10, groupId, "1", sortType, anchorFilter, playType).subscribe(new Observer<TDataBean<PushOrder>>() {
            @Override
            public void onNext(@NonNull TDataBean<PushOrder> pushOrderList) {
                if (adapter == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                // On the first page, the old rows are dropped and the empty layout is set before
                // the new rows arrive; the adapter shows that layout only while its data is empty.
                if (page == 1) {
                    adapter.setList(null);
                    adapter.setEmptyView(R.layout.layout_empty);
                }

                if (pushOrderList.getData() != null && pushOrderList.getData().getPushOrderList() != null) {
                    PushOrder.PushOrderBean pushOrderBean = pushOrderList.getData().getPushOrderList();
                    if (pushOrderBean.getList() != null && pushOrderBean.getList().size() > 0) {
                        if (adapter != null) {
                            if (page == 1) {
                                adapter.setList(pushOrderBean.getList());
                            } else {
                                adapter.addData(pushOrderBean.getList());
                            }
                        }
                        // The footer closes for good when the server's totalPage equals the
                        // current page, e.g. totalPage 3 and page 3; on page 2 another pull is
                        // still allowed.
                        if (pushOrderBean.totalPage == page) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else
                            refreshLayout.finishLoadMore();
                    } else {
                        // An empty page also ends load-more; on page 1 it leaves the empty layout
                        // in place.
                        setEmptyView();
                    }
                } else {
                    // No data object means the request failed, so the server message is shown if
                    // there is one, or a fixed fallback text if not.
                    if (pushOrderList.getMsg() == null) {
                        ToastUtils.postShowToast("获取推单列表数据失败，请稍后重试");
                    } else {
                        ToastUtils.postShowToast(pushOrderList.getMsg());
                    }

                    setEmptyView();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed load-more goes back a page, so the next load-more asks for it again.
                refreshLayout.finishRefresh();
                if (page > 1) {
                    page--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    // A failed first page shows the empty layout and closes the footer.
                    setEmptyView();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {

            }
        });
    }
    private void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts from the first page; the page-1 branch in onNext then replaces
        // the rows.
        page = 1;
        loadOrders();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request; onError steps it back if the load fails.
        page++;
        loadOrders();
    }

    /**
     * Always ends load-more with no more data; the empty layout is only set when on page 1.
     */
    private void setEmptyView() {
        if (adapter != null) {
            if (page == 1) {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        }
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    private void setupBottomSheet() {
        View parent = (View) rootView.getParent();
        // Clears the container's background so only the inflated layout's own background shows.
        parent.setBackgroundColor(Color.TRANSPARENT);

        bottomSheetDialog = (BottomSheetDialog) getDialog();
        if (bottomSheetDialog != null && getContext() != null) {
            View bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // The sheet takes 80% of the screen height, e.g. 2000 px tall gives 1600 px.
                final int desiredHeight = (int)(getContext().getResources().getDisplayMetrics().heightPixels * 0.8); // 80% of screen height
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // The peek height and the layout height get the same value, so the collapsed and
                // expanded states are the same size.
                behavior.setPeekHeight(desiredHeight);
                ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).height = desiredHeight;
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Stores the choice, restarts at page 1 and reloads, then updates the label and the play-type
     * filter colours.
     */
    private void onPlayTypeSelected(int typeId) {
        playType = typeId;
        page = 1;
        loadOrders();
        // -1 brings back the default label; any other value is named by getPlayTypeName.
        playTypeText.setText(playType == -1 ? "玩法类型" : getPlayTypeName(playType));
        updateFilterColors(2, playType != -1);
    }

    private void onPlayTypePopupDismiss() {
        rotateArrow(playTypeArrow,false);
    }
    private void onSortSelected(int index) {
        page = 1;
        // Popup index 0 maps to sortType 2 and every other index to sortType 1, following the
        // field's comment.
        sortType = (index == 0) ? 2 : 1;
        loadOrders();
        sortText.setText(index == 0 ? "最新推单" : "最新红单");
        // After any sort choice the sort filter is always drawn as selected.
        updateFilterColors(0, true);
    }

    private void onSortPopupDismiss() {
        rotateArrow(sortArrow,false);
    }

    /**
     * isAll draws the anchor filter as unselected, and an empty name restores the default label.
     */
    private void onAnchorSelected(String anchorId, String anchorName, boolean isAll) {
        anchorFilter = anchorId;
        page = 1;
        loadOrders();
        anchorText.setText(TextUtils.isEmpty(anchorName)?"主播":anchorName);
        updateFilterColors(1, !isAll);
    }
    private void onAnchorPopupDismiss() {
        rotateArrow(anchorArrow,false);
    }

    private void showAnchorPopup(View view) {
        // Does nothing until loadAnchors has delivered at least one anchor.
        if (anchors == null || anchors.size() == 0) {
            return;
        }

        // The arrow turns up when a popup opens, and each popup's dismiss listener turns it back.
        rotateArrow(anchorArrow, true);

        // Passes the current anchorFilter so the popup can show the active choice.
        AnchorPopup anchorPopup = new AnchorPopup(getActivity(), anchors, anchorFilter);
        anchorPopup.setOnDismissListener(this::onAnchorPopupDismiss);
        anchorPopup.setListener(this::onAnchorSelected);
        anchorPopup.showAsDropDown(anchorLayout);
    }

    private void showPlayTypePopup(View view) {
        rotateArrow(playTypeArrow, true);

        FilterPopup playTypePopup = new FilterPopup(getActivity(), playType);
        playTypePopup.setOnDismissListener(this::onPlayTypePopupDismiss);
        playTypePopup.setListener(this::onPlayTypeSelected);
        playTypePopup.showAsDropDown(playTypeLayout);
    }

    private void showSortPopup(View view) {
        rotateArrow(sortArrow, true);

        // sortType 1 is passed to the popup as 3, and any other sortType is passed as 1.
        RecommendFilterPopup sortPopup = new RecommendFilterPopup(getActivity(), (sortType == 1)?3:1);
        sortPopup.setOnDismissListener(this::onSortPopupDismiss);
        sortPopup.setListener(this::onSortSelected);
        sortPopup.showAsDropDown(sortLayout);
    }

    /**
     * Sends the like request for the item. When a response arrives, it flips the item's like flag
     * and moves its total by one: a liked item with total 5 becomes unliked with 4, and an unliked
     * one with 5 becomes liked with 6.
     */
    private void toggleLike(PushOrder.ListBean item) {
        ApiRequests.likePushOrder(item.getId()).subscribe(new Observer<TDataBean<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull TDataBean<Object> bean) {
                if (adapter == null) {
                    return;
                }
                if (item.isLike()) {
                    item.setTotal(item.getTotal() - 1);
                } else {
                    item.setTotal(item.getTotal() + 1);
                }
                item.setLike(!item.isLike());
                // Rebinds every visible row, which also redraws the like button from the new flag.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Maps 1 and 2 to their names; every other value gets the same label as play type 0.
     * onPlayTypeSelected never passes -1 here.
     */
    private String getPlayTypeName(int type) {
        if (type == 1) {
            return "滚球盘";
        } else if (type == 2) {
            return "串关";
        } else {
            return "初盘";
        }
    }

    /**
     * filterIndex 0 is sort, 1 is anchor and 2 is play type; any other index changes nothing. Each
     * case sets the text colour, the background and the arrow tint together.
     */
    private void updateFilterColors(int filterIndex, boolean isSelected) {
        if (filterIndex == 0) {
            sortText.setTextColor(isSelected ? Color.parseColor("#3B63FF") : Color.parseColor("#707070"));
            sortLayout.setBackgroundResource(isSelected ? R.drawable.bg_query_selected : R.drawable.bg_query_unselected);
            sortArrow.setBackgroundTintList(ColorStateList.valueOf(isSelected?Color.parseColor("#3B63FF") : Color.parseColor("#707070")));
        } else if (filterIndex == 1) {
            anchorText.setTextColor(isSelected ? Color.parseColor("#3B63FF") : Color.parseColor("#707070"));
            anchorLayout.setBackgroundResource(isSelected ? R.drawable.bg_query_selected : R.drawable.bg_query_unselected);
            anchorArrow.setBackgroundTintList(ColorStateList.valueOf(isSelected?Color.parseColor("#3B63FF") : Color.parseColor("#707070")));
        } else if (filterIndex == 2) {
            playTypeText.setTextColor(isSelected ? Color.parseColor("#3B63FF") : Color.parseColor("#707070"));
            playTypeLayout.setBackgroundResource(isSelected ? R.drawable.bg_query_selected : R.drawable.bg_query_unselected);
            playTypeArrow.setBackgroundTintList(ColorStateList.valueOf(isSelected?Color.parseColor("#3B63FF") : Color.parseColor("#707070")));
        }
    }

    private void rotateArrow(View arrow, boolean isOpen) {
        if (isOpen) {
            // Half-turn over 500 ms, always from a fixed start angle rather than the arrow's
            // current rotation.
            ObjectAnimator.ofFloat(arrow, "rotation", 0, -180).setDuration(500).start();
        } else {
            ObjectAnimator.ofFloat(arrow, "rotation", -180, 0).setDuration(500).start();
        }
    }

    /**
     * Entry point that passes groupId through the arguments. If a fragment with this tag already
     * exists it returns, so repeated calls do not stack dialogs.
     */
    public static void showDialog(FragmentManager fragmentManager, String groupId, String tag) {
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            return;
        }

        PushOrderListDialog dialog = new PushOrderListDialog();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    /**
     * An inner class, so row binding can call the fragment's toggleLike and getContext.
     */
    public class PushListAdapter extends BaseQuickAdapter<PushOrder.ListBean, BaseViewHolder> {

        public PushListAdapter() {
            super(R.layout.item_push_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, PushOrder.ListBean item) {
            ImageLoader.loadImageInContext(helper.itemView.getContext(), item.getAvatar(), helper.findView(R.id.ivAvatar));
            TextView textNickname = helper.findView(R.id.tvNickname);
            TextView textTime = helper.findView(R.id.tvTime);
            TextView textPlayType = helper.findView(R.id.tvPlayType);
            TextView textLeagueName = helper.findView(R.id.tvLeagueName);
            TextView textMatch = helper.findView(R.id.tvMatch);
            TextView textAnchorRecommend = helper.findView(R.id.tvClecommend);
            ExpandableTextView textExplainRemark = helper.findView(R.id.tvExplainRemark);
            TextView textSettlementStatus = helper.findView(R.id.tvSettlementStatus);
            TextView textSettlementRemarks = helper.findView(R.id.tvSettlementRemarks);
            TextView textPushTime = helper.findView(R.id.tvPushTime);
            ImageView likeBtn = helper.findView(R.id.imgLike);
            TextView titTotalLikes = helper.findView(R.id.total_like);
            // Concatenated with an empty string because a number passed to setText would be read
            // as a resource id.
            titTotalLikes.setText(item.getTotal() + "");

            textNickname.setText(item.getNickName());
            if (item.isLike()) {
                likeBtn.setSelected(true);
            } else {
                likeBtn.setSelected(false);
            }

            RecyclerView rvImg = helper.findView(R.id.rvImg);
            CardView cardView = helper.findView(R.id.cardView);
            LinearLayout linearLayout = helper.findView(R.id.linMain);
            // Rows are recycled, so each bind first resets the card colour, the background and the
            // image strip; the today and play-type branches below then change them.
            cardView.setCardBackgroundColor(Color.WHITE);
            linearLayout.setBackgroundResource(R.drawable.bg_push_order_item);
            rvImg.setVisibility(View.GONE);
            // Play types 0 and 1 show the match line and the anchor recommendation; type 2 hides
            // the match line and shows the item's content and pictures instead.
            if (item.getPlayType() == 0) {
                textPlayType.setText("初盘");
                textAnchorRecommend.setText(item.getAnchorRecommend());
                textMatch.setVisibility(View.VISIBLE);
            } else if (item.getPlayType() == 1) {
                textPlayType.setText("滚球盘");
                textAnchorRecommend.setText(item.getAnchorRecommend());
                textMatch.setVisibility(View.VISIBLE);
            } else if (item.getPlayType() == 2) {
                textPlayType.setText("串关");
                textMatch.setVisibility(View.GONE);
                textAnchorRecommend.setText(item.getContent());
                if (item.getPictures() != null && item.getPictures().size() > 0) {
                    rvImg.setVisibility(View.VISIBLE);
                    // The horizontal layout manager and the image adapter are created once per
                    // recycled row view and reused on later binds.
                    if (rvImg.getLayoutManager() == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        rvImg.setLayoutManager(linearLayoutManager);
                    }

                    PushOrderImgAdapter imgAdapter = (PushOrderImgAdapter) rvImg.getAdapter();
                    if (imgAdapter == null) {
                        imgAdapter = new PushOrderImgAdapter();
                        rvImg.setAdapter(imgAdapter);
                        imgAdapter.addChildClickViewIds(R.id.img);
                    }
                    imgAdapter.setList(item.getPictures());

                    // Wraps each picture URL in an ImgUrl, so the whole list can travel as one
                    // Serializable extra.
                    List<ImgUrl> imgUrls = new ArrayList<>();
                    for (int i=0; i<item.getPictures().size(); i++) {
                        ImgUrl imgUrl = new ImgUrl();
                        imgUrl.setUrl(item.getPictures().get(i));
                        imgUrls.add(imgUrl);
                    }

                    Intent intent = new Intent(helper.itemView.getContext(), ShowChatImagesActivity.class);
                    // Starting an Activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IMG_DONWLOAD", true);
                    intent.putExtra("IMG_LIST_KEY", (Serializable) imgUrls);

                    // Each bind sets the listener again with the current row's intent; a click
                    // adds the tapped position before starting the viewer.
                    imgAdapter.setOnItemChildClickListener((adapter, view, position) ->
                            openImageActivity(intent, adapter, view, position)
                    );
                }
            }
            textLeagueName.setText(item.getContest());
            textMatch.setText(item.getMatchAgainst());

            if (TextUtils.isEmpty(item.getSettlementRemarks())) {
                textSettlementRemarks.setVisibility(View.GONE);
            } else {
                textSettlementRemarks.setVisibility(View.VISIBLE);
                textSettlementRemarks.setText(String.format("结算备注：%s", item.getSettlementRemarks()));
            }
            // The header shows the time as month/day hour:minute and the footer as hour:minute;
            // both are skipped when pushTime is empty.
            if (!TextUtils.isEmpty(item.getPushTime())) {
                textTime.setText(DateUtils.reformat(item.getPushTime(), "MM/dd HH:mm"));
                textPushTime.setText(DateUtils.reformat(item.getPushTime(), "HH:mm") + "发布");

                // Rows pushed today get the highlighted card and dark text, and older rows get
                // gray text and a gray tag.
                if (DateUtils.isToday(item.getPushTime())) {
                    cardView.setCardBackgroundColor(Color.parseColor("#C2E7FF"));
                    linearLayout.setBackgroundResource(R.drawable.bg_push_order_item_pink);
                    textPlayType.setBackgroundResource(R.drawable.bg_tag_red);
                    textNickname.setTextColor(Color.parseColor("#000000"));
                    textTime.setTextColor(Color.parseColor("#000000"));
                    textLeagueName.setTextColor(Color.parseColor("#4285F4"));
                    textMatch.setTextColor(Color.parseColor("#707070"));
                    textAnchorRecommend.setTextColor(Color.parseColor("#000000"));
                    textExplainRemark.setTextColor(Color.parseColor("#707070"));
                    textSettlementStatus.setTextColor(Color.parseColor("#707070"));
                    textSettlementRemarks.setTextColor(Color.parseColor("#707070"));
                } else {
                    textNickname.setTextColor(Color.parseColor("#C2C3C6"));
                    textTime.setTextColor(Color.parseColor("#C2C3C6"));
                    textPlayType.setBackgroundResource(R.drawable.bg_tag_gray);
                    textLeagueName.setTextColor(Color.parseColor("#C2C3C6"));
                    textMatch.setTextColor(Color.parseColor("#C2C3C6"));
                    textAnchorRecommend.setTextColor(Color.parseColor("#C2C3C6"));
                    textExplainRemark.setTextColor(Color.parseColor("#C2C3C6"));
                    textSettlementStatus.setTextColor(Color.parseColor("#C2C3C6"));
                    textSettlementRemarks.setTextColor(Color.parseColor("#C2C3C6"));
                }
            }
            ImageView imgSettlementStatus = helper.findView(R.id.imgSettlementStatus);
            // 0 hides both settlement views, and 1 to 3 show the matching text and icon. Any other
            // value leaves those views as the last bind set them.
            if (item.getSettlementStatus() == 0) {
                imgSettlementStatus.setVisibility(View.GONE);
                textSettlementStatus.setVisibility(View.GONE);
            } else if (item.getSettlementStatus() == 1) {
                // 结算结果：1=红单，2=黑单，3=其他，
                textSettlementStatus.setText(String.format("结算: %s", "红单"));
                imgSettlementStatus.setVisibility(View.VISIBLE);
                imgSettlementStatus.setImageResource(R.drawable.ic_hd);
                textSettlementStatus.setVisibility(View.VISIBLE);
            } else if (item.getSettlementStatus() == 2) {
                textSettlementStatus.setText(String.format("结算: %s", "黑单"));
                imgSettlementStatus.setVisibility(View.VISIBLE);
                imgSettlementStatus.setImageResource(R.drawable.ic_heidan);
                textSettlementStatus.setVisibility(View.VISIBLE);
            } else if (item.getSettlementStatus() == 3) {
                textSettlementStatus.setText(String.format("结算: %s", "其他"));
                imgSettlementStatus.setVisibility(View.VISIBLE);
                imgSettlementStatus.setImageResource(R.drawable.ic_qita);
                textSettlementStatus.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(item.getExplainRemark())) {
                textExplainRemark.setVisibility(View.GONE);
            } else {
                textExplainRemark.setVisibility(View.VISIBLE);
                // Gives the expandable text the screen width minus 60 dp, collapsed to one line.
                textExplainRemark.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60));
                textExplainRemark.setMaxLines(1);
                textExplainRemark.setCloseText(String.format("补充说明：%s", item.getExplainRemark()));
            }

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item object bound to this row is the one whose flag and total toggleLike
                    // changes.
                    toggleLike(item);
                }
            });
        }
    }

    /**
     * Static, so it gets everything from its arguments; it adds the clicked position and starts
     * the image viewer through DeviceUtils.getContext().
     */
    private static void openImageActivity(Intent intent, BaseQuickAdapter adapter, View view, int position) {
        intent.putExtra("IMG_CLICK_POSITION", position);
        DeviceUtils.getContext().startActivity(intent);
    }
}
