/*
 * Shows the user's conversation list in a RecyclerView and keeps it in step with the database, the
 * server and the socket. The presenter loads sessions and hands them back through showChatRooms,
 * which fills the adapter and toggles the empty page. initView builds the views, registers for
 * EventBus and starts a local load; onDestroy unregisters. Event handlers and the preload result
 * choose between a local reload, a server sync, or a direct adapter update. A "SYNC" tag on the
 * RecyclerView marks that the next list delivery is a full resync, and showChatRooms clears it.
 */
package com.sj.hichat88.function.conversation;

import api.AppSession;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.DelSessionMsgEvent;
import com.sj.hichat88.bean.even.MessageStateChangeEven;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.bean.even.SocketStatuEvent;
import com.sj.hichat88.bean.even.TopMarkEvent;
import com.sj.hichat88.bean.even.UpdateConversationEvent;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;
import com.sj.hichat88.function.chatroom.view.SocketTipView;
import com.sj.hichat88.function.conversation.adapter.ConversationListAdapter;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.pushorder.PublishOrderActivity;
import com.sj.hichat88.view.DragFloatActionButton;

import java.util.ArrayList;
import java.util.List;

import app.socket.MessageDispatcher;

import app.chat.util.TaskExecutor2;

import app.chat.network.AppConfig2;

import app.glide.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.DeviceUtils;

import app.util.NetworkUtils;

import app.util.SpUtils;

import app.util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.EventMessage;

/**
 * 此方案已弃用
 * 会话列表
 */
@Deprecated
public class ConversationFragment extends MVPBaseFragment<ChatRoomView, ConversationPresenter> implements ChatRoomView {

    private RecyclerView                     recyclerView;
    private ConversationListAdapter conversationAdapter;
    /*网络异常时的提示View*/
    private SocketTipView                    socketTipView;
    private SmartRefreshLayout refreshLayout;
    private DragFloatActionButton            dragFloatButton;


    /**
     * Used as a MessageQueue IdleHandler, so the jump to the top waits until the main looper has
     * no queued work left. It does not run at the moment the handler is added.
     */
    private boolean scrollListToTop() {
        recyclerView.scrollToPosition(0);
        return false;  // 返回 false 表示这个 IdleHandler 只执行一次
    }

    /**
     * 预加载消息列表的结果处理
     */
    private void onPreloadResult(Integer statusCode) {
        if (AppSession.getInstance().isLogin()) {
            // A status of -1 means the preload failed, so sessions are fetched from the server. A
            // status of 200 reloads them from the local database. Any other code triggers no
            // reload, but the list is still scrolled to the top.
            if (statusCode == -1) {
                Log.d("", "预加载会话列表失败，同步会话列表接口");
                mPresenter.refreshRemoteSessions();
            } else if (statusCode == 200) {
                mPresenter.reloadSessionList();
                Log.d("", "预加载会话列表成功load数据库");
            }

            if (recyclerView != null) {
                Looper.myQueue().addIdleHandler(this::scrollListToTop);
            }
        }
    }




    /**
     * 删除会话消息
     */
    private void deleteSession(DelSessionMsgEvent event) {
        // Runs on the TaskExecutor2 thread when called from the DelSessionMsgEvent handler.
        mPresenter.onDelSessionMsg(event);
    }

    /**
     * 切换置顶标记
     */
    public void toggleTopMark( HChatRoom chatRoom, int select ) {
        // Flips a 0/1 flag. For example, a topMark of 1 gives 1 - 1 = 0 (unpin), and 0 gives 1
        // (pin). Any value other than 0 or 1 would not flip correctly.
        int topMarkNew = 1 - chatRoom.getTopMark();
        int convId = chatRoom.getConversationId();
        if ("private".equals(chatRoom.getConversationType())) {//好友
            mPresenter.setFriendTop(chatRoom, convId, topMarkNew);
        } else if ("group".equals(chatRoom.getConversationType())) {//群组
            mPresenter.setGroupTop(chatRoom, convId, topMarkNew);
        } else if ("-1".equals(chatRoom.getConversationType())) {
            // The "-1" entry has no pin state on the server. Instead it toggles a stored int
            // preference between 0 and 1, then reloads the list from local data.
            int autoReplyState = SpUtils.getInt("", 0);
            if (autoReplyState == 0) {
                SpUtils.putInt("", 1);

            } else {
                SpUtils.putInt("", 0);
            }
            mPresenter.refreshLocalSessions();
        }
    }


    /**
     * @description: 删除会话
     */
    public void deleteConversation( HChatRoom chatRoom ) {
        //删除内存中的
        conversationAdapter.removeRoom(chatRoom);
        // The presenter deletes in batches, so the single room is wrapped in a list. The adapter
        // is updated first, so the row disappears before the deletion is stored.
        List<HChatRoom> list=new ArrayList<>();
        list.add(chatRoom);
        mPresenter.deleteConversations(list);
    }
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter = new ConversationListAdapter(this);
        recyclerView.setAdapter(conversationAdapter);
        // With no animator, the frequent setRooms and updateRoom calls redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        // Marks the first list that showChatRooms receives as a full sync.
        recyclerView.setTag("SYNC");
    }
    /**
     * 列表点击事件，打开会话详情
     */
    public void onItemClick( HChatRoom item ) {
        //防快速重复点击
        if (DeviceUtils.isFastClick()) {
            return;
        }

        if (item != null && getActivity() != null) {
            // Conversation id 0 marks an invalid entry, so a tap on it does nothing.
            if (item.getConversationId() == 0) {//会话无效
                return;
            }
            String comFlag= AppSession.getInstance().getUserInfo().getSourceFlag();
            // Only users whose source flag is "8" or "9" open id -1 as a web page. Flag "8" loads
            // liveChatUrl and "9" loads newLiveChatUrl. For anyone else, id -1 falls through to
            // ChatRoomActivity.
            if(item.getConversationId() == -1 && ("8".equals(comFlag)||"9".equals(comFlag))){

                Intent intent = new Intent(getActivity(), ActivityLinksWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url",  "8".equals(comFlag)? AppConfig2.liveChatUrl: AppConfig2.newLiveChatUrl);
                startActivity(intent);

                return;
            }
            ChatRoomActivity.start(getActivity(), item);
        } else {
            ToastUtils.postShowToast("缺少会话信息");
        }
    }



    @Override
    public void showChatRooms( List<HChatRoom> list ) {
        // The "SYNC" tag is consumed here, so later deliveries take the else branch until
        // something sets the tag again. Both branches pass the list to setRooms in the same way.
        if (recyclerView.getTag() != null) {
            /* 刷新会话列表数据 */
            recyclerView.setTag(null);
            conversationAdapter.setRooms(list);
            Log.d("", "刷新会话列表数据setNewInstance");
        } else {
            conversationAdapter.setRooms(list);
            Log.d("", "刷新会话列表数据setDiffNewData");
        }
        refreshEmptyState();
    }

    /**
     * 无会话时显示空页面 (looked up from the list's root: while initView runs, the fragment's rootView is still empty)
     */
    public void refreshEmptyState() {
        recyclerView.getRootView().findViewById(R.id.empty_view).setVisibility(conversationAdapter.getRooms().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View initView( LayoutInflater inflater ) {
        View view = inflater.inflate(R.layout.mch88sj_fragment_conversation_list, null);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        recyclerView = view.findViewById(R.id.mch88sj_rcv_chat_room_list);//初始化会话列表控件
        setupRecyclerView();


        // Shows whatever the database already holds, before the preload result decides whether a
        // server sync is needed.
        mPresenter.reloadSessionList();
        Log.d("", "");

        /*下拉刷新*/
        refreshLayout = view.findViewById(R.id.mch88sj_refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        socketTipView = view.findViewById(R.id.mch88sj_socketTipView);//连接提示
        dragFloatButton = view.findViewById(R.id.dragFloatButton);//发布按钮
        // The null check comes first, so only an isAnchor value of exactly "1" shows the publish
        // button and attaches its click listener.
        boolean isAnchor= AppSession.getInstance().getUserInfo().getIsAnchor()!=null&&AppSession.getInstance().getUserInfo().getIsAnchor().equals("1");//是否是主播

        dragFloatButton.setVisibility(isAnchor?View.VISIBLE:View.GONE);
        if(isAnchor){
            dragFloatButton.setOnClickListener(this::openPublishOrder);
        }
        //预加载消息列表结果
        Apploader.getActiveCountLiveData().observe(getViewLifecycleOwner(), this::onPreloadResult);
        return view;
    }

    private void onRefresh( RefreshLayout refreshlayout ) {
        /* 刷新banners */
        if (getParentFragment() != null && getParentFragment() instanceof TabMessageFragment) {
            ((TabMessageFragment) getParentFragment()).loadBanners();
        }
        // Pull-to-refresh reloads the parent's banners when it is a TabMessageFragment, syncs
        // sessions with the server, and asks the socket dispatcher to reconnect.
        mPresenter.refreshRemoteSessions();//同步会话接口
        /* 重连socket */
        MessageDispatcher.getInstance().ensureConnected();
        // Uses the same status codes as the socket event: 161 when the network is reachable, -1
        // otherwise.
        socketTipView.showStatus(NetworkUtils.isNetworkAvailable() ? 161 : -1);
        // Ends the spinner after 3000 ms whatever the sync does. Event 59 can end it sooner with
        // finishRefresh().
        refreshLayout.finishRefresh(3000);
    }

    private void openPublishOrder( View view ) {
        startActivity(new Intent(getActivity(), PublishOrderActivity.class));
    }

    @Override
    public void onDestroy() {
        // Stops event delivery before the fragment is torn down, so handlers cannot touch released
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 置顶事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( TopMarkEvent marksEvent ) {
        // Only type 34 is handled. The changed room is redrawn at once, then the list is reloaded
        // from local data so its order follows the new pin state.
        if (marksEvent.getType() == 34) {
            //刷新UI
            conversationAdapter.updateRoom(marksEvent.getCurrentChatRoom(), 0, 0);
            //同步数据库
            mPresenter.refreshLocalSessions();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //检测网络
        socketTipView.showStatus(NetworkUtils.isNetworkAvailable() ? 161 : -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( EventMessage message ) {
        // Dispatches on the event code. Each code picks between re-running initData, a plain
        // redraw, a local reload, a server sync, or clearing the list.
        switch (message.getCode()) {
            case 170:
                initData();
                break;
            case 5:
            case 167:
                conversationAdapter.notifyDataSetChanged();
                break;
            case 11://更换头像
                // The avatar view is looked up in rootView, not in the RecyclerView.
                ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().getAvatar(),R.drawable.mch88svg_avatar_default)
                        .into((ImageView) rootView .findViewById(R.id.iv_session_head));

                break;
            case 10006://socket连接状态
                boolean isConnected = message.getBooleanValue();
                socketTipView.showStatus(isConnected ? 161 : -1);
                break;
            case 27:
            case 35:
            case 2011:
            case 2018:
            case 5004:
            case 5005:
            case 10003:
                // Only 5004 forces a full resync through the tag. The other codes in this group
                // just reload local sessions.
                if (5004 == message.getCode()) {
                    recyclerView.setTag("SYNC");//账号被后台删除，强制同步会话列表
                    Log.i("", "账号被后台删除，强制同步会话列表");
                }
                mPresenter.refreshLocalSessions();//刷新会话列表
                break;
            case 59:
                refreshLayout.finishRefresh();//结束刷新
                // Pairs with finishRefresh so the list loaded after a sync is treated as a full
                // replacement.
                recyclerView.setTag("SYNC");
                mPresenter.refreshLocalSessions();//刷新会话列表
                break;
            case 165:
                // Empties the adapter and shows the empty page. The tag makes the next delivered
                // list a full sync.
                conversationAdapter.setRooms(null);
                refreshEmptyState();
                recyclerView.setTag("SYNC");
                break;
            case 2003://首次登陆
                // The "isLoginFirst" flag is cleared after one redraw, so this code acts only once
                // per first login.
                if (SpUtils.getBoolean("isLoginFirst", false)) {
                    conversationAdapter.notifyDataSetChanged();//首次登陆，强制刷新，以防好友数据是空的出现临时会话
                    Log.d("", "首次登陆，强制刷新，以防好友数据是空的出现临时会话");
                    SpUtils.putBoolean("isLoginFirst", false);
                }
                break;
            case 168://获取单个会话
                HChatRoom chatRoom=(HChatRoom)message.getData();
                // A null payload is ignored. Otherwise only the conversation's id and type are
                // sent to the presenter.
                if(chatRoom!=null){
                    mPresenter.syncLocalSessionToServer(chatRoom.getConversationId(),chatRoom.getConversationType());
                }
                break;
            case 6001:
                mPresenter.refreshRemoteSessions();//同步会话接口
                break;
            default:
                break;
        }


    }
    /*SOCKET状态*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( SocketStatuEvent even ) {
        socketTipView.showStatus(even.getType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( SocketGroupOpEven even ) {
        if (even != null) {
            mPresenter.refreshLocalSessions();//刷新会话列表
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( MessageStateChangeEven even ) {
        // Only event name 10002 is forwarded to the presenter. Other message-state events are
        // dropped.
        if(even.getEvenName()== 10002){
            mPresenter.onMessageStateChanged( even);
        }
    }

    /* 更新会话列表条目 */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( UpdateConversationEvent stickerEvent ) {
        if (stickerEvent != null) {
            HChatRoom item = stickerEvent.getChatRoom();
            if (item == null) {
                return;
            }
            // Id -1 is skipped, as is a null room.
            if (item.getConversationId() == -1)
                return;
            //刷新列表条目
            conversationAdapter.updateRoom(item, 0, 0);

            // updateRoom changes a single row. isRefresh adds a full redraw on top of it.
            if (stickerEvent.isRefresh()) {
                conversationAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( DelSessionMsgEvent event ) {
        if (event != null) {
            // A delete type of 0 is ignored.
            if (event.getDeleteType() == 0) {
                return;
            }
            // Only event name 63 triggers deletion. It is handed to TaskExecutor2 instead of
            // running inline in this main-thread handler.
            if (event.getEvenName() == 63) {
                TaskExecutor2.getInstance().execute(() -> deleteSession(event));
            }

        }
    }

}
