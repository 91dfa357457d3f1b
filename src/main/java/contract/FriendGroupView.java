/*
 * Callbacks for the friend-group list: the subgroups to show and the classificationId of a deleted
 * one.
 */
package contract;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

public interface FriendGroupView extends BaseView {
    void showSubgroups(List<Subgroup> list);

    void onSubgroupDeleted(String classificationId);
}
