/*
 * Shows one push order passed in the intent under "pushOrder" and lets the user settle it.
 * onCreate binds the views in initView, then initData fills them from the order, choosing the
 * match layout or the cascade layout by playType. The radio group stores a status code in
 * settlementStatus and toggles the remarks box. The submit view calls submitSettlement, which
 * validates that code and sends the settlement to ApiRequests.settlePushOrder.
 */
package com.sj.hichat88.function.pushorder

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import api.ApiRequests

import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.R
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.view.ExpandableTextView

import app.chat.network.ResultObserver

import app.util.DeviceUtils
import app.util.ToastUtils

class SettlementActivity : BaseActivity() {
    val views = mutableMapOf<Int, View>()

    private lateinit var llMatch: LinearLayout
    private lateinit var rlCascade: RelativeLayout
    private lateinit var tvPlayType: TextView
    private lateinit var tvContest: TextView
    private lateinit var tvMatch: TextView
    private lateinit var tvAnchorRecommend: TextView
    private lateinit var etvDescription: ExpandableTextView
    private lateinit var etvNotes: ExpandableTextView
    private lateinit var tvPic: TextView
    private lateinit var edRemarks: EditText
    private lateinit var llRemarks: LinearLayout
    private lateinit var rgSettlement: RadioGroup
    private lateinit var tvSettlement: TextView

    // -1 until one of the settlement options has been checked
    private var settlementStatus: Int = -1
    /**
     * Set only in initData; submitSettlement and showPictures both read it, so they depend on
     * onCreate having finished.
     */
    private lateinit var pushOrder: PushOrder.ListBean

    /**
     * Checks run in order: status first, then remarks. Example: status 3 with an empty remarks box
     * stops at the second toast and sends nothing. Status 1 sends only id and settlementStatus,
     * even if text is still in the hidden remarks box.
     */
    private fun submitSettlement() {
        val s = edRemarks.text.toString()
        val id = pushOrder.id
        if (settlementStatus == -1) {
            ToastUtils.postShowToast("请选择结算")
            return
        }
        val map = mutableMapOf<String, Any>(
            "id" to pushOrder.id,
            "settlementStatus" to settlementStatus
        )
        if (settlementStatus == 3) {
            if (TextUtils.isEmpty(s)) {
                ToastUtils.postShowToast("请输入结算备注")
                return
            }
            map["settlementRemarks"] = s
        }
        // Only onSucceed is overridden, so the activity is finished only after a successful
        // request; nothing here closes it otherwise.
        ApiRequests.settlePushOrder(map).subscribe(object : ResultObserver<TDataBean<BaseResult>>(this) {
            override fun onSucceed(bean: TDataBean<BaseResult>?) {
                finish()
            }
        })
    }

    /**
     * Reached only from the span on tvPic, which initData adds only when pictures is non-null and
     * non-empty, so the loop never meets a null list. Each string is wrapped in ImgUrl, and the
     * viewer opens at position 0 with IMG_DONWLOAD set to false.
     */
    private fun showPictures() {
        val list = ArrayList<ImgUrl>()
        for (src in pushOrder.pictures)
            list.add(ImgUrl(src))
        val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
        // Android requires this flag when startActivity is called on a context that is not an
        // Activity, and DeviceUtils.getContext() is used here in place of the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("IMG_DONWLOAD", false)
        intent.putExtra("IMG_CLICK_POSITION", 0)
        intent.putExtra("IMG_LIST_KEY", list)
        DeviceUtils.getContext().startActivity(intent)
    }

    fun initData() {
        pushOrder = intent.getSerializableExtra("pushOrder") as PushOrder.ListBean
        if (!TextUtils.isEmpty(pushOrder.contest))
            tvContest.text = pushOrder.contest
        // playType 0 and 1 show the same single-match layout and differ only in the label, while 2
        // shows the cascade layout. Any other value matches no branch and leaves the views as the
        // layout defines them.
        when (pushOrder.playType) {
            0 -> {
                tvPlayType.text = "初盘"
                llMatch.visibility = View.VISIBLE
                rlCascade.visibility = View.GONE
                tvMatch.text = pushOrder.matchAgainst
                tvAnchorRecommend.text = pushOrder.anchorRecommend
            }
            1 -> {
                tvPlayType.text = "滚球盘"
                llMatch.visibility = View.VISIBLE
                rlCascade.visibility = View.GONE
                tvMatch.text = pushOrder.matchAgainst
                tvAnchorRecommend.text = pushOrder.anchorRecommend
            }
            2 -> {
                tvPlayType.text = "串关"
                llMatch.visibility = View.GONE
                rlCascade.visibility = View.VISIBLE
                // The text width is the screen width less 60dp. For example, a 1080px screen at
                // density 3 gives 1080 - 180 = 900px.
                val width = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f)
                etvDescription.setLayoutWidth(width)
                etvDescription.maxLines = 3
                etvDescription.setCloseText(pushOrder.content)
                if (pushOrder.pictures != null && pushOrder.pictures.size > 0) {
                    tvPic.visibility = View.VISIBLE
                    val content = "串关.jpg"
                    val ss =  SpannableString(content)

                    // The span covers the whole label and only opens the picture viewer;
                    // updateDrawState colours it blue and underlines it like a link.
                    ss.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            showPictures()
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#3C8AFF")
                            ds.isUnderlineText = true
                        }
                    }, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvPic.setText(ss)
                } else {
                    tvPic.visibility = View.GONE
                }
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpan.
                tvPic.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // The notes block does not depend on playType. It shows only when explainRemark is
        // non-empty, using the same width and three-line limit as the description.
        if (!TextUtils.isEmpty(pushOrder.explainRemark)) {
            etvNotes.visibility = View.VISIBLE
            val width = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f)
            etvNotes.setLayoutWidth(width)
            etvNotes.maxLines = 3
            etvNotes.setCloseText(pushOrder.explainRemark)
        } else {
            etvNotes.visibility = View.GONE
        }

    }

    /**
     * Binds every view field and installs the two listeners; nothing here reads pushOrder.
     */
    fun initView() {
        llMatch = findViewById<LinearLayout>(R.id.llMatch)
        rlCascade = findViewById<RelativeLayout>(R.id.rlCascade)
        tvPlayType = findViewById<TextView>(R.id.tvPlayType)
        tvContest = findViewById<TextView>(R.id.tvContest)
        tvMatch = findViewById<TextView>(R.id.tvMatch)
        tvPic = findViewById<TextView>(R.id.tvPic)
        tvAnchorRecommend = findViewById<TextView>(R.id.tvAnchorRecommend)
        etvDescription = findViewById<ExpandableTextView>(R.id.etvDescription)
        etvNotes = findViewById<ExpandableTextView>(R.id.etvNotes)
        edRemarks = findViewById<EditText>(R.id.edRemarks)
        llRemarks = findViewById<LinearLayout>(R.id.llRemarks)
        rgSettlement = findViewById<RadioGroup>(R.id.rgSettlement)
        tvSettlement = findViewById<TextView>(R.id.tvSettlement)

        tvSettlement.setOnClickListener {
            submitSettlement()
        }
        // Remarks are only required for status 3
        rgSettlement.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                // Radio ids map to codes: rbUnfinish 0, rbWin 1, rbFail 2, rbCancel 3, and only
                // rbCancel shows llRemarks.
                R.id.rbWin -> {
                    settlementStatus = 1
                    llRemarks.visibility = View.GONE
                }
                R.id.rbFail -> {
                    settlementStatus = 2
                    llRemarks.visibility = View.GONE
                }
                R.id.rbCancel -> {
                    settlementStatus = 3
                    llRemarks.visibility = View.VISIBLE
                }
                R.id.rbUnfinish -> {
                    settlementStatus = 0
                    llRemarks.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement)

        titleBar.setTitle("结算")
        // initView must come first, because initData writes into the lateinit views it assigns.
        // Reading one before assignment throws UninitializedPropertyAccessException.
        initView()
        initData()
    }

}
