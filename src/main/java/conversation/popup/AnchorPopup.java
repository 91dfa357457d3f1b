/*
 * Shows a vertical dropdown list of anchors and reports which one the user taps through
 * OnAnchorSelectListener. The constructor first adjusts the caller's list so that a leading "-1"
 * row, shown as "全部", is present only when an anchor id is already selected. It then flags the row
 * whose id matches. The caller's list is changed in place: element 0 may be added or removed, and
 * selected flags are flipped on click. The same list object is handed to the adapter and captured
 * by the click handler.
 */
package conversation.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.AnchorBean;

import java.util.List;

import app.chat.util.ImageLoader;
import app.util.DeviceUtils;

/**
 * 主播筛选Popup
 */
public class AnchorPopup extends PopupWindow {
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private AnchorAdapter anchorAdapter;
  private OnAnchorSelectListener listener;
  private Activity activity;
  private View contentView;
  /**
   * Position in the list of the row flagged as selected, or -1 if none is flagged. It indexes the
   * list after the "-1" row has been inserted or removed.
   */
  private int selectedIndex = -1;
  public AnchorPopup(Activity activity, List<AnchorBean> list, String anchorId){
    super(activity);
    this.activity = activity;
    contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_anchor, null);
    refreshLayout = contentView.findViewById(R.id.refresh_layout);
    refreshLayout.setEnableLoadMore(false);
    recyclerView = contentView.findViewById(R.id.anchor_recycler_view);
    layoutManager = new LinearLayoutManager(this.activity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    anchorAdapter = new AnchorAdapter(this.activity);
    recyclerView.setAdapter(anchorAdapter);

    // The list must hold at least one element, because element 0 is read to see whether a "-1" row
    // already leads it.
    boolean notSelected = "-1".equals(list.get(0).getId());
    // Only two cases change the list. With anchorId "12" and list [A, B], the list becomes [-1, A,
    // B]. With an empty anchorId and list [-1, A, B], it becomes [A, B]. The other two
    // combinations leave the list as it is.
    if(!TextUtils.isEmpty(anchorId) && !notSelected){
      AnchorBean bean = new AnchorBean();
      bean.setId("-1");
      list.add(0, bean);
    }else if(TextUtils.isEmpty(anchorId) && notSelected){
      list.remove(0);
    }
    if(!TextUtils.isEmpty(anchorId)){
      // There is no break, so if several rows share the id, every one is flagged and the last
      // index is kept.
      for(int i = 0; i < list.size(); i++){
        if(anchorId.equals(list.get(i).getId())){
          list.get(i).setSelected(true);
          selectedIndex = i;
        }
      }
    }
    anchorAdapter.setNewInstance(list);
    anchorAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(list, adapter, view, position));

    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
    // visible.
    setBackgroundDrawable(new ColorDrawable(0));
    setOutsideTouchable(true);
    setFocusable(true);
  }

  class AnchorAdapter extends BaseQuickAdapter<AnchorBean, BaseViewHolder>{
    public AnchorAdapter(Context context){
      super(R.layout.item_anchor);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AnchorBean item) {
      ImageView imageView = helper.getView(R.id.id_avatar);
      TextView textView = helper.getView(R.id.id_nickname);
      LinearLayout linearLayout = helper.getView(R.id.id_container);
      // The "-1" row hides the avatar and shows "全部". Its background is always white.
      if("-1".equals(item.getId()) ){
        imageView.setVisibility(View.GONE);
        linearLayout.setBackgroundColor(0xFFFFFFFF);
        textView.setTextColor(Color.parseColor("#707070"));
        textView.setText("全部");
      }else {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(activity, item.getAvatar(), imageView);
        textView.setText(item.getNickName());
        // A selected row gets white text on a blue fill; an unselected row gets grey text on
        // white.
        textView.setTextColor(item.isSelected() ? 0xFFFFFFFF : Color.parseColor("#707070"));
        linearLayout.setBackgroundColor(item.isSelected() ? Color.parseColor("#7EAFFF") : 0xFFFFFFFF);
      }
    }

  }

  private void onItemClick(List<AnchorBean> list, BaseQuickAdapter adapter, View view, int position) {
    // A fast repeat tap returns here without dismissing the popup.
    if(DeviceUtils.isFastClick()){
      return;
    }
    if(listener != null){
      // The "-1" row reports an empty id and name with all set to true, and clears the previous
      // row's flag. selectedIndex itself is left unchanged.
      if("-1".equals(list.get(position).getId())){
        listener.onAnchorSelected("", "", true);
        if(selectedIndex >= 0){
          list.get(selectedIndex).setSelected(false);
        }
      }else {
        // Tapping the row that is already selected reports nothing; the popup just closes.
        if(selectedIndex != position &&  !list.get(position).isSelected()){
          selectedIndex = position;
          listener.onAnchorSelected(list.get(position).getId(), list.get(position).getNickName(), false);
          list.get(position).setSelected(true);
          for(int i = 0; i < list.size(); i++){
            if(i != position){
              list.get(i).setSelected(false);
            }
          }
        }
      }
    }
    // Runs on every tap that passes the fast-click check, including when no listener is set.
    dismiss();
  }

  public void setListener(OnAnchorSelectListener listener) {
    this.listener = listener;
  }

  public interface OnAnchorSelectListener{
    void onAnchorSelected(String id, String nickName, boolean all);
  }
}
