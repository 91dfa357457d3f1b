/*
 * Shows the signed-in user's profile from the AppSession user record and lets the user change the
 * avatar, gender and birthday, or open the screens for nickname, signature, soso number and QR
 * code. Edits go through EditPersonalDataPresenter, which calls the server and reports back
 * through the EditPersonalDataView callbacks; this activity then writes the accepted values into
 * the session. The gender and birthday fields are shared state: each save sends one new value plus
 * the session's other value, and onProfileUpdated persists both fields. For that reason each edit
 * path reloads the other field from the session first. Server config, fetched on every refresh,
 * decides which rows can be edited, and EventBus code 4 triggers a refresh.
 */
package com.sj.hichat88.function.tabmine.personaldata

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import api.AppSession
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.function.qrcode.MyQRcodeActivity
import com.sj.hichat88.function.tabmine.personaldata.editSoSo.EditSoSoActivity
import com.sj.hichat88.function.tabmine.personaldata.editnickname.EditNickNameActivity
import com.sj.hichat88.function.tabmine.personaldata.editsign.EditSignActivity
import com.sj.hichat88.view.AvatarPickerDialog
import com.sj.hichat88.view.SexDialog
import contract.EditPersonalDataView
import app.chat.util.DateUtils
import app.event.EventMessage
import com.bigkoo.pickerview.builder.TimePickerBuilder
import app.glide.ImageLoader
import com.bigkoo.pickerview.view.TimePickerView
import app.chat.util.DownloadCallback
import app.chat.util.GlideImageLoader
import com.lcw.library.imagepicker.ImagePicker
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util.DeviceUtils
import app.util.KeyboardUtils
import app.util.ToastUtils
import java.io.File
import java.util.Calendar

class EditPersonalDataActivity : MVPBaseActivity<EditPersonalDataView, EditPersonalDataPresenter>(), EditPersonalDataView,View.OnClickListener{
    /**
     * Gender code that is shown and saved: 0 maps to the secrecy label, 1 to man and any other
     * value to woman. It holds the chosen value until onProfileUpdated writes it to the session.
     */
    private var gender:Int = 0
    lateinit var mSexDialog: SexDialog
    lateinit var photoDialog: AvatarPickerDialog
    private lateinit var tvEditPersonalBirth: TextView
    private lateinit var flEditPersonalBirth: FrameLayout
    private lateinit var timePicker: TimePickerView
    /**
     * Birthday text in yyyy-MM-dd form, or an empty string when the session has none.
     * onProfileUpdated persists whatever is held here.
     */
    private var birthday: String = ""
    private lateinit var selectStatus: BooleanArray

    companion object {
        /**
         * Starts the screen with no extras; everything shown is read from AppSession.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, EditPersonalDataActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_edit_personal_data)

        // initView must run before showUserInfo, because showUserInfo writes to the lateinit
        // tvEditPersonalBirth. In the reverse order the first access would throw
        // UninitializedPropertyAccessException.
        initView()
        showUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(msg: EventMessage<*>) {
        // Only event code 4 causes a full re-read from the session; all other codes are ignored
        // here.
        if (msg.code == 4) {
            showUserInfo()
        }
    }

    private fun showUserInfo() {
        // Fetches the server config asynchronously. showAppConfig later enables or disables the
        // rows, so until the reply arrives the controls keep their previous state.
        mPresenter.loadAppConfig()
        val img = findViewById<ImageView>(R.id.img_personal_data_head)
        ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().userInfo.avatar, R.mipmap.ic_avatar).into(img)

        val tvNickName = findViewById<TextView>(R.id.tv_edit_personal_nichname)
        tvNickName.text = AppSession.getInstance().userInfo.username

        val tvSosoNo = findViewById<TextView>(R.id.tv_edit_personal_sosono)
        tvSosoNo.text = AppSession.getInstance().userInfo.sosoNo

        val tvPhoneNo = findViewById<TextView>(R.id.tv_setting_phone_no)
        tvPhoneNo.text = AppSession.getInstance().userInfo.phone

        val tvSign = findViewById<TextView>(R.id.tv_edit_personal_sign)
        tvSign.text = AppSession.getInstance().userInfo.sign

        // Copies gender and birthday into the fields so that later saves start from the session
        // values; a null birthday becomes an empty string in the field.
        tvEditPersonalBirth.text=AppSession.getInstance().userInfo.birthday
        gender = AppSession.getInstance().userInfo.gender
        birthday = AppSession.getInstance().userInfo.birthday ?: ""

        // Same gender mapping as onProfileUpdated: 0 is secrecy, 1 is man, and anything else,
        // including unexpected codes, is woman.
        if (AppSession.getInstance().userInfo.gender == 0) {
            val tvGender = findViewById<TextView>(R.id.tv_edit_personal_gender)
            tvGender.text = getString(R.string.secrecy)
        } else if (AppSession.getInstance().userInfo.gender == 1) {
            val tvGender = findViewById<TextView>(R.id.tv_edit_personal_gender)
            tvGender.text = getString(R.string.man)
        } else {
            val tvGender = findViewById<TextView>(R.id.tv_edit_personal_gender)
            tvGender.text = getString(R.string.woman)
        }
    }

    fun initView() {
        getTitleBar().setTitle(R.string.baseInfo).setBackgroundColorRes(R.color.title_bg)

        tvEditPersonalBirth = findViewById<TextView>(R.id.tv_edit_personal_birth)
        flEditPersonalBirth  = findViewById<FrameLayout>(R.id.fl_edit_personal_birth)
        flEditPersonalBirth.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_avatar).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_copy_name).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_gender).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_nichname).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_sign).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_sosono).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_edit_personal_qrcode).setOnClickListener(this)
        selectStatus = booleanArrayOf(false, false, false, false)
        // The birthday row and the v_7 view are made visible only for accountType 3; for other
        // account types they stay as the layout defines them.
        if (AppSession.getInstance().userInfo.accountType==3) {
            flEditPersonalBirth.visibility=View.VISIBLE
            findViewById<View>(R.id.v_7).visibility=View.VISIBLE
        }
        // The picker is built once here and then reused by every tap on the birthday row.
        initTimePicker()
    }
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Indexed assignment calls Calendar.set(year, month, day), and months are zero-based, so
        // the earliest selectable date is 1900-02-01. The latest selectable date is the current
        // moment held in endDate.
        startDate[1900, 1] = 1
        val endDate = Calendar.getInstance()
        
        //时间选择器
        val timePickerBuilder = TimePickerBuilder(this) { date, _ ->
                birthday=DateUtils.formatDate(date, "yyyy-MM-dd")
                selectStatus[3]=true
                // On confirm the picked date is formatted, so 5 March 1990 becomes 1990-03-05. It
                // is stored in birthday and then sent to the server.
                updateBirthday(birthday)
            }
            .setRangDate(startDate, endDate)  
            .setDate(selectedDate)  
            .setContentTextSize(20)  
            .setType(booleanArrayOf(true, true, true, false, false, false)) 
            .setLabel("年", "月", "日", null, null, null)  
            .setLineSpacingMultiplier(1.2f) 
            .setTextXOffset(0, 0, 0, 0, 0, 0) 
            .isCenterLabel(false)

        timePicker = timePickerBuilder.build()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_edit_personal_avatar -> {
                showPhotoDialog()
            }
            R.id.img_copy_name -> {
                copySosoNo()
            }
            R.id.fl_edit_personal_gender -> {
                showSexDialog()
            }
            R.id.fl_edit_personal_nichname -> {
                EditNickNameActivity.start(this)
            }
            R.id.fl_edit_personal_sign -> {
                EditSignActivity.start(this)
            }
            R.id.fl_edit_personal_sosono -> {
                // No screen opens here. The presenter first validates with the server, and only
                // its success callback, openEditSosoNo, starts the editor.
                mPresenter.changeSosoNo()
            }
            R.id.fl_edit_personal_qrcode -> {
                // With an empty QR code the tap does nothing. Otherwise the avatar, name, soso
                // number and code are passed as extras, together with source 0 and show_code -1.
                if (!TextUtils.isEmpty(AppSession.getInstance().userInfo.qrCode)) {
                    val intent = Intent(this, MyQRcodeActivity::class.java)
                    intent.putExtra("qrcode_avatar", AppSession.getInstance().userInfo.avatar)
                    intent.putExtra("qrcode_name", AppSession.getInstance().userInfo.username)
                    intent.putExtra("qrcode_id", AppSession.getInstance().userInfo.sosoNo)
                    intent.putExtra("source", 0)
                    intent.putExtra("qrcode", AppSession.getInstance().userInfo.qrCode)
                    intent.putExtra("show_code", -1)
                    startActivity(intent)
                }
            }
            R.id.fl_edit_personal_birth -> {
                // Hides any open soft keyboard before the date picker appears.
                KeyboardUtils.hideKeyboard(v)
                timePicker.show()
            }
        }
    }

    /**
     * Called by the presenter with the avatar value the server returned. The image is reloaded,
     * the session record is updated and saved, and EventBus code 11 carries the new value to other
     * subscribers.
     */
    override fun onAvatarUploaded(avatar: String) {
        ToastUtils.postShowToast("上传成功")
        val avatarImg = findViewById<ImageView>(R.id.img_personal_data_head)
        ImageLoader.loadUrlWithPlaceholder(avatar, R.mipmap.ic_avatar).into(avatarImg)

        val userInfo: UserInfo = AppSession.getInstance().userInfo
        userInfo.avatar = avatar
        AppSession.getInstance().saveUserInfo(userInfo)
        
        EventBus.getDefault().post(EventMessage(11, AppSession.getInstance().userInfo.avatar))
    }

    override fun showAppConfig(info: AppConfig) {
        // Each flag equal to 0 hides the row's edit icon and disables the row, so taps on it are
        // ignored. Any other value restores both the icon and the row.
        if (info.modifyAvatar==0) {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_img_iv)
            modifyImgIv.visibility=View.GONE
            findViewById<FrameLayout>(R.id.fl_edit_personal_avatar).isEnabled=false
            
        } else {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_img_iv)
            modifyImgIv.visibility=View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_edit_personal_avatar).isEnabled=true
            
        }
        if (info.modifyNickName==0) {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_nick_img)
            modifyImgIv.visibility=View.GONE
            findViewById<FrameLayout>(R.id.fl_edit_personal_nichname).isEnabled=false
        } else {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_nick_img)
            modifyImgIv.visibility=View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_edit_personal_nichname).isEnabled=true
        }
        if (info.modifySosoNo==0) {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_sosono_img)
            modifyImgIv.visibility=View.GONE
            findViewById<FrameLayout>(R.id.fl_edit_personal_sosono).isEnabled=false
        } else {
            val modifyImgIv = findViewById<ImageView>(R.id.modify_sosono_img)
            modifyImgIv.visibility=View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_edit_personal_sosono).isEnabled=true
        }

        val flPhoneNo = findViewById<FrameLayout>(R.id.fl_phone_no)
        // The phone row has no edit icon; only its enabled state follows the flag.
        if (info.modifyPhone==0) {
            flPhoneNo.isEnabled=false
        } else {
            flPhoneNo.isEnabled=true
        }
    }

    /**
     * Shared success callback for gender and birthday saves. It shows and persists this activity's
     * gender and birthday fields rather than the session's, so the field that was not being edited
     * must already equal the session value.
     */
    override fun onProfileUpdated() {
        if (gender == 0) {
            findViewById<TextView>(R.id.tv_edit_personal_gender).text = getString(R.string.secrecy)
        } else if (gender == 1) {
            findViewById<TextView>(R.id.tv_edit_personal_gender).text = getString(R.string.man)
        } else {
            findViewById<TextView>(R.id.tv_edit_personal_gender).text = getString(R.string.woman)
        }
        // The view is updated only when the text differs, for example after a newly picked date.
        if (birthday != tvEditPersonalBirth.text.toString()) {
            tvEditPersonalBirth.text=birthday
        }
        val userInfo: UserInfo = AppSession.getInstance().userInfo
        userInfo.gender = gender
        userInfo.birthday = birthday
        AppSession.getInstance().saveUserInfo(userInfo)
    }

    override fun openEditSosoNo() {
        EditSoSoActivity.start(this)
    }

    fun copySosoNo() {
        //复制SosoNo.
        var soSoNo: String = AppSession.getInstance().userInfo.sosoNo
        if (TextUtils.isEmpty(soSoNo)) {
            soSoNo = ""
        }
        val myClip = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val myClipData = ClipData.newPlainText("", soSoNo)
        myClip.setPrimaryClip(myClipData)
        ToastUtils.postShowToast(getString(R.string.copyed))
    }

    fun showSexDialog() {
        // Reloads birthday from the session, because onProfileUpdated persists this field along
        // with the new gender. Otherwise a date picked earlier whose save never succeeded could be
        // stored locally without having been sent.
        birthday = AppSession.getInstance().userInfo.birthday ?: ""
        mSexDialog = SexDialog.Builder(this).setOnSexSelectListener(object :
            SexDialog.Builder.OnSexSelectListener {
            override fun onSelectGenderZero() {
                // gender is set before the request so that onProfileUpdated shows and saves the
                // chosen code.
                gender=0
                mPresenter.updateGender(gender)
            }

            override fun onSelectGenderTwo() {
                gender=2
                mPresenter.updateGender(gender)
            }

            override fun onSelectGenderOne() {
                gender=1
                mPresenter.updateGender(gender)
            }
        }).build()
        mSexDialog.show()
    }

    private fun showPhotoDialog() {
        // A new dialog is built on each tap. Both options open a single-image picker without
        // cropping, and both use request code 6, which onActivityResult handles.
        photoDialog = AvatarPickerDialog.Builder(this).setListener(object :
            AvatarPickerDialog.Builder.PickerListener {
            override fun onAlbumClick() {
                ImagePicker.getInstance()
                    .setTitle("相册")
                    .showCamera(true)
                    .setMaxCount(1)
                    .crop(false)
                    .filterGif(false)
                    .multiSelect(false)
                    .showImage(true)
                    .setImageLoader(GlideImageLoader())
                    .sortType(0)
                    .openCamera(false)
                    .start(getActivity(), 6)
            }

            override fun onCameraClick() {
                ImagePicker.getInstance()
                    .showCamera(true)
                    .setMaxCount(1)
                    .crop(false)
                    .filterGif(false)
                    .multiSelect(false)
                    .showImage(true)
                    .setImageLoader(GlideImageLoader())
                    .sortType(0)
                    .openCamera(true)
                    .start(getActivity(), 6)
            }
        }).create()
        if (!photoDialog.isShowing) {
            photoDialog.show()
        }
    }

    private fun updateBirthday(birthday: String) {
        // Resets gender from the session for the same reason showSexDialog resets birthday:
        // onProfileUpdated persists both fields after this save succeeds.
        gender = AppSession.getInstance().userInfo.gender
        showLoadingDialog()
        mPresenter.updateBirthday(birthday)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply with request code 6 is handled, so a cancelled pick leaves the
        // avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6 -> if (data != null) {
                    val itemsBeanList =
                        data.getStringArrayListExtra("selectItems")
                    // Only the first path in selectItems is used; a missing or empty list does
                    // nothing.
                    if (itemsBeanList != null && itemsBeanList.isNotEmpty()) {

                        // The chosen path is passed to the image loader's download, and the
                        // resulting file is uploaded with the user id. A null file ends the flow
                        // without an upload.
                        app.chat.util.ImageLoader.downloadImage(this, itemsBeanList[0], object : DownloadCallback() {
                            override fun onDownloaded(file: File?) {
                                super.onDownloaded(file)
                                if (file != null) {
                                    mPresenter.uploadAvatar(file, AppSession.getInstance().userInfo.id)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

}
