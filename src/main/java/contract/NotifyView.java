/*
 * The one callback hands the view the whole TDataBean wrapper around the notice list, not just the
 * list.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.SysNotifyListBean;

/** System notices list (NotifyActivity). */
public interface NotifyView extends BaseView {
    void onNotifyListLoaded(TDataBean<SysNotifyListBean> bean);
}
