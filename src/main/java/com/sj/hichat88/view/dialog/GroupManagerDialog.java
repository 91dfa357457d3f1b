/*
 * Shows a group's normal members in a five-column bottom-sheet grid, and tapping a member opens a
 * private chat with them inside that group and closes the sheet. show() passes the group id
 * through the fragment arguments. onViewCreated reads that id before initView builds the grid and
 * loads the members synchronously from GroupMemberHelper. onStart then fixes the sheet's height
 * and expands it, onStop turns off the window animations, and onDestroy drops the adapter and
 * dialog references.
 */
package com.sj.hichat88.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import java.util.List;

import api.ChatRoomHelper;
import app.glide.ImageLoader;
import app.util.DeviceUtils;

/**
 * 群成员列表底部弹窗
 */
public class GroupManagerDialog extends BottomSheetDialogFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ManagerAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments; otherwise it is set from the groupId argument in
     * onViewCreated, before any member load.
     */
    private int groupId;
    /**
     * Cached in setupBottomSheet so that onStop can reach its window; cleared in onDestroy.
     */
    private BottomSheetDialog bottomSheetDialog;

    private void initView() {
        rootView.findViewById(R.id.close_img).setOnClickListener(this::onCloseClicked);

        recyclerView = rootView.findViewById(R.id.recy_view);
        recyclerView.setNestedScrollingEnabled(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new ManagerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onMemberClick);

        // Runs last, after the adapter is attached, so the list or the empty view goes onto the
        // adapter the grid already shows.
        loadMembers();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onMemberClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data holds the HGroupMember rows set in loadMembers, so the cast matches
        // that list; the account id is passed as a string together with the member's group id.
        HGroupMember groupMember = (HGroupMember) adapter.getData().get(position);
        ChatRoomHelper.openPrivateChatAt(getContext(), String.valueOf(groupMember.getAccountId()), groupMember.getGroupId());
        dismiss();
    }

    private void loadMembers() {

        java.util.List<HGroupMember> members = GroupMemberHelper.getNormalGroupMembers(groupId);
        // An empty member list shows the empty layout and never calls setList.
        if (members.size() == 0) {
            adapter.setEmptyView(R.layout.view_empty);
            return;
        }

        adapter.setList(members);
    }

    private void setupBottomSheet() {

        // The parent of rootView is set to colour 0, which is fully transparent, before the dialog
        // checks below, so this step runs even when those checks return early.
        View bottomSheet = (View) rootView.getParent();
        bottomSheet.setBackgroundColor(0);

        bottomSheetDialog = (BottomSheetDialog) getDialog();
        if (bottomSheetDialog == null) {
            return;
        }
        if (getContext() == null){
            return;
        }
        final View design_bottom_sheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (design_bottom_sheet != null) {
            // Peek height and layout height are both set to 320 dp converted to pixels, and the
            // state is set to expanded, so the sheet opens at that one fixed height.
            final int maxHeight = DeviceUtils.dpToPx(320);
            BottomSheetBehavior.from(design_bottom_sheet).setPeekHeight(maxHeight);
            ViewGroup.LayoutParams lp = design_bottom_sheet.getLayoutParams();
            ((CoordinatorLayout.LayoutParams) lp).height = maxHeight;
            BottomSheetBehavior.from(design_bottom_sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    public static void show(FragmentManager fm, int groupId, String tag) {

        // If a fragment is already registered under this tag the call does nothing, so repeated
        // calls cannot stack two sheets with the same tag.
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }

        GroupManagerDialog dialog = new GroupManagerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        dialog.setArguments(bundle);
        dialog.show(fm, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created in a later lifecycle step,
        // for the transparent bottom-sheet theme to be applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_group_manager, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        adapter = null;
        bottomSheetDialog = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits for onStart because by then the dialog and the design_bottom_sheet view it
        // looks up exist, and rootView has been attached to its parent.
        setupBottomSheet();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bottomSheetDialog != null && bottomSheetDialog.getWindow() != null) {
            // Passing 0 clears the window's animation style from this point on.
            bottomSheetDialog.getWindow().setWindowAnimations(0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getInt("groupId");
        }
        initView();
    }

    public static class ManagerAdapter extends BaseQuickAdapter<HGroupMember, BaseViewHolder> {

        public ManagerAdapter() {
            super(R.layout.item_group_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, HGroupMember m) {
            ImageView userIcon = helper.findView(R.id.member_icon);
            TextView userName = helper.findView(R.id.memeber_name);
            // A member without an account shows the placeholder avatar, and the name text is
            // cleared.
            if (m.getAccountVo() != null) {
                ImageLoader.loadUrl(m.getAccountVo().getAvatar()).into(userIcon);
                userName.setText(m.getAccountVo().getNickName());
            }else{
                ImageLoader.loadPlaceholderResource(R.mipmap.image_place_holder).into(userIcon);
                userName.setText("");
            }
        }
    }
}
