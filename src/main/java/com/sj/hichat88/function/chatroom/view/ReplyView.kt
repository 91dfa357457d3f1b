/*
 * Shows the quote bar above the chat input: the message being replied to (sender, short summary,
 * cover image) plus a horizontal strip of files waiting to be sent. showReply fills the quote
 * section from a ChatMessage's contentType, and the files setter feeds the strip's adapter. Both
 * end in updateVisibility, which shows each section by its own state: showContainer for the quote
 * and the file count for the strip. Deleting the last file, or closing the quote, hides the whole
 * view unless the other section still has content. replyMessage can be read from outside but only
 * changes here.
 */
package com.sj.hichat88.function.chatroom.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.AppSession
import app.chat.util.DisplayNames
import app.chat.util.LinkUtils
import app.glide.ImageLoader
import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.bean.msg.ReplyMsgBody
import java.util.Locale

/**
 * 输入框上方的回复引用栏，同时展示待发送的文件列表
 */
class ReplyView : RelativeLayout, View.OnClickListener {
    /**
     * Renders each pending LocalFile as a thumbnail in the horizontal strip and chooses the image
     * source from fileType.
     */
    private class FileAdapter: BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_bottom_image_list) {

        /**
         * Type 13002 gets an icon chosen by file extension, 13003 gets the music icon, and every
         * other type loads originPath as an image.
         */
        override fun convert(holder: BaseViewHolder, item: LocalFile) {
            val imageView = holder.getView<ImageView>(R.id.iv_file)
            when (item.fileType) {
                13002 -> {
                    // 没有扩展名时按默认图标处理
                    val dotIndex = item.fileName.lastIndexOf(".")
                    val prefix: String =
                        if (dotIndex >= 0) item.fileName.substring(dotIndex).lowercase(Locale.getDefault()) else ""
                    var res: Int = when (prefix) {
                        ".doc" -> R.drawable.uns_chat_im_msg_type_word
                        ".docx" -> R.drawable.uns_chat_im_msg_type_word
                        ".xls" -> R.drawable.uns_chat_im_msg_type_excel
                        ".xlsx" -> R.drawable.uns_chat_im_msg_type_excel
                        ".pdf" -> R.drawable.uns_chat_im_msg_type_pdf
                        ".ppt" -> R.drawable.uns_chat_im_msg_type_ppt
                        ".pptx" -> R.drawable.uns_chat_im_msg_type_ppt
                        ".txt" -> R.drawable.uns_chat_im_msg_type_txt
                        ".mp3" -> R.drawable.music_img
                        else ->
                            R.drawable.uns_chat_im_msg_type_default
                    }
                    ImageLoader.loadPlaceholderResource(res).into(imageView)
                }
                13003 -> {
                    ImageLoader.loadPlaceholderResource(R.drawable.music_img)
                        .into(imageView)
                }
                else -> {
                    ImageLoader.loadUrl(item.originPath).into(holder.getView<ImageView>(R.id.iv_file))
                }
            }
            // The play overlay appears only for 13001, which is also the only type the click
            // handler opens in the video screen.
            holder.setVisible(R.id.ivPlayIco, item.fileType == 13001)
        }
    }

    private lateinit var fileCover: ImageView
    private lateinit var playIcon: ImageView
    private lateinit var closeView: ImageView
    private lateinit var senderView: TextView
    private lateinit var descView: TextView
    private lateinit var container: RelativeLayout
    private lateinit var imageList: RecyclerView

    /**
     * 是否显示容器
     */
    private var showContainer = false

    //被回复的消息
    var replyMessage: ChatMessage? = null
        /**
         * Only showReply, clear and onClick assign it, so callers can read the quoted message but
         * not replace it.
         */
        private set
    /**
     * Created on first use, which happens in initRecyclerView during construction, so the files
     * property and the strip always share this one adapter.
     */
    private val mAdapter by lazy { FileAdapter() }

    /**
     * Every constructor inflates and binds the child views, so the lateinit fields are set before
     * any other method runs.
     */
    constructor(context: Context) : super(context) {
        initViews(context);
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context);
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context);
    }

    /**
     * The getter hands back mAdapter.data itself, so its size is the strip's current item count.
     */
    var files: MutableList<LocalFile>
        get() = mAdapter.data
        set(value) {
            // An empty list is never passed to the adapter, so assigning one keeps the previous
            // items; updateVisibility still runs either way.
            if(value.size > 0){
                mAdapter.setNewInstance(value)
            }
            updateVisibility()
        }

    private fun initRecyclerView() {
        imageList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        imageList.adapter = mAdapter
        //上传的图片和文件
        mAdapter.addChildClickViewIds(R.id.iv_file, R.id.btn_delete)
        mAdapter.setOnItemChildClickListener { baseAdapter, view, i ->
            when (view.id) {
                R.id.iv_file -> {
                    // Tapping a thumbnail opens the image viewer at index i for type 13000 and the
                    // video screen for 13001; other types do nothing.
                    if(mAdapter.getItem(i).fileType == 13000){
                        openImages(i)
                    }else{
                        if (mAdapter.getItem(i).fileType == 13001){
                            ShowChatVideoActivity.startWithLocalFile(context, mAdapter.getItem(i))
                        }
                    }
                }
                R.id.btn_delete -> {
                    // After removal, only an empty list changes anything else: with two files,
                    // deleting one leaves size 1; deleting the last hides the strip, hides the
                    // whole view when no quote is shown, and fires onRemoveListener.
                    mAdapter.removeAt(i)
                    if(mAdapter.data.size <= 0){
                        imageList.visibility = View.GONE
                        if(!showContainer){
                            visibility = View.GONE
                        }
                        onRemoveListener?.invoke()
                    }
                }
            }
        }
    }

    private fun initViews(context: Context) {
        // Passing this as the parent attaches view_reply inside this layout, so root is this view
        // and the lookups below search its children.
        val root = View.inflate(context, R.layout.view_reply, this)
        fileCover = root.findViewById<ImageView>(R.id.ivReplyFileCover)
        playIcon = root.findViewById<ImageView>(R.id.ivPlayIco)
        senderView = root.findViewById<TextView>(R.id.tvReplyMsgSender)
        descView = root.findViewById<TextView>(R.id.tvReplyDesc)
        closeView = root.findViewById<ImageView>(R.id.ivCloseReply)
        container = root.findViewById<RelativeLayout>(R.id.rlContainer)
        imageList = root.findViewById<RecyclerView>(R.id.rvImg)
        // Only the close icon is registered with this click listener.
        closeView.setOnClickListener(this)
        // Must run after imageList is bound, because it sets that view's layout manager and
        // adapter.
        initRecyclerView()
    }

    private fun openImages(postion: Int){
        // Every file's origin path is added, not only the images, so the clicked adapter index
        // still points at the right entry in the viewer's list.
        val images = ArrayList<ImgUrl>()
        for(localFile in mAdapter.data ){
            images.add(ImgUrl(localFile.getOriginPath()))
        }

        // The context from DeviceUtils may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is set to
        // let startActivity launch the viewer from it.
        val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // These extras turn downloading off, give the starting index, and pass the image list to
        // ShowChatImagesActivity.
        intent.putExtra("IMG_DONWLOAD", false)
        intent.putExtra("IMG_CLICK_POSITION", postion)
        intent.putExtra("IMG_LIST_KEY", images)
        DeviceUtils.getContext().startActivity(intent)
    }

    private fun updateVisibility(){
        // The whole view is always made visible first, then each section is set on its own: with
        // showContainer false and 2 files, the view and the strip show while the quote container
        // is gone.
        visibility = View.VISIBLE
        container.visibility = if(showContainer) View.VISIBLE else View.GONE
        imageList.visibility = if (files.size == 0) View.GONE else View.VISIBLE
    }
    /**
     * Clears the reply and empties the adapter only while the strip is on screen. The close click
     * then goes through showReply(false, null), which hides the view and empties the adapter in
     * every case.
     */
    fun clear(){
        replyMessage = null
        if (imageList.isShown) mAdapter.setNewInstance(null)
        closeView.callOnClick();
    }

    /**
     * 展示引用语
     */
    fun showReply(isShow: Boolean, item: ChatMessage?) {
        // The flag is stored before updateVisibility reads it, so the quote container becomes
        // visible in this call.
        showContainer = isShow
        // Both conditions are needed: isShow true with a null item takes the else branch and hides
        // everything.
        if (isShow && item != null) {
            updateVisibility()
            // replyMessage is set here, and the branches below read businessBody through it, so it
            // holds the same message as item.
            replyMessage = item;
            //是否是自己发的消息
            if (AppSession.getInstance().getUserInfo().id == item.senderId.toString()) {
                senderView.text = "我"
            } else {
                senderView.text = DisplayNames.getMemberDisplayName(
                    item.conversationId, item.senderId, item
                )
            }
            // Each branch sets the summary text, the cover and the play overlay. A contentType not
            // listed leaves whatever an earlier call displayed.
            when (item.contentType) {
                13000, 13005, 15001 -> {
                    descView.text = "图片";
                    fileCover.visibility = View.VISIBLE;
                    playIcon.visibility = View.GONE;
                    fileCover.scaleType = ImageView.ScaleType.CENTER_CROP;

                    // The first local fileInfo entry is used first. Otherwise businessBody is
                    // parsed: 15001 as a ReplyMsgBody, using its nested thumbnail with an avatar
                    // placeholder; the other codes as a LocalFile, using its thumbnailPath.
                    if (item.fileInfo != null && item.fileInfo.size > 0) { //如果是引用图片
                        val file = item.fileInfo[0] as LocalFile
                        ImageLoader.loadUrl(file.getOriginPath()).into(fileCover);
                    } else {
                        if (!TextUtils.isEmpty(replyMessage?.businessBody)) {
                            if (item.contentType == 15001) {
                                val merge =
                                    ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, ReplyMsgBody::class.java)
                                val imgPath = merge?.fileInfoBody?.thumbnailPath
                                ImageLoader.loadUrlWithPlaceholder(imgPath, R.drawable.icon_default_avatar)
                                    .into(fileCover)
                            } else {
                                val file = ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, LocalFile::class.java)
                                ImageLoader.loadUrl(file?.thumbnailPath).into(fileCover)
                            }
                        }
                    }
                }
                13001, 13006, 15003 ->  {
                    //视频
                    descView.text = "视频";
                    fileCover.visibility = View.VISIBLE;
                    playIcon.visibility = View.VISIBLE;
                    fileCover.scaleType = ImageView.ScaleType.CENTER_CROP;
                    // The lookup order matches the picture branch, but codes other than 15003 load
                    // downloadPath, not thumbnailPath, as the cover.
                    if (item.fileInfo != null && item.fileInfo.size > 0) {
                        ImageLoader.loadUrl((item.fileInfo[0] as LocalFile).originPath).into(fileCover);
                    } else {
                        if (!TextUtils.isEmpty(replyMessage?.businessBody)) {
                            if (item.contentType == 15003) {
                                val merge =
                                    ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, ReplyMsgBody::class.java)
                                val imgPath = merge?.fileInfoBody?.thumbnailPath
                                ImageLoader.loadUrlWithPlaceholder(imgPath, R.drawable.icon_default_avatar)
                                    .into(fileCover)
                            } else {
                                val file = ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, LocalFile::class.java)
                                ImageLoader.loadUrl(file?.downloadPath).into(fileCover)
                            }
                        }
                    }
                }
                13002, 13007, 15004 ->  {
                    //文件
                    descView.text = "文件";
                    fileCover.visibility = View.VISIBLE;
                    playIcon.visibility = View.GONE;
                    // CENTER shows the type icon at its own size instead of cropping it like the
                    // picture and video covers.
                    fileCover.scaleType = ImageView.ScaleType.CENTER;

                    // The default icon stays unless a parsed file name has one of the known
                    // extensions below.
                    var iconRes = R.drawable.uns_chat_im_msg_type_default;
                    if(replyMessage?.businessBody != null){
                        val file: LocalFile?
                        if(item.contentType == 15004){
                            val merge =
                                ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, ReplyMsgBody::class.java)
                            val fileBody = merge?.fileInfoBody;
                            file = merge?.let { fileBody }
                            val imgPath: String? = merge?.let { fileBody?.thumbnailPath }
                            ImageLoader.loadUrlWithPlaceholder(imgPath, R.drawable.icon_default_avatar)
                                .into(fileCover)
                        }else{
                            file = ChatSendHelper.parseBusinessBody(replyMessage?.businessBody, LocalFile::class.java)
                        }

                        if(file != null && !TextUtils.isEmpty(file.fileName)){
                            //获取文件类型
                            val fileName = file.fileName.lowercase(Locale.getDefault())
                            val dotIndex = fileName.lastIndexOf(".")
                            val prefix = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
                            when (prefix) {
                                ".doc", ".docx" -> iconRes = R.drawable.uns_chat_im_msg_type_word
                                ".xls", ".xlsx" -> iconRes = R.drawable.uns_chat_im_msg_type_excel
                                ".pdf" -> iconRes = R.drawable.uns_chat_im_msg_type_pdf
                                ".ppt", ".pptx" -> iconRes = R.drawable.uns_chat_im_msg_type_ppt
                                ".txt" -> iconRes = R.drawable.uns_chat_im_msg_type_txt
                                ".mp3" -> iconRes = R.drawable.music_img
                            }
                            descView.text = fileName
                        }
                        // With no usable file name, the default icon is loaded and the description
                        // stays "文件".
                        ImageLoader.loadPlaceholderResource(iconRes).into(fileCover)
                    }else{
                        ImageLoader.loadPlaceholderResource(iconRes).into(fileCover)
                    }
                }
                13003 ->  {
                    //音乐
                    descView.text = "音乐"
                    fileCover.visibility = View.VISIBLE
                    playIcon.visibility = View.GONE
                    fileCover.scaleType = ImageView.ScaleType.CENTER
                    ImageLoader.loadPlaceholderResource(R.drawable.music_img).into(fileCover)
                }
                13004 -> {
                    //语音
                    descView.text = "语音"
                    // Voice messages show only the "语音" text, with no cover or overlay.
                    fileCover.visibility = View.GONE
                    playIcon.visibility = View.GONE
                }
                11000,
                14000,
                15000, 15002 -> {
                    // Text-like types show the message content through setMentionText, passing the
                    // conversation id and aitUsers.
                    LinkUtils.setMentionText(descView, item.content, item.conversationId, item.aitUsers)
                    //文本
                    fileCover.visibility = View.GONE
                    playIcon.visibility = View.GONE
                }
            }
        } else {
            // The hide path resets the quote fields and also empties the pending file list, so
            // closing the quote drops any attached files.
            visibility = View.GONE
            replyMessage = null
            senderView.text = ""; descView.text = ""
            fileCover.visibility = View.GONE; playIcon.visibility = View.GONE
            mAdapter.setNewInstance(null)

        }
    }

    /**
     * 点击事件监听
     */
    override fun onClick(view: View?) {
        // The close icon goes through showReply(false, null) for a full reset; the tvReplyDesc
        // branch only drops the reply and hides the view, leaving the texts and files in place.
        when (view?.id) {
            R.id.ivCloseReply -> {
                showReply(false, null)
            }

            R.id.tvReplyDesc -> {
                replyMessage = null
                visibility = View.GONE
            }
        }
    }

    /**
     * Invoked only when a delete tap empties the file list, not by clear, showReply or the files
     * setter.
     */
    var onRemoveListener: (()->Unit)? = null

}
