/*
 * Shows chat images from the intent in a full-screen pager, with a page counter, optional
 * save/download and a QR button. Each page's image loads through Glide with a PictureLoadListener,
 * and the shared loadStates map then drives updateQrState. updateQrState scans a loaded page for a
 * QR code and shows either the QR and save buttons or the download button. Page changes update
 * currentPosition, the counter and the QR state. Save and download copy the current image into the
 * download directory, and the QR button posts the stored QR content on the EventBus.
 */
package com.sj.hichat88.function.chatroom.view;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.view.picture.ZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.function.chatroom.adapter.ShowImagesViewPageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import app.util.BaseObserver;
import app.util.DeviceUtils;
import app.util.EmitterAction;
import app.util.LogUtils;
import app.util.RxHelper;
import app.util.ToastUtils;
import app.util2.FileUtils;

import app.event.EventMessage;

import decode.QRCodeResult;

import io.reactivex.ObservableEmitter;

import qrcode.QRCodeCallback;
import qrcode.QRCodeScanner;

public class ShowChatImagesActivity extends BaseActivity implements View.OnClickListener {

    private List<ImgUrl> imageUrls;
    private TextView counterText;
    private ImageView downloadButton;
    private File downloadedFile;
    private ViewPager pager;
    List<View> pageViews = new ArrayList<>();
    private ImageView saveButton;
    private ImageView backButton;
    private ImageView qrButton;
    /**
     * Index of the page on screen. It is set from the intent and then by onPageSelected, and
     * PictureLoadListener and the click handlers read it.
     */
    int currentPosition;
    /**
     * Stored for a position once its image has loaded but before it has been scanned.
     */
    public static String loadFinishState = "STATE_LOAD_FINISH";
    /**
     * Stored once a scan finds no QR code, so later visits to that page skip the scan.
     */
    public static String noQCodeState = "STATE_NO_QCODE";
    /**
     * Comes from the IMG_DONWLOAD extra and is checked everywhere the download button is made
     * visible.
     */
    private boolean downloadEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_show_chat_images);
        setStateBarBaseColor(R.color.black);
        readIntentExtras();
        initViews();
    }


    //以findPosition为key,记录图片查验的二维码状态
    Map<Integer,String> loadStates = new HashMap<>();
    /**
     * Acts on the stored state of a position. The no-QR marker hides QR and save and shows
     * download if allowed. The loaded marker starts a scan whose result replaces the marker. Any
     * other non-empty value is decoded content, so QR and save are shown. Empty means the image
     * has not loaded yet, so nothing changes.
     */
    final void updateQrState(int findPosition){
        if(noQCodeState.equals(loadStates.get(findPosition))){
            LogUtils.logVerbose("获取bitmap：checkHasQCode2");
            qrButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            if(downloadEnabled){
                downloadButton.setVisibility(View.VISIBLE);
            }

        }else if(loadFinishState.equals(loadStates.get(findPosition))){
            LogUtils.logVerbose("获取bitmap：checkHasQCode3");
            // Guards against a position beyond the built pages.
            if(pageViews != null && pageViews.size() > findPosition){
                View rootView = pageViews.get(findPosition);

                QRCodeCallback callback = new QRCodeCallback() {
                    @Override
                    public void onResult(QRCodeResult result) {
                        if(result != null && !TextUtils.isEmpty(result.getContent())){
                            qrButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                            downloadButton.setVisibility(View.GONE);
                            // The decoded content replaces the marker, so the third branch and the
                            // QR click can read it later.
                            loadStates.put(findPosition,result.getContent());

                        }else{
                            qrButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.GONE);
                            if(downloadEnabled){
                                downloadButton.setVisibility(View.VISIBLE);
                            }
                            loadStates.put(findPosition,noQCodeState);
                        }

                    }

                    @Override
                    public void onNoQrCode() {
                        qrButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        if(downloadEnabled){
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                        loadStates.put(findPosition,noQCodeState);
                    }
                };

                new QRCodeScanner(rootView,callback).run();
            }
        }else if(!TextUtils.isEmpty(loadStates.get(findPosition))){
            LogUtils.logVerbose("获取bitmap：checkHasQCode4");
            qrButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        }else{
            LogUtils.logVerbose("获取bitmap：checkHasQCode5");
        }
    }




    /**
     * Joins dir and fileName by plain concatenation, the same way saveImage builds the copy
     * target. As a result dir must end with a separator: /a/b/ with c.jpg passes, but /a/b with
     * c.jpg resolves to /a/bc.jpg and fails.
     */
    private static boolean isInsideDir(String dir, String fileName){
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when the name escapes dir. Otherwise it fetches the URL as a file through Glide
     * and copies it to dir + fileName. On completion it has the media scanner index the copy and
     * toasts the path.
     */
    private void saveImage(final String url, final String dir, final String fileName){
        if(!isInsideDir(dir, fileName)){
            return;
        }
        RxHelper.subscribe(new EmitterAction<Object>() {
            @Override
            public void emit(ObservableEmitter<Object> emitter) {
                File file;
                try {
                    // submit().get() blocks until Glide has the file, so this must run off the
                    // main thread. An interruption or a failed load is passed to the emitter as an
                    // error, and nothing is copied.
                    file = Glide.with(ShowChatImagesActivity.this).asFile().load(url).submit().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                }
                Log.e("Tag", "path-->" + file.getPath());
                FileUtils.copyFile(file.getPath(), dir + fileName);

            }
        }, new BaseObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                DeviceUtils.scanMediaFile(dir + fileName);
                ToastUtils.postShowToast("已保存到:" + dir + fileName);
            }
        });
    }

    /**
     * Builds one page per image URL, each loaded by Glide without disk caching and showing a logo
     * placeholder until ready.
     */
    private void setupPager(){
        for(int i= 0; i< imageUrls.size(); i++) {
            View pageView = View.inflate(this, R.layout.page_with_imageview, null);
            ZoomImageView imageView = (ZoomImageView) pageView.findViewById(R.id.image);
            final int finalI = i;
            Glide.with(this).load(imageUrls.get(i).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.bg_kdm_logo)
                    .addListener(new PictureLoadListener(this,finalI,imageView))
                    .into(imageView);

            // The list holds the ZoomImageView itself, which the adapter receives and
            // updateQrState hands to QRCodeScanner.
            pageViews.add(imageView);
        }

        pager.setAdapter(new ShowImagesViewPageAdapter(pageViews));
        // An out-of-range start index leaves the pager on its first page.
        if (currentPosition < pageViews.size()){
            pager.setCurrentItem(currentPosition);
        }

        // Added after setCurrentItem, so the start page gets no onPageSelected; its QR check comes
        // from the listener's delayed RefreshRunnable instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    currentPosition = position;
                    if(imageUrls !=  null){
                        // The counter is one-based: position 2 of 5 images shows 3/5.
                        counterText.setText((position+1)+"/"+imageUrls.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                updateQrState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Reads the start index (default 0), the image list and the download flag. A missing list
     * becomes empty, so later size checks still work and the counter shows 1/0.
     */
    protected void readIntentExtras(){
        currentPosition = getIntent().getIntExtra("IMG_CLICK_POSITION",0);
        imageUrls = (List<ImgUrl>) getIntent().getSerializableExtra("IMG_LIST_KEY");
        downloadEnabled = getIntent().getBooleanExtra("IMG_DONWLOAD",false);
        if(imageUrls == null){
            imageUrls = new ArrayList<>();
        }
    }

    protected void initViews(){
        pager = (ViewPager) findViewById(R.id.pager);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        counterText =  (TextView) findViewById(R.id.counter);
        downloadButton = (ImageView) findViewById(R.id.download);
        qrButton = (ImageView) findViewById(R.id.qr);
        saveButton = (ImageView) findViewById(R.id.save);


        qrButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        counterText.setText((currentPosition+1)+"/"+imageUrls.size());
        if(downloadEnabled){
            downloadButton.setVisibility(View.VISIBLE);
            // The download click is wired only when download is enabled; save and QR are always
            // wired.
            downloadButton.setOnClickListener(this);
        }else{
            downloadButton.setVisibility(View.GONE);
        }

        setupPager();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Save has no statements of its own and falls through into the download branch.
            case R.id.save:

            case R.id.download:
                // Requires the current index to be inside the list and a non-empty file name;
                // otherwise the click does nothing.
                if(imageUrls != null && imageUrls.size() >0 && imageUrls.size()>currentPosition && !TextUtils.isEmpty(imageUrls.get(currentPosition).getFileName())){

                    // A local image is not copied; both buttons are hidden instead.
                    if(!imageUrls.get(currentPosition).isLocalFile()){
                        saveImage(imageUrls.get(currentPosition).getUrl(),FileUtils.getDownloadDir(DeviceUtils.getContext()),imageUrls.get(currentPosition).getFileName());
                    }else{
                        saveButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.qr:
                // Scans only when nothing is stored for this page. The callback keys its result by
                // currentPosition as read when the callback runs.
                if(TextUtils.isEmpty(loadStates.get(currentPosition))){
                    if(pageViews != null && pageViews.size() >0 && pageViews.size()>currentPosition){
                        View rootView = pageViews.get(currentPosition);

                        QRCodeCallback callback = new QRCodeCallback() {
                            @Override
                            public void onResult(QRCodeResult result) {
                                if(result != null && !TextUtils.isEmpty(result.getContent())){
                                    qrButton.setVisibility(View.VISIBLE);
                                    loadStates.put(currentPosition,result.getContent());
                                }else{
                                    qrButton.setVisibility(View.GONE);
                                    ToastUtils.postShowToast("试别失败");
                                }
                            }

                            @Override
                            public void onNoQrCode() {
                                qrButton.setVisibility(View.GONE);
                                ToastUtils.postShowToast("试别失败");
                            }
                        };

                        new QRCodeScanner(rootView,callback).run();
                    }
                }

                // Posts event 78 with whatever is stored for the page, which may be decoded
                // content or one of the two marker strings. A missing value is sent as an empty
                // string, never null.
                String state = loadStates.get(currentPosition);
                if(TextUtils.isEmpty(state)){
                    state = "";
                    EventBus.getDefault().post(new EventMessage(78, state));
                }else{
                    EventBus.getDefault().post(new EventMessage(78, state));
                }


                break;
        }
    }


}
