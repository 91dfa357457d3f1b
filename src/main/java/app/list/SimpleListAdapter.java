package app.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

/**
 * A list adapter over friends sorted by their index tag; the first row of each tag shows the tag
 * above it.
 */
public abstract class SimpleListAdapter extends BaseAdapter {

    public abstract List<FriendInfo> getItems();

    @Override
    public int getCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void setIndexText(TextView view, int position) {
        String tag = getItems().get(position).getTag();
        if (TextUtils.isEmpty(tag) || (position > 0 && tag.equals(getItems().get(position - 1).getTag()))) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(tag);
        }
    }
}
