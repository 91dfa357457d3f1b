/*
 * Callbacks for the new-friend screen: a page of friend notices to list, and the server result of
 * a delete.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.bean.Notify;

public interface NewFriendView extends BaseView {
    void showNotifyList(TPageList<Notify> notifies);

    void onDeleteResult(BaseResult result);
}
