/*
 * Bottom sheet listing delete choices for a message, with the choices picked by mode. The
 * constructor stores the mode, chat name and listener, then builds the window and the option list.
 * A tap on an option closes the sheet and reports that option's list position, so what a position
 * means depends on the mode the caller passed. The cancel label only closes the sheet.
 */
package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除选项卡
 *
 */

public class DeleteOptionDialog extends Dialog {

    private Activity activity;
    /**
     * Selects the option set: 3 gives two options, 1 and 2 each give a specific first option plus
     * local-only, and any other value gives local-only alone.
     */
    private int mode;
    private String chatName;
    private View divider;
    private TextView cancelView;
    private TextView hintView;
    private ListView listView;

    public DeleteOptionDialog(@NonNull Activity activity, int mode, String chatUsername, OptionListener listener) {
        super(activity, R.style.custom_dialog);
        this.activity = activity;
        this.mode = mode;
        this.chatName = chatUsername;
        // All fields are assigned before setupWindow, because initViews reads mode and chatName
        // while building the list.
        this.listener = listener;
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Anchors the sheet to the bottom edge; the custom_dialog style serves as both the theme
        // and the window animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.custom_dialog);
        window.getDecorView().setPadding(0, 0, 0, 0);
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.view_message_delete_guidance, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(view);
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.lv_option);
        divider = view.findViewById(R.id.line);
        hintView = view.findViewById(R.id.tv_remark);
        cancelView = view.findViewById(R.id.tv_delete_cancel);

        cancelView.setOnClickListener(v -> onCancelClicked(v));

        // The hint and divider show only in mode 3 with a non-empty chat name, and in that case
        // the list also gets the rounded white background.
        if (mode == 3) {
            if (!TextUtils.isEmpty(chatName)) {
                hintView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                listView.setBackground(getContext().getDrawable(R.drawable.shape_corner_white));
            } else {
                hintView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            hintView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        List<String> options = new ArrayList<>();
        // Positions by mode: mode 3 gives 0 = delete locally and on the server, 1 = delete
        // locally. Mode 1 gives 0 = delete for everyone, 1 = local only. Mode 2 gives 0 = delete
        // locally and for the named chat (or the current chat user when the name is empty), 1 =
        // local only. Other modes give only 0 = local only.
        if (mode == 3) {
            options.add("本地及服务器全部删除");
            options.add("本地删除");
        } else {
            if (mode == 1) {
                options.add("所有人删除");
            } else if (mode == 2) {
                if (!TextUtils.isEmpty(chatName)) {
                    options.add("从本地和" + chatName + "删除");
                } else {
                    options.add("从本地和当前会话用户删除");
                }
            }
            options.add("仅本地删除");
        }
        OptionAdapter adapter = new OptionAdapter(options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> onOptionClicked(parent, view1, position, id));
    }

    private void onCancelClicked(View v) {
        this.dismiss();
    }

    public interface OptionListener {
        void onOptionSelected(int position);
    }

    private OptionListener listener;

    private void onOptionClicked(AdapterView<?> parent, View view, int position, long id) {
        // Closes first, then reports the row index; for example, 1 in mode 2 means local only.
        this.dismiss();
        if (listener != null) {
            listener.onOptionSelected(position);
        }
    }

    private class OptionAdapter extends BaseAdapter {

        private OptionAdapter(List<String> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // kept in the view's tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_message_delete, null);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.tv_option_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(options.get(position));
            return convertView;
        }

        private class ViewHolder {
            private TextView label;
        }

        private List<String> options;
    }
}
