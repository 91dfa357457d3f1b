package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.hichat88.R;

/**
 * Member actions (mute and remark) shown over a member row. forbidVisibility shows or hides the
 * mute button and forbidText is its label; both buttons report to the given listener.
 */
public class ActionPopupWindow extends PopupWindow {
    private final View arrowUp;
    private final View arrowDown;

    public ActionPopupWindow(Context context, int forbidVisibility, String forbidText, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_member_action, null);
        TextView forbid = view.findViewById(R.id.btn_forbid);
        forbid.setText(forbidText);
        forbid.setVisibility(forbidVisibility);
        forbid.setOnClickListener(listener);
        view.findViewById(R.id.btn_remark_member).setOnClickListener(listener);
        arrowUp = view.findViewById(R.id.arrow_up);
        arrowDown = view.findViewById(R.id.arrow_down);
        setContentView(view);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(view.getMeasuredHeight());
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** The arrow points up at the anchor, for a popup shown below it. */
    public void setArrowUp() {
        arrowUp.setVisibility(View.VISIBLE);
        arrowDown.setVisibility(View.GONE);
    }

    /** The arrow points down at the anchor, for a popup shown above it. */
    public void setArrowDown() {
        arrowUp.setVisibility(View.GONE);
        arrowDown.setVisibility(View.VISIBLE);
    }
}
