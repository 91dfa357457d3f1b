/*
 * Binds news feed entries of five kinds into a multi-type RecyclerView list. Each entry's itemType
 * selects both the layout registered in init and the bind method that convert calls. Every bind
 * method fills the same header fields (title, category, date, pin label, notice marker) and then
 * the media for its own type. Category taps go to the OnCategoryClickListener stored by
 * setClickListener, so that must be called before any category can be tapped. Load-more support
 * comes from the LoadMoreModule mix-in, not from code in this class.
 */
package com.sj.hichat88.function.main.tabnews.newslist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.glide.ImageLoader
import com.chad.library.adapter.base.module.LoadMoreModule

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.news.MultiItemNewsBean
import com.sj.hichat88.view.JzvdStdComm

class NewsMultiIListAdapter(data: MutableList<MultiItemNewsBean>) : BaseMultiItemQuickAdapter<MultiItemNewsBean,
        BaseViewHolder>(data),
    LoadMoreModule {

    /**
     * lateinit with no default, so a category tap before setClickListener has run throws
     * UninitializedPropertyAccessException. The click lambdas read the field when tapped, not when
     * bound, so a listener set later also applies to rows already on screen.
     */
    private lateinit var mClickListener: OnCategoryClickListener
    fun setClickListener(clickListener: OnCategoryClickListener){
        mClickListener = clickListener
    }

    // Item types: 1 text only, 2 single image, 3 lead image, 4 up to three images, 5 video
    init {
        addItemType(1, R.layout.item_news_text_only_layout)
        addItemType(2, R.layout.item_news_single_layout)
        // Type 4 is paired with the lead-image layout and type 3 with the image-right layout,
        // while convert sends 4 to bindMultiImageItem and 3 to bindLeadImageItem. Each binder
        // looks up view ids its layout must contain, so a type's layout and binder have to change
        // together.
        addItemType(4, R.layout.item_news_image_lead_layout)
        addItemType(3, R.layout.item_news_image_right_layout)
        addItemType(5, R.layout.item_news_video_layout)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemNewsBean) {
        // There is no else branch, so an itemType outside 1 to 5 gets no fields bound here.
        when(item.itemType){
            1 -> bindTextOnlyItem(holder, item)
            2 -> bindSingleImageItem(holder, item)
            4 -> bindMultiImageItem(holder, item)
            3 -> bindLeadImageItem(holder, item)
            5 -> bindVideoItem(holder, item)
        }
    }

    /**
     * Fills the header fields and calls setUp with the item's videoResource on every bind, so a
     * reused holder gets the current item's video. No cover picture is loaded for this type.
     */
    private fun bindVideoItem(holder: BaseViewHolder, bean:MultiItemNewsBean) {
        val title = holder.getView<TextView>(R.id.title_text_view)
        val category = holder.getView<TextView>(R.id.category_text_view)
        val date = holder.getView<TextView>(R.id.date_text_view)
        val top = holder.getView<TextView>(R.id.top_text_view)
        val jzvd = holder.getView<JzvdStdComm>(R.id.jzvd_player)
        val newTip = holder.getView<ImageView>(R.id.new_image_view)

        title.text = bean.title
        category.text = "#${bean.categoryName}"
        category.visibility = View.VISIBLE
        date.text = bean.lastUpdateDate
        // Only topMark 1 shows the fixed label. Any other value sets empty text, which clears a
        // label left over in a reused holder.
        top.text = if (bean.topMark == 1) "置顶" else ""
        jzvd.setUp(bean.videoResource, "", 0)
        // noticeStatus 1 and 2 pick different marker backgrounds. Any other value uses INVISIBLE
        // rather than GONE, so the marker keeps its space and the row layout does not shift.
        when(bean.noticeStatus){
            1 -> {
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_hint)
            }
            2 ->{
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_normal)
            }
            else ->{
                newTip.visibility = View.INVISIBLE
            }
        }
        if (bean.coverPicArray != null && bean.coverPicArray.size > 0) {
            // no cover image is loaded for video items
        }
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so the tap always reports this bean's categoryId and categoryName.
        category.setOnClickListener {
            mClickListener.onCategoryClick(bean.categoryId, bean.categoryName)
        }
    }

    /**
     * Loads at most three cover URLs: index 0 into the lead view, and 1 and 2 into the two small
     * views. For example, a 5-entry coverPicArray loads indices 0, 1 and 2 and skips 3 and 4,
     * while a 1-entry array fills only the lead view.
     */
    private fun bindMultiImageItem(holder:BaseViewHolder, bean: MultiItemNewsBean) {
        val title = holder.getView<TextView>(R.id.title_text_view)
        val category = holder.getView<TextView>(R.id.category_text_view)
        val date = holder.getView<TextView>(R.id.date_text_view)
        val top = holder.getView<TextView>(R.id.top_text_view)
        val imageLead = holder.getView<ImageView>(R.id.image_lead_view)
        val image1 = holder.getView<ImageView>(R.id.image1_view)
        val image2 = holder.getView<ImageView>(R.id.image2_view)
        val newTip = holder.getView<ImageView>(R.id.new_image_view)

        title.text = bean.title
        category.text = "#${bean.categoryName}"
        category.visibility = View.VISIBLE
        date.text = bean.lastUpdateDate
        top.text = if (bean.topMark == 1) "置顶" else ""
        when(bean.noticeStatus){
            1 -> {
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_hint)
            }
            2 ->{
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_normal)
            }
            else ->{
                newTip.visibility = View.INVISIBLE
            }
        }
        // Each element is cast with as String, so a non-String entry throws ClassCastException
        // during binding.
        if (bean.coverPicArray != null && bean.coverPicArray.size > 0) {
            val size: Int = bean.coverPicArray.size
            for (i in 0 until size) {
                if (i == 0) {
                    ImageLoader.loadUrl(bean.coverPicArray[0] as String).into(imageLead)
                }
                if (i == 1) {
                    ImageLoader.loadUrl(bean.coverPicArray[1] as String).into(image1)
                }
                if (i == 2) {
                    ImageLoader.loadUrl(bean.coverPicArray[2] as String).into(image2)
                }
            }

        }
        category.setOnClickListener {
            mClickListener.onCategoryClick(bean.categoryId, bean.categoryName)
        }
    }

    private fun bindLeadImageItem(holder:BaseViewHolder, bean: MultiItemNewsBean) {
        val title = holder.getView<TextView>(R.id.title_text_view)
        val category = holder.getView<TextView>(R.id.category_text_view)
        val date = holder.getView<TextView>(R.id.date_text_view)
        val top = holder.getView<TextView>(R.id.top_text_view)
        val imageLead = holder.getView<ImageView>(R.id.image_lead_view)
        val newTip = holder.getView<ImageView>(R.id.new_image_view)

        title.text = bean.title
        category.text = "#${bean.categoryName}"
        category.visibility = View.VISIBLE
        date.text = bean.lastUpdateDate
        top.text = if (bean.topMark == 1) "置顶" else ""
        when(bean.noticeStatus){
            1 -> {
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_hint)
            }
            2 ->{
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_normal)
            }
            else ->{
                newTip.visibility = View.INVISIBLE
            }
        }
        // With no cover pictures the drawable is cleared, so a reused holder does not keep the
        // previous item's image. With several pictures, only the first is shown.
        if (bean.coverPicArray != null && bean.coverPicArray.size > 0) {
            ImageLoader.loadUrl(bean.coverPicArray[0] as String).into(imageLead)
        } else {
            imageLead.setImageDrawable(null)
        }
        category.setOnClickListener {
            mClickListener.onCategoryClick(bean.categoryId, bean.categoryName)
        }
    }

    /**
     * Follows the same rule as bindLeadImageItem (first picture only, cleared when there is none)
     * but loads into the image_cover view.
     */
    private fun bindSingleImageItem(holder:BaseViewHolder, bean: MultiItemNewsBean) {
        val title = holder.getView<TextView>(R.id.title_text_view)
        val category = holder.getView<TextView>(R.id.category_text_view)
        val date = holder.getView<TextView>(R.id.date_text_view)
        val top = holder.getView<TextView>(R.id.top_text_view)
        val imageCover = holder.getView<ImageView>(R.id.image_cover)
        val newTip = holder.getView<ImageView>(R.id.new_image_view)

        title.text = bean.title
        category.text = "#${bean.categoryName}"
        category.visibility = View.VISIBLE
        date.text = bean.lastUpdateDate
        top.text = if (bean.topMark == 1) "置顶" else ""
        when(bean.noticeStatus){
            1 -> {
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_hint)
            }
            2 ->{
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_normal)
            }
            else ->{
                newTip.visibility = View.INVISIBLE
            }
        }
        if (bean.coverPicArray != null && bean.coverPicArray.size > 0) {
            ImageLoader.loadUrl(bean.coverPicArray[0] as String).into(imageCover)
        } else {
            imageCover.setImageDrawable(null)
        }
        category.setOnClickListener {
            mClickListener.onCategoryClick(bean.categoryId, bean.categoryName)
        }
    }

    /**
     * Binds only the header fields and looks up no image views, so its layout needs none of the
     * image ids.
     */
    private fun bindTextOnlyItem(holder:BaseViewHolder, bean: MultiItemNewsBean) {
        val title = holder.getView<TextView>(R.id.title_text_view)
        val category = holder.getView<TextView>(R.id.category_text_view)
        val date = holder.getView<TextView>(R.id.date_text_view)
        val top = holder.getView<TextView>(R.id.top_text_view)
        val newTip = holder.getView<ImageView>(R.id.new_image_view)

        title.text = bean.title
        category.text = "#${bean.categoryName}"
        category.visibility = View.VISIBLE
        date.text = bean.lastUpdateDate
        when(bean.noticeStatus){
            1 -> {
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_hint)
            }
            2 ->{
                newTip.visibility = View.VISIBLE
                newTip.setBackgroundResource(R.drawable.bg_mark_normal)
            }
            else ->{
                newTip.visibility = View.INVISIBLE
            }
        }
        top.text = if (bean.topMark == 1) "置顶" else ""
        category.setOnClickListener {
            mClickListener.onCategoryClick(bean.categoryId, bean.categoryName)
        }
    }

    /**
     * categoryName is passed exactly as it is on the bean and may be null. The displayed text
     * differs because it adds a leading #.
     */
    interface OnCategoryClickListener {
        fun onCategoryClick(categoryId:Int, categoryName: String?)
    }



}
