/*
 * Callbacks for the account-info form: the questions to show, a finished submit, and an uploaded
 * file with its position.
 */
package contract

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.AccountInfoQuestion
import com.sj.hichat88.bean.msg.LocalFile

interface AccountInfoView : BaseView {
    fun showQuestions(data: List<AccountInfoQuestion>)
    fun onSubmitSuccess()
    fun onFileUploaded(position: Int, fileInfo: LocalFile)
}
