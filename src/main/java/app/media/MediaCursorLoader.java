/*
 * Template for loading rows from a content provider: subclasses supply the URI, projection,
 * filter, sort order and a row parser, and load runs one query and collects the parsed rows in
 * cursor order.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class MediaCursorLoader<T> {
    private Context context;

    public MediaCursorLoader(Context context) {
        this.context = context;
    }


    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();

    protected abstract T parseCursor(Cursor cursor);

    public ArrayList<T> load() {
        ArrayList<T> arrayList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().
                query(getContentUri()
                        , getProjection()
                        , getSelection()
                        , getSelectionArgs()
                        , getSortOrder()
                );

        // A null cursor yields an empty list rather than an error; otherwise the cursor is closed
        // after the last row is read.
        if (cursor != null){
            while (cursor.moveToNext()) {
                T t = parseCursor(cursor);
                arrayList.add(t);
            }
            cursor.close();
        }
        return arrayList;
    }
}
