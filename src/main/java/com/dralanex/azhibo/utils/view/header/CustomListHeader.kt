/*
 * A pull-to-refresh header for SmartRefreshLayout that inflates its own layout in each constructor
 * and then reacts to the refresh layout's callbacks. onStateChanged changes the tip text as the
 * user pulls, reaches the release point and refreshes, and it stamps the current time when the
 * header goes idle or a new pull starts. onStartAnimator starts the looping frame animation on the
 * image, and onFinish stops it, sets the finish text and tells the layout how long to hold the
 * header. initView fills every view field, so no callback may run before construction ends.
 */
package com.dralanex.azhibo.utils.view.header

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evnetor.baseframe.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import app.util.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * It is a LinearLayout, and getView hands the refresh layout this same object, so the inflated
 * child added in initView is all the header shows.
 */
class CustomListHeader : LinearLayout, RefreshHeader {

    private lateinit var mHeaderText: TextView
    private lateinit var mTimeText: TextView
    private lateinit var mArrowView: ImageView
    /**
     * Taken from the image's drawable in initView, and the cast throws there unless
     * push_refresh_head is a frame animation.
     */
    private lateinit var animationDrawable: AnimationDrawable

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        animationDrawable.stop()
        if (success) {
            mHeaderText.setText(DeviceUtils.getString(R.string.xlistview_header_succeed))
        } else {
            mHeaderText.setText(DeviceUtils.getString(R.string.xlistview_header_succeed))
        }
        // The refresh layout waits this many milliseconds, with the finish text showing, before it
        // closes the header.
        return 500
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move down together with the content rather than staying fixed
        // behind it.
        return SpinnerStyle.Translate
    }

    override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                mHeaderText.setText(DeviceUtils.getString(R.string.xlistview_header_hint_normal))
                // The pattern gives a 24-hour stamp of year, month, day, hours, minutes and
                // seconds in the device's local time.
                mTimeText.setText(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            }
            RefreshState.Refreshing -> mHeaderText.setText(DeviceUtils.getString(R.string.xlistview_header_hint_loading))
            RefreshState.ReleaseToRefresh -> mHeaderText.setText(DeviceUtils.getString(R.string.xlistview_header_hint_ready))
            else -> {}
        }
    }


    fun onPulling(percent: Float, offset: Int, height: Int) {}

    override fun onReleased(layout: RefreshLayout, height: Int, extendHeight: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
        animationDrawable.start()
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    fun initView(context: Context) {
        // Inflating with a null parent drops the root's own layout params, so the addView below
        // gives the child full width and wrap-content height.
        val headerView = LayoutInflater.from(context).inflate(R.layout.swipe_custom_header, null)
        mHeaderText = headerView.findViewById(R.id.tv_tip)
        mArrowView = headerView.findViewById(R.id.iv_image)
        mTimeText = headerView.findViewById(R.id.tv_title)

        mArrowView.setImageResource(R.drawable.push_refresh_head)
        animationDrawable = mArrowView.drawable as AnimationDrawable
        // With isOneShot false the frames loop until onFinish calls stop.
        animationDrawable.isOneShot = false

        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    }

}
