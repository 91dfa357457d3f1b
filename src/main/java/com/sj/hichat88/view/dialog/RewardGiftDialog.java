/*
 * Shows a bottom sheet for picking a gift and a quantity to send to the user described by a
 * RewardBean. The constructor fills the header from the bean and the session's diamond balance,
 * then starts the gift-list request. When the response arrives, the gifts are split into pages of
 * eight in four-column grids inside a ViewPager, with one indicator dot per page. Tapping a gift
 * marks only that gift selected across all pages and resets the count text, and the count text
 * opens a popup of quantities taken from the same response. The send button reads the selected
 * gift and the count and passes them to the GiftSendListener, which does the actual sending.
 */
package com.sj.hichat88.view.dialog;

import api.ApiRequests;
import api.AppSession;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.glide.ImageLoader;
import popup.CustomPopupWindow;
import app.util.ToastUtils;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.RewardBean;
import com.sj.hichat88.bean.RewardGiftBean;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.hb.ExchangeBlackBeanActivity;
import com.sj.hichat88.function.hb.adapter.CustomPagerAdapter;
import com.sj.hichat88.function.hb.adapter.GiftAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reward Gift Dialog
 */
public class RewardGiftDialog extends Dialog implements View.OnClickListener {

    /** RxJava disposable for gift list request */
    private Disposable requestDisposable;

    /** Gift list */
    private List<RewardGiftBean.Gift> gifts = new ArrayList<>();

    /** gridview适配器 */
    private List<GiftAdapter> giftAdapters = new ArrayList<>();

    /**数字集合*/
    ArrayList<String> dictValues = new ArrayList<>();

    /**
     * Written by the send handler from the selected gift; the value 0 is what makes send show the
     * "choose a gift" toast.
     */
    private int giftId;
    private int giftCount = 1;

    /**
     * Scratch value used while a gift click updates the totals stored on each gift.
     */
    private int giftTotal = 0;
    /**
     * The gift most recently tapped, set by the grid click handler.
     */
    private  RewardGiftBean.Gift selectedGift=null;

    /**默认选择的礼物数量*/
    private String defaultCount = "1";

    private RewardBean rewardBean;
    private FragmentManager fragmentManager;
    private Context context;
    private TextView countText,exchangeText,diamondsText,usernameText;
    private ImageView avatarView,closeButton,expandArrow;
    private TextView sendButton;
    private ViewPager giftPager;
    private ViewGroup indicatorContainer;
    private PopupWindow countPopup=null;
    private ImageView indicatorTemp;
    /**
     * One dot per pager page, so an index here is also a page index.
     */
    private ImageView[] indicatorDots;
    private GiftSendListener sendListener;

    public RewardGiftDialog(Context context, RewardBean rewardBean) {
        super(context, R.style.notify_dialog);
        this.context = context;
        this.rewardBean = rewardBean;
        // Filled only when the host is a ChatRoomActivity; otherwise it stays null.
        if(context instanceof ChatRoomActivity){
            fragmentManager=((ChatRoomActivity)context).getSupportFragmentManager();
        }
        View view = View.inflate(context, R.layout.dialog_choose_reward_gift, null);
        setContentView(view);
        //Get the dialog window
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //set the position
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // set width and height
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        // Views are bound before loadGifts so the response callback has a pager to fill; until the
        // response arrives the pager is empty.
        bindViews(view,rewardBean);
        loadGifts();
    }

    private void bindViews(View view,RewardBean rewardBean) {
        giftPager = (ViewPager)view.findViewById(R.id.mp_gift_gallery);
        indicatorContainer=(ViewGroup)view.findViewById(R.id.viewGroup);
        countText=(TextView)view.findViewById(R.id.tv_gift_gallery_select_number);
        sendButton=(TextView)view.findViewById(R.id.tv_gift_gallery_send);
        exchangeText=(TextView)view.findViewById(R.id.tv_add);
        diamondsText=(TextView)view.findViewById(R.id.tv_hb);
        usernameText=(TextView)view.findViewById(R.id.tv_send_gift_user);
        usernameText.setText(rewardBean.getUsername());
        avatarView=(ImageView) view.findViewById(R.id.iv_gift_user_head);
        closeButton=(ImageView) view.findViewById(R.id.iv_send_gift_close);
        expandArrow=(ImageView) view.findViewById(R.id.iv_select_down);
        // The balance is read from the session once, when the dialog is built.
        diamondsText.setText(AppSession.getInstance().getUserInfo().getDiamonds());
        ImageLoader.loadUrlWithPlaceholder(rewardBean.getAvatar(),R.mipmap.portrait).into(avatarView);
        // Every clickable view routes to onClick, which tells them apart by view id.
        sendButton.setOnClickListener(this);
        countText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
    }

    /** 分页滑动监听事件 */
    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int postion) {
            // Colors the selected page's dot red and strokes the rest. Example: with 3 pages and
            // page 1 selected, dot 1 is red while dots 0 and 2 get spot_stroke.
            for (int i = 0; i < indicatorDots.length; i++) {
                indicatorDots[postion].setBackgroundResource(R.drawable.spot_red);
                if (postion != i) {
                    indicatorDots[i].setBackgroundResource(R.drawable.spot_stroke);
                }
            }
        }
    }


    /**
     * The disposable is kept so that onStop, or closing the count popup, can cancel a request
     * still in flight. On an error a message is shown and the pager stays empty.
     */
    private void loadGifts() {
        ApiRequests.getRewardGifts().subscribe(new Observer<TDataBean<RewardGiftBean>>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                requestDisposable = disposable;
            }

            @Override
            public void onNext(TDataBean<RewardGiftBean> data) {
                // A response without data or without a list leaves the current gifts and pager
                // untouched.
                if (data.getData() == null || data.getData().getList() == null) {
                    return;
                }
                gifts.clear();
                gifts.addAll(data.getData().getList());
                //给礼物默认选中为false
                for(int i=0;i<gifts.size();i++){
                    // Each gift starts unselected, so no grid item is highlighted and send refuses
                    // until one is tapped.
                    gifts.get(i).setGiftSelect(false);
                }
                // getDictValue() is a comma-separated list of quantities; when it is missing no
                // quantities are added. After reversing, "1,10,99" is shown in the popup as 99,
                // 10, 1.
                String dictValue=data.getData().getDictValue();
                String[] str=dictValue==null?new String[0]:dictValue.split(",");
                //给数字集合赋值
                for (int i=0;i<str.length;i++){
                    // Quantities are appended to dictValues, which feeds the count popup's rows.
                    dictValues.add(""+str[i]);
                }
                Collections.reverse(dictValues);//集合倒序排列
                setupGiftPages();



            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.postShowToast("礼物加载失败，请稍后重试~");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 填充ViewPager的页面
     */
    @SuppressLint("WrongConstant")
    private void setupGiftPages() {



        // 每页8个礼物
        ArrayList<View> pageViews = new ArrayList<View>();

        // The inflater comes from the dialog's window, so grid pages take the dialog's theme.
        LayoutInflater inflater = getWindow().getLayoutInflater();
        Log.e("WrongConstant",gifts.size()+"");
        // Ceiling division by eight. Example: 17 gifts give 17/8 = 2 plus 1 for the remainder, so
        // 3 pages; 16 give exactly 2; 0 gives no pages, no grids and no dots.
        int pageCount = gifts.size()%8>0?gifts.size()/8+1:gifts.size()/8;
        for (int i = 0; i < pageCount; i++) {
            //View平铺
            RecyclerView gridview = (RecyclerView) inflater.inflate(R.layout.gift_grid_view, null);

            //支持4列
            LinearLayoutManager m =new  GridLayoutManager(context,4);
            m.setOrientation(RecyclerView.VERTICAL);
            gridview.setLayoutManager(m);

            List<RewardGiftBean.Gift> subList = new ArrayList<>();
            // Takes up to eight gifts starting at index i*8. Example: with 17 gifts, page 2 starts
            // at 16 and holds just one gift.
            for (int j=i*8+0;j<gifts.size();j++){
                if (!(subList.size()>=8)){
                    subList.add(gifts.get(j));
                }else{
                    break;
                }
            }

            // Every page's adapter is kept so a tap on any page can refresh all pages.
            GiftAdapter adapter = new GiftAdapter(context, subList);
            giftAdapters.add(adapter);
            gridview.setAdapter(adapter);
            // The click listener is attached inside a posted runnable, so it takes effect only
            // when that runnable runs.
            gridview.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, RewardGiftBean.Gift gift) {

                            // Matches by id across the whole gifts list rather than this page's
                            // subList, so selection stays exclusive across all pages; the page
                            // lists hold the same gift objects.
                            for (int i = 0; i < gifts.size(); i++) {
                                if (gifts.get(i).getId() == gift.getId()) {
                                    gifts.get(i).setGiftSelect(true);//给礼物点击切换样式

                                    if(gifts.get(i).isGiftSelect()){
                                        giftTotal=gifts.get(i).getGiftTotal()+1;
                                    }else{
                                        giftTotal=1;
                                    }
                                    gifts.get(i).setGiftSelect(true);
                                    gifts.get(i).setGiftTotal(giftTotal);

                                    // The net result for the tapped gift is: selected, its total
                                    // and the count text both reset to defaultCount ("1"),
                                    // whatever count was chosen earlier.
                                    countText.setText(defaultCount);
                                    gifts.get(i).setGiftTotal(Integer.parseInt(defaultCount));
                                    //获取选中的礼物
                                    selectedGift= gifts.get(i);
                                    // With the total at 1, the arrow and count stay visible and
                                    // the send button switches to the active hb_shape background.
                                    if(selectedGift!=null){
                                        if(selectedGift.getGiftTotal()>0){
                                            expandArrow.setVisibility(View.VISIBLE);
                                            countText.setVisibility(View.VISIBLE);
                                        }else{
                                            expandArrow.setVisibility(View.GONE);
                                            countText.setVisibility(View.GONE);
                                            countText.setText(defaultCount);
                                        }
                                        sendButton.setBackgroundResource(R.drawable.hb_shape);
                                    }else{
                                        countText.setVisibility(View.GONE);
                                        countText.setText(defaultCount);
                                        sendButton.setBackgroundResource(R.drawable.hb_shape_default);
                                    }
                                } else {

                                    // Every other gift is deselected and its total cleared, which
                                    // is what the adapters render after the refresh below.
                                    gifts.get(i).setGiftSelect(false);
                                    giftTotal=0;
                                    gifts.get(i).setGiftTotal(giftTotal);
                                }
                            }

                            // Refreshing every page, not just the tapped one, clears the highlight
                            // on a gift that was selected on another page.
                            for (int m = 0; m<giftAdapters.size(); m++){
                                giftAdapters.get(m).notifyDataSetChanged();
                            }

                        }
                    });
                }
            });
            pageViews.add(gridview);
        }

        giftPager.setAdapter(new CustomPagerAdapter(context, pageViews));

        // Old dots and container views are cleared so running setup again does not stack a second
        // set of indicators.
        if (indicatorDots != null) {
            indicatorDots = null;
        }
        if (indicatorContainer != null) {
            indicatorContainer.removeAllViews();
        }
        indicatorDots = new ImageView[pageCount];
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels; they are applied through param when each dot is added.
        param.setMargins(30, 0, 0, 10);
        for (int i = 0; i < pageCount; i++) {
            indicatorTemp = new ImageView(context);
            indicatorTemp.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            indicatorDots[i] = indicatorTemp;
            if (i == 0) {
                indicatorDots[i].setBackgroundResource(R.drawable.spot_red);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.spot_stroke);
            }

            // Passing param here replaces the 10x10 layout params set above, so each dot is
            // WRAP_CONTENT with the margins of param.
            indicatorContainer.addView(indicatorDots[i], param);
        }
        // Keeps the dots in step with swipes; the first dot was pre-colored red to match page 0.
        giftPager.setOnPageChangeListener(new PageIndicatorListener());

    }


    /**
     * A new popup is built on each tap of the count text.
     */
    private void showCountPopup() {
        countPopup=new CustomPopupWindow.Builder(context)
                .setAnimationStyle(R.style.style_pop)
                .setView(R.layout.pop_select_gift_number)
                .setViewCreatedListener(new CustomPopupWindow.ViewCreatedListener() {
                    @Override
                    public void onViewCreated(View view, int layoutResId) {

                    }
                })
                .create();
        View convertView =  countPopup .getContentView();
        ListView recyclerView = (ListView)convertView.findViewById(R.id.lv_layer_selector);

        ListAdapter adapter = new BaseAdapter (){

            @Override
            public int getCount() {
                return dictValues.size();
            }

            @Override
            public Object getItem(int i) {
                return dictValues.size();
            }

            @Override
            public long getItemId(int i) {
                return dictValues.size();
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Rows are inflated fresh on every call, with no recycling.
                View itemView = View.inflate(context, R.layout.gift_number_item, null);
                TextView textView=(TextView)itemView.findViewById(R.id.tv);
                textView.setText(""+dictValues.get(position));
                textView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // The chosen quantity is written into countText, which the send handler
                        // parses as the count.
                        countText.setText(""+dictValues.get(position));
                        countPopup.dismiss();
                    }

                });

                return itemView;
            }
        };
        recyclerView.setAdapter(adapter);
        // Anchored to countText's window and offset from the bottom-right by its width plus 20 and
        // twice its height, in pixels.
        countPopup.showAtLocation(countText, Gravity.BOTTOM | Gravity.RIGHT, countText.getWidth() + 20, countText.getHeight() * 2);
        countPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup also cancels the gift-list request if it is still pending,
                // then rotates the arrow back from the -90 set when the popup opened.
                if (requestDisposable != null && !requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                    requestDisposable = null;
                }
                //还原箭头状态
                RewardGiftDialog.this.findViewById(R.id.iv_select_down).animate().rotation(0);
            }
        });
        countPopup.update();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send_gift_close:
                dismiss();
                break;
            case R.id.tv_gift_gallery_send:
                // Item clicks keep at most one gift selected, so this picks that gift's id; with
                // none selected, giftId keeps its previous value.
                for (int i = 0; i < gifts.size(); i++) {
                    if (gifts.get(i).isGiftSelect()) {//选中状态
                        giftId=gifts.get(i).getId();
                    }
                }
                // The text comes from defaultCount or dictValues; text that is not an integer
                // makes parseInt throw NumberFormatException.
                giftCount=Integer.parseInt(countText.getText().toString());
                if(giftId==0){
                    ToastUtils.postShowToast("请选择赠送的礼物~");
                }else{
                    if (sendListener != null) {
                        // Only notifies the listener; the dialog stays open after sending.
                        sendListener.onGiftSent(rewardBean.getUid(),giftId,giftCount);
                    }
                }
                break;
            case R.id.tv_gift_gallery_select_number:
                // The arrow turns to -90 while the popup is open; the popup's dismiss listener
                // turns it back.
                RewardGiftDialog.this.findViewById(R.id.iv_select_down).animate().rotation(-90);
                showCountPopup();
                break;
            case R.id.tv_add:
                // Opens the exchange screen using the context the dialog was built with.
                Intent intent = new Intent(context, ExchangeBlackBeanActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    /**
     * 设置赠送礼物监听
     *
     * @param listener 赠送礼物回调
     */
    public void setOnGiftSendListener(GiftSendListener listener) {
        sendListener = listener;
    }

    /**
     * Receives the target user id from the RewardBean, the selected gift id and the parsed count.
     */
    public interface GiftSendListener {
        void onGiftSent(int uid, int giftId, int count);
    }
}
