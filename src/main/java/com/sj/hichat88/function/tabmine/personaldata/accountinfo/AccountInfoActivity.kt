/*
 * Collects the user's account answers for a server-supplied list of questions and submits them
 * through AccountInfoPresenter. onCreate calls initData, which asks the presenter for questions.
 * showQuestions then builds one row per question with an id in llyQuestion, and keeps the title of
 * an entry without an id as the text shown after success. Image answers go from a tap on ivLogin
 * to the picker, then onActivityResult, presenter.uploadImage and onFileUploaded, which stores the
 * LocalFile in ivLogin.tag. isFormValid and submitAnswers read each row's views and tags directly,
 * and the submit button is re-enabled only when isFormValid passes.
 */
package com.sj.hichat88.function.tabmine.personaldata.accountinfo

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.AccountInfoQuestion
import com.sj.hichat88.bean.AccountSubmitItem
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.ChatRoomActivity
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.view.AvatarPickerDialog

import api.AppSession

import app.chat.util.DownloadCallback
import app.chat.util.GlideImageLoader
import app.glide.ImageLoader
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.SpanHelper
import app.util.ToastUtils

import contract.AccountInfoView

import json.JsonUtils

import kotlinx.android.synthetic.main.activity_account_info_layout.*

import com.lcw.library.imagepicker.ImagePicker

import java.io.File

class AccountInfoActivity : MVPBaseActivity<AccountInfoView, AccountInfoPresenter>(), AccountInfoView {

    /**
     * Row position of the image being picked, set when ivLogin is tapped and read when the upload
     * starts. Only one position is held, so a second tap before the first upload finishes
     * overwrites it.
     */
    private var questionIndex = 0
    /**
     * Title of the last question entry without an id, shown in tvTip by onSubmitSuccess; stays
     * empty if there is no such entry.
     */
    private var tipText = ""
    private fun onPickImageClick(position: Int, it: View) {
        questionIndex = position
        showImagePickerDialog()
    }

    private fun onSubmitClick(it: View) {
        // The button carries this close label only after onSubmitSuccess, so before that every tap
        // submits and afterwards a tap opens the assistant chat room.
        if (tvSubmit.text == "关闭") {
            ChatRoomActivity.start(activity, ChatRoomDbUtils.getAssistantRoom())
            finish()
        } else {
            submitAnswers()
        }
    }

    private fun showImagePickerDialog() {
        val dialog =
            AvatarPickerDialog.Builder(this).setListener(object :
                AvatarPickerDialog.Builder.PickerListener {
                override fun onAlbumClick() {
                    // Album and camera both start the picker with request code 6, which
                    // onActivityResult matches; videos are listed here but rejected there by file
                    // extension.
                    ImagePicker.getInstance().setTitle("相册").multiSelect(false).setMaxCount(1).crop(false)
                        .showImage(true).showVideo(true).filterGif(false)
                        .setImageLoader(GlideImageLoader()).sortType(0).openCamera(false).start(activity, 6)

                }

                override fun onCameraClick() {
                    ImagePicker.getInstance().multiSelect(false).setMaxCount(1).crop(false)
                        .showImage(true).showVideo(true).filterGif(false)
                        .setImageLoader(GlideImageLoader()).sortType(0).openCamera(true).start(activity, 6)
                }
            })
                .create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun onRemoveImageClick(
        imageView: ImageView,
        imageCloseView: ImageView,
        it: View
    ) {
        // Clearing the tag is what makes isFormValid treat the image as missing; the button is
        // disabled directly rather than re-running the check.
        imageView.tag = null
        ImageLoader.loadPlaceholderResource(R.mipmap.image_account_info_tip).into(imageView)
        imageCloseView.visibility = View.GONE
        tvSubmit.isEnabled = false
    }

    /**
     * A row passes if "no" is checked, or if "yes" is checked with non-blank text and, when
     * ivLogin is visible, a non-null tag from an upload. A row with neither button checked fails,
     * and an empty list passes. Example: row 0 "yes", text "abc", image slot visible but untagged
     * gives false.
     */
    fun isFormValid(): Boolean {
        var count = llyQuestion.childCount
        if (count > 0) {
            for (index in 0 until count) {
                val child = llyQuestion.getChildAt(index)
                val isChecked = child.findViewById<RadioButton>(R.id.rbLogin).isChecked
                val isUnChecked = child.findViewById<RadioButton>(R.id.rbUnLogin).isChecked
                if (!isChecked && !isUnChecked) {
                    return false
                }
                //选择有了
                if (isChecked) {
                    val inputText = child.findViewById<TextView>(R.id.etAccount).text
                    //后面可能需要图片
                    val ivLogin = child.findViewById<ImageView>(R.id.ivLogin)
                    val tag = child.findViewById<ImageView>(R.id.ivLogin).tag
                    if (TextUtils.isEmpty(inputText)) {
                        return false
                    } else if (TextUtils.isEmpty(inputText.trim())) {
                        return false
                    } else if (ivLogin.visibility == View.VISIBLE) {
                        if (tag == null) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    fun getQuestionIndex(): Int {
        return questionIndex
    }

    /**
     * Builds one AccountSubmitItem per row, in row order, without re-running isFormValid. "No"
     * rows carry only the question id; "yes" rows add the typed text and, if an upload is stored,
     * its downloadPath.
     */
    fun submitAnswers() {
        var count = llyQuestion.childCount
        if (count > 0) {
            var submitItems = ArrayList<AccountSubmitItem>()
            for (index in 0 until count) {
                val child = llyQuestion.getChildAt(index)
                val isChecked = child.findViewById<RadioButton>(R.id.rbLogin).isChecked
                var item = AccountSubmitItem()
                // The etAccount tag is the question id set in addQuestionView; rows are only
                // created for entries whose id is non-null.
                var itemId = child.findViewById<TextView>(R.id.etAccount).tag.toString()
                if (isChecked) {
                    // A null text aborts the whole submission, not just this row.
                    if (child.findViewById<TextView>(R.id.etAccount).text == null) {
                        return
                    }
                    val inputText = child.findViewById<TextView>(R.id.etAccount).text.toString()
                    val ivLogin = child.findViewById<ImageView>(R.id.ivLogin)
                    val tag = ivLogin.tag
                    if (tag != null && tag is LocalFile) {
                        item.platformAccountImg = tag.downloadPath
                        LogUtils.logVerbose("output:第${index}组数据选择了有-text:${inputText}--图片地址：${tag.downloadPath}")
                    } else {
                        LogUtils.logVerbose("output:第${index}组数据选择了有-text:${inputText}--无图片")
                    }
                    item.platformAccount = inputText
                } else {
                    LogUtils.logVerbose("output:第${index}组数据选择了无")
                }
                item.accountLoginConfigId = itemId
                submitItems.add(item)
            }

            if (submitItems.size > 0) {
                mPresenter.submitItems(submitItems)
                LogUtils.logVerbose("测试数据:${JsonUtils.toJson(submitItems)}")
            }
        }
    }

    /**
     * Inflates one question row, wires its listeners and appends it to llyQuestion. The submit
     * click listener is set again for every row, but always to the same handler.
     */
    fun addQuestionView(i: Int, questionItem: AccountInfoQuestion) {
        var questionView = DeviceUtils.inflate(R.layout.account_info_question_item)
        var ivLogin = questionView.findViewById<ImageView>(R.id.ivLogin)
        var etAccount = questionView.findViewById<TextView>(R.id.etAccount)
        // i is the child index this row gets in llyQuestion, which onFileUploaded later looks
        // up to find the row.
        ivLogin.setOnClickListener { view ->
            onPickImageClick(i, view)
        }
        // Each edit cancels the pending check and reposts it 500 ms later, so isFormValid runs
        // once after typing pauses; the task is held per row by its watcher.
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                DeviceUtils.cancelMainTask(task)
                DeviceUtils.postToMainDelayed(task, 500)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Debounced re-check of the submit button state
            var task: Runnable = Runnable {
                run {
                    LogUtils.logVerbose("test:走回调")
                    tvSubmit.isEnabled = isFormValid()
                }
            }
        })
        tvSubmit.setOnClickListener { view -> onSubmitClick(view) }

        // Display numbering is one-based: child index 0 shows "1." before the title.
        questionView.findViewById<TextView>(R.id.tvPlatform).text =
            "${i + 1}." + questionItem.tittle
        questionView.findViewById<TextView>(R.id.etAccount).hint = "请填写账号"
        questionView.findViewById<TextView>(R.id.etAccount).tag = questionItem.id
        // Radio changes show or hide the row's input fields and re-evaluate the submit button.
        questionView.findViewById<RadioGroup>(R.id.rgLogin).setOnCheckedChangeListener(
            RadioCheckListener(
                questionView,
                questionItem,
                this
            )
        )

        var tvExample = questionView.findViewById<TextView>(R.id.tvExample)
        // Builds the prompt line whose trailing clickable part opens this question's example image
        // through ExampleLinkSpan.
        val spanBuilder = SpanHelper.create("* ")
            .setForegroundColor(DeviceUtils.getColor(R.color.red)).append("请上传图片，")
            .append("示例查看")
            .setClickSpan(ExampleLinkSpan(questionItem))
            .setForegroundColor(DeviceUtils.getColor(R.color.button_backgroud))
            .build()
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvExample.setMovementMethod(LinkMovementMethod.getInstance())
        tvExample.text = spanBuilder

        llyQuestion.addView(questionView)
    }

    /**
     * Passing childCount rather than index keeps row numbers contiguous when entries without an id
     * are mixed in. For example, data [q1, tip, q2] yields rows 0 and 1 and tipText from the tip
     * entry. An empty list, which the presenter sends when nothing came back, shows a toast and
     * closes the screen.
     */
    override fun showQuestions(data: List<AccountInfoQuestion>) {
        if (data.size > 0) {
            llyQuestion.removeAllViews()
            scQuesttion.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            data.forEachIndexed { index, questionItem ->
                if (data.get(index).id != null) {
                    addQuestionView(llyQuestion.childCount, questionItem)
                } else {
                    if (!TextUtils.isEmpty(data.get(index).tittle)) {
                        var text = data.get(index).tittle
                        tipText = text
                    }
                }
            }
        } else {
            ToastUtils.postShowToast("需要补充的资料获取失败")
            finish()
        }
    }

    /**
     * Hides the question list, shows the stored tip, and turns the submit button into the close
     * action handled by onSubmitClick.
     */
    override fun onSubmitSuccess() {
        scQuesttion.visibility = View.GONE

        tvTip.visibility = View.VISIBLE
        tvTip.text = tipText
        tvSubmit.text = "关闭"
        tvSubmit.isEnabled = true
        ToastUtils.postShowToast("提交成功")
    }

    fun initData() {
        // When the base-class connectivity check fails, the default view is shown and no request
        // is made.
        if (isNetworkerConnectHint) {
            showLoadingDialog()
            mPresenter.loadQuestions()
        } else {
            showDefaultView()
        }
    }

    override fun keepScreenPORTRAIT(): Boolean {
        // Not locked to portrait on Android 8.0
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O
    }

    /**
     * position is the questionIndex passed through uploadImage; getChildAt returns null for an
     * out-of-range index, and then nothing changes. An empty thumbnailPath is also ignored. The
     * stored LocalFile is read later by isFormValid, submitAnswers and RadioCheckListener.
     */
    override fun onFileUploaded(position: Int, fileInfo: LocalFile) {
        var questionItem = llyQuestion.getChildAt(position)
        if (questionItem != null) {
            if (!TextUtils.isEmpty(fileInfo.thumbnailPath)) {
                var ivLogin = questionItem.findViewById<ImageView>(R.id.ivLogin)
                var ivClose = questionItem.findViewById<ImageView>(R.id.ivClose)
                ivLogin.tag = fileInfo
                ImageLoader.loadUrl(fileInfo.thumbnailPath).placeholder(R.mipmap.image_account_info_tip).into(ivLogin)
                ivClose.visibility = View.VISIBLE
                tvSubmit.isEnabled = isFormValid()
                ivClose.setOnClickListener { view -> onRemoveImageClick(ivLogin, ivClose, view) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            data?.apply {
                val selectitems = getStringArrayListExtra("selectItems")
                // Only the first selected path is used, since the picker was limited to one item.
                if (selectitems.isNullOrEmpty().not()) {
                    val path = selectitems[0]
                    // Matching is by substring after lower-casing, so "clip.MP4" is rejected; the
                    // return leaves onActivityResult with no upload.
                    if (path != null && path.toLowerCase().contains(".mp4")) {
                        ToastUtils.postShowToast("请选择图片类型")
                        return
                    }
                    if (path != null && path.toLowerCase().contains(".avi")) {
                        ToastUtils.postShowToast("请选择图片类型")
                        return
                    }

                    // Resolves the picked path to a local File before upload; a null result from
                    // the callback ends the flow silently.
                    app.chat.util.ImageLoader.downloadImage(
                        this@AccountInfoActivity,
                        selectitems[0],
                        object : DownloadCallback() {
                            override fun onDownloaded(localPath: File?) {
                                super.onDownloaded(localPath)
                                if (localPath != null) {
                                    // questionIndex is read when the download finishes, not when
                                    // the picker returned.
                                    mPresenter.uploadImage(
                                        questionIndex,
                                        localPath,
                                        AppSession.getInstance().getUserInfo().id
                                    )
                                }
                            }
                        })
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_account_info_layout)
        tvTip.visibility = View.GONE
        initData()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * On "yes" it shows etAccount and, only when isImg is "1", the image slot and example link,
     * plus the remove icon if an upload is stored. On "no" it hides all four, though text and tags
     * are kept. Because isFormValid checks ivLogin visibility, questions whose isImg is not "1"
     * need only text.
     */
    private class RadioCheckListener(
        private val itemView: View,
        private val questionItem: AccountInfoQuestion,
        private val activity: AccountInfoActivity
    ) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkId: Int) {
            var rbLogin = itemView.findViewById<RadioButton>(R.id.rbLogin)
            var ivLogin = itemView.findViewById<ImageView>(R.id.ivLogin)
            if (rbLogin.isChecked) {
                itemView.findViewById<EditText>(R.id.etAccount).visibility = View.VISIBLE
                if ("1" == questionItem.isImg) {
                    ivLogin.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvExample).visibility = View.VISIBLE
                } else {
                    ivLogin.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvExample).visibility = View.GONE
                }

                if (ivLogin.tag != null && ivLogin.tag is LocalFile) {
                    itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                }
            } else {
                itemView.findViewById<EditText>(R.id.etAccount).visibility = View.GONE
                ivLogin.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvExample).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            }

            activity.tvSubmit.isEnabled = activity.isFormValid()
        }

    }

    /**
     * Opens the question's example image in ShowChatImagesActivity as a one-item list with
     * downloading turned off; does nothing when img is empty.
     */
    private class ExampleLinkSpan(private val questionItem: AccountInfoQuestion) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!TextUtils.isEmpty(questionItem.img)) {
                val url = questionItem.img
                var list = ArrayList<ImgUrl>()
                list.add(ImgUrl(url))
                var intent =
                    Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("IMG_DONWLOAD", false)
                intent.putExtra("IMG_LIST_KEY", list)
                DeviceUtils.getContext().startActivity(intent)
            }
        }

        /**
         * Draws the link in the same colour as its text and without the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = DeviceUtils.getColor(R.color.button_backgroud)
            ds.isUnderlineText = false //去掉下划线
        }

    }

    companion object Launcher {

        /**
         * Launches the screen from an existing activity with no extras; the questions are loaded
         * after creation.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AccountInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
