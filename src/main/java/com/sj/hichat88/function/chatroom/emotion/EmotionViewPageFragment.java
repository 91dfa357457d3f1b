/*
 * Builds paged grids for an emotion panel. switchType picks a data source, and the page-building
 * methods split the items into GridView pages held by a ViewPager. setupIndicators draws one dot
 * per page and keeps the lit dot in step with the selected page. Taps on a cell go to the
 * EmotionListener given to setListener, if one is set. Network results arrive through Observers
 * that rebuild every page, and emotionType records the panel now shown so that a repeated switch
 * to the same type is skipped.
 */
package com.sj.hichat88.function.chatroom.emotion;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import adapter.DownloadFileAdapter;
import adapter.EmoticonAdapter;
import adapter.LocalFileAdapter;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.emoji.Emoticon;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.adapter.EmotionViewPageAdapter;

import callback.EmotionListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import app.chat.util.EmoticonManager;
import app.intent.IntentKeys;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

/**
 * Shows one kind of emotion panel as ViewPager pages with a row of dots. switchType picks the
 * kind: 0 is built-in emoticon groups, 2 is pictures from getEmoteResources, and any other value is
 * stickers from listExpressions with a leading placeholder.
 */
public class EmotionViewPageFragment extends LazyBaseFragment {
    /**
     * viewPager and indicatorLayout are assigned in initView, and every page-building method uses
     * them, so none of those methods may run before the view is created.
     */
    ViewPager viewPager;
    /**
     * Holds one dot per page from the last setupIndicators call that had more than one page;
     * page-change listeners read this field when a page is selected.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;

    /**
     * -1 means no panel type is loaded, which lets switchType accept any type. It is set before a
     * request starts and set back to -1 if that request fails.
     */
    private int emotionType = -1;
    /**
     * May be null; every click handler checks it and ignores taps while it is unset.
     */
    EmotionListener listener;
    /**
     * Only the latest subscription's Disposable is held, because each onSubscribe overwrites it;
     * onDestroy disposes that one.
     */
    Disposable disposable;

    /**
     * The type is stored in the arguments under IntentKeys.uiType, where initView reads it and
     * passes it to switchType.
     */
    public static EmotionViewPageFragment newInstance(int type) {
        EmotionViewPageFragment fragment = new EmotionViewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IntentKeys.uiType, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 初始化表情gridview
    public void initEmoticonPages() {
        ArrayList<View> pages = new ArrayList<>();
        // Groups 1 through 4 of EmoticonManager become one page each, so this panel always has
        // four pages and four dots.
        for (int i = 1; i < 5; i++) {
            View itemView = DeviceUtils.inflate(R.layout.layout_emotion_page);
            GridView gridView = itemView.findViewById(R.id.grid);
            EmoticonAdapter adapter = new EmoticonAdapter(DeviceUtils.getContext(), EmoticonManager.getEmoticonGroup(i));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // position counts within this page's own adapter, so it indexes that
                        // group's emoticons directly.
                        Emoticon emoticon = adapter.getEmoticons().get(position);
                        listener.onEmoticonSelected(emoticon);
                    }
                }
            });
            adapter.notifyDataSetChanged();
            pages.add(itemView);
        }
        // Setting a new adapter replaces all earlier pages, so each call rebuilds the whole pager.
        viewPager.setAdapter(new EmotionViewPageAdapter(pages));
        viewPager.getAdapter().notifyDataSetChanged();
        setupIndicators(4);
    }

    // 图片分页
    public void showPicturePages(List<LocalFile> localFiles) {
        // Ceiling division at 32 cells per page. For 70 files, 70 % 32 = 6, so the count is 70 /
        // 32 + 1 = 3 pages. 64 files give exactly 2 pages, and an empty list gives 0 pages and an
        // empty pager.
        int pageCount = 0;
        if (localFiles.size() % 32 == 0)
            pageCount = localFiles.size() / 32;
        else
            pageCount = localFiles.size() / 32 + 1;
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // Page i covers [i*32, min(i*32+32, size)), so for 70 files the third page is
            // subList(64, 70) with six cells.
            int d = i * 32;
            int d2 = d + 32;
            if (d2 > localFiles.size())
                d2 = localFiles.size();
            View itemView = DeviceUtils.inflate(R.layout.layout_emotion_page);
            GridView gridView = itemView.findViewById(R.id.grid);
            // The adapter gets a subList view of the caller's list rather than a copy of the
            // items.
            LocalFileAdapter adapter = new LocalFileAdapter(DeviceUtils.getContext(), localFiles.subList(d, d2));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // If the adapter's list is null, a toast is shown instead of passing a
                        // selection on.
                        if (adapter.getLocalFiles() != null) {
                            LogUtils.logVerbose("picGvAdapter.getData().get(position)" + adapter.getLocalFiles().get(position).getDownloadPath());
                            listener.onPictureSelected(adapter.getLocalFiles().get(position));
                        } else {
                            ToastUtils.postShowToast("数据异常");
                        }
                    }
                }
            });
            adapter.notifyDataSetChanged();
            pages.add(itemView);
        }
        viewPager.setAdapter(new EmotionViewPageAdapter(pages));
        viewPager.getAdapter().notifyDataSetChanged();
        // With 0 or 1 pages, setupIndicators only clears the dots.
        setupIndicators(pageCount);
    }

    // 表情包分页
    public void showStickerPages(List<LocalFile> localFiles) {
        int pageCount;
        // Same ceiling division as showPicturePages but with 8 cells per page: 16 items (the
        // placeholder plus 15 stickers) give 2 pages, and 17 items give 3.
        if (localFiles.size() % 8 == 0)
            pageCount = localFiles.size() / 8;
        else
            pageCount = localFiles.size() / 8 + 1;
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            int d = i * 8;
            int d2 = d + 8;
            if (d2 > localFiles.size())
                d2 = localFiles.size();
            // Stickers use the layout_emotion_page_net layout instead of layout_emotion_page.
            View itemView = DeviceUtils.inflate(R.layout.layout_emotion_page_net);
            GridView gridView = itemView.findViewById(R.id.grid);
            DownloadFileAdapter adapter = new DownloadFileAdapter(DeviceUtils.getContext(), localFiles.subList(d, d2));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Each page has its own adapter, so this test looks at the first cell of
                        // the tapped page. Tapping position 0 when its item has file id 0 calls
                        // onAddPictureClick; any other cell goes to onPictureSelected.
                        if (position == 0 && adapter.getLocalFiles() != null && adapter.getLocalFiles().get(0).getFileId() == 0) {
                            listener.onAddPictureClick();
                        } else if (adapter.getLocalFiles() != null) {
                            LogUtils.logVerbose("picGvAdapter.getData().get(position)" + adapter.getLocalFiles().get(position).getDownloadPath());
                            listener.onPictureSelected(adapter.getLocalFiles().get(position));
                        } else {
                            ToastUtils.postShowToast("数据异常");
                        }
                    }
                }
            });
            adapter.notifyDataSetChanged();
            pages.add(itemView);
        }
        viewPager.setAdapter(new EmotionViewPageAdapter(pages));
        viewPager.getAdapter().notifyDataSetChanged();
        setupIndicators(pageCount);
    }

    /**
     * Clears the old dots first, so a count of 0 or 1 leaves no dots at all. For larger counts it
     * creates that many dots, lights the first one and adds a page-change listener. Dot sizes are
     * in pixels: 15 by 15, with a left margin of 30.
     */
    public void setupIndicators(int count) {
        indicatorLayout.removeAllViews();
        if (count <= 1) {
            return;
        }
        indicators = new ImageView[count];
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(30, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.dot_light);
            } else {
                indicators[i].setBackgroundResource(R.drawable.dot_normal);
            }
            indicatorLayout.addView(indicators[i]);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every pass lights the selected dot and dims dot i unless i is the selected one,
                // so after the loop only the dot at position is lit.
                for (int i = 0; i < indicators.length; i++) {
                    indicators[position].setBackgroundResource(R.drawable.dot_light);
                    if (position != i) {
                        indicators[i].setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }
        });
    }

    /**
     * Reloads sticker pages only when emotionType is 1; any other value, including other values
     * that also select stickers in switchType, leaves the panel as it is. It does not copy
     * downloadPath into url the way switchType does.
     */
    public void loadFavoriteEmoticons() {
        if (emotionType == 1) {
            ApiRequests.listExpressions().subscribe(new Observer<TDataBean<List<LocalFile>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(TDataBean<List<LocalFile>> localFileTDataBean) {
                    // Unsuccessful responses and errors are ignored, which keeps the current pages
                    // and emotionType.
                    if (localFileTDataBean.isSucceed()) {
                        if (localFileTDataBean.getData() == null)
                            localFileTDataBean.setData(new ArrayList<LocalFile>());
                        // A new LocalFile with id 0 is inserted at index 0, before the server
                        // items and before paging, so it takes the first cell of the first page.
                        LocalFile localFile = new LocalFile();
                        localFile.setId(0);
                        localFileTDataBean.getData().add(0, localFile);
                        showStickerPages(localFileTDataBean.getData());
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void setListener(EmotionListener listener) {
        this.listener = listener;
    }

    /**
     * type is the panel type. Asking for the current type again does nothing, so a refresh of
     * the same stickers has to go through loadFavoriteEmoticons.
     */
    public void switchType(int type) {
        if (emotionType != type) {
            // emotionType changes before the request finishes, so a second switch to the same type
            // while it is still loading is also skipped.
            emotionType = type;
            if (type == 0) {
                initEmoticonPages();
            } else if (type == 2) {
                ApiRequests.getEmoteResources().subscribe(new Observer<TDataBean<List<LocalFile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TDataBean<List<LocalFile>> localFileTDataBean) {
                        if (localFileTDataBean.isSucceed()) {
                            if (localFileTDataBean.getData() == null)
                                localFileTDataBean.setData(new ArrayList<LocalFile>());
                            for (int i = 0; i < localFileTDataBean.getData().size(); i++) {
                                // Before paging, each picture's download, thumbnail and url paths
                                // are set to its filePath, and its width and height to "60".
                                localFileTDataBean.getData().get(i).setDownloadPath(localFileTDataBean.getData().get(i).getFilePath());
                                localFileTDataBean.getData().get(i).setThumbnailPath(localFileTDataBean.getData().get(i).getFilePath());
                                localFileTDataBean.getData().get(i).setUrl(localFileTDataBean.getData().get(i).getFilePath());
                                localFileTDataBean.getData().get(i).setWidth("60");
                                localFileTDataBean.getData().get(i).setHeight("60");
                            }
                            showPicturePages(localFileTDataBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The reset happens only if this type is still current. That lets a later
                        // switchType(type) try again, while a type chosen in the meantime keeps
                        // its value.
                        if (emotionType == type)
                            emotionType = -1;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                ApiRequests.listExpressions().subscribe(new Observer<TDataBean<List<LocalFile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TDataBean<List<LocalFile>> localFileTDataBean) {
                        if (localFileTDataBean.isSucceed()) {
                            if (localFileTDataBean.getData() == null)
                                localFileTDataBean.setData(new ArrayList<LocalFile>());
                            for (int i = 0; i < localFileTDataBean.getData().size(); i++) {
                                // Each sticker's url is taken from its downloadPath.
                                localFileTDataBean.getData().get(i).setUrl(localFileTDataBean.getData().get(i).getDownloadPath());
                            }
                            // Same id-0 entry at index 0 as in loadFavoriteEmoticons.
                            LocalFile localFile = new LocalFile();
                            localFile.setId(0);
                            localFileTDataBean.getData().add(0, localFile);
                            showStickerPages(localFileTDataBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same retry reset as in the picture request.
                        if (emotionType == type)
                            emotionType = -1;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // viewPager and indicatorLayout are looked up before switchType runs, because type 0
        // builds its pages at once on this thread. A missing argument falls back to 0, the
        // built-in emoticons.
        View view = inflater.inflate(R.layout.fragment_chat_emotion_view, null);
        viewPager = view.findViewById(R.id.view_pager);
        indicatorLayout = view.findViewById(R.id.layout_indicator);
        switchType(getArguments().getInt(IntentKeys.uiType, 0));
        return view;
    }

    @Override
    public void onDestroy() {
        // The field is null when no request was made, as with type 0; disposing stops the
        // callbacks of the latest request only.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
