package callback

import android.widget.EditText
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.SimpleUserInfo
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.LocalFile

/**
 * What the bottom input bar asks of the chat screen.
 */
interface ChatInputCallback {

    fun onSendMessage(chatMessage: ChatMessage?, text: String?, contentType: Int, atUsers: List<SimpleUserInfo>?, files: List<LocalFile>)

    fun onSendEmojiFile(uploadFileInfo: LocalFile, sendType: Int)

    fun onAtInput(inputView: EditText)

    fun onRequestPermissions(tip: String, vararg data: String)

    fun onActionCancel()

    fun getCurrentRoom(): HChatRoom?

    fun onCountChanged(size: Int)

    fun scrollToBottom()

    /** The input dialog opened; height is where the list must scroll clear of it. */
    fun addBottomSpace(height: Int) {}

    /** The input dialog closed. */
    fun resetMessageList() {}

    fun onMessageUpdated(message: ChatMessage?, isNewMessageArrived: Boolean) {}
}
