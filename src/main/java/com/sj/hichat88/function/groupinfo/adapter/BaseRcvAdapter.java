/*
 * A RecyclerView adapter base that places an optional top row and a built-in empty-state row
 * around a subclass's items. getItemCount fetches the list once through loadData and the top
 * holder once through createHeaderViewHolder. Whether each is present then decides both the count
 * and, in getItemViewType, which positions are the top row (-2), the empty row (-1) or subclass
 * items. onCreateViewHolder and onBindViewHolder route those types to the built-in empty view or
 * to createItemViewHolder and bindItem. When a top row exists, positions shift down by one.
 * Long-click and touch listeners, when non-null, are attached to every row including the extra
 * ones.
 */
package com.sj.hichat88.function.groupinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;

import java.util.List;

import app.util.DeviceUtils;

/**
 * 通用的RecyclerView适配器，封装常用交互、头部视图和空数据视图处理
 */
public abstract class BaseRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 长按监听（抽象接口）
    private ItemLongClickListener itemLongClickListener;

    // 触摸监听（抽象接口）
    private ItemTouchListener itemTouchListener;

    // 空数据视图的文字
    private String headerText;

    // 空数据视图的图标资源ID
    private int imageResId;

    // 数据列表
    private List dataList;

    // 头部视图的 ViewHolder
    private RecyclerView.ViewHolder headerViewHolder;

    // 空数据视图类型常量
    private final int headerViewType = -1;

    // 头部视图类型常量
    private final int footerViewType = -2;

    // 空数据视图的顶部间距（dp）
    private int headerPaddingTop;

    // 标志：是否已创建头部视图（防止重复创建）
    private boolean headerCreated = false;

    // 标志：是否已加载数据（防重复加载）
    private boolean dataLoaded = false;

    // 标志：是否显示空数据视图容器
    private boolean showHeader = true;

    // 标志：是否首次绑定
    private boolean firstBind = true;

    /**
     * Loading is lazy. The first call fetches dataList and the top holder, and the two flags stop
     * later calls from fetching again even if the result was null. With no data the count is 1
     * (empty row only) or 2 (top row, then empty row). With data it is the list size, plus 1 when
     * a top row exists; for example, 5 items and a top holder give 6.
     */
    @Override
    public int getItemCount() {
        // 首次加载数据
        if (!dataLoaded && dataList == null) {
            dataList = loadData();
            dataLoaded = true;
        }
        // 首次创建头部视图
        if (!headerCreated && headerViewHolder == null) {
            headerViewHolder = createHeaderViewHolder();
            headerCreated = true;
        }

        if (dataList == null || dataList.size() == 0){
            if (headerViewHolder == null){
                return 1;
            }else {
                return 2;
            }
        }

        if (headerViewHolder != null) {
            return dataList.size() + 1; // 有头部视图，数量+1
        }
        return dataList.size(); // 无头部视图，原样
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Must agree with getItemCount. With empty data and no top row, position 0 is -1. With a top
     * row, position 0 is -2 and position 1 is -1. With data and a top row, position 0 is -2 and
     * every other position gets RecyclerView.Adapter's default type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        //数据为空
        if (dataList == null || dataList.size() == 0){
            if (headerViewHolder == null){
                return headerViewType;
            }else {
                if (position == 0){
                    return footerViewType;
                }else if (position == 1){
                    return headerViewType;
                }else {
                    return -3;
                }
            }
        }

        if (headerViewHolder != null && position == 0) {
            return footerViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The listeners are reattached on every bind and capture the adapter position of that
        // bind. That position counts the top row, unlike the index that is passed to bindItem.
        if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return itemLongClickListener.onItemLongClick(position, v);
                    }
                });
        }

        if (itemTouchListener != null) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return itemTouchListener.onTouch(v, event);
                }
            });
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;
            // 设置空数据视图容器的显示和间距
            if (firstBind){
                hvh.container.setVisibility(View.GONE);
                firstBind =false;
            }else if (showHeader){
                hvh.container.setVisibility(View.VISIBLE);
                if (headerPaddingTop == 0){
                    hvh.container.setPadding(0, DeviceUtils.dpToPx(125),0,0);
                }else {
                    hvh.container.setPadding(0, DeviceUtils.dpToPx(headerPaddingTop),0,0);
                }
            }
            else {
                hvh.container.setVisibility(View.GONE);
            }
            // 设置图标资源
            if (imageResId != 0) {
                hvh.iconView.setImageResource(imageResId);
            }
            // 设置文字
            if (!TextUtils.isEmpty(headerText)) {
                hvh.textView.setText(headerText);
            }
        } else {
            // Subclass indices start at 0 on the first data row. With a top row, adapter position
            // 3 binds item 2.
            if (headerViewHolder == null ){
                // 无头部视图，位置即数据索引
                bindItem(holder, position);
            }else {
                // 子类实现具体数据绑定
                bindItem(holder, position - 1);
            }
        }
    }

    /**
     * 长按事件回调接口
     */
    public interface ItemLongClickListener {
        boolean onItemLongClick(int position, View v);
    }

    /**
     * 触摸事件回调接口
     */
    public interface ItemTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * 创建RecyclerView.ViewHolder并处理空数据视图和头部视图类型
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -1 inflates the built-in empty layout with no parent. Type -2 asks
        // createHeaderViewHolder for a holder again instead of reusing headerViewHolder, which
        // getItemCount and the other methods only test for null. All other types go to the
        // subclass.
        if (viewType == headerViewType) {
            // 创建空数据视图
            return new HeaderViewHolder(View.inflate(getContext(), R.layout.item_rcv_header, null));
        } else if (viewType == footerViewType) {
            return createHeaderViewHolder();
        } else {
            // 子类实现具体item创建
            return createItemViewHolder(viewType);
        }
    }

    /**
     * 获取上下文（子类实现具体）
     */
    protected abstract Context getContext();

    /**
     * 创建子类具体Item的ViewHolder（抽象方法）
     *
     * @param viewType 视图类型
     * @return 自定义ViewHolder
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(int viewType);

    /**
     * 绑定具体Item数据（抽象方法）
     *
     * @param holder   自定义ViewHolder
     * @param position 数据索引
     */
    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * 加载数据源（抽象方法）
     *
     * @return 数据列表
     */
    protected abstract List loadData();

    /**
     * 创建头部视图的ViewHolder，可由子类重写控制是否显示头部视图
     *
     * @return 头部ViewHolder，若返回null，则不显示头部视图
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder() {
        // 默认不显示头部视图
        return null;
    }

    // 空数据视图ViewHolder
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * container is the view that onBindViewHolder hides, shows or pads. The icon and text are
         * filled from imageResId and headerText.
         */
        ImageView iconView;
        TextView textView;
        LinearLayout container;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.rcv_header_icon);
            textView = itemView.findViewById(R.id.rcv_header_text);
            container = itemView.findViewById(R.id.info_header_container);
        }
    }

}
