/*
 * The bottom input bar of a chat room. It holds a text field with @-mentions and emoticons, a
 * hold-to-record voice button, an emoticon panel, a function panel (album, camera, file), a reply
 * and attachment preview, a send button and a mute banner. The host must call bindView first: it
 * sets the ChatInputCallback, attaches the emoticon fragment and restores any saved draft. Clicks
 * are dispatched by view id and by the send button's drawable level, which afterTextChanged and
 * updateSendButton keep in step with the text and attached files. The reply view's message and
 * files, the inputDisabled flag and the keyboard completion callback are state that sendMessage,
 * saveDraft and the panel methods all share.
 */
package com.sj.hichat88.function.chatroom.view

import android.Manifest
import com.lcw.library.imagepicker.ImagePicker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import callback.ChatInputCallback
import callback.EmotionListener
import app.chat.util.GlideImageLoader
import app.chat.util.LinkUtils
import app.chat.util.DialogHelper
import com.sj.hichat88.R
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.SimpleUserInfo
import com.sj.hichat88.bean.emoji.Emoticon
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.DraftData
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.BaseChatActivity
import com.sj.hichat88.function.chatroom.ChatRoomPresenter
import com.sj.hichat88.function.chatroom.emotion.EmotionViewPageFragment
import com.sj.hichat88.function.chatroom.emotion.editemotion.EditEmotionActivity
import com.sj.hichat88.function.chatroom.filepick.FilePickActivity
import com.sj.hichat88.function.chatroom.filepick.PickAndTakePhotoActivity
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.DraftDbUtils
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import com.sj.hichat88.view.MicTextView
import com.sj.hichat88.view.dialog.ChatInputDialog
import app.chat.util.DateUtils
import app.event.EventMessage
import app.util2.FileUtils
import java.io.File
import app.mention.MentionUtils
import pub.devrel.easypermissions.EasyPermissions
import org.greenrobot.eventbus.EventBus
import api.AppSession
import app.util.DeviceUtils
import app.util.ToastUtils

/**
 * Acts as its own click listener, text watcher, emoticon listener and recorder callback. Every
 * outgoing message leaves through uiAction, so any member that touches uiAction fails until
 * bindView has run.
 */
class ChatBottomToolView : FrameLayout, View.OnClickListener, TextWatcher, EmotionListener, MicTextView.FileCreatedListener {
    /** UI-to-activity callback. */
    private lateinit var uiAction: ChatInputCallback

    /**
     * Main-thread handler on which the ResultReceiver below delivers keyboard show and hide
     * results.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * May be null, because the system service is cast with as?-style nullability;
     * showOrHideSoftKeyBoard treats a null manager as "no keyboard to wait for".
     */
    private val inputMethodManager by lazy { context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? }
    /**
     * Created on first use and reused, so the listeners set in showInputDialog replace those of
     * earlier calls.
     */
    private val inputDialog by lazy { ChatInputDialog(context, this) }

    private lateinit var ivBtnPhone: ImageView
    public lateinit var ivBtnRight: ImageView
    lateinit var ivBtnMore: ImageView
    lateinit var ivBtnShowFaces: ImageView
    private lateinit var ivBtnShowInput: ImageView
    lateinit var etInputView: EditText
    private lateinit var flyEditView: FrameLayout
    private lateinit var tvMicRecord: MicTextView
    private lateinit var tvNoTolking: TextView
    private lateinit var llyFunctionBtns: LinearLayout
    private lateinit var tvFunctionPickImage: TextView
    private lateinit var tvFunctionTakePhoto: TextView
    private lateinit var tvFunctionSendFile: TextView
    lateinit var rlyReplayView: ReplyView
    private var emotionFragment: EmotionViewPageFragment? = null
    private lateinit var flyRootEmotion: FrameLayout
    private lateinit var flyEmotionContentContainer: FrameLayout
    private lateinit var ivEmotionTypeOne: ImageView
    private lateinit var ivEmotionTypeTwo: ImageView
    private lateinit var ivEmotionTypeThree: ImageView

    /**
     * All three constructors end in the three-argument one, so the init block inflates the layout
     * whichever constructor the layout inflater uses.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs before bindView, so nothing reached from initViews may touch uiAction;
     * setSpeakingState(0) only resets the banner and enables the field.
     */
    init {
        initViews(context)
    }

    /**
     * Set only by disableInputFocus and never reset here. Once true, a touch on the field, the
     * show-input button or send-button level 2 opens ChatInputDialog instead of typing inline.
     */
    private var inputDisabled = false

    /** Cursor position used for emoticon insertion while the input dialog is in use. */
    var selectionEnd = 0

    /**
     * Re-renders the stored draft text, including emoticon tags, into the field for the draft's
     * conversation.
     */
    private fun restoreDraft(draftData: DraftData) {
        LinkUtils.setEditTextWithEmoticons(etInputView, draftData.contentString, draftData.conversationId)
    }

    /**
     * 初始化【聊天框底部工具view】
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(context: Context) {
        // Inflates into this FrameLayout, so rootView is this view and every findViewById below
        // searches the inflated layout.
        val rootView = View.inflate(context, R.layout.new_chat_bottom_tool, this)
        ivBtnMore = rootView.findViewById(R.id.ivBtnMore)
        ivBtnMore.setOnClickListener(this)
        ivBtnPhone = rootView.findViewById(R.id.ivBtnPhone)
        ivBtnPhone.setOnClickListener(this)
        ivBtnRight = rootView.findViewById(R.id.ivBtnRight)
        ivBtnRight.setOnClickListener(this)
        ivBtnShowFaces = rootView.findViewById(R.id.ivBtnShowFaces)
        ivBtnShowFaces.setOnClickListener(this)
        ivBtnShowInput = rootView.findViewById(R.id.ivBtnShowInput)
        ivBtnShowInput.setOnClickListener(this)
        etInputView = rootView.findViewById(R.id.etInputView)
        etInputView.addTextChangedListener(this)
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // happen. On ACTION_DOWN the keyboard is requested and, once it reports, every panel is
        // collapsed through state 0.
        etInputView.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // In dialog mode the touch also opens the input dialog, before the keyboard
                // request below.
                if (inputDisabled) {
                    showInputDialog()
                }
                showOrHideSoftKeyBoard(true) { updatePanelVisibility(0) }
            }
            false
        }

        //注册输入@事件
        etInputView.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.length == 1 && "@" == source.toString()) {
                // Runs while text is being inserted, so uiAction must already be bound; a draft
                // restored before bindView with a lone "@" would reach here.
                uiAction.onAtInput(etInputView)
            }
            source
        })

        flyEditView = rootView.findViewById(R.id.flyEditView)
        // 按住录音：录好的文件经 onFileCreated 作为 13004 发出
        tvMicRecord = rootView.findViewById(R.id.tvMicRecord)
        tvMicRecord.setFileCreatedCallBack(this)

        llyFunctionBtns = rootView.findViewById(R.id.llyFunctionBtns)
        tvFunctionPickImage = rootView.findViewById(R.id.tvFunctionPickImage)
        tvFunctionPickImage.setOnClickListener(this)
        tvFunctionTakePhoto = rootView.findViewById(R.id.tvFunctionTakePhoto)
        tvFunctionTakePhoto.setOnClickListener(this)
        tvFunctionSendFile = rootView.findViewById(R.id.tvFunctionSendFile)
        tvFunctionSendFile.setOnClickListener(this)
        tvNoTolking = rootView.findViewById(R.id.tvNoTolking)
        flyRootEmotion = rootView.findViewById(R.id.flyRootEmotion)
        flyEmotionContentContainer = rootView.findViewById(R.id.flyRootEmotionContentContainer)

        rlyReplayView = rootView.findViewById(R.id.rlyReplayView)
        // When the reply or attachment preview is removed, the button level is recomputed from the
        // text alone: for example, empty text gives level 0 (microphone) and "hi" gives level 1.
        rlyReplayView.onRemoveListener = {
            updateSendButton(if (!TextUtils.isEmpty(etInputView.text)) 1 else 0)
        }

        // The three tabs map to fragment types 0, 2 and 1 in onClick, and switchEmotionType
        // highlights them with the same mapping.
        ivEmotionTypeOne = rootView.findViewById(R.id.ivEmotionTypeOne)
        ivEmotionTypeTwo = rootView.findViewById(R.id.ivEmotionTypeTwo)
        ivEmotionTypeThree = rootView.findViewById(R.id.ivEmotionTypeThree)
        ivEmotionTypeOne.setOnClickListener(this)
        ivEmotionTypeTwo.setOnClickListener(this)
        ivEmotionTypeThree.setOnClickListener(this)

        setSpeakingState(0)
    }

    /**
     * A reply is pending exactly while the reply view holds a message; the files list is checked
     * separately.
     */
    private fun hasReplyMessage(): Boolean = rlyReplayView.replyMessage != null

    /**
     * Only the first file decides the type; the order of checks is image, video, audio, then
     * anything else. With no reply, one image and no text gives 13000, while an image with a
     * caption or two images give 13005. With a reply, any files give a 1500x type, the
     * text is sent trimmed, and mention markup is not restored.
     */
    private fun sendMessage() {
        // Mentioned users are read before the field is cleared at the end, since clearing would
        // drop the mention spans.
        val mentions: MutableList<SimpleUserInfo>? = MentionUtils.getMentionedUsers(etInputView)

        val messageType: Int
        val messageBody: String
        // A reply with files picks 15001, 15003 or 15004 with no audio case, so an audio file
        // under a reply goes as 15004.
        if (hasReplyMessage()) {
            if (rlyReplayView.files.size > 0) {
                //图片
                messageType = if (FileUtils.isImage(rlyReplayView.files[0].originPath)) {
                    15001
                } else if (FileUtils.isVideoFile(rlyReplayView.files[0].originPath)) {
                    //视频
                    15003
                } else { //文件
                    15004
                }
                messageBody = etInputView.text.toString().trim()
            } else {
                //文本
                messageBody = if (MentionUtils.hasMentions(etInputView)) {
                    MentionUtils.restoreText(etInputView)
                } else {
                    etInputView.text.toString().trim()
                }
                messageType = 15000
            }
        } else {

            //发送的消息内容
            val rawText: EditText = etInputView

            //优先匹配实际内容
            messageBody = if (MentionUtils.hasMentions(rawText)) {
                //User mentions exist
                MentionUtils.restoreText(rawText)
            } else {
                rawText.text.toString().trim()
            }

            //确定消息类型
            messageType = if (rlyReplayView.files.size > 0) {
                //检查文件类型
                if (FileUtils.isImage(rlyReplayView.files[0].originPath)) {
                    if (TextUtils.isEmpty(messageBody) && rlyReplayView.files.size <= 1) {
                        13000
                    } else {
                        13005
                    }
                } else if (FileUtils.isVideoFile(rlyReplayView.files[0].originPath)) {
                    if (TextUtils.isEmpty(messageBody) && rlyReplayView.files.size <= 1) {
                        13001
                    } else {
                        13006
                    }
                } else if (FileUtils.isAudio(rlyReplayView.files[0].originPath)) {
                    if (TextUtils.isEmpty(messageBody) && rlyReplayView.files.size <= 1) {
                        13003
                    } else {
                        13007
                    }
                } else if (TextUtils.isEmpty(messageBody) && rlyReplayView.files.size <= 1) {
                    13002
                } else {
                    13007
                }
            } else {
                // No files and no reply is plain text, 11000, even if the body is empty, because
                // onClick has already rejected blank input with no files.
                11000
            }
        }

        // The current reply message and files list are passed by reference before the reply view
        // is cleared below.
        uiAction.onSendMessage(rlyReplayView.replyMessage, messageBody, messageType, mentions, rlyReplayView.files)

        // The send button level is reset from the emptied input and files (clearing an empty text
        // fires no afterTextChanged).
        etInputView.text.clear()
        // Clears both the reply message and the attached files, so the next send starts with
        // neither.
        rlyReplayView.clear()
        // Passing null is fine because afterTextChanged reads the field rather than its argument;
        // with empty text and no files it drops the button to level 0.
        afterTextChanged(null)
    }

    /**
     * 切换软键盘的状态
     */
    private fun showOrHideSoftKeyBoard(show: Boolean, onDone: (() -> Unit)?) {
        // Waits for the keyboard before calling onDone, so a panel does not appear while the
        // keyboard is still animating in or out.
        val imm = inputMethodManager
        // With no active input method, the else branch at the end runs onDone at once.
        if (imm != null && imm.isActive) {
            //软键盘有任务animation, 需要等它结束再刷新下一步
            val resultReceiver: ResultReceiver = object : ResultReceiver(mainHandler) {
                // Called on mainHandler when the input method reports the show or hide result, so
                // onDone runs on the main thread.
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    if (onDone != null) {
                        onDone()
                    }
                }
            }
            if (show) {
                // showSoftInput needs the field focused, so focus is requested first when missing.
                if (!etInputView.hasFocus()) {
                    etInputView.requestFocus()
                }
                inputMethodManager?.showSoftInput(etInputView, 0, resultReceiver)
            } else {
                inputMethodManager?.hideSoftInputFromWindow(etInputView.windowToken, 0, resultReceiver)
            }
            // Without a navigation bar, or in dialog mode, onDone also runs at once here without
            // waiting for the receiver.
            if (!DeviceUtils.isNavigationBarShown(context) || inputDisabled) {
                if (onDone != null) {
                    onDone()
                }
            }
        } else onDone?.invoke() // no active input method: nothing to wait for, done at once (e.g. the muted bar)
    }

    /**
     * Does nothing before bindView, since the fragment is created there. The selected tab turns
     * white and the others turn #f7f7f7; for example, type 1 whitens ivEmotionTypeThree.
     */
    private fun switchEmotionType(type: Int) {
        if (emotionFragment != null) {
            ivEmotionTypeOne.setBackgroundColor(if (type == 0) Color.WHITE else Color.parseColor("#f7f7f7"))
            ivEmotionTypeTwo.setBackgroundColor(if (type == 2) Color.WHITE else Color.parseColor("#f7f7f7"))
            ivEmotionTypeThree.setBackgroundColor(if (type == 1) Color.WHITE else Color.parseColor("#f7f7f7"))
            emotionFragment?.switchType(type)
        }
    }

    /**
     * State 0 collapses both panels, state 1 shows the function buttons and state 2 shows the
     * emoticon panel. The face button is visible in states 0 and 1 and the keyboard button only in
     * 2; any other value hides all four views.
     */
    private fun updatePanelVisibility(state: Int) {
        flyRootEmotion.visibility = if (state == 2) View.VISIBLE else View.GONE
        llyFunctionBtns.visibility = if (state == 1) View.VISIBLE else View.GONE

        ivBtnShowFaces.visibility = if (state == 0 || state == 1) View.VISIBLE else View.GONE
        ivBtnShowInput.visibility = if (state == 2) View.VISIBLE else View.GONE
    }

    /**
     * Only acts in dialog mode. The listeners are set again on each call, replacing the previous
     * ones on the reused dialog.
     */
    private fun showInputDialog() {
        if (inputDisabled) {
            // The first back press (repeatCount 0) hides the keyboard and dismisses the dialog.
            // Returning false still lets the dialog handle the key itself.
            inputDialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etInputView.windowToken, 0)
                    dialog.dismiss()
                }
                false
            }
            // Whenever the dialog closes, by back key or otherwise, the host is told to reset its
            // message list.
            inputDialog.setOnDismissListener { dialog ->
                uiAction.resetMessageList()
            }
            inputDialog.show()

            //收起函数按钮
            updatePanelVisibility(0)

            //调整输入区域大小
            postDelayed({
                // After 300 ms, when the dialog is laid out, the screen Y of its input area is
                // handed to the host so the list can make room above it; the view is looked up in
                // the dialog, not in this bar.
                val scrollAreaView = inputDialog.findViewById<View>(R.id.llInputContent)
                val scrollAreaY: Int = getViewScreenY(scrollAreaView)
                uiAction.addBottomSpace(scrollAreaY)
            }, 300)
        }
    }

    private fun loadDraft(hChatRoom: HChatRoom?) {
        // The draft is removed from storage as it is read, so it is restored at most once; the
        // field is emptied even when there is no draft.
        val draftData = DraftDbUtils.removeDraft(hChatRoom)
        etInputView.setText("")
        if (draftData == null) {
            return
        }

        // The reply preview comes back only for draft types 15000 and 15002, and only if the
        // replied message is still in ChatMessageStore; otherwise only the text is restored.
        if (draftData.contentType == 15000 || draftData.contentType == 15002) {
            val message = ChatMessageStore.getMessage(draftData.replyMsgId)
            if (message != null) {
                showReply(true, message)
            }
        }
        // Posted to the field's queue, so the text is restored after bindView has returned.
        etInputView.post {
            restoreDraft(draftData)
        }
    }

    //--------------------------------------------API使用-------------------------------------------

    /**
     * 初始化【底部输入框】
     */
    fun bindView(fragmentManager: FragmentManager, room: HChatRoom?, uiAction: ChatInputCallback) {
        //UI-to-activity callback.
        this.uiAction = uiAction

        //initialize EmotionViewPageFragment
        emotionFragment = EmotionViewPageFragment.newInstance(0)
        // The fragment reports emoticon picks, deletes and add-picture taps back through this
        // view's EmotionListener methods.
        emotionFragment!!.setListener(this@ChatBottomToolView)
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Placed into flyRootEmotionContentContainer. commitAllowingStateLoss avoids the exception
        // that commit throws after the activity's state has been saved.
        transaction.replace(R.id.flyRootEmotionContentContainer, emotionFragment!!).commitAllowingStateLoss()

        //电话是否可见
        setPhoneCallVisible(false)

        //restore draft
        loadDraft(room)
    }

    /**
     * isShown is true only when the banner and all its ancestors are visible.
     */
    fun isNoTalkingShown(): Boolean = tvNoTolking.isShown

    /** 刷新emotion的ui*/
    fun refreshEmotionPage() {
        // Does nothing before bindView, since the fragment is null until then.
        emotionFragment?.loadFavoriteEmoticons()
    }

    /**
     * The level selects the send button's drawable state, as handled in onClick: 0 microphone, 1
     * send, 2 and 3 other actions. Level 0 gets 14dp padding and every other level 12dp.
     */
    fun updateSendButton(level: Int) {
        val padding: Int = DeviceUtils.dpToPx(if (level == 0) 14f else 12f)
        ivBtnRight.setPadding(padding, padding, padding, padding)
        ivBtnRight.setImageLevel(level)
    }

    /**
     * Both labels are prefixed with "@" here; MentionUtils does the insertion and keeps the user
     * id for getMentionedUsers.
     */
    fun insertAtMention(name: String, friendNode: String, userId: Int) {
        MentionUtils.insertMention(etInputView, "@$name", "@$friendNode", userId)
    }

    /**
     * Recorded voice is sent at once as its own message, with no reply and no text, whatever is
     * typed or attached.
     */
    override fun onFileCreated(fileName: String, fileSize: Long, filePath: String, duration: Int) {
        val localFile = LocalFile()
        localFile.fileName = fileName
        localFile.originPath = filePath
        localFile.fileLength = fileSize
        // The recorder's duration is multiplied by 1000 into a Long, for example 5 becomes 5000.
        localFile.duration = duration * 1000L
        localFile.fileType = 13004
        // The creation time is the file's last-modified time in epoch milliseconds, as text;
        // File.lastModified gives 0 for a missing file.
        localFile.createTime = File(filePath).lastModified().toString()
        val localFiles: MutableList<LocalFile> = java.util.ArrayList()
        localFiles.add(localFile)
        uiAction.onSendMessage(null, null, 13004, null, localFiles)
    }

    fun showReply(show: Boolean, replyChatMessage: ChatMessage?) {
        rlyReplayView.showReply(show, replyChatMessage)
    }

    /**
     * With non-blank text a draft is stored and the room's last-message time becomes the server
     * time. With an empty field the room's time is set back from a stored message instead. A null
     * room saves nothing in either branch.
     */
    fun saveDraft(room: HChatRoom?) {
        if (!TextUtils.isEmpty(etInputView.getText().toString())) {
            if (room == null) {
                return
            }
            val draftData = DraftData()
            // The draft is keyed by the signed-in user and by the room's conversation id and type.
            draftData.userId = AppSession.getInstance().getUserInfo().id
            draftData.conversationId = room.conversationId
            draftData.conversationType = room.conversationType
            val chatMessage = rlyReplayView.replyMessage
            if (chatMessage != null) {
                draftData.replyMsgId = chatMessage.msgId
                // A reply draft is stored as 15000 with the replied message id, which loadDraft
                // uses to bring the reply preview back.
                draftData.contentType = 15000
                if (!MentionUtils.hasMentions(etInputView)) {
                    draftData.contentString = etInputView.text.toString()
                } else {
                    draftData.contentString = MentionUtils.restoreText(etInputView)
                }
            } else {
                draftData.replyMsgId = 0
                draftData.contentType = 11000
                if (!MentionUtils.hasMentions(etInputView)) {
                    draftData.contentString = etInputView.text.toString()
                } else {
                    draftData.contentString = MentionUtils.restoreText(etInputView)
                }
            }
            DraftDbUtils.saveDraft(draftData)
            // The room is looked up before being saved, so the 10003 event can flag a room that
            // was not yet in the database.
            val room_ = ChatRoomDbUtils.findRoom(room.conversationId, room.conversationType)
            val eventMessage = EventMessage(10003, room)
            if (room_ == null) {
                eventMessage.setNewRoom(true)
            }
            /** 特殊业务处理:设置最后一条消息的时间*/
            room.lastMsgTime = DateUtils.getServerTime()
            ChatRoomDbUtils.saveChatRoom(room)
            EventBus.getDefault().post(eventMessage)
        } else {
            if (room == null) return
            // With no draft, the time of the message returned by findEarliestMessage replaces the
            // room's time, and 10003 is posted only when that time actually changes.
            val chatMessage = ChatMessageStore.findEarliestMessage(room.conversationId, room.conversationType)
            //保存新的时间
            if (chatMessage != null && room.lastMsgTime != chatMessage.createTimestamp) {
                room.lastMsgTime = chatMessage.createTimestamp!!
                ChatRoomDbUtils.saveChatRoom(room)
                EventBus.getDefault().post(EventMessage(10003, room))
            }
        }
    }

    /**
     * Drops the reply preview when the replied message is among those removed, so no reply points
     * at a deleted message; membership uses ChatMessage equality.
     */
    fun onMessagesRemoved(messages: List<ChatMessage>?) {
        if (rlyReplayView.replyMessage != null && messages != null && !messages.isEmpty()) {
            if (messages.contains(rlyReplayView.replyMessage)) {
                showReply(false, null)
            }
        }
    }

    /**
     * Goes through onClick, so the permission check and onActionCancel run just as for a real tap;
     * a hidden phone button only shows a toast.
     */
    fun triggerPhoneCall() {
        if (View.VISIBLE == ivBtnPhone.visibility) {
            ivBtnPhone.callOnClick()
        } else {
            ToastUtils.postShowToast("语音通话功能已关闭")
        }
    }

    /**
     * The friend-verify row of a private room: asks for the verification note, then sends the
     * friend request through the chat screen's presenter.
     */
    fun addFriend() {
        // Requires the context to be a BaseChatActivity whose presenter is a ChatRoomPresenter, or
        // the casts throw. The default note is "我是" plus the user's name.
        val room = uiAction.getCurrentRoom() ?: return
        DialogHelper.showChoiceDialog(context as Activity, "对方启用了朋友验证", "你需要发送验证申请，对方通过后你", "我是" + AppSession.getInstance().getUserInfo().username) { content ->
            ((context as BaseChatActivity<*, *>).mPresenter as ChatRoomPresenter).sendAddFriendRequest(room.conversationId.toString(), "1", "0", "0", "", content.toString(), "")
        }
    }

    /**
     * The field can no longer take focus, so input must go through ChatInputDialog, where
     * selectionEnd tracks the cursor.
     */
    fun disableInputFocus() {
        etInputView.clearFocus()
        etInputView.setFocusable(false)

        // from now on, typing goes through the input dialog
        inputDisabled = true
    }

    /**
     * Index 1 of getLocationOnScreen is the Y coordinate of the view's top-left corner in screen
     * pixels.
     */
    fun getViewScreenY(anchorView: View): Int {
        val scrollAreaLocalCoords = IntArray(2)
        anchorView.getLocationOnScreen(scrollAreaLocalCoords)
        return scrollAreaLocalCoords[1]
    }

    fun setPhoneCallVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden phone button takes no space; triggerPhoneCall
        // checks this same visibility.
        ivBtnPhone.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Null is ignored. Otherwise the files replace any attached before and the button switches to
     * send.
     */
    fun setSelectedFiles(selectedFiles: MutableList<LocalFile>?) {
        if (selectedFiles != null) {
            rlyReplayView.files = selectedFiles
            updateSendButton(1)
        }
    }

    /** 沟通禁言和全团禁言的展示*/
    fun setSpeakingState(state: Int) {
        // States 1, 2 and 3 show their banner text after the keyboard is hidden, then disable the
        // field and collapse any open panel. Any other non-zero value changes nothing.
        if (state != 0) {
            if (state == 1 || state == 2 || state == 3) {
                showOrHideSoftKeyBoard(false) {
                    tvNoTolking.text = if (state == 1) "您已被禁言" else if (state == 2) "全员禁言" else "已拉黑人员无法发送消息"
                    tvNoTolking.visibility = View.VISIBLE
                    etInputView.isEnabled = false
                    hidePanelsIfShown()
                }
            }
        } else {
            // State 0 hides the banner and enables the field but leaves panels and the keyboard as
            // they are.
            tvNoTolking.setVisibility(View.GONE)
            etInputView.isEnabled = true
        }
    }


    /**更新群详情变化*/
    fun updateGroupSpeakState(groupInfo: GroupInfo?) {
        // isAdmin 2 always lifts muting. For isAdmin 1, or when groupSpeak is non-zero, the
        // member's own flag decides: accountSpeak "0" gives state 1, otherwise 0. A non-admin with
        // groupSpeak 0 gets state 2.
        if (groupInfo == null) return
        if (groupInfo.isAdmin == 2) {
            setSpeakingState(0)
            return
        }
        // The group id and the signed-in user's id are both narrowed to Int for the member lookup;
        // a missing member counts as not personally muted.
        val groupMember = GroupMemberHelper.getGroupMember(groupInfo.id.toInt(), AppSession.getInstance().getUserInfo().id.toInt())
        val personalSpeak: Boolean = groupMember != null && "0" == groupMember.accountSpeak
        val state: Int = if (groupInfo.isAdmin == 1) {
            if (personalSpeak) 1 else 0
        } else {
            if (groupInfo.groupSpeak != 0) {
                if (personalSpeak) 1 else 0
            } else {
                2
            }
        }
        setSpeakingState(state)
    }

    /**
     * Collapses the function panel or the emotion panel if one of them is shown.
     * @return false if a panel was collapsed, true if no panel was shown.
     */
    fun hidePanelsIfShown(): Boolean {
        // Checks the function panel first, so when both are shown only it is collapsed by this
        // call.
        if (llyFunctionBtns.isShown) {
            llyFunctionBtns.visibility = View.GONE
            return false
        } else if (flyRootEmotion.isShown) {
            flyRootEmotion.visibility = View.GONE
            ivBtnShowInput.visibility = View.GONE
            ivBtnShowFaces.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * A picture from the emoticon panel is sent right away as an image-type (13000) emoji file,
     * bypassing the text field.
     */
    override fun onPictureSelected(localFile: LocalFile) {
        uiAction.onSendEmojiFile(localFile, 13000)
    }

    /**
     * Every click, including emoticon tabs, first tells the host to cancel its current action.
     */
    override fun onClick(v: View?) {
        //clear panels
        uiAction.onActionCancel()
        when (v?.id) {
            R.id.ivEmotionTypeOne -> switchEmotionType(0)
            R.id.ivEmotionTypeTwo -> switchEmotionType(2)
            R.id.ivEmotionTypeThree -> switchEmotionType(1)
            R.id.ivBtnMore -> {
                // The level is set from the text only, so with files attached and no text the
                // button shows level 0 while the function panel opens.
                ivBtnRight.drawable.level = if (!TextUtils.isEmpty(etInputView.text)) 1 else 0
                showOrHideSoftKeyBoard(false) { updatePanelVisibility(1) }
            }
            R.id.ivBtnPhone -> {
                val perms = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
                if (EasyPermissions.hasPermissions(context, *perms))
                    VoiceCallManager.getInstance().startVoiceCall(DeviceUtils.getContext(), uiAction.getCurrentRoom())
                else
                    uiAction.onRequestPermissions(
                        DeviceUtils.getString(R.string.call_permission_tips),
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE
                    )
            }
            // The action depends on the drawable level the button currently shows, not on the
            // view's state. For example, "  " with no files is rejected with a toast, while "  "
            // with one image attached is sent as 13000.
            R.id.ivBtnRight -> when (ivBtnRight.drawable.level) {
                0 -> {
                    // Level 0 (nothing typed) is the microphone: it switches between the text field
                    // and the hold-to-record button.
                    val toVoice = tvMicRecord.visibility != View.VISIBLE
                    tvMicRecord.visibility = if (toVoice) View.VISIBLE else View.GONE
                    flyEditView.visibility = if (toVoice) View.GONE else View.VISIBLE
                }
                1 -> {
                    // check if text is there and not blank
                    if ((TextUtils.isEmpty(etInputView.text)
                                    || TextUtils.isEmpty(etInputView.text.trim())) && rlyReplayView.files.size == 0) {
                        ToastUtils.postShowToast("发送消息不能为空")
                    } else {
                        sendMessage()
                    }
                }
                2 -> {
                    // Level 2 switches to the send state and opens the keyboard, going through the
                    // dialog in dialog mode.
                    ivBtnRight.drawable.level = 1
                    if (inputDisabled) {
                        showInputDialog()
                    }
                    showOrHideSoftKeyBoard(true) { updatePanelVisibility(0) }
                }
                // Level 3 opens the combined pick-and-take-photo screen.
                3 -> PickAndTakePhotoActivity.start(context)
            }
            R.id.ivBtnShowFaces -> {
                showOrHideSoftKeyBoard(false) { updatePanelVisibility(2) }
            }
            R.id.ivBtnShowInput -> {
                if (inputDisabled) {
                    showInputDialog()
                }
                showOrHideSoftKeyBoard(true) { updatePanelVisibility(0) }
            }
            R.id.tvFunctionPickImage -> {
                // Album picker for up to 9 items including video. The result returns to the host
                // activity's onActivityResult with request code 10086, so the context must be an
                // Activity.
                ImagePicker.getInstance()
                        .setTitle("相册")
                        .showCamera(false)
                        .setMaxCount(9)
                        .crop(false)
                        .showVideo(true)
                        .setSingleType(true)
                        .filterGif(false)
                        .multiSelect(true)
                        .showImage(true)
                        .setImageLoader(GlideImageLoader())
                        .sortType(0)
                        .openCamera(false)
                        .start(context as Activity, 10086)
            }
            R.id.tvFunctionTakePhoto -> {
                //check permission (android6.0)
                if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                    // Same request code as the album, so the host handles both results in one
                    // place; this one opens the camera directly and shows no gallery images or
                    // video.
                    ImagePicker.getInstance()
                            .showCamera(true)
                            .setMaxCount(9)
                            .setSingleType(true)
                            .crop(false)
                            .showVideo(false)
                            .filterGif(false)
                            .multiSelect(true)
                            .showImage(false)
                            .setImageLoader(GlideImageLoader())
                            .sortType(0)
                            .openCamera(true)
                            .start(context as Activity, 10086)
                } else {
                    // Without camera permission, a toast explains why before the host asks for
                    // permission; the camera is not opened on this tap.
                    ToastUtils.showResToast(R.string.camera_permission_tips)
                    uiAction.onRequestPermissions(DeviceUtils.getString(R.string.camera_permission_tips), Manifest.permission.CAMERA)
                }
            }
            R.id.tvFunctionSendFile -> {
                // The file picker reports its selection elsewhere; setSelectedFiles is how chosen
                // files reach the preview here.
                FilePickActivity.Launcher.start(context, true)
            }
        }
    }

    override fun onEmoticonSelected(emoticon: Emoticon) {
        // Flag 2 entries are ignored, flag 1 acts as backspace, and anything else is inserted as
        // an emoticon.
        if (emoticon.isDeleteFlag() == 2) {
            return
        }
        if (emoticon.isDeleteFlag() == 1) {
            //delete string
            val eventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            val eventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
            etInputView.onKeyDown(KeyEvent.KEYCODE_DEL, eventDown)
            etInputView.onKeyUp(KeyEvent.KEYCODE_DEL, eventUp)
        } else {
            if (TextUtils.isEmpty(emoticon.id) || TextUtils.isEmpty(emoticon.tag)) {
                return
            }
            // A resource id of 0 means no mipmap matches the emoticon id, so nothing is inserted.
            val resId: Int = DeviceUtils.getMipmapId(emoticon.id)
            if (resId != 0) {
                // insert facial expressions
                val stringBuilder = SpannableStringBuilder(emoticon.tag)
                val drawable = DeviceUtils.getDrawable(resId)
                drawable.setBounds(0, 0, DeviceUtils.dpToPx(20f), DeviceUtils.dpToPx(20f))
                val imageSpan = ImageSpan(drawable)
                stringBuilder.setSpan(imageSpan, 0, emoticon.tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val editable = etInputView.getText()
                // In dialog mode the field is not focused, so the cursor comes from selectionEnd.
                // A cursor at or past the end appends; for example, with "ab" and cursor 2 the tag
                // is appended.
                val edit_cursor = if (inputDisabled) selectionEnd else etInputView.getSelectionEnd()
                if (edit_cursor < editable.length) {
                    editable.insert(edit_cursor, stringBuilder)
                } else {
                    editable.append(stringBuilder)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Recomputes the send level on every edit: empty text with no files gives 0, and any text or
     * any attached file gives 1. A pending reply alone does not count.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(etInputView.getText().toString())) {
            if (rlyReplayView.files.size == 0) {
                updateSendButton(0)
            } else {
                updateSendButton(1)
            }
        } else {
            updateSendButton(1)
        }
    }

    /**
     * The emoticon panel's add button opens the emoticon editing screen.
     */
    override fun onAddPictureClick() {
        EditEmotionActivity.start(context)
    }

}
