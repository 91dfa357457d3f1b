/*
 * Binds each favourite sticker to a grid cell and keeps track of which cells are selected.
 * selectedMap maps an adapter position to the id the caller supplied. toggleSelection and
 * clearSelection change the map and rebind cells, and convert reads it to show or hide the overlay
 * and check icon.
 */
package com.sj.hichat88.function.chatroom.emotion.editemotion;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageLoader;

public class EditEmotionAdapter extends BaseQuickAdapter<LocalFile, BaseViewHolder> {
    /**
     * LinkedHashMap keeps insertion order, so getSelectedIds returns ids in the order cells were
     * selected. Tapping 2 and then 0 gives [id at 2, id at 0], and tapping 2 again leaves [id at
     * 0]. Because the keys are positions, the map must be cleared whenever the list changes.
     */
    Map<Integer, String> selectedMap = new LinkedHashMap<>();

    public EditEmotionAdapter(List<LocalFile> list) {
        super(R.layout.item_edit_emotion, list);
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        Iterator<Integer> iterator = selectedMap.keySet().iterator();
        while (iterator.hasNext()) {
            ids.add(selectedMap.get(iterator.next()));
        }
        return ids;
    }

    public boolean hasSelection() {
        return !selectedMap.isEmpty();
    }

    public void toggleSelection(int position, String id) {
        if (selectedMap.containsKey(position)) {
            selectedMap.remove(position);
        } else {
            selectedMap.put(position, id);
        }
        // Only the toggled cell is rebound, and convert redraws its check state.
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedMap.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalFile item) {
        ImageView check = helper.getView(R.id.check);
        ImageView icon = helper.getView(R.id.icon);
        ImageView selectView = helper.getView(R.id.selectView);

        // The icon is loaded from downloadPath.
        ImageLoader.loadUrl(item.getDownloadPath()).into(icon);

        if (selectedMap.containsKey(helper.getAdapterPosition())) {
            selectView.setVisibility(View.VISIBLE);
            check.setImageResource(R.drawable.icon_emotion_selected);
        } else {
            selectView.setVisibility(View.GONE);
            check.setImageResource(R.drawable.icon_emotion_normal);
        }
    }
}
