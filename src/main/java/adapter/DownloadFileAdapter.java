/*
 * Supplies one image cell per LocalFile to a list or grid view, inflating download_image_item once
 * per cell and recycling it through a ViewHolder stored as the view's tag. A file id of 0 in the
 * first slot shows an add icon. Other entries load their download path through ImageLoader, and
 * null entries show a failure image.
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

public class DownloadFileAdapter extends BaseAdapter {

    private Context context;
    private List<LocalFile> localFiles;

    public DownloadFileAdapter(Context context, List<LocalFile> localFiles) {
        this.context = context;
        this.localFiles = localFiles;
    }

    /**
     * Returns the adapter's own list reference, so callers that change it must then notify the
     * adapter.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.download_image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.emoji_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only index 0 can be the add slot; a file id of 0 at any other position still loads its
        // download path.
        if (i == 0 && localFiles.get(0) != null && localFiles.get(0).getFileId() == 0) {
            ImageLoader.loadPlaceholderResource(R.drawable.add_tu_icon).into(viewHolder.imageView);
        } else {
            if (localFiles.get(i) != null) {
                ImageLoader.loadUrl(localFiles.get(i).getDownloadPath()).into(viewHolder.imageView);
            } else {
                ImageLoader.loadPlaceholderResource(R.mipmap.timeline_image_failure).into(viewHolder.imageView);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
    }
}
