/*
 * Reuses the popup_filter layout with two options hidden, and relabels the remaining two. The
 * caller's index from 1 to 4 is mapped onto the two buttons. A tap reports 0 or 1 through
 * OnOptionSelectListener when the choice changes, then closes the popup.
 */
package conversation.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sj.hichat88.R;

import app.util.DeviceUtils;

/**
 * 推荐排序筛选Popup
 */
public class RecommendFilterPopup extends PopupWindow implements View.OnClickListener {
  private Activity activity;
  /**
   * Holds 0 or 1 after the mapping in the constructor, not the raw value the caller passed in.
   */
  private int selectedIndex;
  private OnOptionSelectListener listener;
  private View contentView;
  private RadioGroup radioGroup;
  private RadioButton firstRadio;
  private RadioButton secondRadio;

  public RecommendFilterPopup(Activity activity, int selectedIndex) {
    super(activity);
    this.activity = activity;
    contentView = LayoutInflater.from(activity).inflate(R.layout.popup_filter, null);
    radioGroup = contentView.findViewById(R.id.radio_group);
    contentView.findViewById(R.id.radio_none).setVisibility(View.GONE);
    firstRadio = contentView.findViewById(R.id.radio_recent);
    firstRadio.setText("最新推单");
    secondRadio = contentView.findViewById(R.id.radio_high);
    secondRadio.setText("最新红单");
    contentView.findViewById(R.id.radio_low).setVisibility(View.GONE);
    // For example, 2 checks the first button and stores 0, while 4 checks the second and stores 1.
    // Any other value checks nothing and leaves the field at its default 0, so a later tap on the
    // first option reports nothing.
    switch (selectedIndex) {
      case 1:
      case 2:
        firstRadio.setChecked(true);
        this.selectedIndex = 0;
        break;
      case 3:
      case 4:
        secondRadio.setChecked(true);
        this.selectedIndex = 1;
        break;
    }
    firstRadio.setOnClickListener(this);
    secondRadio.setOnClickListener(this);

    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    setBackgroundDrawable(new ColorDrawable(0));
    setOutsideTouchable(true);
    setFocusable(true);
  }

  public void setListener(OnOptionSelectListener onOptionSelectListener) {
    listener = onOptionSelectListener;
  }

  @Override
  public void onClick(View v) {
    // A fast repeat tap, or a missing listener, returns without closing the popup.
    if (DeviceUtils.isFastClick()) {
      return;
    }
    if (listener == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.radio_recent: {
        // The report is only sent when the chosen option differs from the stored one; the popup
        // closes in either case.
        if(selectedIndex != 0){
          listener.onSelect(0);
        }
        dismiss();
      }
      break;
      case R.id.radio_high: {
        if(selectedIndex != 1){
          listener.onSelect(1);
        }
        dismiss();
      }
      break;
    }
  }

  public interface OnOptionSelectListener {
    void onSelect(int which);
  }
}
