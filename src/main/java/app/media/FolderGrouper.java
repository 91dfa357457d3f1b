/*
 * Groups picker media into folders: one combined folder of everything, one of all videos, and one
 * per image bucket. groupImages and groupVideos are shortcuts that pass null for the other list
 * into groupMedia. Folders are collected in a map keyed by id and returned sorted by item count,
 * largest first.
 */
package app.media;

import android.content.Context;

import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.data.MediaFolder;

import com.sj.hichat88.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderGrouper {

    public static List<MediaFolder> groupImages(Context context, ArrayList<MediaFile> images) {
        return groupMedia(context, images, null);
    }

    public static List<MediaFolder> groupVideos(Context context, ArrayList<MediaFile> videos) {
        return groupMedia(context, null, videos);
    }

    public static List<MediaFolder> groupMedia(Context context, ArrayList<MediaFile> images, ArrayList<MediaFile> videos) {
        // Key -1 holds all media, -2 all videos, other keys are bucket ids
        Map<Integer, MediaFolder> resultMap = new HashMap<>();
        ArrayList<MediaFile> allItems = new ArrayList<>();
        if (images != null) allItems.addAll(images);
        if (videos != null) allItems.addAll(videos);

        // Newest first by date token, so the combined folder's cover is the most recent item of
        // either kind.
        Collections.sort(allItems, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile imageItem1, MediaFile imageItem2) {
                if (imageItem1.getDateToken() > imageItem2.getDateToken()) {
                    return -1;
                }
                if (imageItem1.getDateToken() < imageItem2.getDateToken()) {
                    return 1;
                }
                return 0;
            }
        });

        if (!allItems.isEmpty()) {
            // The combined folder keeps allItems itself as its list.
            MediaFolder folderItem = new MediaFolder(-1, context.getString(R.string.all_media), allItems.get(0).getPath(), allItems);
            resultMap.put(-1, folderItem);
        }

        // Videos get only this folder and are never split into bucket folders; its cover is the
        // first video in the order the caller passed.
        if (videos != null && !videos.isEmpty()) {
            MediaFolder folderItem = new MediaFolder(-2, context.getString(R.string.all_video), videos.get(0).getPath(), videos);
            resultMap.put(-2, folderItem);
        }

        if (images != null && !images.isEmpty()) {
            int size = images.size();
            // Buckets fill in the order the images were passed, not the sorted order, so each
            // bucket's cover is its first image in that order.
            for (int i = 0; i < size; i++) {
                MediaFile imageItem = images.get(i);
                int bucketId = imageItem.getFolderId();
                MediaFolder imageFolder = resultMap.get(bucketId);
                if (imageFolder == null) {
                    imageFolder = new MediaFolder(bucketId, imageItem.getFolderName(), imageItem.getPath(), new ArrayList<MediaFile>());
                }
                ArrayList<MediaFile> data = imageFolder.getMediaFileList();
                data.add(imageItem);
                imageFolder.setMediaFileList(data);
                resultMap.put(bucketId, imageFolder);
            }
        }

        List<MediaFolder> result = new ArrayList<>();
        Set<Integer> keys = resultMap.keySet();
        for (Integer key : keys) {
            result.add(resultMap.get(key));
        }

        // Example: images in buckets 5, 5 and 7 plus one video give sizes 4 (all), 2 (bucket 5), 1
        // and 1. The sort is stable, so ties keep the map's unspecified iteration order.
        Collections.sort(result, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder o1, MediaFolder o2) {
                if (o1.getMediaFileList().size() > o2.getMediaFileList().size()) return -1;
                if (o1.getMediaFileList().size() < o2.getMediaFileList().size()) return 1;
                return 0;
            }
        });
        return result;
    }
}
