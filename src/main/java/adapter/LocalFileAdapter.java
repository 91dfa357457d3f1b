/*
 * Supplies one image cell per LocalFile, using emoji_image_item and a ViewHolder tag so cells are
 * inflated once and then recycled. When index 0 holds a file with id 0, it shows an add icon.
 * Other entries load their file path through ImageLoader, and null entries show a failure image.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.List;

import app.glide.ImageLoader;

public class LocalFileAdapter extends BaseAdapter {

    private Context context;
    private List<LocalFile> localFiles;

    public LocalFileAdapter(Context context, List<LocalFile> localFiles) {
        this.context = context;
        this.localFiles = localFiles;
    }

    /**
     * Returns the list reference the adapter renders, so changes to it need a data-set
     * notification.
     */
    public List<LocalFile> getLocalFiles() {
        return localFiles;
    }

    @Override
    public int getCount() {
        if (localFiles == null) {
            return 0;
        }
        return localFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return localFiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LocalFileAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.emoji_image_item, null);
            viewHolder = new LocalFileAdapter.ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.emoji_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalFileAdapter.ViewHolder) convertView.getTag();
        }

        // 第一个是默认图片
        if (i == 0 && localFiles.get(0) != null && localFiles.get(0).getFileId() == 0) {
            ImageLoader.loadPlaceholderResource(R.drawable.add_tu_icon).into(viewHolder.imageView);
        } else {
            if (localFiles.get(i) != null) {
                // ImageLoader.loadUrl receives the file path, and a file id of 0 beyond index 0 is
                // loaded here like any other entry.
                ImageLoader.loadUrl(localFiles.get(i).getFilePath()).into(viewHolder.imageView);
            } else {
                // Null entries keep their slot and show the failure image instead of being
                // skipped.
                ImageLoader.loadPlaceholderResource(R.mipmap.timeline_image_failure).into(viewHolder.imageView);
            }

        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
    }
}
