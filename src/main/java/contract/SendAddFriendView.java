/*
 * Callbacks for the add-friend request screen: reload the friend info, or show it once loaded.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.FriendInfo;

public interface SendAddFriendView extends BaseView {
    void reloadFriendInfo();

    void onFriendInfoLoaded(FriendInfo info);
}
