/*
 * Shows a radio list for choosing a filter index and preselects the button that matches the
 * caller's current index. A tap reports a changed choice through OnFilterSelectListener and closes
 * the popup. The buttons map to indexes unevenly: radio_recent is 0, radio_high is 2, radio_low is
 * 1, and radio_none is -1.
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
 * 筛选Popup
 */
public class FilterPopup extends PopupWindow implements View.OnClickListener {
  private Activity activity;
  /**
   * Holds the index the caller passed in. It is compared against each tap so that a choice is only
   * reported when it changes.
   */
  private int selectedIndex;
  private OnFilterSelectListener listener;
  private View contentView;
  private RadioGroup radioGroup;
  private RadioButton noneRadio;
  private RadioButton firstRadio;
  private RadioButton secondRadio;
  private RadioButton thirdRadio;

  public FilterPopup(Activity activity, int selectedIndex) {
    super(activity);
    this.activity = activity;
    this.selectedIndex = selectedIndex;
    contentView = LayoutInflater.from(activity).inflate(R.layout.popup_filter, null);
    radioGroup = contentView.findViewById(R.id.radio_group);
    noneRadio = contentView.findViewById(R.id.radio_none);
    firstRadio = contentView.findViewById(R.id.radio_recent);
    secondRadio = contentView.findViewById(R.id.radio_high);
    thirdRadio = contentView.findViewById(R.id.radio_low);
    // The "none" option is hidden when nothing is selected (-1), because choosing it would change
    // nothing.
    noneRadio.setVisibility(selectedIndex == -1 ? View.GONE : View.VISIBLE);
    if (selectedIndex == 0) {
      firstRadio.setChecked(true);
    } else if (selectedIndex == 2) {
      secondRadio.setChecked(true);
    } else if (selectedIndex == 1) {
      thirdRadio.setChecked(true);
    }
    noneRadio.setOnClickListener(this);
    firstRadio.setOnClickListener(this);
    secondRadio.setOnClickListener(this);
    thirdRadio.setOnClickListener(this);

    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    setBackgroundDrawable(new ColorDrawable(0));
    setOutsideTouchable(true);
    setFocusable(true);
  }

  public void setListener(OnFilterSelectListener onFilterSelectListener) {
    listener = onFilterSelectListener;
  }

  @Override
  public void onClick(View v) {
    // A fast repeat tap, or a missing listener, returns without dismissing the popup.
    if (DeviceUtils.isFastClick()) {
      return;
    }
    if (listener == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.radio_none: {
        // Unlike the other options, "none" always reports -1. It can only be tapped when the index
        // was not -1, because the button is hidden otherwise.
        listener.onSelect(-1);
        dismiss();
      }
      break;
      case R.id.radio_recent: {
        // Tapping the option that is already chosen only closes the popup.
        if(selectedIndex != 0){
          listener.onSelect(0);
        }
        dismiss();
      }
      break;
      case R.id.radio_high: {
        if(selectedIndex != 2){
          listener.onSelect(2);
        }
        dismiss();
      }
      break;
      case R.id.radio_low: {
        if(selectedIndex != 1){
          listener.onSelect(1);
        }
        dismiss();
      }
      break;
    }
  }

  public interface OnFilterSelectListener {
    void onSelect(int which);
  }
}
