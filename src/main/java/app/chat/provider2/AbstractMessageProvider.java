/*
 * Binds chat rows that can be multi-selected. Each row's layout is wrapped in an edit-mode
 * container. After the shared binding in the parent classes, it shows or hides a per-row check
 * icon and may flash the row background once for a reply. Edit mode comes from the adapter's
 * multi-select flag, and selection state is looked up in that adapter by message id. The check
 * icon's top margin depends on whether super.convert() has just shown the time header.
 */
package app.chat.provider2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.DeviceUtils;

import com.evnetor.baseframe.view.EditModeLinearLayout;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;

public abstract class AbstractMessageProvider extends OtherMessageProvider {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout from getLayoutId() goes inside the edit-mode container.
        EditModeLinearLayout emlContainer = (EditModeLinearLayout) View.inflate(getContext(), R.layout.layout_edit_mode_viewgroup, null);
        // View.inflate with a null parent drops the layout's own root params, so the container and
        // the row each get MATCH_PARENT width and WRAP_CONTENT height explicitly. convert() relies
        // on the container being helper.itemView when it casts it.
        emlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View item = View.inflate(getContext(), getLayoutId(), null);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emlContainer.addView(item);

        return new BaseViewHolder(emlContainer);
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage msg) {
        super.convert(helper, msg);
        ImageView iv_icon_avatar_check = helper.getViewOrNull(R.id.iv_icon_avatar_check);
        if (iv_icon_avatar_check != null) {
            if (this.isEditMode()) {
                // getTimeShown() reflects the super.convert() call above, so the icon sits 49 dp down
                // under a shown time header and 17 dp otherwise.
                if (getTimeShown()) {
                    ((LinearLayout.LayoutParams) iv_icon_avatar_check.getLayoutParams()).setMargins(0, DeviceUtils.dpToPx(49), 0, 0);
                } else {
                    ((LinearLayout.LayoutParams) iv_icon_avatar_check.getLayoutParams()).setMargins(0, DeviceUtils.dpToPx(17), 0, 0);
                }
                // The cast holds here because isEditMode() only returns true for a
                // BaseMessageAdapter.
                if (((BaseMessageAdapter) getAdapter()).isSelected(msg.getMsgId())) {
                    iv_icon_avatar_check.setImageResource(R.drawable.ic_check_circle);
                } else {
                    iv_icon_avatar_check.setImageResource(R.drawable.check_circle_border);
                }

                iv_icon_avatar_check.setVisibility(View.VISIBLE);
                ((EditModeLinearLayout) helper.itemView).setmIsIntercept(true);
            } else {
                ((LinearLayout.LayoutParams) iv_icon_avatar_check.getLayoutParams()).setMargins(0, 0, DeviceUtils.dpToPx(17), 0);
                iv_icon_avatar_check.setImageResource(R.drawable.check_circle_border);
                iv_icon_avatar_check.setVisibility(View.GONE);
                ((EditModeLinearLayout) helper.itemView).setmIsIntercept(false);
            }
        }
        if (msg.getShouldShowReplyAnimator() == 1) {
            // The flag is cleared before animating, so a later rebind of the same message does not
            // flash again.
            msg.setShouldShowReplyAnimator(0);
            ObjectAnimator colorAnim = ObjectAnimator.ofInt(helper.itemView, "backgroundColor",
                    DeviceUtils.getColor(R.color.background_reply_start),
                    DeviceUtils.getColor(R.color.background_reply_end));
            colorAnim.setDuration(1000);
            // ArgbEvaluator blends each colour channel separately; without it the packed ints
            // would be interpolated as plain numbers and pass through unrelated colours.
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the 1000 ms fade finishes, the row is left on the light transparent
                    // colour instead of the end colour of the fade.
                    helper.itemView.setBackgroundColor(DeviceUtils.getColor(R.color.light_transparent));
                }
            });
            colorAnim.start();
        }
    }

    /**
     * Any other adapter type gives false, so the check icon stays hidden.
     */
    public boolean isEditMode() {
        if (getAdapter() instanceof BaseMessageAdapter) {
            return ((BaseMessageAdapter) getAdapter()).isMultiSelectMode();
        }
        return false;
    }

}
