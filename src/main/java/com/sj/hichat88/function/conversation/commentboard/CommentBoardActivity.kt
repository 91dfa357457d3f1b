/*
 * A feedback screen where the user types content, an optional contact email and up to nine
 * pictures, then submits them through CommentBoardPresenter. Pictures picked with request code 6
 * are kept in picList, and refreshPicViews draws them as thumbnails in llPic, followed by an "add"
 * cell. On confirm, each picture is fetched into a File and handed to the presenter for upload.
 * Every finished picture calls back onPicUploaded, which counts it and joins the URLs with commas.
 * When the count reaches picList.size, the text, URLs and email are submitted together, and
 * onSubmitSuccess closes the screen.
 */
package com.sj.hichat88.function.conversation.commentboard

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.util.DownloadCallback
import app.chat.util.GlideImageLoader
import app.chat.util.ImageLoader
import app.util.ToastUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.view.AvatarPickerDialog
import contract.CommentBoardView
import kotlinx.android.synthetic.main.activity_comment_board.*
import com.lcw.library.imagepicker.ImagePicker
import java.io.File

/**
 * 评论区
 */
class CommentBoardActivity : MVPBaseActivity<CommentBoardView, CommentBoardPresenter>(), CommentBoardView {

    lateinit var etInfo: EditText
    lateinit var etEmail: EditText//联系邮箱
    lateinit var tvConfirm: TextView
    lateinit var tvAddpic: TextView
    lateinit var hsvAddpic: HorizontalScrollView
    lateinit var llPic: LinearLayout
    /**
     * Holds the raw list returned by the picker; picList gets a copy of it.
     */
    lateinit var dataList: List<String>
    /**
     * The uploaded picture URLs joined with commas; cleared at the start of each submit.
     */
    private var picUrls = ""
    var contactEmail = ""
    /**
     * Counts pictures that have finished, whether or not they succeeded, during the current
     * submit; onPicUploaded compares it with picList.size.
     */
    private var uploadedCount = 0
    /**
     * The selected picture paths in display order; thumbnails and delete buttons refer to entries
     * by their index here.
     */
    val picList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_comment_board)
        initViews()
    }

    fun initViews() {
        etInfo = findViewById(R.id.et_info)
        tvConfirm = findViewById(R.id.tv_confirm)
        tvAddpic = findViewById(R.id.tv_addpic)
        hsvAddpic = findViewById(R.id.hsv_addpic)
        llPic = findViewById(R.id.ll_pic)
        etEmail = findViewById(R.id.et_email)
        // The HTML makes the "(选填)" part show in lighter grey. The flag overload of fromHtml is
        // used only where API level N or higher allows it.
        var text = "添加图片<font color='#C2C5CC'>(选填)</font>"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvAddpic.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvAddpic.text = Html.fromHtml(text)
        }
        etInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var editing = etInfo.text.toString()
                // Counts characters after skipping those with codes of 32 or less (space and
                // control characters) at both ends. For "  ab ", desStart moves from 0 to 2,
                // desEnd moves from 4 to 3, and the counter shows "2/1000". Empty or all-blank
                // text gives "0/1000".
                var desStart = 0
                var desEnd: Int = editing.length - 1
                var isDes = 0
                while (desStart <= desEnd) {
                    var isFuhao = if (isDes == 0) editing[desStart].code <= 32 else editing[desEnd].code <= 32
                    if (isDes == 0) {
                        if (!isFuhao) {
                            isDes = 1
                        } else {
                            desStart++
                        }
                    } else {
                        if (!isFuhao) {
                            break
                        } else {
                            desEnd--
                        }
                    }
                }
                editing = editing.subSequence(desStart, desEnd + 1).toString()
                tvInfoCount.text = editing.length.toString() + "/1000"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The email is trimmed and may be empty; it is sent either way.
                contactEmail = etEmail.text.trim().toString()
                // This check and the submitted content both use the trimmed text, so blank input
                // never reaches the server.
                if (TextUtils.isEmpty(etInfo.text.toString().trim().toString())) {
                    ToastUtils.postShowToast("内容不能为空")
                    return
                }
                showLoadingDialog()
                // Reset before each submit so a repeated tap starts counting from zero.
                uploadedCount = 0
                picUrls = ""
                // With no pictures there is nothing to upload, so the submit goes out at once with
                // an empty picture string.
                if (picList.size < 1) {
                    mPresenter.submitComment(etInfo.text.toString().trim().toString(), "", contactEmail)
                } else {
                    for (i in 0 until picList.size) {
                        var picUrl = picList[i]
                        if ("" != picUrl) {
                            // A null file or a download error is passed on as "", so it still
                            // counts toward uploadedCount but adds no URL.
                            ImageLoader.downloadImage(this@CommentBoardActivity, picList[i], object : DownloadCallback() {
                                override fun onDownloaded(file: File?) {
                                    super.onDownloaded(file)
                                    file?.let {
                                        mPresenter.uploadPicture(file)
                                    }
                                    if (file == null) {
                                        onPicUploaded("")
                                    }
                                }

                                override fun onError(index: Int, e: Throwable?) {
                                    super.onError(index, e)
                                    onPicUploaded("")
                                }
                            })
                        }
                    }
                }
            }
        })
        refreshPicViews()
    }

    fun showPicSelectDialog() {
        // The camera and album options both start the picker with request code 6, which
        // onActivityResult handles.
        var dialog = AvatarPickerDialog.Builder(this)
                .setListener(
                        object : AvatarPickerDialog.Builder.PickerListener {
                            override fun onCameraClick() {
                                ImagePicker.getInstance()
                                        .showCamera(false)
                                        .setMaxCount(9)
                                        .crop(false)
                                        .filterGif(false)
                                        .multiSelect(false)
                                        .showImage(true)
                                        .setImageLoader(GlideImageLoader())
                                        .sortType(0)
                                        .openCamera(true)
                                        .start(activity, 6)
                            }

                            override fun onAlbumClick() {
                                ImagePicker.getInstance()
                                        .setTitle("相册")
                                        .showCamera(false)
                                        .setImagePaths(picList as ArrayList<String>)
                                        .setMaxCount(9)
                                        .crop(false)
                                        .filterGif(false)
                                        .multiSelect(false)
                                        .showImage(true)
                                        .setImageLoader(GlideImageLoader())
                                        .sortType(0)
                                        .openCamera(false)
                                        .start(activity, 6)
                            }

                        }
                ).create()
        // Prevents a second show call on a dialog that is already visible.
        if (!dialog.isShowing) {
            dialog.show();
        }
    }

    /**
     * Rebuilds the whole row from picList each time. An empty list gives a single "add" cell with
     * its thumbnail hidden. Otherwise there is one thumbnail with a delete button per picture, and
     * an "add" cell follows the last one only when there are at most 8. For example, 3 pictures
     * give 4 cells and 9 pictures give 9.
     */
    fun refreshPicViews() {
        if (picList.size < 1) {
            // drop a leftover "add" cell before showing the single one
            llPic.removeAllViews()
            var addPicView = View.inflate(this, R.layout.item_add_pic, null)
            var iv_add_pic = addPicView.findViewById<ImageView>(R.id.iv_add_pic)
            iv_add_pic.visibility = View.GONE
            addPicView.setOnClickListener {
                showPicSelectDialog()
            }
            llPic.addView(addPicView)

        } else {
            llPic.removeAllViews()
            for (i in 0 until picList.size) {
                var url = picList[i]
                var addPicView = View.inflate(this, R.layout.item_add_pic, null)
                var iv_add_pic = addPicView.findViewById<ImageView>(R.id.iv_add_pic)
                var iv_detele = addPicView.findViewById<ImageView>(R.id.iv_detele_pic)
                iv_add_pic.visibility = View.VISIBLE
                iv_detele.visibility = View.VISIBLE
                ImageLoader.loadImageWithPlaceholder(this, url, iv_add_pic, R.drawable.white_bg)
                // Removing by the captured index works because the full rebuild that follows
                // assigns fresh indexes to the remaining cells.
                iv_detele.setOnClickListener {v->
                    picList.removeAt(i)
                    llPic.removeView(addPicView)
                    refreshPicViews()
                }
                llPic.addView(addPicView)

                // Evaluates to true only on the last picture, and only if fewer than 9 pictures
                // are selected.
                if (i < 8 && i == picList.size - 1) {
                    var addPicView = View.inflate(this, R.layout.item_add_pic, null)
                    var iv_add_pic = addPicView.findViewById<ImageView>(R.id.iv_add_pic)
                    iv_add_pic.visibility = View.GONE
                    addPicView.setOnClickListener {
                        showPicSelectDialog()
                    }
                    llPic.addView(addPicView)
                }
            }
        }
    }

    override fun onSubmitSuccess() {
        ToastUtils.postShowToast("提交成功")
        finish()
    }

    /**
     * Called once for each picture that finishes; an empty picUrl marks a failure. For example,
     * with 3 pictures where the second fails, picUrls ends as "u1,u3" and the submit fires on the
     * third call.
     */
    override fun onPicUploaded(picUrl: String) {
        uploadedCount++
        if ("" != picUrl) {
            if ("" == picUrls) {
                picUrls = picUrl
            } else {
                picUrls = picUrls + "," + picUrl
            }
        }
        // The equality test fires once, on whichever call arrives last, no matter the order the
        // uploads finish in.
        if (picList.size == uploadedCount) {
            mPresenter.submitComment(etInfo.text.toString().trim().toString(), picUrls, contactEmail)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6 -> {
                    if (data != null) {
                        // The picker's returned list replaces the current selection rather than
                        // being appended to it.
                        picList.clear()
                        // The !! throws if the result carries no "selectItems" extra.
                        dataList = data.getStringArrayListExtra("selectItems")!!
                        picList.addAll(dataList)
                        refreshPicViews()
                    }
                }
            }
        }
    }

    fun onBack(view: View) {
        finish()
    }
}
