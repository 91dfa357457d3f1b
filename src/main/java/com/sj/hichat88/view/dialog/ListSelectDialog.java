/*
 * Shows a full-width, bottom-anchored dialog listing strings and reports which row was tapped. The
 * Builder creates the dialog and inflates its layout in its constructor, so the padding setters
 * change live views at once. Items and colors are only stored until create() binds an adapter over
 * the builder's own item list. Tapping a row calls the listener with its position and then
 * dismisses; the cancel text only dismisses.
 */
package com.sj.hichat88.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ListSelectDialog extends Dialog {
    /**
     * Private, so instances come only from Builder, which supplies the notify_dialog theme.
     */
    private ListSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        /**
         * Created once in the Builder constructor; create() configures and returns this same
         * instance, so calling it twice hands back one dialog with its listeners set again.
         */
        private final ListSelectDialog dialog;
        private OnItemSelectListener itemListener;
        private TextView titleView;
        private TextView cancelView;
        private ListView listView;
        private LinearLayout buttonContainer;
        private Activity activity;
        /**
         * Handed to the adapter by reference; setItems replaces its contents but never the list
         * object itself.
         */
        private List<String> items = new ArrayList<>();
        /**
         * Each of these int fields uses -1 to mean "not set"; getView compares against -1 before
         * resolving a color resource from any of them.
         */
        private int selectedIndex = -1;
        private int selectedColor = -1;
        private int normalColor = -1;
        private int highlightColor = -1;
        private int highlightIndex = -1;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new ListSelectDialog(activity, R.style.notify_dialog);
            // Inflated with no parent; setContentView then gives the view the dialog's layout
            // params.
            View view = View.inflate(activity, R.layout.dialog_select_list, null);
            dialog.setContentView(view);
            titleView = view.findViewById(R.id.tv_list_title);
            cancelView = view.findViewById(R.id.tv_cancel);
            listView = view.findViewById(R.id.lv_select_list);
            buttonContainer = view.findViewById(R.id.ll_button_container);

            //使得弹框更宽
            Window dialogWinew = dialog.getWindow();
            // Fails fast with NullPointerException if the dialog has no window, before any window
            // attribute is touched.
            Objects.requireNonNull(dialogWinew);
            // Removing the decor view's padding lets the MATCH_PARENT width set below span the
            // whole window.
            dialogWinew.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }

        public ListSelectDialog create() {
            // Binding happens here rather than in setItems, so the adapter sees the final list; an
            // empty list yields a list view with no rows.
            bindAdapter(items);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The listener runs before dismissal, and pos indexes items in the order given
                    // to setItems.
                    if (itemListener != null) itemListener.onItemSelected(pos);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Back and outside taps both cancel; Gravity.BOTTOM plus the full width from the
            // constructor place the list along the bottom edge.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            return dialog;
        }

        /**
         * Takes a color resource id, not a color value; once set, it wins over the per-row
         * selected and default colors for every row.
         */
        public Builder setAllItemColor(int resId) {
            this.normalColor = resId;
            return this;
        }

        public Builder setTitlePadding(int left, int top, int right, int bottom) {
            titleView.setPadding(left, top, right, bottom);
            return this;
        }

        public Builder setButtonPadding(int left, int top, int right, int bottom) {
            buttonContainer.setPadding(left, top, right, bottom);
            return this;
        }

        private void bindAdapter(List<String> items) {
            ItemAdapter adapter = new ItemAdapter(items);
            listView.setAdapter(adapter);
        }

        public Builder setOnItemSelectListener(OnItemSelectListener l) {
            this.itemListener = l;
            return this;
        }

        public Builder setItems(String[] array) {
            // Arrays.asList wraps the array and the List overload copies its elements into items,
            // so later changes to the array are not seen; a null array or list throws
            // NullPointerException.
            List<String> list = Arrays.asList(array);
            setItems(list);
            return this;
        }

        public Builder setItems(List<String> list) {
            items.clear();
            items.addAll(list);
            return this;
        }

        public Builder setSelectedColor(int colorId) {
            this.selectedColor = colorId;
            return this;
        }

        public interface OnItemSelectListener {
            void onItemSelected(int pos);
        }

        private class ItemAdapter extends BaseAdapter {

            private List<String> items;

            private ItemAdapter(List<String> items) {
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows instead of failing.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ItemViewHolder vh;
                if (view == null) {
                    view = View.inflate(activity, R.layout.item_select_list, null);
                    vh = new ItemViewHolder();
                    vh.textView = view.findViewById(R.id.tv_item_text);
                    view.setTag(vh);
                } else {
                    vh = (ItemViewHolder) view.getTag();
                }
                vh.textView.setText(items.get(i));
                // Precedence: normalColor for all rows if set; otherwise selectedColor for the row
                // at selectedIndex and C_323232 for the rest; a set highlight color then overrides
                // either. Example: normalColor unset, selectedIndex 2: row 2 gets selectedColor,
                // row 0 gets C_323232.
                if (normalColor != -1) {
                    //如果全部指定了颜色
                    vh.textView.setTextColor(activity.getResources().getColor(normalColor));
                } else {
                    if (i == selectedIndex) {
                        //选中的情况
                        vh.textView.setTextColor(activity.getResources().getColor(selectedColor));
                    } else {
                        vh.textView.setTextColor(activity.getResources().getColor(R.color.C_323232));
                    }
                }
                //如果指定了高亮位置，就设置高亮颜色
                if (highlightIndex != -1 && i == highlightIndex && highlightColor != -1) {
                    vh.textView.setTextColor(activity.getResources().getColor(highlightColor));
                }
                return view;
            }

            private class ItemViewHolder {
                private TextView textView;
            }
        }
    }
}
