/*
 * Lets the user pick a scheduled message-deletion period from a three-column grid and submits it
 * through the activity-scoped DelMsgConfigModel. onCreate reads the chat type, room id and current
 * selection from the arguments. onCreateDialog then inflates the layout, builds the dialog and
 * wires the views. Tapping a cell moves the highlight and records the config value for that
 * position, and confirm sends the recorded value.
 */
package com.sj.hichat88.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.function.conversation.bean.DelMsgConfigModel
import app.util.DeviceUtils

class ScheduledDeleteMsgDialog : DialogFragment() {

    private var roomId = 0L
    private val viewModel: DelMsgConfigModel by activityViewModels()
    private var chatType: String = ""
    /**
     * Holds a config value taken from deleteTypes, not a grid position; 7 is the default.
     */
    private var selectedType = 7
    private lateinit var rootView: View
    private lateinit var rvSelect: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var tvConfirm: TextView

    // Config value for each entry of R.array.deleteTimes, by position
    private val deleteTypes by lazy {
        intArrayOf(1, 2, 3, 4, 5, 6, 7)
    }

    private val adapter by lazy {
        DeleteTimeAdapter()
    }

    private fun initViews() {
        rvSelect = rootView.findViewById(R.id.rvSelect)
        ivClose = rootView.findViewById(R.id.ivClose)
        tvConfirm = rootView.findViewById(R.id.tvConfirm)

        tvConfirm.let {
            it.isSelected = true
            it.setOnClickListener(this::onConfirmClick)
        }
        ivClose.setOnClickListener(this::onCloseClick)

        rvSelect.layoutManager = GridLayoutManager(context, 3)
        rvSelect.adapter = adapter

        // The option labels come from the string array, so their count and order must match
        // deleteTypes.
        val options = requireContext().resources.getStringArray(R.array.deleteTimes).toList()
        adapter.setList(options)

        adapter.setOnItemClickListener(this::onItemSelected)
        // indexOf turns the stored value back into a position, e.g. selectedType 3 gives position
        // 2. A value not in deleteTypes gives -1, and then no cell is highlighted.
        adapter.setSelectedPosition(deleteTypes.indexOf(selectedType))
    }

    private fun onConfirmClick(view: View) {
        // A tap that DeviceUtils.isFastClick flags returns without sending anything.
        if (DeviceUtils.isFastClick()) {
            return
        }
        // The first argument is 2 only when chatType is exactly "group", otherwise 1.
        viewModel.setDelMsgConfig(
            if ("group" == chatType) 2 else 1,
            selectedType,
            roomId,
            1
        )
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onItemSelected(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        this.adapter.setSelectedPosition(pos)
        // The position indexes deleteTypes directly, e.g. position 0 stores 1.
        selectedType = deleteTypes[pos]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // If ChatType is missing, toString yields "null", which leads to the non-group code on
            // confirm.
            chatType = it.getString("ChatType").toString()
            roomId = it.getLong("RoomId", 0)
            selectedType = it.getInt("selectedType", 7)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // rootView must be assigned before initViews runs, because initViews finds its views
        // inside it.
        rootView = requireActivity().layoutInflater.inflate(R.layout.dialog_scheduled_delete, null)
        val dialog = Dialog(requireActivity(), R.style.dialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(rootView)
            setCanceledOnTouchOutside(true)
            window!!.let {
                it.attributes = it.attributes.apply {
                    gravity = Gravity.CENTER
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }

        initViews()
        return dialog
    }

    private inner class DeleteTimeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_scheduled_delete_msg) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val v = holder.getView<TextView>(R.id.timingDeletionUnitText)
            // The highlight follows the adapter's own selectedPosition. The selected cell gets
            // white text (-0x1 is ARGB 0xFFFFFFFF) and every other cell gets grey.
            if (holder.layoutPosition == selectedPosition)  {
                v.isSelected = true
                v.setTextColor(-0x1)
            } else {
                v.isSelected = false
                v.setTextColor(Color.parseColor("#878787"))
            }
            v.text = item
        }

        private var selectedPosition = 0
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // A full refresh rebinds every cell, which also clears the previously highlighted one.
            notifyDataSetChanged()
        }
    }
}
