/*
 * Supplies emoticon image cells to a list or grid view, each an ImageView from emoji_image_item
 * recycled through a ViewHolder tag. Normal emoticons are drawn from a mipmap resource whose name
 * is the emoticon id, resolved at run time. getCount treats a null list as empty.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.emoji.Emoticon;

import java.util.List;

import app.glide.ImageLoader;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;
    private List<Emoticon> emoticons;

    public EmoticonAdapter(Context context, List<Emoticon> list) {
        this.context = context;
        this.emoticons = list;
    }

    /**
     * Returns the backing list itself, not a copy, so edits made through it change what the
     * adapter shows.
     */
    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    @Override
    public int getCount() {
        if (emoticons == null) {
            return 0;
        }
        return emoticons.size();
    }

    @Override
    public Object getItem(int i) {
        return emoticons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.emoji_image_item, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.emoji_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A delete flag of 1 shows the fixed resource, 2 clears the image, and any other value
        // looks up a mipmap named by the emoticon id.
        if (emoticons.get(i).isDeleteFlag() == 1) {
            ImageLoader.loadPlaceholderResource(
                    R.mipmap.ic_emoji_del).into(viewHolder.imageView);
        } else if (emoticons.get(i).isDeleteFlag() != 2) {
            // getIdentifier returns 0 when no mipmap with that name exists in the package, and
            // that 0 is passed on as the resource id.
            ImageLoader.loadPlaceholderResource(
                    context.getResources().getIdentifier(emoticons.get(i).getId(), "mipmap", context.getPackageName())).into(viewHolder.imageView);
        } else {
            // Clearing the drawable stops a recycled cell from still showing the image it held
            // before.
            viewHolder.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
    }

}
