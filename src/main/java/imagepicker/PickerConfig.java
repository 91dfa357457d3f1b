/*
 * Holds the image picker's settings in one process-wide instance obtained through getInstance.
 * init resets the common values to fixed defaults and stores the image loader, after which single
 * setters adjust them. Values persist in the shared instance until changed, so settings from one
 * picker carry into the next. getImageLoader throws when no loader was set, so init or
 * setImageLoader must run before it.
 */
package imagepicker;

import app.common.ImageCallback;

import java.util.ArrayList;

/**
 * Picker配置参数
 */
public class PickerConfig {
    // 最大可选择数量
    private int maxSelectCount = 1;
    // 当前选择索引
    private int currentIndex = 0;
    // 是否显示原图选择
    private boolean showOriginal = false;
    // 默认显示拍照选项
    private boolean showCamera = true;
    private boolean compress = false;
    private boolean previewEnabled = false;
    //是否支持裁剪 默认false，
    private boolean cropEnabled = false;
    private boolean fullScreen = false;
    private int columnCount = 0;
    private boolean enableRotate = false;
    private boolean showGif = true;
    private String title;
    // 图片加载器
    private ImageCallback imageLoader;
    // 图片列表(外部配置)
    private ArrayList<String> imagePaths;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PickerConfig instance;

    private PickerConfig() {
    }

    public static PickerConfig getInstance() {
        //先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            //同步块，线程安全的创建实例
            synchronized (SelectedItems.class) {
                //再次检查实例是否存在，如果不存在才真的创建实例
                if (instance == null) {
                    instance = new PickerConfig();
                }
            }
        }
        return instance;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Throws a checked Exception instead of returning null, so the loader has to be set by init or
     * setImageLoader first.
     */
    public ImageCallback getImageLoader() throws Exception {
        if (imageLoader == null) {
            throw new Exception("imageLoader is null");
        }
        return imageLoader;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isRotate() {
        return enableRotate;
    }

    /**
     * 是否支持裁剪
     */
    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Resets every setting except imagePaths; it sets maxSelectCount to 9 and currentIndex to 1,
     * not the field defaults of 1 and 0, and through setMaxSelectCount also sets columnCount to 1.
     */
    public void init(ImageCallback callback) {
        setTitle("图片选择");
        setCropEnabled(false);
        setShowCamera(true);
        setShowGif(true);
        setCompress(false);
        setRotate(false);
        setShowOriginal(false);
        setMaxSelectCount(9);
        setPreviewEnabled(false);
        setFullScreen(false);
        setCurrentIndex(1);
        setImageLoader(callback);
    }

    /**
     * 是否显示原图
     *
     * @param showOriginal true为允许显示 false不显示
     */
    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 是否压缩
     *
     * @param compress true为允许压缩 false不允许压缩
     */
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /**
     * 设置图片加载器
     *
     * @param imageLoader 具体实现ImageLoader的加载类
     */
    public void setImageLoader(ImageCallback imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 传入图片列表
     *
     * @param imagePaths 图片路径列表
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        // The list reference is stored as given, so later changes the caller makes to it show
        // through getImagePaths.
        this.imagePaths = imagePaths;
    }

    /**
     * 最大可选择图片数量
     *
     * @param maxSelectCount 最大可选择数
     */
    public void setMaxSelectCount(int maxSelectCount) {
        // Any limit above one also sets columnCount to 1; a limit of 1 or less leaves columnCount
        // as it was, e.g. 9 sets it to 1 while 1 keeps the previous value.
        if (maxSelectCount > 1) {
            setColumnCount(1);
        }

        this.maxSelectCount = maxSelectCount;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * 是否支持图片旋转
     */
    public void setRotate(boolean rotate) {
        this.enableRotate = rotate;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }


    /**
     * 是否支持图片裁剪
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * 是否显示拍照按钮
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }


}
