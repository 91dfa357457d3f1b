/*
 * Turns taps on clickable spans in a TextView into clicks, with a time limit. A down touch over a
 * span selects the span's text and records the time. An up touch over a span fires the first
 * span's onClick only if less than 500 ms have passed since that down. Touches off any span clear
 * the selection. Those touches and all other actions then fall through to LinkMovementMethod.
 */
package app.util2;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
	private static ClickableLinkMovement instance;
	/**
	 * Time of the last down touch on a span, shared by every widget that uses the single instance.
	 */
	private long lastClickTime;
	
	
	public static ClickableLinkMovement getInstance() {
		if (instance == null) {
			instance = new ClickableLinkMovement();
		}
		
		return instance;
	}
	

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Moves the touch point into layout coordinates. For example, x=120 with 16 px left
			// padding and 40 px horizontal scroll gives 144.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// Uses a zero-width range at the touched offset, and only the first span found is
			// used.
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					long clickTime = System.currentTimeMillis();
					
					// only a short tap counts as a click, long presses are ignored
					if ((clickTime - lastClickTime) < 500) {
						link[0].onClick(widget);
					}
				} 
				else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					lastClickTime = System.currentTimeMillis();
				}
				
				return true;
			} 
			else {
				Selection.removeSelection(buffer);
			}
		}
		
		return super.onTouchEvent(widget, buffer, event);
	}
}
