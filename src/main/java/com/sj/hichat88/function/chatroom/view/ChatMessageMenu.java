/*
 * Shows a popup menu of actions for one chat message. The show calls first store the message,
 * position, index and listener in fields, then rebuild a list of Chinese action labels and hand it
 * to a single-column RecyclerView adapter. calculateLocation then places the popup next to the
 * anchor view. A tap on a row is routed by its label text in onMenuItemClick: most actions go to
 * the stored ChatActionListener, while copy and forward are handled here. The can* checks and
 * onMenuItemClick read the stored fields, so a show call must run before either is used.
 */
package com.sj.hichat88.function.chatroom.view;

import api.AppSession;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.manage.db.GroupManager;

import app.mention.MentionUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import callback.ChatActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own dismiss listener in the constructor; the callback is empty.
 */
public class ChatMessageMenu extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Text used by the copy action. It starts empty and is replaced only when showMenu is anchored
     * on one of the two content TextViews, so other anchors keep whatever text was captured last.
     */
    private String selectedText = "";
    /**
     * One list reused across show calls and handed to the adapter each time; its labels are also
     * the keys matched in onMenuItemClick.
     */
    private final List<String> menuItems = new ArrayList<>();
    private final BaseQuickAdapter adapter;

    private final View contentView;
    private Context context;
    /**
     * position is compared with -1 in showMenu and with 0 in canPin; messageIndex is only passed
     * on to enterMultiSelect.
     */
    private int position, messageIndex;
    private ChatMessage message;
    private ChatActionListener actionListener;


    public ChatMessageMenu(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the popup size comes from the WRAP_CONTENT width and height
        // set below.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_menu, null);
        RecyclerView menuRv = contentView.findViewById(R.id.rv_menu);

        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置动画和背景
        setAnimationStyle(R.style.PopUpWindow);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_window_menu));

        setElevation(DeviceUtils.dpToPx(10));

        // 设置 RecyclerView 的 LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL); // 设置为垂直滚动
        menuRv.setLayoutManager(layoutManager);

        // 设置 BaseQuickAdapter
        adapter = new BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_menu) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                // 获取菜单项视图
                TextView titleView = holder.getView(R.id.tv_menu_title);
                titleView.setText(item);

                View divider = holder.getView(R.id.divider);
                // Hidden first on every bind so a recycled row that showed the divider for the
                // stickers label does not keep it.
                divider.setVisibility(View.GONE);

                // 根据菜单项设置图标
                Drawable drawable = null;
                if ("删除".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_del);
                } else if ("置顶".equals(item) || "取消置顶".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_top);
                } else if ("添加至表情".equals(item)) {
                    ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
                    layoutParams.width = DeviceUtils.dpToPx(140);
                    divider.setVisibility(View.VISIBLE);
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_emoji);
                } else if ("分享".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_send);
                } else if ("转发".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_send);
                } else if ("复制".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_copy);
                } else if ("回复".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_reply);
                } else if ("多选".equals(item)) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.chat_menu_more);
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, DeviceUtils.dpToPx(18), DeviceUtils. dpToPx(18)); // 设置图标的尺寸
                    titleView.setCompoundDrawables(drawable, null, null, null);
                }

            }
        };
        menuRv.setAdapter(adapter);

        setOnDismissListener(this);

        // Clicks use the constructor's context, not one passed to a show call.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onMenuItemClick(context,adapter1,view,position);
        });
    }



    /**
     * Measures the popup at its natural size, then picks screen coordinates. For the y coordinate,
     * if the space above the anchor's top, minus 50dp, exceeds the popup height, y is the anchor
     * top minus half the popup height; otherwise y is the anchor's vertical middle. For example,
     * with anchor top 800, popup height 400 and 50dp = 150: 650 > 400, so y = 600. The x
     * coordinate starts at the anchor's right edge. It is clamped to 10dp from the right edge when
     * the popup would overflow, or raised to 10dp when it is left of that.
     */
    private int[] calculateLocation(View anchorView, View contentView) {

        int[] location = new int[2];
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();
        int screenWidth = DeviceUtils.getScreenWidth();

        // 计算 Popup 的宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Callers pass getContentView(), the same view as this field, so the size read here is the
        // one just measured.
        int popupHeight = this.contentView.getMeasuredHeight();
        int popupWidth = this.contentView.getMeasuredWidth();

        // 判断显示位置
        if (anchorLocation[1] - DeviceUtils.dpToPx(50) > popupHeight) {
            // 显示在上方
            location[1] = anchorLocation[1] - popupHeight / 2; // 调整到气泡上方
        } else {
            // 显示在下方
            location[1] = anchorLocation[1] + anchorHeight / 2; // 调整到气泡下方
        }

        // 计算水平位置和偏移量
        location[0] = anchorLocation[0] + anchorWidth;


        // 确保 Popup 不超出屏幕边缘
        if (location[0] + popupWidth > screenWidth) {
            // Example: screen width 1080, x 900, popup width 300, 10dp = 30px: 900 + 300 > 1080,
            // so x = 1080 - 300 - 30 = 750.
            location[0] = (screenWidth - popupWidth) - DeviceUtils.dpToPx(10); // 距离右边缘 DeviceUtils.dpToPx(10)
        } else if (location[0] < DeviceUtils.dpToPx(10)) {
            location[0] = DeviceUtils.dpToPx(10); // 距离左边缘 DeviceUtils.dpToPx(10)
        }

        return location;
    }


    /**
     * Yields the type code given to showDeleteDialog. It returns 2 when the current user sent the
     * message outside a group, and 1 when they sent it in a group. It also returns 1 when
     * GroupManager reports isAdmin 1 or 2 for the message's group. It returns 0 otherwise,
     * including when the group is not found locally. The sender id is compared as a string via
     * String.valueOf.
     */
    private int getOperateType() {
        // 自己
        if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(message.getSenderId()))) {
            if (!"group".equals(message.getConversationType())) {
                return 2;
            }
            return 1;
        } else {
            // 是否是管理员
            if (message.getConversationType().equals("group")) {
                GroupInfo group = GroupManager.getGroup(message.getConversationId());
                if (group != null) {
                    int isAdmin = group.getIsAdmin();
                    if (isAdmin == 2 || isAdmin == 1) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Whitelist of content type codes; any code not listed, unknown ones included, hides both
     * reply and forward.
     */
    private boolean canReplyOrForward() {
        switch (message.getContentType()) {

            case 13000:
            case 13001:
            case 13002:
            case 13003:
            case 13005:
            case 13006:
            case 13007:

            case 15000:
            case 15001:
            case 15002:
            case 15003:
            case 15004:

            case 11000:
            case 14000:
                return true;
        }

        return false;
    }

    /**
     * Narrower list: the 13000-series codes from canReplyOrForward minus 13003, and none of the
     * others.
     */
    private boolean canShare() {
        switch (message.getContentType()) {

            case 13000:
            case 13001:
            case 13002:
            case 13005:
            case 13006:
            case 13007:
                return true;

        }
        return false;
    }


    /**
     * Pinning needs a non-zero msgId, a position other than 0, a group conversation, and a content
     * type from the reply/forward list except 13003.
     */
    private boolean canPin(ChatMessage message) {
        if (message == null) {
            return false;
        }

        if (this.message.getMsgId() == 0) {
            return false;
        }

        if (position == 0) {
            return false;
        }

        if (!"group".equals(this.message.getConversationType())) {
            return false;
        }

        //群消息
        int contentType = message.getContentType();
        switch (contentType) {

            case 15000:
            case 15001:
            case 15002:
            case 15003:
            case 15004:

            case 13000:
            case 13001:
            case 13002:
            case 13005:
            case 13006:
            case 13007:

            case 11000:
            case 14000:
                return true;
        }
        return false;
    }


    /**
     * Dispatches on the tapped label's text. Most branches act only when a listener and a message
     * are stored. The trailing dismiss runs for every label, so the popup closes even when a
     * branch does nothing.
     */
    private void onMenuItemClick(Context context, BaseQuickAdapter adapter, View view, int position1) {
        Object item = adapter.getData().get(position1);
        String itemText = item.toString();

        if ("删除".equals(itemText)) {
            if (null != actionListener && null != message) {
                int type = getOperateType();
                actionListener.showDeleteDialog(message, type);
            }
        } else if ("置顶".equals(itemText) || "取消置顶".equals(itemText)) {
            if (null != actionListener && null != message && message.getMsgId() != 0) {
                // Passes true when the message is not pinned (isTop 0), so the message state, not
                // the label, decides pin versus unpin.
                actionListener.onTopStateChanged(message, message.getIsTop() == 0);
            }
        } else if ("添加至表情".equals(itemText)) {
            if (null != actionListener && null != message) {
                // The business body is parsed as a LocalFile. An empty body, a failed parse and a
                // fileId of 0 all end in the same failure toast.
                if (TextUtils.isEmpty(message.getBusinessBody())) {
                    ToastUtils.postShowToast("资源Id获取失败");
                } else {
                    LocalFile localFile = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), LocalFile.class);
                    if (localFile != null && localFile.getFileId() != 0) {
                        actionListener.onAddEmoji(localFile.getFileId());
                    } else {
                        ToastUtils.postShowToast("资源Id获取失败");
                    }
                }
            }
        } else if ("分享".equals(itemText)) {
            if (null != actionListener && null != message) {
                // Sharing goes through onForwardMessage with 0 as the first argument.
                actionListener.onForwardMessage(0, message);
            }
        } else if ("复制".equals(itemText)) {
            // Copies selectedText rather than the message content; the success toast is shown
            // without checking the result.
            DeviceUtils.copyToClipboard(selectedText);
            ToastUtils.postShowToast("复制成功");
        } else if ("回复".equals(itemText)) {
            if (null != actionListener && null != message) {
                actionListener.showReply(message);
            }
        } else if ("多选".equals(itemText)) {
            if (null != actionListener) {
                // Receives the index given to showMenu, not the menu row position.
                actionListener.enterMultiSelect(messageIndex);
            }
        } else if ("转发".equals(itemText)) {
            // Opens ForwardActivity with a one-message list under the "chat_msg" extra.
            Intent intent = new Intent(context, ForwardActivity.class);
            ArrayList<ChatMessage> chatMessages = new ArrayList<>();
            // 群消息转发时重新生成消息，去除@人员
            if ("group".equals(message.getConversationType())) {
                // The copy carries only content type, conversation id and type, mention-formatted
                // content and business body; msgId, sender and other fields are not copied.
                ChatMessage newChatMessage = new ChatMessage();
                newChatMessage.setContentType(message.getContentType());
                newChatMessage.setConversationId(message.getConversationId());
                newChatMessage.setConversationType(message.getConversationType());
                SpannableString spannableString = MentionUtils.formatMentionsWithUsers(new SpannableString(message.getContent()), message.getConversationId(), message.getAitUsers());
                newChatMessage.setContent(spannableString.toString());
                newChatMessage.setBusinessBody(message.getBusinessBody());
                chatMessages.add(newChatMessage);
            } else {
                chatMessages.add(message);
            }
            intent.putExtra("chat_msg", chatMessages);
            // NEW_TASK lets the start succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        }

        dismiss();
    }


    /**
     * Content types listed here get a delete-only menu in showMenu.
     */
    private boolean isSystemMessage() {
        int id = message.getContentType();
        switch (id) {

            case 12000:
            case 19000:
            case 17092:
            case 17091:
            case 17090:
            case 17089:
                return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Labels are added in a fixed order: reply, copy, pin or unpin, forward, delete, multi-select,
     * share, then add to stickers. For example, a sent group message of type 13000 with text, a
     * non-zero msgId, position 3 and isTop 0 gets all eight.
     */
    public void showMenu(int position, ChatMessage chatMessage, View anchorView, int messageIndex, ChatActionListener actionListener, boolean isBelow) {
        // Only a TextView with id tv_content (others' rows) or chat_content_tv (mine) supplies the
        // copy text. Other anchors leave selectedText unchanged.
        if ((anchorView.getId() == R.id.tv_content || anchorView.getId() == R.id.chat_content_tv) && anchorView instanceof TextView) {
            TextView tvContent = (TextView) anchorView;
            selectedText = tvContent.getText().toString();
        }


        this.position = position;
        this.messageIndex = messageIndex;
        this.message = chatMessage;
        this.actionListener = actionListener;
        // 更新数据
        menuItems.clear();
        // Empties the adapter before menuItems is refilled; the same list instance is handed back
        // below.
        adapter.setNewInstance(null);

        // The full menu requires a position other than -1, a non-system type and a send status
        // other than 0 or -1; any other message gets delete only.
        if (this.position != -1 && !isSystemMessage() && (this.message.getMsgSendStatus() != 0 && this.message.getMsgSendStatus() != -1)) {

            //回复、转发 显示
            if (canReplyOrForward()) {
                menuItems.add("回复");
            }

            if (!TextUtils.isEmpty(this.message.getContent())) {
                menuItems.add("复制");
            }

            if (canPin(this.message)) {
                menuItems.add(this.message.getIsTop() == 0 ? "置顶" : "取消置顶");
            }

            //回复、转发 显示
            if (canReplyOrForward()) {
                menuItems.add("转发");
            }

            menuItems.add("删除");
            menuItems.add("多选");


            if (canShare()) {
                menuItems.add("分享");
            }

            if (this.message.getContentType() == 13000) {
                menuItems.add("添加至表情");
            }

        } else {
            menuItems.add("删除");
        }


        adapter.setNewInstance(menuItems);
        // 计算气泡的位置

        //原始位置
        int[] location = calculateLocation(anchorView, getContentView());

        // When isBelow is set, the popup moves up by a quarter of the screen height; on a
        // 2400px-tall screen that is 600px.
        int hideMoreMenuHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25); // 25% 的屏幕高度

        // 根据 isBelow 调整位置
        int adjustedY = isBelow ? location[1] - hideMoreMenuHeight : location[1];

        // 显示气泡
        showAtLocation(contentView, Gravity.NO_GRAVITY, location[0], adjustedY);
    }

    /**
     * Shows a single unpin label and skips isBelow adjustment. messageIndex and selectedText are
     * left as the last showMenu set them. A tap still goes through the toggle branch, which needs
     * a non-zero msgId and sends getIsTop() == 0.
     */
    public void showCancelTopMenu(int position, ChatMessage chatMessage, View anchorView, ChatActionListener actionListener) {
        this.position = position;
        this.message = chatMessage;
        this.actionListener = actionListener;
        // 更新数据
        menuItems.clear();
        menuItems.add("取消置顶");
        adapter.setNewInstance(menuItems);
        // 计算气泡的位置

        //原始位置
        int[] location = calculateLocation(anchorView, getContentView());

        showAtLocation(contentView, Gravity.NO_GRAVITY, location[0], location[1]);
    }


}
