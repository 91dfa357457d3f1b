/*
 * Shows the user's group chats sorted into expandable subgroups and lets the user open a chat,
 * rename a subgroup or delete one. Data comes from the local SubgroupHelper store into one list
 * shared with GroupExpandableAdapter, and reloadData refills it. Rename and delete first go to the
 * server through GroupPresenter. Only the success callbacks change local storage, and they then
 * post an EventBus event that this same fragment receives and answers with a reload. The fields
 * classificationId and classificationName carry the target subgroup from the request to that
 * callback, and the fragment stays registered on EventBus from onCreate to onDestroy.
 */
package com.sj.hichat88.function.conversation.group.group;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ChatRoomHelper;

import app.util.BaseObserver;
import app.util.RxHelper;
import app.util.ToastUtils;

import app.chat.util.DialogHelper;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.BaseViewHolder;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.GroupedRecyclerViewAdapter;
import com.sj.hichat88.function.conversation.group.adapter.GroupExpandableAdapter;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.view.dialog.ConfirmDialog;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

public class GroupFragment extends MVPBaseFragment<GroupView, GroupPresenter> implements GroupView {
  /**
   * Backs the adapter: index i is the i-th header, and that entry's getGroupVOList supplies its
   * child rows. reloadData refills it in place.
   */
  private final List<Subgroup> subgroups = new ArrayList<>();
  /**
   * Id of the subgroup whose rename or delete request is pending. onRenameSuccess and
   * deleteSubgroupInDb read it after the server answers.
   */
  private String classificationId;

  /**
   * Name sent with the latest rename request, written to the local store in onRenameSuccess.
   */
  private String classificationName;

  private GroupExpandableAdapter adapter;

  /**
   * Wires three gestures: a child click opens a chat, a header long-press opens the subgroup menu,
   * and a header click toggles expansion. This must run before reloadData, which calls into
   * adapter.
   */
  private void initRecyclerView(View view) {
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    adapter = new GroupExpandableAdapter(getActivity(), subgroups);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);

    adapter.setOnChildClickListener((sender, holder, groupPosition, childPosition) -> onGroupChildClick(sender, holder,
            groupPosition, childPosition));

    adapter.setOnGroupLongClickListener(groupPosition -> showSubgroupMenu(groupPosition));

    adapter.setOnGroupClickListener((sender, holder, viewType) -> onSubgroupHeaderClick(sender, holder, viewType));
  }

  /**
   * Replaces the list contents with SubgroupHelper.getSubgroups(1) and notifies the adapter. It
   * runs at start and for each event code handled in onEventTrans.
   */
  private void reloadData() {
    subgroups.clear();
    List<Subgroup> subgroupList = SubgroupHelper.getSubgroups(1);
    subgroups.addAll(subgroupList);
    adapter.notifyDataChanged();
  }

  // Removes the subgroup and moves its groups into the default subgroup.
  private void deleteSubgroupInDb(ObservableEmitter emitter) {
    // The local subgroup row goes first. The groups still classified under classificationId are
    // then moved one by one.
    SubgroupHelper.deleteSubgroup(classificationId);

    List<GroupInfo> groups = GroupManager.getGroupsByClassification(classificationId);
    // A null or empty result leaves nothing to move.
    if (groups != null && groups.size() > 0) {
      // Looked up once for all moved groups. When it is absent, each group gets classification id
      // 0 but still the default_ label.
      Subgroup defaultSubgroup = SubgroupHelper.getDefaultSubgroup(1);
      for (GroupInfo group : groups) {
        GroupManager.setGroupClassificationInfo(group.getId() + "",
                defaultSubgroup == null ? 0 : Integer.parseInt(defaultSubgroup.getId()), getString(R.string.default_));
      }
    }
  }

  private void onGroupChildClick(GroupedRecyclerViewAdapter sender, BaseViewHolder holder,
                                 int groupPosition, int childPosition) {
    // groupPosition indexes subgroups and childPosition indexes that subgroup's group list, so
    // both must match the current list contents.
    Subgroup subgroup = subgroups.get(groupPosition);
    GroupInfo groupInfo = subgroup.getGroupVOList().get(childPosition);
    // The numeric group id is passed on as text.
    ChatRoomHelper.openGroupChat(getActivity(), String.valueOf(groupInfo.getId()),
            groupInfo.getGroupName(), groupInfo.getAvatar());
  }

  private void showSubgroupMenu(int groupPosition) {
    // Header 0 never gets the menu, and a long-press there only shows a toast. For example,
    // long-pressing the third header (position 2) opens the two-item dialog for that subgroup.
    if (groupPosition > 0) {
      showSubgroupDialog(groupPosition);
    } else {
      ToastUtils.showResToast(R.string.default_classification_rename);
    }
  }

  private void onSubgroupHeaderClick(GroupedRecyclerViewAdapter sender, BaseViewHolder holder,
                                     int viewType) {
    // The listener's third argument, viewType, is used as the group index, so a click toggles that
    // group between expanded and collapsed.
    if (!adapter.isGroupExpanded(viewType)) {
      adapter.expandGroup(viewType);
    } else {
      adapter.collapseGroup(viewType);
    }
  }

  private void renameSubgroup(int groupPosition, String className) {
    Subgroup subgroup = subgroups.get(groupPosition);
    // A second rename sent before the first returns overwrites classificationId and
    // classificationName. onRenameSuccess then applies the later values.
    classificationId = subgroup.getId();
    classificationName = className;
    // Local storage is left unchanged here and is updated only in onRenameSuccess.
    mPresenter.renameSubgroup(subgroup.getId(), className);
  }

  private void deleteSubgroup(int groupPosition) {
    Subgroup subgroup = subgroups.get(groupPosition);
    // Kept for deleteSubgroupInDb, which runs only after the server confirms.
    classificationId = subgroup.getId();
    mPresenter.deleteSubgroup(subgroup.getId());
  }

  private void onSubgroupMenuItemClick(int groupPosition, int itemPosition) {
    // Item 0 asks for a new name, prefilled with the current one. Item 1 asks for confirmation
    // before deleting. Any other position does nothing.
    if (itemPosition == 0) {
      DialogHelper.showInputDialog(getActivity(), getString(R.string.rename),
              subgroups.get(groupPosition).getClassificationName(),
              className -> renameSubgroup(groupPosition, className));
    } else if (itemPosition == 1) {
      new ConfirmDialog.ConfirmDialogBuilder(getActivity()).setMessage(R.string.delete_selected_classification)
              .setCancelable(true).setPositiveListener(dialog -> deleteSubgroup(groupPosition)).build().show();
    }
  }

  /**
   * The arguments bundle is empty, and nothing in this class reads from it.
   */
  public static GroupFragment newInstance() {
    GroupFragment fragment = new GroupFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private void showSubgroupDialog(int groupPosition) {
    // Order matters: onSubgroupMenuItemClick treats index 0 as rename and index 1 as delete.
    String[] items = new String[]{"重命名", "删除"};
    Dialog dialog = new ListSelectDialog.Builder(getActivity())
            .setItems(items)
            .setSelectedColor(R.color.color_main_blue)
            .setOnItemSelectListener(position -> onSubgroupMenuItemClick(groupPosition, position))
            .create();

    dialog.show();
    // After show, the dialog window's width is set to the full display width.
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = display.getWidth();
    dialog.getWindow().setAttributes(lp);
  }

  @Override
  public void onRenameSuccess() {
    // Commits the name to the local store. Event 2012 then makes onEventTrans reload the list.
    SubgroupHelper.renameSubgroup(classificationId, classificationName);
    EventBus.getDefault().post(new EventMessage(2012));
  }

  @Override
  public void onDeleteSuccess() {
    // Local cleanup runs through RxHelper. Event 2013 is posted only on completion and reloads
    // this list.
    RxHelper.subscribe(
            emitter -> deleteSubgroupInDb(emitter),
            new BaseObserver<Object>() {
              @Override
              public void onComplete() {
                EventBus.getDefault().post(new EventMessage(2013));
              }
            });
  }

  @Override
  protected void initData() {
    // Fills the list from local storage. This relies on the adapter having been created in
    // initView.
    reloadData();
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    // Inflated without a parent view.
    View v = inflater.inflate(R.layout.branch_company_fragment, null);
    initRecyclerView(v);
    return v;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with unregister in onDestroy, so no events are delivered after that point.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * MAIN mode delivers on the main thread, so the reload can touch the adapter even when the event
   * was posted from a background thread, such as the 213 event that GroupInfoSettingPresenter
   * posts from TaskExecutor2.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventTrans(EventMessage message) {
    int code = message.getCode();
    // Every listed code triggers the same full reload, and all other codes are ignored. Codes 2012
    // and 2013 come from this fragment's own rename and delete callbacks.
    switch (code) {
      case 16:
      case 27:
      case 30:
      case 104:
      case 116:
      case 213:
      case 2010:
      case 2012:
      case 2013:
        reloadData();
        break;
      default:
        break;
    }
  }
}
