/*
 * Loads every video on external storage from MediaStore into MediaFile objects, including
 * duration, through MediaCursorLoader.load. Unlike ImageQuery, it applies no MIME filter, since
 * both the selection and its arguments are null.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lcw.library.imagepicker.data.MediaFile;

public class VideoQuery extends MediaCursorLoader<MediaFile> {

    private Context context2;

    public VideoQuery(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    protected String[] getProjection() {
        // DURATION is listed because parseCursor reads it; every column read below must appear
        // here.
        return new String[]{
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.MediaColumns.DATE_ADDED,
        };
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaFile parseCursor(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        // The duration is copied as the provider reports it, with no unit conversion.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        // A 10-digit value is in seconds; convert it to milliseconds
        String s =  String.valueOf(dateAdded);
        // 1234567890 becomes 1234567890000, the same rule as ImageQuery, so image and video tokens
        // share one unit when FolderGrouper sorts them together.
        if(s.length() == 10){
            dateAdded= dateAdded*1000;
        }
        MediaFile result = new MediaFile();
        result.setPath(path);
        result.setMime(mimeType);
        result.setFolderId(bucketId);
        result.setFolderName(bucketName);
        result.setDuration(duration);
        result.setDateToken(dateAdded);
        return result;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.MediaColumns.DATE_ADDED + " desc";
    }

    @Override
    protected String getSelection() {
        // A null selection with null arguments matches every row of the video table.
        return null;
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }
}
