/*
 * Shows one chat image, or a grid of up to nine drawn as one picture, and on a quick tap opens the
 * full-screen viewer at the tapped image. setParameter binds the message and seeds a URL cache.
 * onTouchEvent maps the tap to an index with getClickPosition, using the size kept by
 * onSizeChanged. It then shows the cache or fetches the full set through loadImages, and later
 * taps reuse that result.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.view.roundimage.RoundedImageView;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;

import api.ApiRequests;

import app.util.DeviceUtils;
import app.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * 聊天图片显示
 */
public class ClickImageView extends RoundedImageView {
    /**
     * Size from onSizeChanged; both are 0 until the first layout.
     */
    private int                 width;
    private int                 height;
    /**
     * Selects the grid branch in getClickPosition; set from the file's image number or from the
     * fetched list size.
     */
    private int                 imageCount;
    private long                clickTime;
    private LocalFile           localFile;
    /**
     * Viewer entries; an empty list means the full set must still be fetched.
     */
    private List<ImgUrl>        imageUrls = new ArrayList<>();

    public ClickImageView(Context context) {
        super(context);
        initView(context,null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

    }

    /**
     * Seeds at most one entry: the original path, or else the download path, but the download path
     * only for a single-image message. A multi-image message without an original path adds
     * nothing, so a tap fetches the whole set instead.
     */
    private void addImageUrl(LocalFile localFile) {
        ImgUrl imgUrl;
        if (!TextUtils.isEmpty(localFile.getOriginPath())){
            imgUrl = new ImgUrl(localFile.getOriginPath());
        } else {
            if (localFile.getImageNum()>1){
                return;
            }
            imgUrl = new ImgUrl(localFile.getDownloadPath());
        }
        imgUrl.setFileName(localFile.getFileName());
        imgUrl.setLocalFile(false);
        imageUrls.add(imgUrl);
    }

    /**
     * An empty list starts nothing.
     */
    private void showImages(int position){
        if (imageUrls!=null&&imageUrls.size()!=0){
            // The context is not this view's, and FLAG_ACTIVITY_NEW_TASK lets startActivity run
            // from a non-activity context.
            Intent intent = new Intent(DeviceUtils.getContext(), ShowChatImagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IMG_DONWLOAD",true);
            intent.putExtra("IMG_CLICK_POSITION",position);
            intent.putExtra("IMG_LIST_KEY", (Serializable) imageUrls);
            DeviceUtils.getContext().startActivity(intent);
        }
    }

    /**
     * Does nothing unless the context is a ChatRoomActivity.
     */
    private void showLoading(boolean isShow){
        if (getContext() instanceof ChatRoomActivity) {
            if (isShow){
                ((ChatRoomActivity) getContext()).showLoadingDialog();
            } else {
                ((ChatRoomActivity) getContext()).hideLoadingDialog();
            }
        }
    }

    /**
     * Maps a tap point to an image index for the imageCount layout by splitting width and height
     * into halves, quarters or thirds. Counts not handled (0, 1, above 9) give 0, and a point on a
     * dividing line goes to the left or upper cell.
     */
    public int getClickPosition(float x,float y){
        int clickPosition = 0;
        switch (imageCount){
            case 2:
                if (x<=width/2f){
                    clickPosition = 0;
                } else {
                    clickPosition = 1;
                }
                break;
            // The left half is 0; the right half splits into 1 over 2.
            case 3:
                if (x<=width/2f){
                    clickPosition = 0;
                } else {
                    if (y<=height/2f){
                        clickPosition = 1;
                    } else {
                        clickPosition = 2;
                    }
                }
                break;
            case 4:
                if (x<=width/2f){
                    if (y<=height/2f){
                        clickPosition = 0;
                    } else {
                        clickPosition = 2;
                    }
                } else {
                    if (y<=height/2f){
                        clickPosition = 1;
                    } else {
                        clickPosition = 3;
                    }
                }
                break;
            // Two by two, but the bottom-right quarter splits at 75% of the width: with width 400,
            // a tap in the lower half at x 320 gives 4.
            case 5:
                if (x<=width/2f){
                    if (y<=height/2f){
                        clickPosition = 0;
                    } else {
                        clickPosition = 2;
                    }
                } else {
                    if (y<=height/2f){
                        clickPosition = 1;
                    } else {
                        if (x<=width*0.75){
                            clickPosition = 3;
                        } else {
                            clickPosition = 4;
                        }

                    }
                }
                break;
            // The top halves are 0 and 1, and the bottom quarter columns are 2 to 5: with width
            // 400, x 250 is column 2, so index 4.
            case 6:
                if (y<=height/2f){
                    if (x<=width/2f){
                        clickPosition = 0;
                    } else {
                        clickPosition = 1;
                    }
                } else {
                    clickPosition = ((int)(x/(width/4f)))+2;
                }
                break;
            // Top row: quarter columns 0 and 1 are one image 0, and columns 2 and 3 give 1 and 2;
            // bottom-row columns give 3 to 6.
            case 7:
                if (y<=height/2f){
                    int fixPosition = (int)(x/(width/4f));
                    if (fixPosition<=1){
                        clickPosition = 0;
                    } else {
                        clickPosition = fixPosition - 1;
                    }
                } else {
                    clickPosition = ((int)(x/(width/4f)))+3;
                }
                break;
            case 8:
                if (y<=height/2f){
                    clickPosition = (int)(x/(width/4f));
                } else {
                    clickPosition = ((int)(x/(width/4f)))+4;
                }
                break;
            // Upper two thirds: the left half is image 0, column 2 holds 1 over 3, and column 3
            // holds 2 over 4; bottom-third columns give 5 to 8. With width 400 and height 300, a
            // tap at (250, 150) is column 2 and y/100 is 1, so index 3.
            case 9:
                int fixPosition = (int)(x/(width/4f));
                if (y<=height*2/3f){
                    if (fixPosition<=1){
                        clickPosition = 0;
                    } else if (fixPosition == 2){
                        int fixY = (int)(y/(height/3f));
                        if (fixY==0){
                            clickPosition = 1;
                        } else {
                            clickPosition = 3;
                        }
                    } else {
                        int fixY = (int)(y/(height/3f));
                        if (fixY==0){
                            clickPosition = 2;
                        } else {
                            clickPosition = 4;
                        }
                    }
                } else {
                    clickPosition = fixPosition+5;
                }
                break;
        }
        Log.i("ClickImageView","点击了第"+(clickPosition+1)+"张");
        return clickPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * A tap needs a bound LocalFile and an ACTION_UP within 200 ms of ACTION_DOWN. The event still
     * goes to super, so normal click handling runs too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()== MotionEvent.ACTION_DOWN){
            clickTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            long time = System.currentTimeMillis()-clickTime;
            if (localFile!=null&&time<200){
                if (imageUrls.size()>0){
                    // A single cached image always opens at index 0.
                    showImages(imageUrls.size()==1?0:getClickPosition(event.getX(),event.getY()));
                } else if (localFile.getFileId()!=0){
                    int position = getClickPosition(event.getX(),event.getY());
                    loadImages(localFile.getFileId(),position);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses the cache if it has entries; otherwise fetches by file id behind the loading dialog and
     * opens the viewer at position once the images arrive.
     */
    public void loadImages(long fileId, int position) {
        if (imageUrls.size()>0){
            showImages(position);
            return;
        }
        showLoading(true);
        ApiRequests.listMessageImages(fileId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TDataBean<List<LocalFile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TDataBean<List<LocalFile>> response) {
                        showLoading(false);
                        if (null!= response&& null!=response.getData()&&response.getData().size()>0){
                            imageUrls.clear();
                            imageCount = response.getData().size();
                            for (LocalFile file : response.getData()) {
                                ImgUrl imgUrl = new ImgUrl(file.getDownloadPath());
                                imgUrl.setFileName(file.getFileName());
                                imgUrl.setLocalFile(false);
                                imageUrls.add(imgUrl);
                            }
                            if (imageUrls.size()>0){
                                showImages(position);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        LogUtils.logError("ClickImageView 请求图片集接口失败"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears the cache and resets imageCount before seeding. A null argument clears localFile so
     * taps are ignored, but keeps the old cache and count.
     */
    public void setParameter(LocalFile localFile){
        this.localFile = localFile;
        if (localFile!=null){
            imageUrls.clear();
            imageCount = localFile.getImageNum();
            addImageUrl(localFile);
        }
    }
}
