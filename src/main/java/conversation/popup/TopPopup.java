/*
 * Shows a two-button menu for pinning or unpinning a chat, set up through chained setters before
 * showAt is called. The top button returns the stored pin state through OnTopSelectListener. The
 * other button fires OnActionListener. Each button closes the popup before calling back, and every
 * close is forwarded to OnPopupDismissListener.
 */
package conversation.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.hichat88.R;

public class TopPopup extends PopupWindow {
  private View contentView;
  private TextView topButton;
  private TextView cancelButton;
  //0：置顶会话，1：取消置顶
  private int selectedType;
  private OnActionListener actionListener;
  private OnTopSelectListener selectListener;
  private OnPopupDismissListener dismissListener;

  public TopPopup(Activity activity) {
    super(activity);
    contentView = LayoutInflater.from(activity).inflate(R.layout.popup_top, null);

    topButton = contentView.findViewById(R.id.id_top);
    cancelButton = contentView.findViewById(R.id.id_top_cancel);

    topButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no listener set, a tap does nothing, and the popup does not close either.
        if (selectListener != null) {
          // Closing first means the dismiss listener runs before onSelect is called.
          dismiss();
          selectListener.onSelect(selectedType);
        }
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(actionListener != null){
          dismiss();
          actionListener.onAction();
        }
      }
    });

    setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });

    setTouchable(true);
    setOutsideTouchable(true);
    setFocusable(true);

    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    setBackgroundDrawable(new ColorDrawable(0));
  }

  public TopPopup setTopState(int topMark){
    selectedType = topMark;
    // Only 1 counts as pinned; any other value shows the pin label. The value is stored unchanged
    // and passed back as given.
    if (topMark == 1){
      topButton.setText("取消置顶");
    } else {
      topButton.setText("置顶聊天");
    }
    return this;
  }

  public TopPopup setActionListener(OnActionListener listener) {
    actionListener = listener;
    return this;
  }

  public TopPopup setDismissListener(OnPopupDismissListener listener) {
    dismissListener = listener;
    return this;
  }

  public TopPopup setSelectListener(OnTopSelectListener ts) {
    selectListener = ts;
    return this;
  }

  /**
   * With NO_GRAVITY, x and y are offsets from the top-left corner of the window that contentView's
   * token belongs to.
   */
  public void showAt(int x, int y) {
    showAtLocation(contentView, Gravity.NO_GRAVITY, x, y);
  }

  public interface OnPopupDismissListener {
    void onDismiss();
  }

  public interface OnTopSelectListener {
    void onSelect(int selectedType);
  }

  public interface OnActionListener{
    void onAction();
  }

}
