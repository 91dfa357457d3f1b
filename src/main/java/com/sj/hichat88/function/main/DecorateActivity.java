/*
 * Hosts a single fragment, with an argument bundle passed in the intent. The intent's class is
 * read only for its PageStyle annotation, which sets the status bar color, the title bar and the
 * title. The annotation's tag names the class that is actually instantiated by reflection and
 * placed in R.id.container. A missing intent, class or annotation, or a failed instantiation,
 * shows a toast and closes the activity; an empty tag closes it silently.
 */
package com.sj.hichat88.function.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.PageStyle;

import app.util.DeviceUtils;
import app.util.ToastUtils;

/**
 * 对Fragment的一个封装
 */
public class DecorateActivity extends BaseActivity {

    /**
     * 入口
     *
     * @param context       上下文对象
     * @param fragmentClass 要加载的Fragment
     * @param arguments     要传递给Fragment的参数
     */
    public static void start(Context context, Class<?> fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, DecorateActivity.class);
        //遵守Android的规定
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtra("arguments", arguments);
        context.startActivity(intent);
    }

    private void loadFragment(String fragmentTag, Bundle arguments) {
        if (TextUtils.isEmpty(fragmentTag)) {
            finish();
            return;
        }

        Fragment fragment = null;
        try {
            // The tag must be a fully qualified class name with a public no-argument constructor.
            // Any exception leaves fragment null, so the check below shows the error toast.
            fragment = (Fragment) Class.forName(fragmentTag).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        if (fragment == null) {
            ToastUtils.postShowToast("实例化Fragment异常");
            finish();
            return;
        }

        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Lets the replace go through even after the activity state has been saved, at the cost of
        // losing it if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void onBackClick(View view) {
        closePage();
    }

    public void closePage() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.app_activity_fragment);
        if (getIntent() == null) {
            ToastUtils.postShowToast("缺少必要的参数");
            finish();
            return;
        }

        Class fragmentClass = (Class) getIntent().getSerializableExtra("fragmentClass");
        Bundle arguments = getIntent().getBundleExtra("arguments");
        if (fragmentClass == null) {
            ToastUtils.postShowToast("缺少必要的参数");
            finish();
            return;
        }

        PageStyle pt = (PageStyle) fragmentClass.getAnnotation(PageStyle.class);
        if (pt == null) {
            ToastUtils.postShowToast("Fragment类缺少必要的注解");
            finish();
            return;
        }

        int statusColor = pt.stateBarColor();
        // Only positive color values are applied; zero or a negative value leaves the status bar
        // unchanged.
        if (statusColor > 0) {
            DeviceUtils.setStatusBarDarkFontColor(this, false, statusColor);
        }
        // When isFullScreen is set, the title bar is made visible, its menu button closes the
        // page, and a non-empty title replaces the title text.
        if (pt.isFullScreen()) {
            findViewById(R.id.app_page_title_parent).setVisibility(View.VISIBLE);
            findViewById(R.id.app_open_menu).setOnClickListener(this::onBackClick);
            if (!TextUtils.isEmpty(pt.title())) {
                TextView tvTitle = findViewById(R.id.title);
                tvTitle.setText(pt.title());
            }
        }
        loadFragment(pt.tag(), arguments);
    }
}
