/*
 * Callbacks for the group-notice screen: a loaded page of notices, and the raw server result of
 * deleting a notice or handling an application.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.bean.Notify;

public interface GroupNotifyView extends BaseView {
    void onNotifyListLoaded(TPageList<Notify> result);

    void onNotifyDeleted(BaseResult result);

    void onApplyHandled(BaseResult result);
}
