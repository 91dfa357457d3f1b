/*
 * Lists group chats under collapsible classification headers on top of GroupedRecyclerViewAdapter:
 * each Subgroup is one section with a header and no footer, and its GroupInfo entries are the
 * child rows. Whether a section shows its children lives in the Subgroup's expand flag, which
 * getChildrenCount reads. For that reason the collapse and expand methods set the flag first and
 * then ask the base class to refresh. The header row shows the section name, an arrow turned by
 * the same flag, and the total group count.
 */
package com.sj.hichat88.function.conversation.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.chat.util.ImageLoader;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.BaseViewHolder;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.GroupedRecyclerViewAdapter;
import com.sj.hichat88.view.CustomButton;

import java.util.List;

public class GroupExpandableAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Sections in display order; getGroupCount treats null as no sections, while the other methods
     * index into it directly.
     */
    private final List<Subgroup> subgroups;

    public GroupExpandableAdapter(Context context, List<Subgroup> subgroups) {
        super(context);
        this.subgroups = subgroups;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.listitem_my_group;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.listitem_my_group_group;
    }


    // 绑定群信息
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Views are looked up before the try, so the catch only covers data access and binding.
        ImageView imageView = (ImageView) holder.get(R.id.iv_avatar);
        CustomButton tagText = (CustomButton) holder.get(R.id.cb_tag);
        try {
            Subgroup subgroup = subgroups.get(groupPosition);
            GroupInfo group = subgroup.getGroupVOList().get(childPosition);
            ImageLoader.loadImageInContext(mContext,group.getAvatar(),imageView);
            holder.setText(R.id.tv_group_name,group.getGroupName());

            // An empty or null description falls back to a fixed placeholder sentence.
            if (TextUtils.isEmpty(group.getDescription())){
                holder.setText(R.id.tv_description,"群主什么都没有留下...");
            }else{
                holder.setText(R.id.tv_description,group.getDescription());
            }

            // The tag badge is shown only when tag text exists. Its text and background colors
            // come from strings parsed with Color.parseColor, which throws on an unrecognized
            // format and sends control to the catch.
            if(!TextUtils.isEmpty(group.getTag())){
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(group.getTag());
                tagText.setTextColor(Color.parseColor(group.getFontColor()));
                tagText.setBackgroundColor(Color.parseColor(group.getBackgroundColor()));
            }else{
                tagText.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    // 绑定分类标题及展开状态
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        try {
            Subgroup subgroup = subgroups.get(groupPosition);
            holder.setText(R.id.tv_class_name,subgroup.getClassificationName());
            ImageView imageView =(ImageView) holder.get(R.id.iv_arrow);
            if (subgroup.isExpand()){
                imageView.setRotation(90);
            }else{
                imageView.setRotation(0);
            }
            // The count always uses the full list size, so a collapsed section with 3 groups still
            // shows (3).
            holder.setText(R.id.tv_group_count,"("+subgroup.getGroupVOList().size()+")");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void collapseGroup(int groupPosition){
        collapseGroup(groupPosition,false);
    }

    /**
     * The flag changes before the refresh, so the refresh already sees the new children count from
     * getChildrenCount.
     */
    public void collapseGroup(int groupPosition, boolean animate){
        subgroups.get(groupPosition).setExpand(false);
        if(animate){
            notifyChildrenRemoved(groupPosition);
        }else{
            notifyDataChanged();
        }
    }

    public void expandGroup(int groupPosition){
        expandGroup(groupPosition,false);
    }

    /**
     * Same order as collapsing: the flag is set to true before the refresh, so the base class
     * reads the full child count.
     */
    public void expandGroup(int groupPosition, boolean animate){
        subgroups.get(groupPosition).setExpand(true);
        if(animate){
            notifyChildrenInserted(groupPosition);
        }else{
            notifyDataChanged();
        }
    }

    public boolean isGroupExpanded(int groupPosition){
        return subgroups.get(groupPosition).isExpand();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Collapsed sections report zero children. An expanded one reports its list size, or zero
        // when that list is null; for example, an expanded section with 4 groups gives 4.
        boolean groupExpanded = isGroupExpanded(groupPosition);
        int childrenCount = 0;
        if(!groupExpanded){
            return childrenCount;
        }
        List<GroupInfo> groups = subgroups.get(groupPosition).getGroupVOList();
        if(groups != null){
            childrenCount = groups.size();
        }
        return childrenCount;
    }

    @Override
    public int getGroupCount() {
        return subgroups == null ? 0 : subgroups.size();
    }
}
