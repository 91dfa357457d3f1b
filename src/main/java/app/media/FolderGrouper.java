package app.media;

import android.content.Context;

import mediabean.CachedItem;
import mediabean.FolderItem;

import com.lcw.library.imagepicker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderGrouper {

    public static List<FolderItem> groupImages(Context context, ArrayList<CachedItem> images) {
        return groupMedia(context, images, null);
    }

    public static List<FolderItem> groupVideos(Context context, ArrayList<CachedItem> videos) {
        return groupMedia(context, null, videos);
    }

    public static List<FolderItem> groupMedia(Context context, ArrayList<CachedItem> images, ArrayList<CachedItem> videos) {
        // Key -1 holds all media, -2 all videos, other keys are bucket ids
        Map<Integer, FolderItem> resultMap = new HashMap<>();
        ArrayList<CachedItem> allItems = new ArrayList<>();
        if (images != null) allItems.addAll(images);
        if (videos != null) allItems.addAll(videos);

        Collections.sort(allItems, new Comparator<CachedItem>() {
            @Override
            public int compare(CachedItem imageItem1, CachedItem imageItem2) {
                if (imageItem1.getDateAdded() > imageItem2.getDateAdded()) {
                    return -1;
                }
                if (imageItem1.getDateAdded() < imageItem2.getDateAdded()) {
                    return 1;
                }
                return 0;
            }
        });

        if (!allItems.isEmpty()) {
            FolderItem folderItem = new FolderItem(-1, context.getString(R.string.all_media), allItems.get(0).getPath(), allItems);
            resultMap.put(-1, folderItem);
        }

        if (videos != null && !videos.isEmpty()) {
            FolderItem folderItem = new FolderItem(-2, context.getString(R.string.all_video), videos.get(0).getPath(), videos);
            resultMap.put(-2, folderItem);
        }

        if (images != null && !images.isEmpty()) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                CachedItem imageItem = images.get(i);
                int bucketId = imageItem.getBucketId();
                FolderItem imageFolder = resultMap.get(bucketId);
                if (imageFolder == null) {
                    imageFolder = new FolderItem(bucketId, imageItem.getBucketName(), imageItem.getPath(), new ArrayList<CachedItem>());
                }
                ArrayList<CachedItem> data = imageFolder.getImages();
                data.add(imageItem);
                imageFolder.setImages(data);
                resultMap.put(bucketId, imageFolder);
            }
        }

        List<FolderItem> result = new ArrayList<>();
        Set<Integer> keys = resultMap.keySet();
        for (Integer key : keys) {
            result.add(resultMap.get(key));
        }

        Collections.sort(result, new Comparator<FolderItem>() {
            @Override
            public int compare(FolderItem o1, FolderItem o2) {
                if (o1.getImages().size() > o2.getImages().size()) return -1;
                if (o1.getImages().size() < o2.getImages().size()) return 1;
                return 0;
            }
        });
        return result;
    }
}
