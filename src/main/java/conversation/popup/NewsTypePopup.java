/*
 * Shows a full-width, four-column grid of news categories over a translucent dark background.
 * Tapping a cell reports its position through OnCategorySelectListener and closes the popup. The
 * cancel and clear buttons only close it. dismiss() is overridden to drop the listener, empty the
 * adapter and null the adapter, so after closing, the instance no longer holds either one.
 */
package conversation.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.news.NewsType;

import app.util.DeviceUtils;

import java.util.List;

/**
 * 新闻频道Popup
 */
public class NewsTypePopup extends PopupWindow {
  private OnCategorySelectListener listener;
  private CategoryAdapter categoryAdapter;

  public NewsTypePopup(Activity activity, List<NewsType> categoryList) {
    super(activity);
    View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_category, null);
    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
    // Assigns the field and attaches the adapter in one expression; setNewInstance below uses the
    // caller's list object as the data.
    recyclerView.setAdapter(categoryAdapter = new CategoryAdapter());
    categoryAdapter.setNewInstance(categoryList);

    categoryAdapter.setOnItemClickListener((adapter, view, position) -> onCategoryClick(adapter, view, position));

    contentView.findViewById(R.id.id_cancel).setOnClickListener(this::onCancelClick);
    contentView.findViewById(R.id.id_clear).setOnClickListener(this::onClearClick);
    setContentView(contentView);
    setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    // 0x7F000000 is black with alpha 127 of 255, which is roughly half transparent.
    setBackgroundDrawable(new ColorDrawable(0x7F000000));
    setOutsideTouchable(true);
  }

  private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
    if (DeviceUtils.isFastClick()) {
      return;
    }
    if (listener != null) {
      // The position is an index into the categoryList passed to the constructor.
      listener.onSelect(position);
    }
    dismiss();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  private void onClearClick(View view) {
    dismiss();
  }

  @Override
  public void dismiss() {
    listener = null;
    categoryAdapter.setNewInstance(null);
    categoryAdapter = null;
    super.dismiss();
  }

  public void setListener(OnCategorySelectListener listener) {
    this.listener = listener;
  }

  public interface OnCategorySelectListener {
    void onSelect(int position);
  }

  private static class CategoryAdapter extends BaseQuickAdapter<NewsType, BaseViewHolder> {
    private final int itemWidth;

    public CategoryAdapter() {
      super(R.layout.item_category);
      // Subtracts 30dp of padding and 21dp of gaps (5*3+6) from the screen width. For example, on
      // a 1080px screen at density 3, that is 1080 - 90 - 63 = 927px, and each text view then gets
      // 927 / 4 = 231px.
      itemWidth = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(30) - DeviceUtils.dpToPx((5 * 3) + 6);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsType item) {
      TextView textView = helper.getView(R.id.id_category_name);
      textView.setMaxLines(1);
      textView.setSingleLine(true);
      textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      textView.setText(item.getCategoryName());
      ViewGroup.LayoutParams lp2 = textView.getLayoutParams();
      lp2.width = itemWidth / 4;
      // Positions 3, 7, 11 and so on are the last column of their row, so they get no end margin;
      // every other cell gets 7dp.
      if ((helper.getAdapterPosition() + 1) % 4 != 0) {
        ViewGroup.LayoutParams lp = helper.getView(R.id.id_category).getLayoutParams();
        ((RecyclerView.LayoutParams) lp).setMarginEnd(DeviceUtils.dpToPx(7));
      } else {
        ViewGroup.LayoutParams lp = helper.getView(R.id.id_category).getLayoutParams();
        ((RecyclerView.LayoutParams) lp).setMarginEnd(0);
      }
      ViewGroup.LayoutParams lp1 = helper.getView(R.id.id_category).getLayoutParams();
      ((RecyclerView.LayoutParams) lp1).bottomMargin = DeviceUtils.dpToPx(15);
      if(item.isSelected()){
        textView.setBackground(textView.getContext().getDrawable(R.drawable.shape_7489e3_20px_bg));
        textView.setTextColor(0xFFFFFFFF);
      }else {
        textView.setTextColor(Color.parseColor("#707070"));
        textView.setBackground(textView.getContext().getDrawable(R.drawable.rect_f3f4f7_20px_bg));
      }
    }
  }
}
