/*
 * Collects the int event codes that events publish and receivers compare, grouped by app area:
 * tabs, chat, system, contacts, groups, sockets, downloads and main pages. The class keeps no
 * state and has no methods. Each code matters only by its number, so before adding one, search the
 * whole class for the value you plan to use, because the blocks are not kept in order.
 */
package com.sj.hichat88.bean.even;

public class EvenName {
    //every page to refresh data
    //tab
    public final static int SWITCH_PLATFORM = 170;//切换平台
    /**
     * Unlike the other fields, this one is not final. It is therefore not a compile-time constant,
     * cannot serve as a case label in a switch, and is read at run time.
     */
    public static int LOGIN_STATE_CHANGE = 1;
    public final static int VIP_ASSISTANT_REFRESH = 5;
    public final static int SCAN_RETURN = 78;//扫一扫回调
    //聊天消息
    public static final int CHAT_NEW_MESSAGE_RECEIVE = 10001;//消息接收
    public static final int CHAT_MESSAGE_SEND_STATE_CHANGE = 10002;//消息状态改变
    public static final int CHAT_CHATROOM_ADD_OR_UPDATED = 10003;//会话新增或更新
    public static final int CHAT_NEW_GROUP_APPLY = 10017;//群聊申请
    public static final int CHAT_CHATROOM_DELETE = 213;//删除会话

    //系统消息
    public final static int GROUP_CLOSE_INVITE_FLAG = 60;//关闭群邀请
    /**
     * System notices take values in the 60s and 70s. These are interleaved with the group flags
     * further down (64 to 75), so check both groups before taking a number there.
     */
    public final static int GROUP_OPEN_ADD_FRIEND_FLAG = 61;//开放加好友
    public final static int GROUP_CLOSE_ADD_FRIEND_FLAG = 62;//关闭加好友
    public final static int SYSTEM_DELETE_SESSION_MESSAGE = 63;//删除消息
    public final static int SYSTEM_UPDATE_MESSAGE = 68;//通知刷新聊天信息
    public final static int SYSTEM_UPDATE_QUICK_NOTICE = 74;//官方通知


    //联系人
    //通讯录
    public final static int CONTACT_FRIEND_ADD_REFRESH = 2001;//添加好友回调
    /**
     * Contact codes mostly use 2001 to 2020, but they are not listed in order. 2009 and 2010
     * appear after 2016 and 2008, and 2011 comes before 2015.
     */
    public final static int CONTACT_FRIEND_SUBGROUP_REFRESH = 2002;//好友分组回调
    public final static int CONTACT_FRIEND_LIST_REFRESH = 2003;//通知联系人刷新
    public final static int CONTACT_GROUP_REFRESH = 2004;//通知群刷新
    public final static int CONTACT_FRIEND_NOTE_REFRESH = 2005;//通知好友备注
    public final static int CONTACT_FRIEND_AVATAR_REFRESH = 2006;//通知好友头像地址
    public final static int CONTACT_FRIEND_NAME_REFRESH = 2007;//通知好友名称
    public final static int CONTACT_FRIEND_INFO_REFRESH = 2008;//通知好友信息更新
    public final static int CONTACT_GROUP_CREATE_REFRESH = 2011;//通知群创建回调
    public final static int CONTACT_FRIEND_AGREE_REFRESH = 2015;//通知添加好友同意后回调
    public final static int CONTACT_DELETE_BY_OTHER = 2009;//被朋友删除了
    public final static int CONTACT_PHONE_CONTACT_REFRESH = 2016;//通知同步手机联系人成功
    public final static int CONTACT_SUBGROUP_GROUP_REFRESH = 2010;//通知分组中的群通知1.申请加群2.创建群回调
    public final static int CONTACT_SUBGROUP_CREATE_REFRESH = 2012;//通知群分组创建
    public final static int CONTACT_SUBGROUP_DELETE_REFRESH = 2013;//通知分组删除
    public final static int CONTACT_GROUP_SUBGROUP_REFRESH = 2014;//群主分组刷新
    public final static int CONTACT_FRIEND_PRIVACY_REFRESH = 2020;//朋友隐私设置
    public final static int CONTACT_FRTEND_INFO_REFRESH = 7000;//朋友信息刷新

    /**
     * Friend deletion and blocking use 5004 and 5005 rather than the 2000 block above. The friend
     * info refresh just before them uses 7000.
     */
    public final static int CONTACT_FRIEND_DELETE_REFRESH = 5004;//通知删除朋友
    public final static int CONTACT_FRIEND_BLACK_REFRESH = 5005;//通知朋友拉黑
    public final static int CONTACT_GROUP_AGREE_JOIN = 2017;//同意加入群通知
    public final static int CONTACT_GROUP_REMOVE_MEMBER = 2018;//删除群成员通知
    public final static int CONTACT_GROUP_TOP_MSG_CHANGE = 2019;//群消息置顶变更

    //我
    public final static int MORE_PERSONAL_AVATAR_REFRESH = 11;//通知我头像地址
    public final static int MORE_PERSONAL_INFO_REFRESH = 4;//通知我信息刷新

    //群
    public final static int CONTACT_NOTIFY_REFRESH = 3000;//通知通知
    /**
     * Group notification codes start at 3000. The conversation refresh and group agree or refuse
     * codes below use 6001 to 6003.
     */
    public final static int NOTIFY_MSG_REFRESH = 3001;//通知消息刷新
    public final static int CONTACT_CONVERSATION_REFRESH = 6001;//会话刷新
    public final static int CONTACT_GROUP_AGREE_REFUSE = 6002;//群同意拒绝
    public final static int CONTACT_GROUP_AOOLY_REFUSE = 6003;//群申请拒绝


    public final static int CONTACT_GROUP_DISBAND = 16;//解散群
    public final static int CONTACT_GROUP_INVITE_MEMBER_REFRESH = 27;//通知邀请成员群信息
    public final static int GROUP_CONVERSATION_MSG_STATE = 58;//修改我在群接收消息的状态

    public final static int CONVERSATION_SYNC_SERVER_LIST = 59;//同步服务器的会话列表
    /**
     * The first-sync variant of the conversation list sync has its own value, 108, so a receiver
     * can tell it apart from the plain sync code.
     */
    public final static int CONVERSATION_SYNC_SERVER_LIST_FirstSync = 108;
    public final static int CONVERSATION_SHIRLD_TOP_REFRESH = 35;//屏蔽会话刷新,取消屏蔽会话刷新
    public final static int CONVERSATION_MAKE_TOP_REFRESH = 34;//置顶会话，取消置顶会话刷新
    public final static int GROUP_OPEN_INVITE_FLAG = 59;//开放群邀请<群>
    /**
     * Group subgroup refresh here is 104. The contact-side CONTACT_GROUP_SUBGROUP_REFRESH above is
     * 2014, so the two names are different codes.
     */
    public final static int Contact_Group_SubGroup_Refresh = 104;//群分组刷新
    public final static int CHAT_GROUP_MEMBER_NOTE_CHANGE = 65;//群组显示备注变化

    public final static int CONTACT_GROUP_LIST_GET_REFRESH = 30;//群列表获取刷新


    //More  module
    public final static int GROUP_DELETE_MESSAGE_CYCLE_CHANGE = 75;//群成员删除消息周期变更回调


    //==============Group  modify info===========
    public final static int GROUP_MODIFY_AVATAR = 49;//修改群头像
    /**
     * Group info edits run 49 to 57 in sequence. The official account update at 64 and the local
     * message delete at 66 share the same low range.
     */
    public final static int GROUP_MODIFY_NAME = 50;//修改群名称
    public final static int GROUP_REMOVE_USER = 51;//删除成员
    public final static int GROUP_ADD_USER = 52;//添加成员
    public final static int GROUP_MODIFY_DESCRIPTION = 53;//修改群描述
    public final static int GROUP_MODIFY_JOINGROUP_MODE = 54;//加群模式
    public final static int GROUP_MODIFY_ADD_MANAGER = 55;//增加群管理员
    public final static int GROUP_MODIFY_REMOVE_MANAGER = 56;//移除群管理员
    public final static int CONTACT_GROUP_ANNOUNCEMENT_REFRESH = 57;//更新群公告信息
    public final static int SYSTEM_UPDATE_OFFICIAL_MESSAGE = 64;//更新公众号聊天信息

    public final static int CHAT_DELETE_LOCAL_MESSAGE = 66;


    //============GroupV2==================
    public final static int GROUP_MODIFY_JOINROOM_MODE = 67;//修改群加入模式
    /**
     * The GroupV2 flags skip 68 and 70. 68 is already SYSTEM_UPDATE_MESSAGE, and 70 is not used by
     * any constant in this class.
     */
    public final static int GROUP_SEARCH_FLAG = 69;//开放搜索群
    public final static int CANCEL_GROUP_SEARCH_FLAG = 71;//关闭搜索群
    public final static int GROUP_ENTER_TYPE = 72;//允许加群方式
    public final static int CANCEL_GROUP_ENTER_TYPE = 73;//不允许加群方式

    //Group Mainnage  set
    public final static int CHAT_GROUP_MEMBERS_LOAD_FINSHED = 1003;//群成员加载完成群更新


    //Function Managers===================
    public final static int CHAT_FUNCTION_PICK_FILE = 1000;
    /**
     * Chat function picks take 1000 to 1002. They sit next to 1003 for member loading and 1009 for
     * the group mute state, so this small 1000s range is already in use.
     */
    public final static int CHAT_FUNCTION_ALBUM = 1001;
    public final static int CHAT_FUNCTION_TAKE_PHOTO = 1002;


    //==============Socket===============
    public final static int SOCKET_CONNECTING = 160;//连接socket
    /**
     * Socket lifecycle codes run 160 to 166, in the order connecting, success, failure, finish and
     * closed, then forced logout and low memory. The run continues with 167 and 168 further down.
     */
    public final static int SOCKET_CONNECTED_SUCCESS = 161;//连接socket成功
    public final static int SOCKET_CONNECTED_FAIL = 162;//连接socket失败
    public final static int SOCKET_CONNECTED_FINISH = 163;//链接结束
    public final static int SOCKET_CLOSED = 164;//抱歉socket关闭
    public final static int APP_USER_FOURCE_LOGIN_OUT = 165;//用户强制退出
    public final static int APP_LOW_MEMORY = 166;//内存过低

    //--------------------CHAT------------------
    public final static int CHAT_NEW_FRIEND_APPLY = 10004;
    /**
     * The chat block resumes here at 10004. Values up to 10017 are spread between this group, the
     * chat settings group and the first chat group.
     */
    public final static int CHAT_APPLY_FRIEND_AGREED = 10005;
    public final static int CHAT_NETWORK_CHANGE = 10006;

    //chatSetting
    public final static int CHAT_GROUP_MEMBER_CHANGE = 10007;
    public final static int CHAT_GROUP_BASEINFO_CHANGE = 10008;
    /**
     * The group mute state uses 1009, outside the 10000 block. The member mute state just below is
     * 10016, so the two are separate codes.
     */
    public final static int CHAT_GROUP_BAN_SPEAK_STATE = 1009;   //禁言状态通知
    public final static int CHAT_GROUP_MEMBER_SPEAK_STATE = 10016;//禁言状态通知
    public final static int CHAT_GROUP_DISMISS = 10010; //解散群 消息通知
    public final static int CHAT_GROUP_TRANSFER = 10011; //群转让 消息通知
    public final static int CHAT_GROUP_MEMBER_SPEAK_STATE_CHANGE = 10013;//群成员禁言状态
    public final static int CHAT_GROUP_MANAGERS_CHANGE = 10012;//群管理员增加或减少通知的..
    public final static int CHAT_EMOTION_REFRESH = 10014;//表情列表更新
    public final static int CHAT_GROUP_MEMBER_REMARK_CHANGE = 10015;//群聊天更新备注

    public static final int Group_Refresh_My_Sub_Group = 116;//我的群分组得刷新
    //==================CHAT SERVER BACK LOOP=========================
    public final static int MESSAGE_VOICE_CALL_REFRESH = 10022;//音视频聊天，前后台切换被控制，通知进行界面刷新
    /**
     * The voice call pair is 10021 and 10022. Window dismiss and call activity finish continue the
     * run at 10023 and 10024.
     */
    public final static int CONVERSATION_VOICE_CALL_FINISH = 10021;//音视频聊天，前后台切换被控制，通知进行界面刷新

    public final static int DISMISS_WINDOW = 10023;//消失窗口
    public final static int VOICE_CALL_ACTIVITY_FINISH = 10024;//关闭音视频聊天的Activity通知

    //===========DownLoad===================
    public final static int DOWN_APK_ON_PREPARE = 601;
    /**
     * Download codes follow an APK download's lifecycle: prepare 601, fail 602, progress 603,
     * complete 604.
     */
    public final static int DOWN_APK_ON_FAIL = 602;
    public final static int DOWN_APK_ON_PROGRESS = 603;
    public final static int DOWN_APK_ON_COMPLETE = 604;

    public final static int CREATE_CHATROOM = 168;//创建聊天组
    //========main=========
    public final static int GO_PUSH_ORDER = 211;//去提交订单页面
    /**
     * The main page codes 211 and 212 sit beside CHAT_CHATROOM_DELETE (213) and SOCKET_LIVE_NOTICE
     * (214), so 211 to 214 are spread over three groups.
     */
    public final static int GO_COMMENT = 212;//去评论

    //==========live==========
    public final static int SOCKET_LIVE_NOTICE = 214;
    public final static int UPDATE_PUSH_ORDER_STATUS = 167;//更新提交的单子的状态
}
