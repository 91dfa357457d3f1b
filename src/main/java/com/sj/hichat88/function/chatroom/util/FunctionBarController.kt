/*
 * Keeps a horizontal row of function chips in a RecyclerView in step with the chat tab type and
 * the logged-in user. The caller binds the RecyclerView, sets onFunctionClick to receive a tapped
 * chip's type, and calls updateFunctions when the context changes. That clears the row and re-adds
 * chips through addFunctionByType, which builds a fixed FunctionBean per type for addFunction to
 * show, de-duplicate and order by sort. release detaches the adapter and drops the callback.
 */
package com.sj.hichat88.function.chatroom.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.AppSession
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.FunctionBean
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import app.util.DeviceUtils

/**
 * 功能条控制器
 * 负责管理推单、点评、VIP福利、联系群管、俱乐部福利等功能的显示和点击
 */
class FunctionBarController {

    private var recyclerView: RecyclerView? = null
    /**
     * One adapter for the controller's whole life; release empties it, but it can be bound again.
     */
    private val adapter: FunctionAdapter by lazy { FunctionAdapter() }
    
    // 功能点击回调
    var onFunctionClick: ((functionType: Int) -> Unit)? = null


    fun bindRecyclerView(rvFunction: RecyclerView) {
        this.recyclerView = rvFunction
        rvFunction.layoutManager = LinearLayoutManager(rvFunction.context, LinearLayoutManager.HORIZONTAL, false)
        rvFunction.adapter = adapter
        
        // 设置adapter的点击监听
        adapter.setOnItemClickListener { _, _, position ->
            val functionBean = adapter.data[position]
            // The callback receives the chip's type, not its position, since positions shift with
            // sorting.
            onFunctionClick?.invoke(functionBean.type)
        }
    }


    fun release() {
        recyclerView?.removeAllViews()
        adapter.data.clear()
        recyclerView?.adapter = null
        onFunctionClick = null
    }

    /**
     * 根据权限刷新功能显示
     * 未传类型时以 -1 回调点击监听
     */
    fun updateFunctions(uid: Int, lastTabType: String?, screenerLevel: Int, callBack: () -> Unit) {
        // Cleared first, so a tab type matching no case leaves the row empty; visibility is not
        // reset here.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        
        lastTabType?.let {
            val sourceFlag = AppSession.getInstance().getUserInfo().sourceFlag
            when (it) {
                "1", "2", "4", "6" -> {
                    // 推单
                    if (screenerLevel == 1) {
                        // callBack runs right after the push-order chip is added, only at
                        // screenerLevel 1; on tabs 3 and 5 the review chip is added at any level,
                        // but callBack still needs level 1.
                        addFunctionByType(1)
                        callBack()
                    }
                    // VIP福利
                    if (AppSession.getInstance().getUserInfo().accountType != 2)
                        // sourceFlag "8" swaps VIP benefit (2) for club benefit (5): accountType 1
                        // with flag "8" adds 5, with a null or other flag adds 2, and accountType
                        // 2 adds neither.
                        addFunctionByType(if (TextUtils.isEmpty(sourceFlag) || sourceFlag != "8") 2
                         else 5)

                }

                "3", "5" -> {
                    // 点评
                    addFunctionByType(3)
                    if (screenerLevel == 1) {
                        callBack()
                    }
                    // VIP福利
                    if (AppSession.getInstance().getUserInfo().accountType != 2){
                        addFunctionByType(if (TextUtils.isEmpty(sourceFlag) || !sourceFlag.equals("8")) 2
                        else 5)
                    }

                }
            }
            
            // 联系群管
            if ("1,2,3,4,5,6,7".contains(it)){
                // The test above is a substring match on the literal, so "7", which adds nothing
                // in the when, still qualifies; the chip needs at least one normal group member,
                // and null or empty skips it.
                val members: Collection<*>? = GroupMemberHelper.getNormalGroupMembers(uid)
                if (members != null && !members.isEmpty()) {
                    addFunctionByType(4)
                }
            }
        } ?: onFunctionClick?.invoke(-1)
    }

    /**
     * 根据功能类型添加功能
     * 1 推单, 2 VIP福利, 3 点评, 4 联系群管, 5 俱乐部福利
     */
    fun addFunctionByType(type: Int) {
        // Types outside 1 to 5 add nothing; type 4 has icon id 0, which convert never loads
        // because type 4 takes its own branch.
        when (type) {
            1 -> {
                addFunction(FunctionBean(1, "推单", R.drawable.ic_function_order, 0))
            }
            2 -> {
                addFunction(FunctionBean(2, "VIP福利", R.drawable.ic_vip_benefit, 1))
            }
            3 -> {
                addFunction(FunctionBean(3, "点评", R.drawable.ic_function_comment, 0))
            }
            4 -> {
                addFunction(FunctionBean(4, "联系群管", 0, 2))
            }
            5 -> {
                addFunction(FunctionBean(5, "俱乐部福利", R.drawable.ic_vip_benefit, 1))
            }
        }
    }

    /**
     * 添加功能项
     */
    private fun addFunction(functionBean: FunctionBean) {
        // Visibility is set before the duplicate check, so even a repeated type makes the row
        // visible.
        if (recyclerView?.isShown != true)
            recyclerView?.visibility = View.VISIBLE
        // 避免重复添加
        if (adapter.data.contains(functionBean)) {
            return
        }

        adapter.addData(functionBean)

        // 按sort排序
        adapter.data.sortWith { o1, o2 -> if (o1.sort < o2.sort) -1 else if (o1.sort > o2.sort) 1 else 0 }
        adapter.notifyDataSetChanged()
    }

    /**
     * 功能数据适配器（内部类）
     */
    private inner class FunctionAdapter :
        BaseQuickAdapter<FunctionBean, BaseViewHolder>(R.layout.item_chat_room_function_layout) {
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            val view = viewHolder.getView<TextView>(R.id.tvFunction)
            // Saves the layout's original background once per holder, before convert replaces it,
            // so recycled holders can restore it for types 1 and 3; with no layout background this
            // restores null.
            view.setTag(R.id.tvFunction, view.background?.constantState)
        }

        override fun convert(holder: BaseViewHolder, item: FunctionBean) {
            val textView = holder.getView<TextView>(R.id.tvFunction)
            textView.setText(item.content)

            if (4 == item.type) {  //联系群管
                // Holders are recycled, so an icon left by another type must be cleared here.
                textView.setCompoundDrawables(null, null, null, null)
                textView.setBackgroundResource(R.drawable.bg_radius_gray_10dp)
                textView.setTextColor(DeviceUtils.getColor(R.color.color_ffffff))
            } else {
                textView.setTextColor(Color.parseColor("#000000"))
                val drawable = DeviceUtils.getDrawable(item.drawableId)
                // setCompoundDrawables draws with the drawable's own bounds, so a 16dp square is
                // set first.
                drawable.setBounds(
                    0,
                    0,
                    DeviceUtils.dpToPx(16f),
                    DeviceUtils.dpToPx(16f)
                )
                textView.setCompoundDrawables(drawable, null, null, null)
                //VIP福利 2, 俱乐部福利 5
                if (2 == item.type || 5 == item.type) {
                    textView.setBackgroundResource(R.drawable.bg_radius_min10dp_red)
                } else {
                    textView.background = (textView.getTag(R.id.tvFunction) as? Drawable.ConstantState)?.newDrawable()
                }
            }
        }
    }
}
