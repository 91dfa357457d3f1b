/*
 * Draws a row of equal-width text tabs inside a rounded, bordered outline, fills the selected tab
 * with an indicator colour and redraws that tab's label in the background colour. Colours, text
 * size and the starting index come from the IOSTab attributes, titles come from setTabs or
 * setItems, and size comes from onMeasure. onDraw and the rect getters rebuild all geometry from
 * viewWidth, viewHeight, tabs and selectedIndex on every pass. A touch-down picks the tab under
 * the finger, redraws and notifies the listener.
 */
package com.sj.hichat88.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.util.DeviceUtils
import com.sj.hichat88.R

class SegmentedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Inset by half a pixel on each side so that less of the border stroke, which is centred on
     * this outline, is cut off at the view edges.
     */
    private val fullRect: RectF get() = RectF(0.5f,0.5f,viewWidth-0.5f,viewHeight-0.5f)

    /**
     * These three are rebuilt on each access, from the current size and tab count. With width
     * 300 and 3 tabs: cap 0..50, cell 0..100, end 50..100.
     */
    private val firstCapRect: RectF get() = RectF(0.0f,0.0f,viewWidth.toFloat()/tabs.size/2,viewHeight.toFloat())
    private val firstCellRect: RectF get() = RectF(0f,0f,viewWidth.toFloat()/tabs.size,viewHeight.toFloat())
    private val firstCellEndRect: RectF get() = RectF(viewWidth.toFloat()/tabs.size/2,0f,viewWidth.toFloat()/tabs.size,viewHeight.toFloat())

    /**
     * These read selectedIndex on each access, which happens only while the last tab is
     * selected. With width 300 and 3 tabs: start 250..300, cell 200..300, cap 200..250.
     */
    private val lastCellStartRect: RectF get() = RectF((selectedIndex+0.5f)*(viewWidth.toFloat()/tabs.size),0f,(tabs.size)*(viewWidth.toFloat()/tabs.size),viewHeight.toFloat())
    private val lastCellRect: RectF get() = RectF((selectedIndex)*(viewWidth.toFloat()/tabs.size),0f,(tabs.size)*(viewWidth.toFloat()/tabs.size),viewHeight.toFloat())
    private val lastCapRect: RectF get() = RectF((selectedIndex)*(viewWidth.toFloat()/tabs.size),0f,(selectedIndex+0.5f)*(viewWidth.toFloat()/tabs.size),viewHeight.toFloat())

    /**
     * Each edge is truncated from the float tab boundary, so width 300, 3 tabs and index 1 give
     * 100..200.
     */
    private val middleCellRect: Rect get() =  Rect((viewWidth.toFloat()/tabs.size*selectedIndex).toInt(),0, (viewWidth.toFloat()/tabs.size*(selectedIndex+1)).toInt(),viewHeight)

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Starts as one empty title, so before setTabs the view draws one blank tab and no indicator.
     */
    private var tabs = arrayOf("")
    private var cornerRadius = DeviceUtils.dpToPx(24f).toFloat()
    private val paint = Paint()
    private var textSize = DeviceUtils.dpToPx(15f)
    private var backgroundColor = 0
    private var borderColor = 0
    private var indicatorColor = 0
    private var selectionListener: OnSelectedItemChangeListener? = null
    /**
     * Not checked against the tab count here or in setItems; only touch input clamps it.
     */
    private var selectedIndex = 0

    /**
     * x centres the label in a slot of integer width. y puts the baseline below the middle by half
     * of (ascent height minus descent), which centres the ascent-to-descent box: with ascent -14
     * and descent 4 the baseline sits 5 px below viewHeight/2. The metrics are read from the field
     * paint, which is what onDraw passes in.
     */
    private fun drawTabLabel(index: Int, canvas: Canvas, paint: Paint) {

        val string = tabs[index]
        val delta = paint.measureText(string)
        val tabWidth = viewWidth / tabs.size


        val constantOffset = Math.abs(this.paint.fontMetrics.ascent) - this.paint.fontMetrics.descent

        val x = tabWidth * index + (tabWidth - delta) / 2
        val y = viewHeight / 2 + constantOffset / 2

        canvas.drawText(string, x, y, paint)
    }

    /**
     * @param tabs tab标题列表
     * @param selectedIndex 默认选中的位置下标
     *
     */
    fun setItems(tabs: Array<String>, selectedIndex: Int) {
        // The index is set first so that the redraw setTabs requests uses both new values.
        this.selectedIndex = selectedIndex
        setTabs(tabs)
    }

    /**
     * Layers are painted in order: background, border, every label in the border colour, dividers,
     * the indicator, and then the selected label again in the background colour so it shows on the
     * indicator. The paint is reset between layers, so each layer sets every property it needs.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 画背景
        paint.isAntiAlias = true
        paint.color = backgroundColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(
            fullRect,
            cornerRadius,
            cornerRadius,
            paint
        )

        // 画边框
        paint.reset()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DeviceUtils.dpToPx(1f).toFloat()
        paint.isAntiAlias = true
        canvas.drawRoundRect(
            fullRect,
            cornerRadius,
            cornerRadius,
            paint
        )

        // 画底下的文字
        paint.reset()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.textSize = textSize.toFloat()

        val tabCount = tabs.size
        if (tabCount == 0) {  // 如果没有Tab则不用显示
            return
        }

        (0 until tabCount).forEach {
            drawTabLabel(it,canvas,paint)
        }

        val tabWidth: Float = viewWidth.toFloat() / tabs.size
        paint.strokeWidth = DeviceUtils.dpToPx(1f).toFloat()


        // 画分割线
        (tabs.withIndex().filter { it.index != 0 }.map { it.index }).forEach {
            val lineX = tabWidth * it
            canvas.drawLine(lineX, 0f, lineX, viewHeight.toFloat(), paint)
        }

        // 以Canvas的方式把选中的Tab的效果绘制出来
        paint.reset()
        paint.isAntiAlias = true
        paint.color = indicatorColor
        paint.style = Paint.Style.FILL


        // A single tab gets no indicator, and its label stays in the border colour.
        if (tabCount == 0 || tabCount == 1) {
            return
        }

        // For the first tab, a round rect over the whole cell is clipped to the cell's left half,
        // so only the left corners are rounded. A plain rect then fills the right half to give a
        // square edge.
        if (selectedIndex == 0) {
            canvas.save()
            canvas.clipRect(firstCapRect)
            canvas.drawRoundRect(
                firstCellRect,
                cornerRadius,
                cornerRadius,
                paint
            )
            canvas.restore()
            canvas.drawRect(firstCellEndRect, paint)
        } else if (selectedIndex == tabCount - 1) {
            // 画带圆角的右半部分
            canvas.save()
            // This mirrors the first-tab case: the clip keeps the rounded right half, and
            // lastCapRect then squares off the left half.
            canvas.clipRect(lastCellStartRect)
            canvas.drawRoundRect(
                lastCellRect,
                cornerRadius,
                cornerRadius,
                paint
            )
            canvas.restore()

            // 画左半部分
            canvas.drawRect(lastCapRect, paint)
        } else {
            canvas.drawRect(
                middleCellRect,
                paint
            )
        }

        // 把选中的字标出来
        paint.reset()
        paint.color = backgroundColor
        paint.isAntiAlias = true
        paint.textSize = textSize.toFloat()

        drawTabLabel(selectedIndex,canvas,paint)
    }

    /**
     * Keeps the spec sizes, not the measured dimension, so under AT_MOST or UNSPECIFIED the
     * geometry follows the spec's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN acts, so the selection doesn't depend on later events of the gesture.
        // The listener fires on every press, even when the index is unchanged.
        if (event.action == MotionEvent.ACTION_DOWN && tabs.size != 0) {
            // Divides x by the integer tab width, truncates and clamps: with width 300 and 3 tabs,
            // x 250 gives 2.5, which becomes 2.
            selectedIndex = (event.x / (viewWidth / tabs.size)).toInt().coerceIn(0, tabs.size - 1)
            invalidate()
            selectionListener?.onItemSelected(selectedIndex)
        }
        return super.onTouchEvent(event)
    }

    fun setOnSelectedItemChange(listener: OnSelectedItemChangeListener) {
        selectionListener = listener
    }

    /**
     * Leaves selectedIndex unchanged; callers must keep it below the new tab count, because onDraw
     * indexes tabs with it.
     */
    fun setTabs(tabs: Array<String>) {
        this.tabs = tabs
        invalidate()
    }

    fun interface OnSelectedItemChangeListener {
        fun onItemSelected(index: Int)
    }


    /**
     * This block runs after every property initializer above it, so its values replace the dp
     * defaults; the resource colours are the fallbacks.
     */
    init {
        backgroundColor = context.resources.getColor(R.color.color_20ffffff)
        borderColor = context.resources.getColor(R.color.white)
        indicatorColor = context.resources.getColor(R.color.white)
        // The numeric indices are positions in R.styleable.IOSTab and must follow that array's
        // order: 0 start index, 1 background, 2 indicator, 3 border, 4 text size.
        val array = context.obtainStyledAttributes(attrs, R.styleable.IOSTab)
        backgroundColor =
            array.getColor(1, context.resources.getColor(R.color.color_20ffffff))
        borderColor = array.getColor(3, context.resources.getColor(R.color.white))
        indicatorColor =
            array.getColor(2, context.resources.getColor(R.color.white))
        textSize =
            array.getDimension(4, DeviceUtils.dpToPx(15f).toFloat())
                .toInt()
        selectedIndex = array.getInt(0, 0)
        array.recycle()

    }
}
