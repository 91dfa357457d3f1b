/*
 * Builds a long-press menu for one conversation row by reflection. Each method that carries
 * ViewAction becomes a menu entry. Methods are collected from the given holder class and from the
 * ConversationViewHolder base class. The holder instance then drops entries through
 * contextMenuItemFilter and supplies each title through contextMenuTitle. Entries are sorted by
 * priority. Tapping an entry invokes the bound method on the holder with the row view and the
 * room, after a confirmation dialog when the annotation asks for one. When the popup closes, the
 * row's background is cleared unless the room's topMark is non-zero.
 */
package conversation.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.conversation.adapter.viewholder.ConversationViewHolder;
import com.sj.hichat88.function.conversation.adapter.viewholder.MethodBinding;
import com.sj.hichat88.function.conversation.adapter.viewholder.ViewAction;

import app.util.DeviceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 会话 item 菜单 Popup
 */
public class ConversationMenuPopup extends PopupWindow implements PopupWindow.OnDismissListener {

  private final Context context;
  private final View contentView;
  /**
   * Holds the title strings. Their positions line up with the MethodBinding list that buildMenu
   * builds.
   */
  private final BaseQuickAdapter menuAdapter;
  //会话
  private final HChatRoom room;
  /**
   * The row view that was long-pressed; onDismiss resets its background.
   */
  private final View targetView;

  public ConversationMenuPopup(Context context, final Class<? extends ConversationViewHolder> holderClass, ConversationViewHolder holderObj, final View itemView, HChatRoom room) {
    super(context);
    this.context = context;
    this.targetView = itemView;
    this.room = room;

    contentView = LayoutInflater.from(context).inflate(R.layout.popup_conversation_menu, null);
    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
    setTouchable(true);
    setOutsideTouchable(true);
    setFocusable(true);

    setContentView(contentView);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.popup_anim);
    setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.conversation_menu_bg));
    setElevation(DeviceUtils.dpToPx(10));

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    menuAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_conversation_menu) {
      @Override
      protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.id_text);
        textView.setText(item);
        Drawable drawable = null;
        // The icon is chosen by exact title text. Titles that match none of these five get no icon
        // set.
        if ("删除".equals(item)) {
          drawable = ContextCompat.getDrawable(context, R.mipmap.delete_icon);
        } else if ("置顶".equals(item)) {
          drawable = ContextCompat.getDrawable(context, R.mipmap.top_set_icon);
        } else if ("取消置顶".equals(item)) {
          drawable = ContextCompat.getDrawable(context, R.mipmap.cancel_top_icon);
        } else if ("静音".equals(item)) {
          drawable = ContextCompat.getDrawable(context, R.mipmap.mute_icon);
        } else if ("取消静音".equals(item)) {
          drawable = ContextCompat.getDrawable(context, R.mipmap.cancel_mute_icon);
        }
        if (drawable != null) {
          // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized here
          // to 18dp square.
          drawable.setBounds(0, 0, DeviceUtils.dpToPx(18), DeviceUtils.dpToPx(18));
          textView.setCompoundDrawables(drawable, null, null, null);
        }
      }
    };
    recyclerView.setAdapter(menuAdapter);

    buildMenu(holderClass, holderObj, itemView);

    setOnDismissListener(this);
  }

  private void buildMenu(Class<? extends ConversationViewHolder> holderClass, ConversationViewHolder holderObj, final View itemView) {
    //获取指定类中所有方法
    Method[] declaredMethods = holderClass.getDeclaredMethods();
    List<MethodBinding> menuItems = new ArrayList<>();
    for (Method m : declaredMethods) {
      //判断方法是否包含注解ViewAction
      if (m.isAnnotationPresent(ViewAction.class)) {
        menuItems.add(new MethodBinding(m.getAnnotation(ViewAction.class), m));
      }
    }
    //获取基类所有方法
    Method[] declaredMethods2 = ConversationViewHolder.class.getDeclaredMethods();
    for (Method m : declaredMethods2) {
      if (m.isAnnotationPresent(ViewAction.class)) {
        menuItems.add(new MethodBinding(m.getAnnotation(ViewAction.class), m));
      }
    }
    // Returning here leaves the adapter empty and attaches no click listener.
    if (menuItems.isEmpty()) {
      return;
    }
    Iterator<MethodBinding> iterator = menuItems.iterator();
    while (iterator.hasNext()) {
      ViewAction vh = iterator.next().target;
      //判断item是否被过滤(过滤掉要不要显示的会话item)
      if (holderObj.contextMenuItemFilter(this.room, vh.tag())) {
        iterator.remove();
      }
    }
    if (menuItems.isEmpty()) {
      return;
    }
    // Lower priority values come first. Collections.sort is stable, so entries with equal priority
    // keep their collection order.
    Collections.sort(menuItems, Comparator.comparingInt(ConversationMenuPopup::getPriority));
    List<String> titles = new ArrayList<>(menuItems.size());
    for (MethodBinding item : menuItems) {
      // Index i of titles matches index i of menuItems, and onMenuItemClick relies on that to map
      // a tapped position back to its method.
      titles.add(holderObj.contextMenuTitle(item.target.tag()));
    }
    menuAdapter.setList(titles);

    //设置弹框item点击监听
    menuAdapter.setOnItemClickListener((adapter, view, position) -> onMenuItemClick(menuItems, holderObj, itemView, adapter, view, position));
  }

  /**
   * Calls the annotated method on holderObj with (itemView, room). The method must accept exactly
   * those two arguments in that order. Any exception, including one thrown by the method itself,
   * is caught and only printed.
   */
  private void invokeMenuAction(MethodBinding binding, ConversationViewHolder holderObj, View itemView, final HChatRoom room) {
    try {
      //反射调用
      binding.method.invoke(holderObj, itemView, room);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static int getPriority(MethodBinding item) {
    return item.target.priority();
  }


  /**
   * Runs when the dialog's positive button is pressed. The dialog and which arguments are not
   * used.
   */
  private void onConfirmDelete(MethodBinding binding, ConversationViewHolder holderObj, View itemView, DialogInterface dialog, int which) {
    invokeMenuAction(binding, holderObj, itemView, room);
  }

  private void onMenuItemClick(List<MethodBinding> menuItems, ConversationViewHolder holderObj, View itemView, BaseQuickAdapter adapter, View view, int position) {
    MethodBinding binding = menuItems.get(position);
    // Entries whose annotation has confirm() set show a dialog with fixed delete wording, whatever
    // the entry's title is.
    if (binding.target.confirm()) {
      new AlertDialog.Builder(context)
          .setMessage("确定删除此会话?")
          .setPositiveButton("确定", (dialog, which) -> onConfirmDelete(binding, holderObj, itemView, dialog, which))
          .setNegativeButton("取消", null)
          .show();
    } else {
      invokeMenuAction(menuItems.get(position), holderObj, itemView, room);
    }
    // Runs right after the dialog is shown or the action is invoked, without waiting for the user
    // to confirm.
    if(room.getTopMark() == 0){
      itemView.setBackground(null);
    }
    // The popup closes even while the confirmation dialog stays open; the dialog is built from the
    // context, not from the popup.
    dismiss();
  }

  /**
   * With NO_GRAVITY, x and y are offsets from the top-left corner of the window that contentView's
   * token belongs to.
   */
  public void showAt(int x, int y) {
    showAtLocation(contentView, Gravity.NO_GRAVITY, x, y);
  }

  @Override
  public void onDismiss() {
    // Every way the popup closes passes through here, so a pinned room (non-zero topMark) keeps
    // its row background.
    if(targetView != null){
      if(room.getTopMark() == 0){
        targetView.setBackground(null);
      }
    }
  }
}
