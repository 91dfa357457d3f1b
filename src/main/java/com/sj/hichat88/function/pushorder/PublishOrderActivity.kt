/*
 * Provides a screen for composing and publishing a push order: the user ticks target groups, picks
 * a play type, fills text fields and, optionally, picks up to five pictures shown in a grid. The
 * grid's data always starts with a placeholder tile marked by ITEM_NULL, while selectedFiles holds
 * only the real picked files; the album result, delete clicks and play-type switches must keep the
 * two in step. Saving first uploads selectedFiles, joins the returned download paths into one
 * string, then passes it to submit, which validates the fields by playType. Submit then posts the
 * parameters and, on success, opens the order list and closes this screen.
 */
package com.sj.hichat88.function.pushorder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.view.SimpleTextWatcher
import app.glide.ImageLoader
import app.chat.util.GlideImageLoader
import app.chat.network.ResultObserver
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.ToastUtils
import com.lcw.library.imagepicker.ImagePicker

/**
 *
 * 发推订单
 *
 */
class PublishOrderActivity : BaseActivity() {

    // 推单群组
    private lateinit var anchorFamilyCheck: CheckBox
    private lateinit var memberCheck: CheckBox

    private lateinit var playTypeGroup: RadioGroup

    /**
     * Shown for play type 2, while matchLayout is shown for play types 0 and 1; the radio listener
     * toggles them as a pair.
     */
    private lateinit var cascadeLayout: RelativeLayout
    private lateinit var matchLayout: LinearLayout

    private lateinit var contestEdit: EditText
    private lateinit var matchEdit: EditText
    private lateinit var anchorRecommendEdit: EditText
    private lateinit var descriptionEdit: EditText
    private lateinit var notesEdit: EditText

    private lateinit var pictureList: RecyclerView
    private lateinit var descriptionCountView: TextView
    private lateinit var noteCountView: TextView
    private lateinit var savePushView: TextView

    /**
     * Rebuilt from the checked group checkboxes at the start of every submit call, so no earlier
     * value carries over.
     */
    private lateinit var pushGroup: String

    // 玩法类型【2:串关】
    private var playType = 0

    // 已选择的图片文件
    private var selectedFiles: MutableList<LocalFile> = mutableListOf()

    private val pictureAdapter: PictureAdapter by lazy {
        PictureAdapter()
    }

    /**
     * Builds a fresh list holding one placeholder item, which the adapter draws as the add-picture
     * tile with no delete icon.
     */
    private fun createEmptyPictureList(): MutableList<LocalFile> =
        mutableListOf<LocalFile>().apply {
            add(LocalFile(ITEM_NULL))
        }

    private inner class PictureAdapter :
        BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_publish_picture) {

        override fun convert(holder: BaseViewHolder, item: LocalFile) {
            val pictureImg = holder.getView<ImageView>(R.id.itemImg)

            // The placeholder never shows a delete icon, so the delete branch of the click
            // listener only ever sees real files.
            holder.setGone(R.id.deleteImg, item.fileType == ITEM_NULL)

            if (item.fileType == ITEM_NULL) {
                ImageLoader.loadPlaceholderResource(R.drawable.bg_add_pic).into(pictureImg)
            } else {
                ImageLoader.loadUrl(item.originPath)
                    .into(pictureImg)
            }
        }
    }

    private fun initPictureList() {
        // Three columns, so five pictures plus the placeholder fill two rows.
        pictureList.layoutManager = GridLayoutManager(this, 3)
        pictureList.adapter = pictureAdapter

        // Child clicks reach the listener below only for view ids registered here.
        pictureAdapter.addChildClickViewIds(R.id.itemImg, R.id.deleteImg)

        pictureAdapter.setOnItemChildClickListener { _, view, position ->
            val localFile = pictureAdapter.data[position]

            when (view.id) {
                R.id.itemImg -> {
                    // Tapping the placeholder opens the album; tapping a real picture previews the
                    // whole list starting at that index.
                    if (localFile.fileType == ITEM_NULL) {
                        openAlbum()
                    } else {
                        previewImages(position)
                    }
                }
                R.id.deleteImg -> {
                    // Removes the item from both the adapter and selectedFiles to keep them in
                    // step.
                    pictureAdapter.removeAt(position)
                    selectedFiles.remove(localFile)

                    // Example: with adapter data [add, a, b], deleting a leaves [add, b]; deleting
                    // b then empties selectedFiles, so the grid is reset to a fresh
                    // placeholder-only list.
                    if (selectedFiles.size == 0) {
                        pictureAdapter.setNewInstance(createEmptyPictureList())
                    }
                }
            }
        }

        // Sets the initial grid to the single placeholder; pictureList must already be assigned by
        // initView.
        pictureAdapter.setNewInstance(createEmptyPictureList())
    }

    /**
     * Called from initView, after every view field it touches has been assigned.
     */
    fun bindListeners() {
        savePushView.setOnClickListener {
            uploadAndPublish()
        }

        notesEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                s?.let {
                    // Shows the live length against the limit, e.g. 12 characters gives "12/500";
                    // this watcher only updates the label and does not cut the text.
                    noteCountView.text = "${it.length}/$MAX_REMARK_LENGTH"
                }
            }
        })

        descriptionEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                s?.let {
                    descriptionCountView.text = "${it.length}/$MAX_REMARK_LENGTH"
                }
            }
        })

        // Each switch clears all five text fields; only the match-only choice also drops the
        // picked pictures.
        playTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.matchAndFailRadio -> {
                    // playType 0 and 1 send match fields in submit; 2 sends the description and
                    // pictures instead.
                    playType = 0

                    matchLayout.visibility = View.VISIBLE
                    cascadeLayout.visibility = View.GONE

                    contestEdit.setText("")
                    matchEdit.setText("")
                    anchorRecommendEdit.setText("")
                    descriptionEdit.setText("")
                    notesEdit.setText("")
                }

                R.id.matchOnlyRadio  -> {
                    playType = 1

                    matchLayout.visibility = View.VISIBLE
                    cascadeLayout.visibility = View.GONE

                    contestEdit.setText("")
                    matchEdit.setText("")
                    anchorRecommendEdit.setText("")
                    descriptionEdit.setText("")
                    notesEdit.setText("")

                    selectedFiles.clear()
                    // Replaces the grid with only the placeholder, matching the just-cleared
                    // selectedFiles.
                    pictureAdapter.setNewInstance(createEmptyPictureList())
                }

                R.id.cascadeRadio -> {
                    playType = 2

                    matchLayout.visibility = View.GONE
                    cascadeLayout.visibility = View.VISIBLE

                    contestEdit.setText("")
                    matchEdit.setText("")
                    anchorRecommendEdit.setText("")
                    descriptionEdit.setText("")
                    notesEdit.setText("")
                }
            }
        }
    }

    /**
     * Must run before initPictureList and any listener, since they read these lateinit fields.
     */
    fun initView() {
        anchorFamilyCheck = findViewById(R.id.cbAnchorFamily)
        memberCheck = findViewById(R.id.cbMember)
        cascadeLayout = findViewById(R.id.rlCascade)
        matchLayout = findViewById(R.id.llMatch)
        playTypeGroup = findViewById(R.id.rgPlayType)
        contestEdit = findViewById(R.id.editContest)
        matchEdit = findViewById(R.id.editMatch)
        anchorRecommendEdit = findViewById(R.id.editAnchorRecommend)

        // Keeps these inputs on one line that scrolls sideways instead of wrapping.
        contestEdit.setHorizontallyScrolling(true)
        matchEdit.setHorizontallyScrolling(true)
        anchorRecommendEdit.setHorizontallyScrolling(true)

        descriptionEdit = findViewById(R.id.editDescription)
        descriptionCountView = findViewById(R.id.tvDesNums)

        notesEdit = findViewById(R.id.editNotes)
        noteCountView = findViewById(R.id.tvNoteNums)

        pictureList = findViewById(R.id.rvPicture)
        savePushView = findViewById(R.id.tvSavePush)

        // Matches the default playType 0, which uses the match layout.
        matchLayout.visibility = View.VISIBLE
        cascadeLayout.visibility = View.GONE

        bindListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Handles the picker started by openAlbum; a cancelled or failed pick gives no
                // RESULT_OK and changes nothing.
                PublishOrderActivity.REQUEST_OPEN_ALBUM -> if (null != data) {

                    // The picker returns the chosen file paths under this key.
                    val list = data.getStringArrayListExtra("selectItems")

                    // An empty or missing result returns early, so the earlier selection stays.
                    if (list.isNullOrEmpty()) {
                        return
                    }

                    val pictureList = mutableListOf<LocalFile>()

                    // A new pick replaces the old selection rather than adding to it; e.g. picking
                    // a and b gives adapter data [add, a, b] and selectedFiles [a, b].
                    selectedFiles.clear()

                    // The placeholder goes first so the user can open the album again.
                    pictureList.add(LocalFile(ITEM_NULL))

                    list.forEach {
                        val file = LocalFile(it)
                        selectedFiles.add(file)
                        pictureList.add(file)
                    }

                    pictureAdapter.setNewInstance(pictureList)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_push_order)

        titleBar.setTitle("发布推单")
        titleBar.setRightText("推单记录")
        titleBar.setOnRightClickListener { openOrderList() }

        initView()
        // Runs after initView because it uses pictureList and touches no view before that.
        initPictureList()
    }

    // 打开相册
    private fun openAlbum() {
        // Multi-select of at most five still images, with no camera, video or crop; the result
        // comes back to onActivityResult under REQUEST_OPEN_ALBUM.
        ImagePicker.getInstance()
            .setTitle("相册")
            .showCamera(false)
            .setMaxCount(5)
            .filterGif(false)
            .showVideo(false)
            .crop(false)
            .multiSelect(true)
            .showImage(true)
            .setImageLoader(GlideImageLoader())
            .sortType(0)
            .openCamera(false)
            .start(this, PublishOrderActivity.REQUEST_OPEN_ALBUM)
    }

    // 打开照片预览
    private fun previewImages(position: Int) {
        val imgList = ArrayList<ImgUrl>()
        // Uses the full adapter data, placeholder included, so the clicked adapter position
        // indexes the same list in the preview.
        val pictureList = pictureAdapter.data
        pictureList.forEach {
            imgList.add(ImgUrl(it.originPath))
        }
        val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
        // The activity is started from the application context, which needs the new-task flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("IMG_DONWLOAD", false)
        intent.putExtra("IMG_CLICK_POSITION", position)
        intent.putExtra("IMG_LIST_KEY", imgList)
        DeviceUtils.getContext().startActivity(intent)
    }

    private fun openOrderList() {
        startActivity(Intent(this, PushOrderListActivity::class.java))
        // Closes this screen so the order list replaces it.
        finish()
    }

    private fun uploadAndPublish() {
        // With no pictures the upload is skipped and submit gets an empty picture string.
        if (selectedFiles.size == 0) {
            submit("")
            return
        }

        showLoadingDialog()

        ApiRequests.uploadNotifyFiles(selectedFiles)
            .subscribe(object : ResultObserver<TDataBean<List<LocalFile>>>(this) {
                override fun onSucceed(t: TDataBean<List<LocalFile>>) {
                    val localFileList = t.data

                    // An empty upload result shows a failure toast, hides the loading dialog and
                    // skips submit.
                    if (localFileList.isNullOrEmpty()) {
                        ToastUtils.postShowToast("文件上传失败")
                        hideLoadingDialog()
                        return
                    }

                    var pictures = ""

                    localFileList.forEach {
                        // Joins the paths with a trailing comma, e.g. two files give "u1,u2,".
                        pictures = "$pictures${it.downloadPath},"
                    }

                    submit(pictures)
                }
            })

    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast; nothing is sent
     * unless every check for the current playType passes.
     */
    private fun submit(pictures: String) {
        val contest = contestEdit.text.toString()
        val match = matchEdit.text.toString()
        val anchorRecommend = anchorRecommendEdit.text.toString()
        val description = descriptionEdit.text.toString()
        val notes = notesEdit.text.toString()

        pushGroup = ""
        if (anchorFamilyCheck.isChecked) {
            if (pushGroup == "") {
                pushGroup = anchorFamilyCheck.text.toString()
            } else {
                pushGroup = "$pushGroup,${anchorFamilyCheck.text}"
            }
        }

        if (memberCheck.isChecked) {
            // Joins the checked labels with commas, e.g. both boxes ticked give "label1,label2";
            // only the second label gets the comma.
            pushGroup = pushGroup + if (pushGroup == "") {
                memberCheck.text.toString()
            } else {
                ",${memberCheck.text}"
            }
        }

        LogUtils.logVerbose(memberCheck.isChecked.toString())

        // At least one group must be ticked.
        if (TextUtils.isEmpty(pushGroup)) {
            ToastUtils.postShowToast("推送群组不能为空")
            return
        }

        if (playType == -1) {
            ToastUtils.postShowToast("玩法类型不能为空")
            return
        }

        if (TextUtils.isEmpty(contest)) {
            ToastUtils.postShowToast("赛事名称不能为空")
            return
        }

        // Play types 0 and 1 need the match and recommendation fields; play type 2 needs only the
        // description.
        when (this.playType) {
            0, 1 -> {
                if (TextUtils.isEmpty(match)) {
                    ToastUtils.postShowToast("比赛对阵不能为空")
                    return
                }

                if (TextUtils.isEmpty(anchorRecommend)) {
                    ToastUtils.postShowToast("主播推荐不能为空")
                    return
                }
            }
            2 -> {
                if (TextUtils.isEmpty(description)) {
                    ToastUtils.postShowToast("串关说明不能为空")
                    return
                }
            }
        }

    // pushGroup, playType and contest are always sent; the other keys depend on playType and on
    // whether the optional values are non-empty.
    val params = mutableMapOf<String, Any>()
            params["pushGroup"] = pushGroup
            params["playType"] = playType
            params["contest"] = contest

            if (playType == 2) {
                params["content"] = description
                // The uploaded picture string is sent only for play type 2 and only when pictures
                // were uploaded.
                if (pictures.isNotEmpty()) {
                    params["picture"] = pictures
                }
            } else {
                params["matchAgainst"] = match
                params["anchorRecommend"] = anchorRecommend
            }

            if (notes.isNotEmpty()) {
                params["explainRemark"] = notes
            }

            // On success the screen moves to the order list and finishes.
            ApiRequests.savePushOrder(params)
            .subscribe(object : ResultObserver<TDataBean<BaseResult>>(this) {
                override fun onSucceed(t: TDataBean<BaseResult>) {
                    openOrderList()
                }
            })
    }

    companion object {
        /**
         * Request code passed to the picker and matched in onActivityResult.
         */
        private const val REQUEST_OPEN_ALBUM = 10086
        /**
         * Marks the placeholder item; compared against each LocalFile's fileType.
         */
        private const val ITEM_NULL = 1
        /**
         * Used only in the character-count labels.
         */
        private const val MAX_REMARK_LENGTH = 500
    }

}
