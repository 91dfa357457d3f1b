/*
 * Static file helpers for the app. They copy a file into place, capture a view as a bitmap, create
 * and delete directories, format sizes, and guess MIME types from file names. They also resolve
 * the app's storage folders, open a file in another app, handle a scanned QR result and save a QR
 * code image. Folder paths come from getAppRootDir, which prefers a HiChat folder on mounted
 * external storage and falls back to internal files. Several helpers catch exceptions, print them
 * and report failure through a return value, a log line or a toast rather than throwing.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evnetor.baseframe.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.MediaType;

import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

public class FileUtils {
    /**
     * These fixed paths are built from the external storage root when the class loads and do not
     * depend on any Context.
     */
    private static String downloadDir = Environment.getExternalStorageDirectory() + "/HiChat/download/";

	private static String qrcodeDir = Environment.getExternalStorageDirectory() + "/HiChat/qrcode/";

	private static String emojiDir = Environment.getExternalStorageDirectory() + "/HiChat/download/emoji/";

	/**
	 * Copies source to des only if source exists. When des lacks a listed image extension, ".jpg"
	 * is appended, so "photo" becomes "photo.jpg" while "a.png" is kept. The fixed download folder
	 * is created first, whether or not des lies inside it. Any error is logged and swallowed, so
	 * callers cannot tell whether the copy happened.
	 */
	public static void copyFile(String source, String des) {
        try {
            File verData = new File(source);
            if (verData.exists()) {
                InputStream is = new FileInputStream(source);
                try {
                File file = new File(downloadDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (des.trim().endsWith(".jpg")) {
                    Log.e("Tag", "后缀-->jpg");
                } else if (des.trim().endsWith(".png")) {
                    Log.e("Tag", "后缀-->png");
                } else if (des.trim().endsWith(".jpeg")) {
                    Log.e("Tag", "后缀-->jpeg");
                } else if (des.trim().endsWith(".gif")) {
                    Log.e("Tag", "后缀-->gif");
                } else if (des.trim().endsWith(".bmp")) {
                    Log.e("Tag", "后缀-->bmp");
                } else {
                    Log.e("Tag", "后缀-->无");
                    des = des.trim() + ".jpg";
                }
                FileOutputStream fos = new FileOutputStream(des);
                try {
                // Copies in 1444-byte chunks and prints the running byte total after each chunk.
                byte[] buffer = new byte[1444];
                int nByteread = 0;
                int total = 0;
                while ((nByteread = is.read(buffer)) != -1) {
                    total += nByteread;
                    System.out.println(total);
                    fos.write(buffer, 0, nByteread);
                }
                } finally {
                    // The nested finally blocks close the output and then the input even when a
                    // read or write fails.
                    fos.close();
                }
                } finally {
                    is.close();
                }
            }

        } catch (Exception e) {
            Log.e("Tag", "复制单个文件操作出错");
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
	}

	

	/**
	 * Returns a copy of the view's drawing cache, or null when there is no cache bitmap or it has
	 * been recycled. The copy is made before the cache is destroyed, so it stays usable
	 * afterwards.
	 */
	public static Bitmap captureView(View v) {
		v.setDrawingCacheEnabled(true);
		v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		Bitmap viewBitmap = v.getDrawingCache();
		
		Bitmap result = null;
		
		if (viewBitmap != null && !viewBitmap.isRecycled()) {
			result = Bitmap.createBitmap(viewBitmap);
		}
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);

		return result;
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
    public static void createDirectory(String directoryPath) {
		File file = new File(directoryPath);
		
		if (file.exists()) {
			LogUtils.logVerbose("The directory [ " + directoryPath	+ " ] has already exists");
		}
		
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath += File.separator;
		}    
		
		if (!file.getParentFile().exists()) {
			LogUtils.logVerbose("creating parent directory...");
			
			if (!file.getParentFile().mkdirs()) {
				LogUtils.logVerbose("created parent directory failed...");
			}
		}
		
		if (file.mkdirs()) {
			LogUtils.logVerbose("create directory [ " + directoryPath + " ] success");
		} else {
			LogUtils.logVerbose("create directory [ " + directoryPath +	" ] failed");
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static boolean deleteRecursively(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			File file = new File(path);
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					deleteRecursively(child.getAbsolutePath());
				}
			}
			if (!file.isDirectory()) {
				file.delete();
			} else {
				File[] fs = file.listFiles();
				if (fs.length == 0) {
					file.delete();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Uses 1024-based units with integer division, so values round down. For example, 1536 gives
	 * "1KB" and 5,000,000 gives "4MB". From 1024^3 up the unit is "G", and negative sizes fall
	 * into the "B" case.
	 */
	public static String formatFileSize(long fileSize) {
    	if (fileSize < 1024) {
    		return fileSize + "B";
    	}
    	else if (fileSize < 1024 * 1024) {
    		return (fileSize / 1024) + "KB";
    	}
    	else if (fileSize < 1024 * 1024 * 1024) {
    		return (fileSize / 1024 / 1024) + "MB";
    	}
    	else {
    		return (fileSize / 1024 / 1024 / 1024) + "G";
    	}
    }
	
	/**
	 * Looks up the extension in the JDK file name map and falls back to application/octet-stream
	 * for unknown types.
	 */
	public static MediaType getMediaType(String url) {
	    // 将url中可能存在的 # 号替换掉，并解析文件类型
	    FileNameMap fileNameMap = URLConnection.getFileNameMap();
	    
	    String path = fileNameMap.getContentTypeFor(url.replace("#", ""));
	    
	    if (path == null) {
	        path = "application/octet-stream";
		}
	    
	    MediaType mediaType = MediaType.parse(path);
	    
	    return mediaType;
	}
	
	/**
	 * The result always ends with a separator, so callers can append file names directly.
	 */
	public static String getInternalCachePath(Context context) {
		String cachePath = context.getCacheDir().getAbsolutePath();
		if (!cachePath.endsWith(File.separator)) {
			cachePath += File.separator;
		}
		return cachePath;
	}
	
	private static String getInternalFilesPath(Context context) {
		String cachePath = context.getFilesDir().getAbsolutePath();
		if (!cachePath.endsWith(File.separator)) {
			cachePath += File.separator;
		}
		return cachePath;
	}

	/**
	 * Creates the apk folder under the app root before returning its path, which ends with a
	 * slash.
	 */
	public static String getApkDir(Context context) {
		createDirectory(getAppRootDir(context) + "apk/");
		return getAppRootDir(context) + "apk/";
	}

	/**
	 * Prefers the app's external cache when storage is mounted and the system returns a folder,
	 * otherwise uses the internal cache; either way the path ends with a separator.
	 */
	public static String getCachePath(Context context) {
		boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isExternalStorageAvailable) {
			File cacheDir = context.getExternalCacheDir();
			if (cacheDir != null) {
				String cachePath = cacheDir.getAbsolutePath();
				if (!cachePath.endsWith(File.separator)) {
					cachePath += File.separator;
				}
				return cachePath;
			}
		}
		return getInternalCachePath(context);
	}

	/**
	 * Builds the path only; unlike getApkDir it does not create the folder.
	 */
	public static String getDebugLogDir(Context context) {
		return getAppRootDir(context) + "debugLog/";
	}

	/**
	 * Chooses the first usable root. That is a HiChat folder under the external storage directory
	 * when storage is mounted, then HiChat inside the public "HiChat/" directory, then the
	 * internal files folder. External roots end in "HiChat/", so "/sdcard" becomes
	 * "/sdcard/HiChat/" and subfolder names are appended directly. The internal fallback has no
	 * HiChat component.
	 */
	public static String getAppRootDir(Context context) {
		boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isExternalStorageAvailable) {
			String appDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!TextUtils.isEmpty(appDirPath)) {
				appDirPath = appDirPath.endsWith(File.separator) ? appDirPath + "HiChat/" : appDirPath + File.separator + "HiChat/";
				return appDirPath;
			}

			File publicDir = Environment.getExternalStoragePublicDirectory("HiChat/");
			if (publicDir != null) {
				String path = publicDir.getAbsolutePath();
				path = path.endsWith(File.separator) ? path + "HiChat/" : path + File.separator + "HiChat/";
				return path;
			}
		}
		return getInternalFilesPath(context);
	}

	/**
	 * Builds the path only, and the same holds for the tape record and doc folders below; none of
	 * them are created here.
	 */
	public static String getDownloadDir(Context context) {
		return getAppRootDir(context) + "download/";
	}

	public static String getTapeRecordDir(Context context) {
		return getAppRootDir(context) + "tapeRecord/";
	}

	public static String getDocDir(Context context){
	    return getAppRootDir(context) + "doc/";
    }

    // 按扩展名判断是否为视频文件
    public static boolean isVideoFile(String path) {
        String type = path == null ? null : URLConnection.getFileNameMap().getContentTypeFor(path.replace("#", ""));
        return type != null && type.startsWith("video/");
    }

    // 按扩展名取 MIME 类型，未知时为 null
    public static String getMimeType(String path) {
        return path == null ? null : URLConnection.getFileNameMap().getContentTypeFor(path.replace("#", ""));
    }

    /**
     * True only when the extension maps to an image/ type; a null path or an unknown extension
     * gives false.
     */
    public static boolean isImage(String path) {
        String type = getMimeType(path);
        return type != null && type.startsWith("image/");
    }

    /**
     * Same rule as isImage, but for audio/ types.
     */
    public static boolean isAudio(String path) {
        String type = getMimeType(path);
        return type != null && type.startsWith("audio/");
    }

    /**
     * Opens the file in an app that views its type; an unknown type offers every app.
     */
    public static void openFile(String path) {
        // Uses the app-wide context, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
        // outside an Activity.
        Context context = DeviceUtils.getContext();
        String type = getMimeType(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants read permission only, so the receiving app cannot write to the file.
        FileIntents.setFileDataAndType(context, intent, type == null ? "*/*" : type, new File(path), false);
        // If no app handles the type, startActivity throws ActivityNotFoundException, and this
        // method does not catch it.
        context.startActivity(intent);
    }

    /**
     * Does the same lookup as getMediaType, but falls back to multipart/form-data for unknown
     * extensions.
     */
    public static MediaType getFormDataMediaType(String url) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();

        String path = fileNameMap.getContentTypeFor(url.replace("#", ""));

        if (path == null) {
            path = "multipart/form-data";
        }

        MediaType mediaType = MediaType.parse(path);

        return mediaType;
    }

    /**
     * A null or empty path, or any exception from the check, yields false.
     */
    public static boolean fileExists(String filePath) {
	    if (TextUtils.isEmpty(filePath)) {
	        return false;
        }
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	public static void handleScanResult(Activity with, String result) {

			if (result.toLowerCase().startsWith("http") || result.toLowerCase().startsWith("https")) {
				Uri uri = Uri.parse(result);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// resolveActivity guards startActivity, so a missing browser gives a toast instead
				// of an exception.
				if (intent.resolveActivity(with.getPackageManager()) != null) {
					with.startActivity(intent);
				} else {
					ToastUtils.postShowToast("请先安装浏览器");
				}
			} else {
				ToastUtils.postShowToast("扫描结果:" + result);
			}
	}

    /**
     * bitName is relative to the fixed QR code directory, and the image is saved as JPEG at
     * quality 100. A toast reports success or any failure; the result says whether it was saved.
     */
    public static boolean saveQrcodeImage(Bitmap bitmap, Context mContext,
									   String bitName) {
		File file;

		try {
			file = new File(qrcodeDir, bitName);

			// Creates the QR folder, plus any subfolders named in bitName, before the write.
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

			ToastUtils.postShowToast(mContext.getString(R.string.save_pictures_success));
			return true;
		} catch (Exception e) {
			ToastUtils.postShowToast(mContext.getString(R.string.save_pictures_error));

			e.printStackTrace();
			return false;
		}
	}
}
