/*
 * Shows a review that was just published, using only the values in the launching intent; nothing
 * is fetched. onCreate binds the views and turns the four rating bars into read-only indicators.
 * It then copies the ratings and text from the extras and fills the label grid. The view-detail
 * button passes the two ids on to MyCommentDetailActivity and closes this screen, while the back
 * icon only closes it.
 */
package com.sj.hichat88.function.main.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnetor.baseframe.base.activity.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.view.ratingbar.AndRatingBar

class PublishSuccessActivity : BaseActivity() {
    private lateinit var rvLabel: RecyclerView
    private lateinit var tvContent: TextView
    private lateinit var tvViewDetail: TextView
    private lateinit var avgReputation: AndRatingBar
    private lateinit var avgExtract: AndRatingBar
    private lateinit var avgService: AndRatingBar
    private lateinit var avgEvaluation: AndRatingBar
    private var websiteId = 0
    private var discussId = 0
    /**
     * Built on first use in loadLabels, so it is never created when there are no labels.
     */
    private val adapter by lazy { LabelAdapter() }

    private inner class LabelAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_label) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tvLabel, item)
        }

    }

    private fun loadLabels() {
        // Runs last in onCreate because rvLabel must already be bound. A missing or empty "Labels"
        // extra leaves the list with no layout manager or adapter, so it shows nothing.
        val labels = intent.getStringArrayListExtra("Labels")
        if (labels == null || labels.size == 0) {
            return
        }
        // Three labels per row, so five labels fill one row and two cells of the next.
        rvLabel.layoutManager = GridLayoutManager(getActivity(), 3)
        rvLabel.adapter = adapter
        adapter.setNewInstance(labels)
    }

    private fun onBackClick(v: View) = apply {
        finish()
    }

    private fun onViewDetailClick(v: View) = apply {
        // The ids arrive as "id" and "commentId" but are forwarded under "websiteId" and
        // "discussId".
        val intent = Intent(v.context, MyCommentDetailActivity::class.java).apply {
            putExtra("websiteId", websiteId)
            putExtra("discussId", discussId)
        }
        getActivity()?.startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_publish_success)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackClick(it) }
        rvLabel = findViewById(R.id.rvLabel)
        tvContent = findViewById(R.id.tvContent)
        tvViewDetail = findViewById(R.id.tvViewDetail)
        avgReputation = findViewById<AndRatingBar>(R.id.avgReputation).apply {
            // Indicator mode makes the bar display-only, so the published scores cannot be changed
            // here.
            setIsIndicator(true)
        }
        avgExtract = findViewById<AndRatingBar>(R.id.avgExtract).apply {
            setIsIndicator(true)
        }
        avgService = findViewById<AndRatingBar>(R.id.avgService).apply {
            setIsIndicator(true)
        }
        avgEvaluation = findViewById<AndRatingBar>(R.id.avgEvaluation).apply {
            setIsIndicator(true)
        }

        findViewById<TextView>(R.id.tvViewDetail).setOnClickListener {
            onViewDetailClick(it)
        }
        // Missing extras default to 0 for the ids and 0f for the ratings, and a missing "content"
        // sets the text to null.
        websiteId = intent.getIntExtra("id",0)
        discussId = intent.getIntExtra("commentId",0)
        with(intent){
            avgReputation.rating = getFloatExtra("reputation", 0f)
            avgExtract.rating = getFloatExtra("depositExtract", 0f)
            avgService.rating = getFloatExtra("service", 0f)
            avgEvaluation.rating = getFloatExtra("evaluation", 0f)
            tvContent.text = getStringExtra("content")
        }
        loadLabels()
    }

}
