package groupapplyview;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;

public interface GroupNotityApplyView extends BaseView {
    /**
     * One callback with the server's result of a submitted group application.
     */
    void onApplySubmitted(BaseResult result);
}
