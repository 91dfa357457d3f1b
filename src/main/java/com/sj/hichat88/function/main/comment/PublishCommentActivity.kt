/*
 * Shows a review form for the website record passed in the intent. The user rates four aspects,
 * picks labels, attaches images or one video and posts the review. onCreate binds the views, fills
 * the header from recordBean, and fetches a prefilled account and the label list. Submitting runs
 * uploadFiles, which uploads any media first and then hands the returned URLs to uploadCommentData
 * to post the review. On success it opens PublishSuccessActivity and finishes. selectedFiles and
 * mediaType are shared state: onActivityResult sets them, the delete button shrinks them, and the
 * upload reads them.
 */
package com.sj.hichat88.function.main.comment

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.AccountSubmitItem
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.comment.CommentCategoryBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.bean.comment.SearchValueBean
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.view.ratingbar.AndRatingBar
import app.util2.FileUtils
import app.glide.ImageLoader
import app.util2.ClickableLinkMovement
import app.chat.util.GlideImageLoader
import app.chat.network.ResultObserver
import app.util.DeviceUtils
import app.util.ToastUtils
import com.lcw.library.imagepicker.ImagePicker
import java.io.File

/**
 * 发布评论页面
 */

class PublishCommentActivity : BaseActivity(),View.OnClickListener, AndRatingBar.OnRatingChangeListener {

    private lateinit var rvImgVideo:RecyclerView
    private lateinit var rvLabel:RecyclerView
    private lateinit var ivAnonymous: ImageView
    private lateinit var etComment:EditText
    private lateinit var etAccount:EditText
    private lateinit var tvCommentCount: TextView
    private lateinit var tvVideoTip: TextView

    /**
     * Record being reviewed, read from the "RecordsBean" extra in onCreate; the header, account
     * lookup, posted websiteId and success screen all depend on it.
     */
    private var recordBean: CommentListBean.RecordsBean? = null
    private lateinit var ivHead: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvAvgScore: TextView
    private lateinit var tvCounts: TextView
    private lateinit var avgScore: AndRatingBar
    private lateinit var avgReputation: AndRatingBar
    private lateinit var avgExtract: AndRatingBar
    private lateinit var avgService: AndRatingBar
    private lateinit var avgEvaluation: AndRatingBar

    /**
     * Files the user picked. They are the same LocalFile instances shown in the grid, so a grid
     * item can be removed from this list by reference.
     */
    private val selectedFiles = mutableListOf<LocalFile>()
    private var mediaType = 0 //0为无文件，1为图片，2为视频
    /**
     * Adapters are created lazily and reached only through _getFileAdapter and _getLabelAdapter,
     * so every caller shares one instance.
     */
    private val fileAdapterLazy by lazy {FileAdapter()}
    private val labelAdapterLazy by lazy {LabelAdapter()}

    /**
     * Builds the trailing add tiles for the grid. With showBtn it returns two tiles, for images
     * (1) and video (2). Otherwise it returns one tile of the current mediaType; for example,
     * after picking images (mediaType 1) only the image tile stays, so the user cannot mix in a
     * video.
     */
    private fun createFileList(showBtn:Boolean): MutableList<LocalFile> {
        val temp = mutableListOf<LocalFile>()
        if (showBtn){
            temp.add(LocalFile(1))
            temp.add(LocalFile(2))
        }else{
            temp.add(LocalFile(mediaType))
        }

        return temp
    }

    /**
     * Loads label categories into the label grid; selection state lives on each returned bean.
     */
    private fun requestCommentSubjects(){
        ApiRequests.getCommentCategories().subscribe(object : ResultObserver<TDataBean<MutableList<CommentCategoryBean.ListBean>>>(this){
            override fun onSucceed(value: TDataBean<MutableList<CommentCategoryBean.ListBean>>) {
                _getLabelAdapter().setNewInstance(value.data)
            }
        })
    }

    private fun _getFileAdapter(): FileAdapter {
        return fileAdapterLazy
    }

    private fun _getLabelAdapter(): LabelAdapter {
        return labelAdapterLazy
    }

    /**
     * Keeps the counter under the comment box in the form "n/150", refreshed both before and after
     * each edit.
     */
    private fun _initCommentContentCounter(){
        etComment.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val len = s.toString().length
                tvCommentCount.text = len.toString() + "/150"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                val len = s.toString().length
                tvCommentCount.text = len.toString() + "/150"
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Fills the header only when a record was supplied; with a null recordBean the header keeps
     * its layout defaults.
     */
    private fun _initRecordInfo(){
        recordBean?.let {
            ImageLoader.loadUrl(it.logo).into(ivHead)
            tvName.text = it.name

            // The server score is halved for the star bar, e.g. avgScore 8.0 shows 4 stars, while
            // the text below shows the raw 8.0.
            avgScore.rating = it.avgScore / 2f
            tvCounts.text = "${it.browse}人浏览过"

            tvAvgScore.text = Html.fromHtml("综合得分：<font color='#FF0000'>${it.avgScore}</font>分")

            // Without this movement method the anchor tags built below would render but not
            // respond to taps.
            tvAddress.movementMethod = ClickableLinkMovement.getInstance()
            val url1 = it.url1
            val url2 = it.url2
            val url3 = it.url3

            // Builds one line with three red links, each pointing at one of the record's url1 to
            // url3.
            val addressInfo = Html.fromHtml("主网站 | <font color='#FF0000'><a href=$url1>备用站1</a></font>" +
                    " | <font color='#FF0000'><a href=$url2>备用站2</a></font>" +
                    " | <font color='#FF0000'><a href=$url3>备用站3</a></font>")
            tvAddress.text = addressInfo
        }
    }
    /**
     * Sets up a 4-column media grid; tile taps and delete taps are both routed through the
     * child-click listener.
     */
    private fun _initFileList(){
        rvImgVideo.layoutManager = GridLayoutManager(this,4)
        rvImgVideo.adapter = _getFileAdapter()
        _getFileAdapter().addChildClickViewIds(R.id.baseview,R.id.deleteImg)
        _getFileAdapter().setOnItemChildClickListener { adapter, view, position ->
            val item = _getFileAdapter().data[position]

            when(view.id){
                R.id.baseview ->{
                    // Tiles of type 1 or 2 are the add tiles and open the picker. The tip colour
                    // is reset to grey because a rejected oversized video turns it red.
                    if (item.fileType == 1 || item.fileType == 2){
                        tvVideoTip.setTextColor(Color.parseColor("#707070"))
                        openImagePicker(item.fileType)
                    }else{
                        // Any other tile is a picked file and opens the full-screen preview at
                        // that position.
                        previewImages(position)
                    }
                }
                R.id.deleteImg -> {
                    // The tile is removed from the adapter and its LocalFile from selectedFiles;
                    // both lists hold the same instance.
                    _getFileAdapter().removeAt(position)
                    selectedFiles.remove(item)
                    // Once the last file is deleted, the grid returns to the two add tiles and the
                    // media type is cleared, so either kind can be picked again.
                    if (selectedFiles.size == 0){
                        mediaType = 0
                        _getFileAdapter().setNewInstance(createFileList(true))
                    }
                }
            }
        }

        _getFileAdapter().setNewInstance(createFileList(true))
    }
    /**
     * Asks the server for the account the user has used for this record's category and pre-fills
     * the account field, but only when a non-empty value comes back.
     */
    private fun requestData(){
        ApiRequests.getAccountSubmitItem(recordBean?.cateId).subscribe(object : ResultObserver<TDataBean<AccountSubmitItem>>(this){
            override fun onSucceed(value: TDataBean<AccountSubmitItem>) {
                hideLoadingDialog()
                if (value.data != null && !TextUtils.isEmpty(value.data.platformAccount)){
                    etAccount.setText(value.data.platformAccount)
                }
            }
        })
    }

    /**
     * Label grid with three columns; tapping a label flips its isSelected and redraws the whole
     * list.
     */
    private fun _initLabelList(){
        rvLabel.layoutManager = GridLayoutManager(getActivity(),3)
        rvLabel.adapter = _getLabelAdapter()
        _getLabelAdapter().setOnItemClickListener { adapter, view, position ->
            val item: CommentCategoryBean.ListBean? = adapter.getItem(position) as CommentCategoryBean.ListBean
            item?.isSelected = !item?.isSelected!!
            _getLabelAdapter().notifyDataSetChanged()
        }
    }

    /**
     * Builds and posts the review. fileUrl is used for images, and videoUrl and videoPic for a
     * video; empty strings mean "not sent". It first checks the comment again, so an empty text
     * stops here before the loading dialog appears.
     */
    private fun uploadCommentData(fileUrl:String, videoUrl: String, videoPic: String){
        val reputation = avgReputation.rating
        val deposit = avgExtract.rating
        val service = avgService.rating
        val eva = avgEvaluation.rating

        val account = etAccount.text.toString().trim()
        // The anonymous toggle keeps its state in the view tag, which onClick switches: null posts
        // 0, any tag posts 1.
        val isAnonymous = if (ivAnonymous.tag == null) 0 else 1

        val comment = etComment.text.toString().trim()

        if (TextUtils.isEmpty(comment)){
            ToastUtils.postShowToast("评论内容不能为空")
            return
        }


        showLoadingDialog()

        val params = mutableMapOf<String,Any>()

        // Selected label ids are joined with a trailing comma, e.g. ids 3 and 7 give "3,7,"; with
        // none selected an empty string is sent.
        var commentLabelList = ""
        _getLabelAdapter().data.forEach {
            if (it.isSelected){
                commentLabelList += it.id.toString() + ","
            }
        }

        // 星级评分乘2后提交
        params.put("websiteId",recordBean!!.id)
        params.put("content" , comment)
        // The star values are doubled to match the server scale, the reverse of the halving in the
        // header; e.g. 3.5 stars posts 7.0.
        params.put("reputation",reputation * 2)
        params.put("service",service * 2)
        params.put("depositExtract",deposit * 2)
        params.put("evaluation",eva * 2)
        params.put("isAnonymous",isAnonymous)
        params.put("gameAccount",account)
        params.put("commentLabels",commentLabelList)
        // 0 means no media, 1 images and 2 video; uploadFiles forces 0 when nothing is attached.
        params.put("type",mediaType)

        // Optional media keys are added only when non-empty, so an image review sends "url" but
        // neither "video" nor "video_pic".
        if (!TextUtils.isEmpty(videoUrl))
            params.put("video",videoUrl)
        if (!TextUtils.isEmpty(fileUrl))
            params.put("url",fileUrl)
        if (!TextUtils.isEmpty(videoPic))
            params.put("video_pic",videoPic)

        // On success the dialog opened above is closed and the success screen gets the new comment
        // id; if data is null the user stays on the form.
        ApiRequests.publishComment(params).subscribe(object : ResultObserver<TDataBean<SearchValueBean>>(this){
            override fun onSucceed(value: TDataBean<SearchValueBean>) {
                hideLoadingDialog()
                if (value.data != null)
                startSuccessActivity(value.data.commentId)
            }
        })
    }
    /**
     * Opens the image picker in image or video mode; the result comes back through
     * onActivityResult.
     */
    private fun openImagePicker(type: Int){
        var title = ""
        if (type == 1){
            title = "相册"
        }else{
            title = "视频"
        }
        // Request code 10086 must match the check in onActivityResult. The title and the last-type
        // flags depend on whether images (1) or video (2) are wanted; a comment holds one video.
        ImagePicker.getInstance()
            .setTitle(title)
            .showCamera(false)
            .setMaxCount(if (type == 1) 9 else 1)
            .filterGif(false)
            .showVideo(type != 1)
            .setSingleType(true)
            .crop(false)
            .multiSelect(true)
            .showImage(type == 1)
            .setImageLoader(GlideImageLoader())
            .sortType(0)
            .openCamera(false)
            .start(this, 10086)
    }

    /**
     * Builds the viewer list from every path in the file grid and passes the tapped position, so
     * the viewer opens on that tile.
     */
    private fun previewImages(position:Int){
        val allList = ArrayList<ImgUrl>()
        _getFileAdapter().data.forEach {
            allList.add(ImgUrl(it.originPath))
        }

        val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("IMG_DONWLOAD", false)
        intent.putExtra("IMG_CLICK_POSITION", position)
        intent.putExtra("IMG_LIST_KEY", allList)
        DeviceUtils.getContext().startActivity(intent)
    }

    /**
     * Draws attention to the size tip: it turns red and slides 0 → -30 → 30 → 0 px over 300 ms.
     * With repeatCount 1 it plays twice, about 600 ms in all.
     */
    private fun shakeVideoTip(){
        tvVideoTip.setTextColor(Color.RED)
        val objectAnimator = ObjectAnimator.ofFloat(tvVideoTip, "translationX", 0.0f, -30f, 30f, 0.0f)
        objectAnimator.duration = 300
        objectAnimator.repeatCount = 1
        objectAnimator.interpolator = DecelerateInterpolator()
        objectAnimator.start()
    }

    /**
     * Passes the selected label names, the raw star ratings (not doubled) and the posted text to
     * the success screen. finish removes this form, so Back does not reopen it.
     */
    private fun startSuccessActivity(commentId:Int){
        val intent = Intent(this,PublishSuccessActivity::class.java)
        val selectLabels = ArrayList<String>()
        _getLabelAdapter().data.forEach {
            if (it.isSelected)
                selectLabels.add(it.name)
        }
        intent.putExtra("id",recordBean?.id)
        intent.putExtra("commentId",commentId)
        intent.putStringArrayListExtra("Labels",selectLabels)
        intent.putExtra("reputation",avgReputation.rating)
        intent.putExtra("service",avgService.rating)
        intent.putExtra("depositExtract",avgExtract.rating)
        intent.putExtra("evaluation",avgEvaluation.rating)
        intent.putExtra("content",etComment.text.toString().trim())
        startActivity(intent)
        finish()
    }
    /**
     * Submit entry point. It checks that the comment is not empty, then either posts at once with
     * no media or uploads selectedFiles first and posts with the returned paths.
     */
    private fun uploadFiles(){
        if (TextUtils.isEmpty(etComment.text.toString().trim())){
            ToastUtils.postShowToast("评论内容不能为空")
            return
        }
        if (selectedFiles.size == 0){
            mediaType = 0
            uploadCommentData("","","")
            return
        }
        showLoadingDialog()
        // The upload result is expected in the same media kind as the selection. With images every
        // downloadPath is joined with a trailing comma, e.g. "a.jpg,b.jpg,". With video only the
        // first item's download and thumbnail paths are used.
        ApiRequests.uploadLocalFiles(selectedFiles).subscribe(object : ResultObserver<TDataBean<MutableList<LocalFile>>>(this){
            override fun onSucceed(value: TDataBean<MutableList<LocalFile>>) {
                if (value.data != null && value.data.isNotEmpty()){
                    var fileUrl  = ""
                    var videoUrl = ""
                    var videoPic = ""
                    if (mediaType == 1){
                        value.data.forEach {
                            fileUrl += "${it.downloadPath}" + ","
                        }
                    }else{
                        videoUrl = value.data[0].downloadPath
                        videoPic = value.data[0].thumbnailPath
                    }
                    uploadCommentData(fileUrl,videoUrl,videoPic)
                }else{
                    ToastUtils.postShowToast("文件上传失败")
                    hideLoadingDialog()
                }
            }
        })
    }
    /**
     * Views are bound before the _init calls, which use them. recordBean is read first because the
     * header, account request and label click flow depend on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_publish_comment)
        findViewById<ImageView>(R.id.backIcon).setOnClickListener { finish() }

        recordBean = intent.getSerializableExtra("RecordsBean") as CommentListBean.RecordsBean

        rvImgVideo = findViewById(R.id.rvImgVideo)
        rvLabel = findViewById(R.id.rvLabel)
        ivAnonymous = findViewById(R.id.ivAnonymous)
        ivAnonymous.setOnClickListener(this)
        etComment = findViewById(R.id.etComment)
        etAccount = findViewById(R.id.etAccount)
        tvCommentCount = findViewById(R.id.tvCommentCount)

        ivHead = findViewById(R.id.ivHead)
        tvName = findViewById(R.id.tvName)
        avgScore = findViewById(R.id.avgScore)
        tvAddress =  findViewById(R.id.tvAddress)
        tvAvgScore = findViewById(R.id.tvAvgScore)
        tvCounts = findViewById(R.id.tvCounts)

        tvVideoTip = findViewById(R.id.tvVideoTip)

        avgReputation = findViewById(R.id.avgReputation)
        // Only the four editable bars get the listener; the header's avgScore bar is display-only.
        avgReputation.setOnRatingChangeListener(this)
        avgExtract = findViewById(R.id.avgExtract)
        avgExtract.setOnRatingChangeListener(this)
        avgService = findViewById(R.id.avgService)
        avgService.setOnRatingChangeListener(this)
        avgEvaluation = findViewById(R.id.avgEvaluation)
        avgEvaluation.setOnRatingChangeListener(this)

        findViewById<TextView>(R.id.submitView).setOnClickListener {
            uploadFiles()
        }

        _initRecordInfo()
        _initLabelList()
        requestData()
        _initFileList()
        _initCommentContentCounter()
        requestCommentSubjects()
    }

    override fun onRatingChanged(ratingBar: AndRatingBar, rating: Float, fromUser: Boolean) {
        // 评分最低为1星
        if (rating < 1){
            // Pushing the bar back to 1 means a submitted rating can never be below 1 star, i.e. 2
            // on the server scale.
            ratingBar.rating = 1f
        }
    }

    /**
     * Toggles the anonymous flag that uploadCommentData reads from the tag, and swaps the checkbox
     * image to match.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.ivAnonymous -> {
                if (ivAnonymous.tag == null){
                    ivAnonymous.tag = "checked"
                    ivAnonymous.setImageResource(R.mipmap.input_only_checked)
                }else{
                    ivAnonymous.tag = null
                    ivAnonymous.setImageResource(R.mipmap.input_only_unchecked)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the picker request started in openImagePicker; a cancelled or empty pick
        // leaves the current selection untouched.
        if (resultCode == RESULT_OK && requestCode == 10086 && data != null){
            val selectedList = data?.getStringArrayListExtra("selectItems")
            if (selectedList != null && !selectedList.isEmpty()){
                val temp = ArrayList<LocalFile>()
                // Each new pick replaces the previous selection rather than adding to it.
                selectedFiles.clear()
                selectedList.forEach {
                    val info = LocalFile(it)
                    selectedFiles.add(info)
                    temp.add(info)
                }
                // The media type is decided from the first picked path only.
                if (temp.size > 0){
                    if (FileUtils.isVideoFile(temp[0].originPath)){
                        mediaType = 2
                    }else{
                        mediaType = 1
                    }
                }
                if (mediaType == 2){
                    try {
                        val videoFile = File(temp.get(0).originPath)
                        // Videos above 100 × 1024 × 1024 = 104,857,600 bytes are rejected. The
                        // selection and grid reset to the two add tiles, the tip text is shown as
                        // a toast, and the tip shakes after 400 ms.
                        if (videoFile.length() > 100 * 1024 * 1024) {
                            selectedFiles.clear()
                            mediaType = 0
                            _getFileAdapter().setNewInstance(createFileList(true))
                            ToastUtils.postShowToast(tvVideoTip.text.toString())
                            tvVideoTip.postDelayed({shakeVideoTip()},400)
                            return
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }
                // Appends the single add tile for the current type after the picked files, e.g.
                // three images plus one image add tile.
                temp.addAll(createFileList(false))
                _getFileAdapter().setNewInstance(temp)
            }
        }
    }

    /**
     * Shows picked files and the add tiles. Add tiles (type 1 or 2) get a placeholder icon and no
     * delete button; every other entry loads its originPath as an image.
     */
    private inner class FileAdapter : BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_select_file_layout){
        override fun convert(helper: BaseViewHolder, item: LocalFile) {
            val imgView = helper.getView<ImageView>(R.id.baseview)
            helper.setVisible(R.id.videoFlag,item.fileType == 13001)
            helper.setGone(R.id.deleteImg,item.fileType == 1 || item.fileType == 2)

            when(item.fileType){
                1 -> {
                    ImageLoader.loadPlaceholderResource(R.mipmap.default_add_img).into(imgView)
                }
                2 -> {
                    ImageLoader.loadPlaceholderResource(R.mipmap.default_add_video).into(imgView)
                }
                else -> {
                    ImageLoader.loadUrl(item.originPath).into(imgView)
                }
            }
        }

    }

    /**
     * Label chips; the view's selected state mirrors the bean, so a toggle in the click listener
     * shows up after notifyDataSetChanged.
     */
    private inner class LabelAdapter : BaseQuickAdapter<CommentCategoryBean.ListBean, BaseViewHolder>(R.layout.item_publishcomment_label_layout){
        override fun convert(helper: BaseViewHolder, item: CommentCategoryBean.ListBean) {
            val labelNameView = helper.getView<TextView>(R.id.labelNameView)
            labelNameView.text = item.name
            labelNameView.isSelected = item.isSelected
        }

    }
}
