/*
 * Shows a QR code for the current user or for a group, built from intent extras, and lets the user
 * save or forward an image of it. onCreate reads the extras and then updateViews fills the header,
 * encodes the QR bitmap and sets the initial mask state. Event bus messages can toggle the mask
 * later. Both buttons capture the QR container on a background emitter and save it as a JPEG. Once
 * that completes, the forward path also uploads the file and opens ForwardActivity with a file
 * message.
 */
package com.sj.hichat88.function.qrcode;

import api.ApiRequests;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.LogUtils;
import app.util.EmitterAction;
import app.util.BaseObserver;
import app.util.RxHelper;
import app.util.ToastUtils;
import app.util.DeviceUtils;

import app.chat.network.ResultObserver;

import app.event.EventMessage;

import qrcode.QrCodeEncoder;

import app.glide.ImageLoader;

import app.util2.FileUtils;

public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private int source = 0;//来源：0我的二维码 1 群二维码
    private ImageView avatarView, qrcodeView;//头像imageview
    private TextView
            nameView,
            idView,//用户id
            tipView;//有效期提示
    private String avatarUrl, nickName, userId;

    private LinearLayout forwardLayout;//转发按钮区域
    private LinearLayout saveLayout;//保存按钮区域
    private RelativeLayout qrcodeContainer;//保存为图片的区域

    /**
     * This default is overwritten in readIntentExtras by the "qrcode" extra, which is null when
     * absent, so the default never reaches the encoder.
     */
    private String qrcodeUrl = "https://download.messenger.example/";
    /**
     * Set in updateViews; it stays null when encoding fails, and the image view is then left
     * untouched.
     */
    private Bitmap qrBitmap = null;
    /**
     * From the "show_code" extra, -1 when absent: 0 shows the mask, 1 hides it, and any other
     * value keeps the layout's own visibility.
     */
    private int showCode;
    /**
     * Days shown in the group tip text; -1 when the extra is missing, and printed as-is.
     */
    private int effectiveDuration;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_qrcode);
        // Paired with unregister in onDestroy so the bus drops its reference to this activity.
        EventBus.getDefault().register(this);
        initView();
        readIntentExtras();
        // Must run after readIntentExtras, because every view it fills comes from those extras.
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.nick_name);
        idView = findViewById(R.id.id_num);
        qrcodeContainer = findViewById(R.id.rl_qrcode);
        qrcodeView = findViewById(R.id.iv_qrcode);

        forwardLayout = findViewById(R.id.ll_forward);
        forwardLayout.setOnClickListener(this);
        saveLayout = findViewById(R.id.ll_save);
        saveLayout.setOnClickListener(this);
        tipView = findViewById(R.id.tv_tip);

    }

    private void readIntentExtras() {
        avatarUrl = getIntent().getStringExtra("qrcode_avatar");
        nickName = getIntent().getStringExtra("qrcode_name");
        userId = getIntent().getStringExtra("qrcode_id");
        source = getIntent().getIntExtra("source",0); //0 我的二维码， 1 群聊二维码
        qrcodeUrl = getIntent().getStringExtra("qrcode");
        showCode = getIntent().getIntExtra("show_code",-1);
        effectiveDuration = getIntent().getIntExtra("effectiveDuration",-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrans(EventMessage message) {
        // Codes other than 62 and 59 are ignored; the two cases apply the same visibility sets as
        // showCode 0 and 1, so a later event overrides the initial state.
        switch (message.getCode()) {
            case 62://显示遮罩，隐藏转发和保存按钮
                findViewById(R.id.layout_mask).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_mask).setVisibility(View.VISIBLE);
                forwardLayout.setVisibility(View.INVISIBLE);
                saveLayout.setVisibility(View.INVISIBLE);
                break;
            case 59://隐藏遮罩，显示转发和保存按钮
                findViewById(R.id.layout_mask).setVisibility(View.GONE);
                findViewById(R.id.iv_mask).setVisibility(View.GONE);
                forwardLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void updateViews() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadUrlWithPlaceholder(avatarUrl, R.mipmap.default_avatar).into(avatarView);
        }
        if (!TextUtils.isEmpty(nickName)) {
            nameView.setText(nickName);
        }
        // Title, id label and tip are only set when an id was passed; with an empty id none of
        // them change, whatever the source is.
        if (!TextUtils.isEmpty(userId)) {
            if (source == 0) {
                idView.setText(getString(R.string.qrcode_id_label) + userId);
                setStateBarBaseColor(R.color.qrcode_bg);
                DeviceUtils.setStatusBarDarkFont(this, true);
                getTitleBar().setTitle("我的二维码").setBackIcon(R.mipmap.ic_title_back).setTitleColor(DeviceUtils.getColor(R.color.qrcode_title)).setBackgroundColorRes(R.color.qrcode_bg);
            } else {
                // For example, effectiveDuration 7 gives "该二维码7天内有效".
                tipView.setText("该二维码" + effectiveDuration + "天内有效");
                getTitleBar().setTitle("群二维码");
                idView.setText("群号:" + userId);
            }
        }
        // Re-encoded on every call as a 400 by 400 bitmap.
        qrBitmap = QrCodeEncoder.encode(qrcodeUrl, 400, 400, null);
        if (qrBitmap != null) {
            qrcodeView.setImageBitmap(qrBitmap);
        }

        if(showCode == 0){
            findViewById(R.id.layout_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_mask).setVisibility(View.VISIBLE);
            forwardLayout.setVisibility(View.INVISIBLE);
            saveLayout.setVisibility(View.INVISIBLE);
        } else if(showCode == 1){
            findViewById(R.id.layout_mask).setVisibility(View.GONE);
            findViewById(R.id.iv_mask).setVisibility(View.GONE);
            forwardLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_forward://转发
                // Both buttons write the same file name; a null userId still concatenates, as
                // "qrcode_null.jpg". A non-empty flag makes the completion handler upload and
                // forward after saving.
                shareQrcode("qrcode_" + userId + ".jpg","1");
                break;
            case R.id.ll_save://保存到手机
                shareQrcode("qrcode_" + userId + ".jpg","");
                break;
        }
    }

    /**
     * Assigned only in the completion handler of shareQrcode.
     */
    String savedPath;
    private void shareQrcode(final String fileName, final String forwardFlag) {
        RxHelper.subscribe(new EmitterAction<Object>() {
            @Override
            public void emit(ObservableEmitter<Object> e) {
                // Failures are printed and passed to the emitter as an error.
                try {
                    // Captures the whole container, so the saved image holds whatever that layout
                    // shows, not just the bare QR bitmap. A null capture and a failed save both
                    // become errors.
                    Bitmap bt = FileUtils.captureView(qrcodeContainer);
                    if (bt != null) {
                        if (!FileUtils.saveQrcodeImage(bt, MyQRcodeActivity.this, fileName)) {
                            throw new IllegalStateException("save failed");
                        }
                    } else {
                        throw new IllegalStateException("capture failed");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // After onError the Rx contract skips onComplete, so a failed capture or save
                    // never toasts or uploads.
                    e.onError(e1);
                }
            }
        }, new BaseObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                // The path is rebuilt from the external storage root and fileName rather than
                // returned by the save call, so it must match where FileUtils.saveQrcodeImage
                // writes.
                savedPath = Environment.getExternalStorageDirectory() + "/HiChat/qrcode/" + fileName;
                DeviceUtils.scanMediaFile(savedPath);
                LogUtils.logVerbose(savedPath);
                // This toast appears for both buttons, since forwarding always saves first.
                ToastUtils.showResToast(R.string.qrcode_saved);
                if (!forwardFlag.isEmpty()) {
                    showLoadingDialog();

                    final File file = new File(savedPath);
                    final LocalFile localFile = new LocalFile();
                    // If the file is missing, localFile keeps only its defaults, but the upload
                    // below still runs with it.
                    if(file.exists()){
                        localFile.setOriginPath(savedPath);
                        localFile.setFileName(file.getName());
                        localFile.setFileLength(file.length());
                        localFile.setCreateTime(""+file.lastModified());
                        localFile.setFileType(13000);
                    }

                    // 上传文件
                    ApiRequests.uploadFileWithMeta(file, "", "1", "", file.getName(), null)
                            .subscribe(new ResultObserver<TDataBean<List<LocalFile>>>(MyQRcodeActivity.this) {

                                @Override
                                public void onSucceed(TDataBean<List<LocalFile>> listTDataBean) {
                                    ToastUtils.postShowToast("上传成功");

                                    // Uses only the first uploaded entry; an empty data list
                                    // throws IndexOutOfBoundsException here.
                                    ChatMessage chatMessage = ChatSendHelper.createFileMessage(localFile, listTDataBean.getData().get(0));
                                    Intent intent = new Intent(MyQRcodeActivity.this, ForwardActivity.class);
                                    List<ChatMessage> messages = new ArrayList<>();
                                    messages.add(chatMessage);
                                    // Casting to raw ArrayList selects the Serializable overload
                                    // of putExtra.
                                    intent.putExtra("chat_msg",(ArrayList)messages);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
            }
        });
    }

}
