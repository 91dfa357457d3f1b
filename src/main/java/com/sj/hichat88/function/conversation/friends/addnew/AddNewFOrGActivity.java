/*
 * Shows an add-friend page and an add-group-chat page in a ViewPager, with a title that follows
 * the selected page. start passes an int "type" extra, which initData uses as the opening page
 * index. onCreate sets the layout, registers with EventBus, then calls initView to build the pager
 * and initData to wire the listeners and select the page. Event 2011 closes the screen, and the
 * EventBus registration is removed in onDestroy.
 */
package com.sj.hichat88.function.conversation.friends.addnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.DeviceUtils;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;
import com.sj.hichat88.function.conversation.friends.addnew.addfriend.AddFriendFragment;
import com.sj.hichat88.function.conversation.friends.addnew.addgroup.AddGroupFragment;

import app.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddNewFOrGActivity extends MVPBaseActivity<Object, AddNewFOrGPresenter> {

    private ViewPager viewPager;
    private ImageView backButton;
    private TextView titleView;

    /**
     * type is the opening page index, where 0 is the friend page and 1 is the group page.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddNewFOrGActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initData() {
        // Added before setCurrentItem below, so opening on page 1 also sets the group title.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the group page.
                if (position == 0) {
                    titleView.setText("添加好友");
                } else {
                    titleView.setText("添加群聊");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(this::onBackClick);
        // A missing extra defaults to 0, the friend page.
        int type = getIntent().getIntExtra("type", 0);
        viewPager.setCurrentItem(type);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.titleTextView);
        List<LazyBaseFragment> fragments = new ArrayList<>();
        // The add order fixes the page indices that the "type" extra and onPageSelected rely on.
        fragments.add(new AddFriendFragment());
        fragments.add(new AddGroupFragment());
        FragmentManager fm = getSupportFragmentManager();
        FragPagerAdapter adapter = new FragPagerAdapter(fm, fragments);
        viewPager.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFontColor(this, true, R.color.white);
        setContentView(R.layout.act_add_friend_group);

        EventBus.getDefault().register(this);
        // initView must run first, because initData uses viewPager, backButton and titleView,
        // which initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Only code 2011 is handled, and it closes this screen; every other code is ignored.
        switch (event.getCode()) {
            case 2011:
                finish();
                break;
            default:
                break;
        }
    }
}
