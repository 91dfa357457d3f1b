/*
 * Binds a flat contact list to rows showing an avatar, a name, a checkbox image and an alphabet
 * catalog header. Taps are mirrored into a selection list shared with the host forward screen.
 * Rows with sendMark 1 show as already in the room and ignore taps. After each add or remove, the
 * adapter calls updateSelectionState on ForwardActivity or checkSelectionLimit on
 * ForwardSecondActivity, then redraws. Header placement relies on the SectionIndexer methods,
 * which treat a section as the uppercased first character of each sort letter.
 */
package app.forward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.SelectSubgroup;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.chatroom.forward.ForwardSecondActivity;

import java.util.List;

import app.util.ToastUtils;

import app.chat.util.ImageLoader;

/**
 * 联系人 ListView 适配器
 */
public class ForwardContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Owned by the caller and changed in place by row clicks. A contact counts as selected when
     * this list holds an entry with equal roomId and roomType.
     */
    private List<SelectSubgroup.DataBean> selectedItems;
    private List<SelectSubgroup.DataBean> contacts;

    public ForwardContactAdapter(Context context, List<SelectSubgroup.DataBean> contacts, List<SelectSubgroup.DataBean> selectedItems) {
        this.context = context;
        this.contacts = contacts;
        this.selectedItems = selectedItems;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; the indexer serves only to place headers in getView.
        return new Object[0];
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final ContactViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fw_contact, null);
            holder = new ContactViewHolder();
            holder.catalog = convertView.findViewById(R.id.catalog);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.name = convertView.findViewById(R.id.name);
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            holder.inRoom = convertView.findViewById(R.id.in_room);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        final SelectSubgroup.DataBean dataBean = contacts.get(position);

        ImageLoader.loadImageInContext(context, dataBean.getAvatar(), holder.icon);
        holder.name.setText(dataBean.getUsername());

        // A recycled row keeps its last image, so the unchecked icon is set first. The ignore icon
        // for sendMark 1 and the checked icon for a match in selectedItems then override it. The
        // match is applied last, so a selected sendMark 1 row ends up checked.
        ImageLoader.loadResourceImage(context, R.drawable.ic_uncheck, holder.checkbox);

        boolean isSelected = false;

        if (dataBean.getSendMark() == 1) {
            holder.inRoom.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(context, R.drawable.ic_ignore, holder.checkbox);
        } else {
            holder.inRoom.setVisibility(View.INVISIBLE);
        }

        for (SelectSubgroup.DataBean dataBean1 : selectedItems) {
            if (dataBean1.getRoomId().equals(dataBean.getRoomId()) && dataBean1.getRoomType().equals(dataBean.getRoomType())) {
                isSelected = true;
                ImageLoader.loadResourceImage(context, R.drawable.ic_checked, holder.checkbox);
                break;
            }
        }

        // 条目点击事件（切换选择状态）
        final boolean selected = isSelected;
        // The click acts on the selection state captured at bind time. The notifyDataSetChanged
        // after each change rebinds the visible rows, so the next click sees the new state.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.getSendMark() == 1) {
                    return;
                }

                if (dataBean.getSendMark() == 0) {
                    if (selected) {
                        // 已选中状态 -> 取消选择
                        for (SelectSubgroup.DataBean dataBean1 : contacts) {
                            if (dataBean1.getRoomId().equals(dataBean.getRoomId())
                                    && dataBean1.getRoomType().equals(dataBean.getRoomType())) {
                                // Removes from selectedItems the first contact that matches on
                                // roomId and roomType. It then redraws and tells the host screen.
                                selectedItems.remove(dataBean1);
                                notifyDataSetChanged();
                                // 更新父Activity的选择状态
                                if (context instanceof ForwardActivity) {
                                    ((ForwardActivity) context).updateSelectionState();
                                } else if (context instanceof ForwardSecondActivity) {
                                    ((ForwardSecondActivity) context).checkSelectionLimit();
                                }
                                break;
                            }
                        }
                    } else {
                        // 未选中状态 -> 添加选择
                        if (context instanceof ForwardActivity) {
                            // A contact is added only when the context is one of the two forward
                            // activities; any other context leaves the selection unchanged.
                            selectedItems.add(dataBean);
                            ((ForwardActivity) context).updateSelectionState();
                            notifyDataSetChanged();
                        } else if (context instanceof ForwardSecondActivity) {
                            selectedItems.add(dataBean);
                            ((ForwardSecondActivity) context).checkSelectionLimit();
                            notifyDataSetChanged();
                        }
                    }
                } else {
                     // Reached only when sendMark is neither 0 nor 1. It shows a toast and changes
                     // nothing.
                     ToastUtils.postShowToast(context.getString(R.string.forward_member_72));
                }
            }
        });
        // A catalog header shows only on the first row of its section, so contacts must be sorted
        // by sort letter. For letters [a, A, b], the sections are 65, 65 and 66, so rows 0 and 2
        // show headers and row 1 hides its header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(dataBean.getSortLetter());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly and returns the first row whose uppercased first sort character equals
        // section, or -1 when none does. Every sort letter must be non-empty, or charAt(0) throws.
        for (int i = 0; i < contacts.size(); i++) {
            String sortStr = contacts.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // The section is the char code of the uppercased first sort letter, so "A" gives 65.
        return contacts.get(position).getSortLetter().toUpperCase().charAt(0);
    }

    /**
     * 联系人 ListView Item 容器
     */
    private static class ContactViewHolder {
        private TextView name;
        private TextView catalog;
        private ImageView icon;
        private ImageView checkbox;
        private TextView inRoom;

    }
}
