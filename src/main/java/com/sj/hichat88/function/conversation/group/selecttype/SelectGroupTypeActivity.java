package com.sj.hichat88.function.conversation.group.selecttype;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.group.selectuser.SelectGroupUserActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * First step of building a group: choose vip or normal, then pick members. Closes itself once
 * event code 2011 arrives.
 */
public class SelectGroupTypeActivity extends BaseActivity implements View.OnClickListener {

  private Button vipButton;
  private Button normalButton;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.vip_group_btn:
        Intent intent = new Intent(this, SelectVipTypeActivity.class);
        // The vip path goes through SelectVipTypeActivity first. The normal path goes straight to
        // member selection with is_vip 0.
        intent.putExtra("is_vip", 1);
        startActivity(intent);
        break;
      case R.id.normal_group_btn:
        openGroupUserSelect(0);
        break;
      default:
        break;
    }
  }

  @Override
  protected boolean skipStateBar() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_group_type);
    // Paired with the call in onDestroy; both pass this activity.
    EventBus.getDefault().register(this);
    initViews();
    bindListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  // 2011 is posted once a group has been created
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventMessage msg){
    if (msg.getCode() == 2011){
      finish();
    }
  }

  protected void initViews() {
    getTitleBar().setTitleText("选择群类型");
    vipButton = (Button) findViewById(R.id.vip_group_btn);
    normalButton = (Button) findViewById(R.id.normal_group_btn);
  }

  protected void bindListeners() {
    vipButton.setOnClickListener(this);
    normalButton.setOnClickListener(this);
  }

  /**
   * The type is forwarded unchanged as the is_vip extra.
   */
  public void openGroupUserSelect(int type) {
    Intent intent = new Intent(this, SelectGroupUserActivity.class);
    intent.putExtra("is_vip", type);
    startActivity(intent);
  }
}
