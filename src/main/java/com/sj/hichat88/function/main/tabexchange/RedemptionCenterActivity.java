/*
 * Shows the exchange center screen: a title bar with a rules link, an animated banner that opens
 * the lottery page, a two-tab switch between last month and this month, and a month fragment in
 * the content area. onCreate sets the layout and calls initView. initView wires the views,
 * installs the fragment and requests exchange info for the month chosen by selectedTab. The server
 * reply fills ruleDesc, which the rules link reads when tapped, and is passed on to the fragment.
 */
package com.sj.hichat88.function.main.tabexchange;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.chat.util.DateUtils;
import app.util.DeviceUtils;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.bumptech.glide.Glide;
import com.sj.hichat88.bean.ExchangeInfo;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;
import com.sj.hichat88.view.SegmentedView;
import com.sj.hichat88.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RedemptionCenterActivity extends BaseActivity {

    private SegmentedView segmentedView;
    private ImageView bannerImage;
    private TextView titleText;
    private RelativeLayout contentView;

    private final List<LazyBaseFragment> fragments = new ArrayList<>();
    // 第一个标签是上个月的月份（Calendar.MONTH 从 0 开始，一月时上个月为 12）
    private final String[] tabTitles = new String[]{(Calendar.getInstance().get(Calendar.MONTH) + 11) % 12 + 1 + "月", "本月"};
    /**
     * Index of the active tab: 0 is last month and 1 is this month. It starts at 1, so the first
     * request asks for the current month.
     */
    private int selectedTab = 1;
    /**
     * Holds the rules rich text from the latest successful reply. Until a reply arrives, the rules
     * page opens with this initial value.
     */
    private String ruleDesc = "";

    private void showRules(String richText) {
        Intent intent = new Intent(this, ActivityLinksWebViewActivity.class);
        intent.putExtra("title", "规则说明");
        intent.putExtra("richText", richText);
        startActivity(intent);
    }

    /**
     * Assigned by showMonthFragment. The tab listener and the reply callback both call into it, so
     * it has to be set before either of them runs.
     */
    private MonthFragment monthFragment;

    private void showMonthFragment() {
        monthFragment = MonthFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, monthFragment);
        // Unlike a plain commit, this does not throw if the activity has already saved its state.
        // The cost is that the replacement may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Month key in yyyy-MM form that is sent to the server. loadExchangeInfo recomputes it on
     * every call.
     */
    private String currentMonth = DateUtils.formatDate(new Date(), "yyyy-MM");

    private void onImageClick(View v) {
        ActivityLinksWebViewActivity.openLotteryPage(this);
    }

    /**
     * showMonthFragment runs before loadExchangeInfo, so monthFragment exists by the time the
     * reply callback uses it.
     */
    private void initView() {
        getTitleBar()
                .setTitle("兑换中心").setBackIcon(R.mipmap.common_return_black)
                .setTitleColor(DeviceUtils.getColor(R.color.black)).setBackgroundColorRes(R.color.white)
                .setRightText("规则说明").setRightTextColor(DeviceUtils.getColor(R.color.black))
                .setOnRightClickListener(v -> showRules(ruleDesc));

        segmentedView = findViewById(R.id.svSegment);
        contentView = findViewById(R.id.content);
        bannerImage = findViewById(R.id.ivBannerTop);
        titleText = findViewById(R.id.tvTitle);

        // Example: in March Calendar.MONTH is 2, so the first tab reads (2 + 11) % 12 + 1 = 2月 and
        // the second reads 本月.
        segmentedView.setTabs(tabTitles);

        Glide.with(this).asGif().load(R.drawable.turntable).into(bannerImage);
        bannerImage.setOnClickListener(v -> RedemptionCenterActivity.this.onImageClick(v));
        segmentedView.setOnSelectedItemChange(new SegmentedView.OnSelectedItemChangeListener() {
            @Override
            public void onItemSelected(int index) {
                // Re-selecting the same tab does nothing. Otherwise the index is stored and the
                // month fragment reloads the other month.
                if (RedemptionCenterActivity.this.selectedTab == index) return;

                RedemptionCenterActivity.this.selectedTab = index;
                monthFragment.switchPeriod(index);
            }
        });

        showMonthFragment();
        loadExchangeInfo();
    }

    /**
     * Builds the month key from selectedTab. Tab 1 gives the current month. Any other index goes
     * back one month through Calendar.add, which rolls the year too, so January yields December of
     * the year before.
     */
    public void loadExchangeInfo() {
        currentMonth = DateUtils.formatDate(new Date(), "yyyy-MM");

        if (selectedTab == 1) {
            currentMonth = DateUtils.formatDate(new Date(), "yyyy-MM");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, -1);
            currentMonth = DateUtils.formatDate(calendar.getTime(), "yyyy-MM");
        }

        ApiRequests.getExchangeInfo(currentMonth)
                .subscribe(new ResultObserver<TDataBean<ExchangeInfo>>(this) {
                    @Override
                    public void onSucceed(TDataBean<ExchangeInfo> result) {
                        // Saved so the title bar's rules link shows the text from the latest
                        // reply.
                        ruleDesc = result.getData()
                                .getCenterRuleDesc();
                        monthFragment.updateExchangeInfo(result.getData());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setStatusBarDarkFontColor(this, true, R.color.white);
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_redemption_center);
        initView();
    }

}
