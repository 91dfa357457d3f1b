/*
 * Callbacks for a comment board: a finished submit and an uploaded picture's URL.
 */
package contract

import com.evnetor.baseframe.base.BaseView

interface CommentBoardView : BaseView {
    fun onSubmitSuccess()
    fun onPicUploaded(picUrl: String)
}
