/*
 * Queries images on external storage through MediaStore and turns each row into a MediaFile with
 * path, MIME type, bucket and a date token in milliseconds. Its projection, filter and sort order
 * plug into MediaCursorLoader.load, which runs the query and calls parseCursor for each row.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import imagepicker.PickerConfig;
import com.lcw.library.imagepicker.data.MediaFile;

public class ImageQuery extends MediaCursorLoader<MediaFile> {


    public ImageQuery(Context context) {
        super(context);
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED
        };
    }

    @Override
    protected Uri getContentUri() {
        return  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSelection() {
        // The filter follows the picker's compress flag: with it on, only JPEG and PNG match,
        // otherwise GIF is allowed too. getSelectionArgs must return exactly as many values as
        // this string has placeholders.
        if(PickerConfig.getInstance().isCompress()) {
            return MediaStore.MediaColumns.MIME_TYPE + "=? or " + MediaStore.MediaColumns.MIME_TYPE + "=?";
        } else {
            return MediaStore.MediaColumns.MIME_TYPE + "=? or " + MediaStore.MediaColumns.MIME_TYPE + "=? or " + MediaStore.MediaColumns.MIME_TYPE + "=?";
        }
    }

    @Override
    protected String[] getSelectionArgs() {
        if(PickerConfig.getInstance().isCompress()) {
            return new String[]{"image/jpeg", "image/png"};
        } else {
            return new String[]{"image/jpeg", "image/png", "image/gif"};
        }
    }

    @Override
    protected MediaFile parseCursor(Cursor cursor) {
        // Column indices are looked up by name for each row, so each read only depends on the
        // projection listing that column.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        MediaFile result = new MediaFile();
        result.setPath(path);
        result.setMime(mimeType);
        result.setFolderId(bucketId);
        result.setFolderName(bucketName);
        // A 10-digit value is in seconds; convert it to milliseconds
        String s =  String.valueOf(dateAdded);
        // For example, 1234567890 becomes 1234567890000, while a 13-digit value is kept as it is.
        if(s.length() == 10){
            dateAdded= dateAdded*1000;
        }
        result.setDateToken(dateAdded);
        return result;
    }

    @Override
    protected String getSortOrder() {
        // Rows come back newest first by DATE_ADDED, and load keeps that order.
        return MediaStore.MediaColumns.DATE_ADDED + " desc";
    }
}
