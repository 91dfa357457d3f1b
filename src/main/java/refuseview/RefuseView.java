/*
 * Callback a presenter uses to hand a screen the BaseResult of a refuse submission.
 */
package refuseview;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;

public interface RefuseView extends BaseView {
    void onRefuseSubmitted(BaseResult result);
}
