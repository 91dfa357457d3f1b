/*
 * Guesses a file's content type from its extension using Android's MimeTypeMap. It opens a file
 * with an ACTION_VIEW intent whose data and type are set by FileIntents; if no installed app
 * handles the type, a toast appears instead of the exception propagating.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.util.DeviceUtils;
import app.util.ToastUtils;

/**
 * Content types of local files, and opening a file in the app that shows its type.
 */
public class MimeUtils {

    public static String getMimeType(String path) {
        String name = new File(path).getName();
        // Only the text after the last dot of the file name counts, so "a.b/photo.JPG" gives "JPG"
        // and "README" gives an empty extension; it is lowercased before the lookup.
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static void openFile(String path) {
        Context context = DeviceUtils.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileIntents.setFileDataAndType(context, intent, getMimeType(path), new File(path), false);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.postShowToast("没有可以打开此文件的应用");
        }
    }
}
