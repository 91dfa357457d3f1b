/*
 * Scans the device's external MediaStore files table and returns the files whose extension matches
 * a requested type code. getInstance must run before loadFiles, because it is what fills the
 * shared static ContentResolver that loadFiles queries. For each row, loadFiles asks classify for
 * the path's code, then keeps only files that still exist and pass a name and size filter.
 */
package api;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sj.hichat88.bean.msg.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtils;

import app.util2.FileUtils;

/**
 * 本地文件扫描器，通过 MediaStore 遍历视频/音频/文档并构造 LocalFile 列表。
 */
public class LocalFileScanner {
    /**
     * Both statics are assigned together inside getInstance's locked block, so resolver stays null
     * until the first getInstance call.
     */
    private static LocalFileScanner instance;
    private static ContentResolver resolver;

    /**
     * Lowercases the path so that upper-case extensions match too, then maps the extension to a
     * code; for example "/x/Song.MP3" gives 13003. Empty or null paths and unlisted extensions
     * give -1.
     */
    private int classify(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        String path1 = path.toLowerCase();
        if (path1.endsWith(".txt") || path1.endsWith(".tar") || path1.endsWith(".rar")
                || path1.endsWith(".zip") || path1.endsWith(".apk") || path1.endsWith(".doc")
                || path1.endsWith(".docx") || path1.endsWith(".pdf") || path1.endsWith(".xls")
                || path1.endsWith(".xlsx") || path1.endsWith(".ppt") || path1.endsWith(".pptx")) {
            return 13002;
        } else if(path1.endsWith(".mp3")){
            return 13003;
        }
        if(path1.endsWith(".mp4")){
            return 13001;
        }
        return -1;
    }

    /**
     * Double-checked locking: the synchronized block and the second null check keep concurrent
     * first callers from creating two instances or fetching the resolver twice.
     */
    public static LocalFileScanner getInstance() {
        if (instance == null) {
            synchronized (LocalFileScanner.class) {
                if (instance == null) {
                    instance = new LocalFileScanner();
                    resolver = DeviceUtils.getContext().getContentResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list on every call; nothing is cached between calls.
     */
    public List<LocalFile> loadFiles(int fileType) {
        List<LocalFile> fileList = new ArrayList<>();
        final String[] datas = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
        };
        // No selection or sort order is passed, so every external file row comes back and all
        // filtering happens row by row in Java.
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), datas, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            if (classify(path) == fileType) {
                // MediaStore rows can point at files that are no longer on disk, so each path is
                // checked before a LocalFile is built.
                if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {
                    LocalFile localFile = new LocalFile();
                    localFile.setOriginPath(path);
                    File filef = new File(path);
                    // Rejects names that start or end with a dot, and names that contain any of
                    // the listed words in any case. It also rejects names longer than 30
                    // characters and files of 100 bytes or less. For example, "report.pdf" at 2048
                    // bytes passes, while "Crash_dump.txt" fails.
                    if(!TextUtils.isEmpty(filef.getName()) && !filef.getName().startsWith(".") && !filef.getName().endsWith(".")
                            && !filef.getName().toLowerCase().contains("log") && !filef.getName().toLowerCase().contains("track")
                            && !filef.getName().toLowerCase().contains("download") && !filef.getName().toLowerCase().contains("com.tencent")
                            && !filef.getName().toLowerCase().contains("config") && !filef.getName().toLowerCase().contains("crash")
                            && !filef.getName().toLowerCase().contains("test")
                            && filef.getName().length() <= 30 && filef.length() > 100) {
                        localFile.setFileName(filef.getName());
                        localFile.setFileLength(filef.length());
                        // The last-modified time in epoch milliseconds is stored as a decimal
                        // string.
                        localFile.setCreateTime(filef.lastModified()+"");
                        localFile.setFileType(fileType);
                        fileList.add(localFile);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return fileList;
    }
}
