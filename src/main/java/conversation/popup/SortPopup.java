/*
 * Lets the user pick one of two orders for the conversation list. The choice is stored in SpUtils
 * under "conversation_sort", with 0 for the first option and 1 for the second. After storing it,
 * the code restyles both options and posts EventMessage code 10003 on the default EventBus. It
 * then sends the order to the server with ApiRequests.updateSort. The activity window is dimmed as
 * soon as the popup is built, and restored by the dismiss listener.
 */
package conversation.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.SpUtils;

import api.ApiRequests;

import io.reactivex.schedulers.Schedulers;

/**
 * 排序筛选Popup
 */
public class SortPopup extends PopupWindow {
  private TextView firstOptionView;
  private TextView secondOptionView;
  private Activity activity;
  private View contentView;

  public SortPopup(Activity activity) {
    super(activity);
    this.activity = activity;
    contentView = LayoutInflater.from(activity).inflate(R.layout.popup_conversation_sort, null);
    secondOptionView = contentView.findViewById(R.id.id_second_option);
    firstOptionView = contentView.findViewById(R.id.id_text);
    // Defaults to 0, the first option, when nothing has been stored yet.
    int order = SpUtils.getInt("conversation_sort", 0);
    // refreshOptions ends by calling dismiss. Here that call happens before the popup has ever
    // been shown.
    refreshOptions(order);
    firstOptionView.setOnClickListener(this::onFirstOptionClick);
    secondOptionView.setOnClickListener(this::onSecondOptionClick);

    setContentView(contentView);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    setBackgroundDrawable(new ColorDrawable(0));
    setOutsideTouchable(true);
    setFocusable(true);
    // The dimming is applied in the constructor, so the window is dimmed even if the popup is
    // never shown, until dismiss runs the restore.
    dimBackground();
  }

  private void styleOption(TextView option, Drawable optionIcon, boolean selected) {
    // The selected option is blue and the other grey. The icon is tinted with the same colour as
    // its text.
    int textColor = Color.parseColor(selected ? "#4C65F5" : "#444444");
    option.setTextColor(textColor);
    DrawableCompat.setTint(optionIcon, textColor);
    // setCompoundDrawables needs explicit bounds, here 16dp square.
    optionIcon.setBounds(0, 0, DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
    option.setCompoundDrawables(optionIcon, null, null, null);
  }

  private void onFirstOptionClick(View view) {
    int order = SpUtils.getInt("conversation_sort", 0);
    // Tapping the order that is already active returns without closing the popup.
    if (order == 0) {
      return;
    }
    // The preference is written before the event is posted, so subscribers to 10003 already read
    // the new order. refreshOptions also closes the popup at this step.
    SpUtils.putInt("conversation_sort", 0);
    refreshOptions(0);
    EventBus.getDefault().post(new EventMessage(10003, null));
    saveSortOrder(0);
  }

  private void onSecondOptionClick(View view) {
    int order = SpUtils.getInt("conversation_sort", 0);
    if (order == 1) {
      return;
    }
    SpUtils.putInt("conversation_sort", 1);
    refreshOptions(1);
    EventBus.getDefault().post(new EventMessage(10003, null));
    saveSortOrder(1);
  }

  /**
   * Undoes dimBackground by setting alpha back to 1 and clearing the dim flag.
   */
  private void restoreAlpha() {
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    lp.alpha = 1.0f;
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    activity.getWindow().setAttributes(lp);
  }

  /**
   * The subscription runs on Schedulers.io() with no observeOn; the callbacks only log, and the Disposable
   * is not kept.
   */
  private void saveSortOrder(int i) {
    ApiRequests.updateSort(i)
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<TDataBean<BaseResult>>(){
          @Override
          public void onSubscribe(Disposable d) {
          }
          @Override
          public void onNext(TDataBean<BaseResult> result) {
            LogUtils.logWarn("更新会话排序成功:" + result.getMsg());
          }
          @Override
          public void onError(Throwable e) {
            LogUtils.logError("更新会话排序失败" + e.getMessage());
          }

          @Override
          public void onComplete() {
          }
        });
  }

  private void dimBackground() {
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    // Alpha 0.8 makes the activity window slightly see-through, and FLAG_DIM_BEHIND darkens
    // whatever is behind it.
    lp.alpha = 0.8f;
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    activity.getWindow().setAttributes(lp);
    // Registers the restore as the dismiss listener, so every way of closing the popup undoes the
    // dimming.
    setOnDismissListener(this::restoreAlpha);
  }

  private void refreshOptions(int order) {
    if (activity == null) {
      return;
    }
    // Any order other than 0 styles the second option as selected.
    if (order == 0) {
      Drawable firstDrawable = activity.getDrawable(R.drawable.clock_icon);
      Drawable secondDrawable = activity.getDrawable(R.drawable.wechat_order_icon);
      styleOption(firstOptionView, firstDrawable, true);
      styleOption(secondOptionView, secondDrawable, false);
    } else {
      Drawable firstDrawable = activity.getDrawable(R.drawable.clock_icon);
      Drawable secondDrawable = activity.getDrawable(R.drawable.wechat_order_icon);
      styleOption(firstOptionView, firstDrawable, false);
      styleOption(secondOptionView, secondDrawable, true);
    }
    // Every refresh closes the popup, so choosing a new order also closes it.
    dismiss();
  }
}
