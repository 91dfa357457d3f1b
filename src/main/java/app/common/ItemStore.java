/*
 * Process-wide holder for one list of MediaFile items. It is created lazily through double-checked
 * locking on a volatile field.
 */
package app.common;

import com.lcw.library.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class ItemStore {
    private static volatile ItemStore instance;

    private List<MediaFile> items = new ArrayList<>();

    private ItemStore() {

    }

    public static ItemStore getInstance(){
        if (instance == null){
            synchronized (ItemStore.class){
                if (instance == null){
                    instance = new ItemStore();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the held list itself, so callers share it and can change it. setItems swaps in the
     * caller's list without copying it.
     */
    public List<MediaFile> getItems(){
        return items;
    }

    public void setItems(List<MediaFile> items){
        this.items = items;
    }

}
