/*
 * One callback that hands a group system-notice screen a page of notices to show.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.bean.SysNotify;

public interface GroupSysNotifyView extends BaseView {
    void showNotifies(TPageList<SysNotify> notifyTPageList);
}
