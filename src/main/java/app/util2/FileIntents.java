/*
 * Puts a file into an Intent as its data, with a MIME type. From Android N on it uses a
 * FileProvider content URI whose authority is the package name plus ".provider", and it grants the
 * receiver read permission and, if asked, write permission. Earlier versions use a plain file URI
 * and set no grant flags.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.AppInfo;

public class FileIntents {
    private static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AppInfo.getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

	static void setFileDataAndType(Context context, Intent intent, String mimeType, File file, boolean withWritePermission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    // fileUri checks the version again, so at this point it always takes the FileProvider
		    // branch.
		    intent.setDataAndType(fileUri(context, file), mimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (withWritePermission) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
			intent.setDataAndType(Uri.fromFile(file), mimeType);
        }
    }
}
