/*
 * Declares the client side of the chat backend's HTTP API as a Retrofit service interface, one
 * abstract method per endpoint, each returning an RxJava Observable that emits the decoded
 * response wrapper. Most calls post a Map as a JSON-style request body. A few send form fields,
 * query parameters or a path segment, and the upload calls send a multipart body. Response types
 * wrap a single bean (TDataBean), a paged list (TPageList, TPageDataBean) or just a result status
 * (BaseResult). Methods annotated with the BaseUrl header carry the value commBase, which any
 * client component that reads request headers can see.
 */
package app.chat.network;

import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.network.bean.TPageDataBean;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.bean.AccountInfoQuestion;
import com.sj.hichat88.bean.AccountSubmitItem;
import com.sj.hichat88.bean.ActivityLinks;
import com.sj.hichat88.bean.AnchorBean;
import com.sj.hichat88.bean.AnchorFamilyInfo;
import com.sj.hichat88.bean.AppConfig;
import com.sj.hichat88.bean.AvatarBean;
import com.sj.hichat88.bean.BannersBean;
import com.sj.hichat88.bean.BlackBeanDetailBean;
import com.sj.hichat88.bean.CashDrawLotteryBean;
import com.sj.hichat88.bean.DeleteMsgBean;
import com.sj.hichat88.bean.DiamondBean;
import com.sj.hichat88.bean.DiscountTabBean;
import com.sj.hichat88.bean.ExchangeClassifyBean;
import com.sj.hichat88.bean.ExchangeInfo;
import com.sj.hichat88.bean.ExchangeRecordBean;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.FriendInfoList;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.InitSessionBean;
import com.sj.hichat88.bean.NoticeBean;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.OpenLiveBean;
import com.sj.hichat88.bean.PushOrder;
import com.sj.hichat88.bean.QuickConversationBean;
import com.sj.hichat88.bean.RewardBean;
import com.sj.hichat88.bean.RewardGiftBean;
import com.sj.hichat88.bean.RewardRankingBean;
import com.sj.hichat88.bean.SmsCodeBean;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.SynchronizeDeleteMsgBean;
import com.sj.hichat88.bean.SysNotify;
import com.sj.hichat88.bean.SysNotifyListBean;
import com.sj.hichat88.bean.TaskBean;
import com.sj.hichat88.bean.TransactionTypeBean;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.VIPBean;
import com.sj.hichat88.bean.VersionBean;
import com.sj.hichat88.bean.comment.CommentCategoryBean;
import com.sj.hichat88.bean.comment.CommentDetailBean;
import com.sj.hichat88.bean.comment.CommentListBean;
import com.sj.hichat88.bean.comment.CommentVoListBean;
import com.sj.hichat88.bean.comment.CommentsBean;
import com.sj.hichat88.bean.comment.CommsBean;
import com.sj.hichat88.bean.comment.RecordsBean;
import com.sj.hichat88.bean.comment.SearchBean;
import com.sj.hichat88.bean.comment.SearchValueBean;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.ForwardMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.OfficialMsgBean;
import com.sj.hichat88.bean.msg.OfficialUnreadBean;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.bean.news.MultiItemNewsBean;
import com.sj.hichat88.bean.news.NewsType;
import com.sj.hichat88.bean.setting.AccountPrivacyInfo;
import com.sj.hichat88.bean.setting.LoginRecordInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChatApi2 {
    
    //公告列表
    @POST("/chat/api/notice/queryNoticeBoardList")
    Observable<TPageList<MultiItemNewsBean>> queryNoticeBoardPage(@Body Map<String,Object> body);
    
    //公告内容
    @POST("/chat/api/notice/queryNoticeBoardDetail")
    Observable<TDataBean<MultiItemNewsBean>> getNoticeBoardDetail(@Body Map<String,Object> body);
    
    //公告板块
    @POST("/chat/api/notice/queryNoticeCategory")
    Observable<TDataBean<List<NewsType>>> queryNoticeCategories(@Body Map<String,Object> body);
    
    //登录
    @POST("/chat/api/mobile/account/login")
    Observable<TDataBean<UserInfo>> login(@Body Map<String,Object> body);
    
    //个人信息
    @POST("/chat/api/mobile/account/myselfInfo")
    Observable<TDataBean<UserInfo>> getMyselfInfo();
    
    //初始化配置
    @GET("/chat/api/mobile/account/config/getConfig")
    Observable<TDataBean<AppConfig>> getAppConfig();
    
    //退出登录
    @POST("/chat/api/mobile/account/logout")
    Observable<TDataBean<String>> logout();
    
    //申请会员
    @FormUrlEncoded
    @POST("/chat/api/account/getAccountDeposit")
    Observable<TDataBean<VIPBean>> getAccountDeposit(@Field("cooperative") int cooperative);
    //更新设备ID
    @POST("/chat/api/account/addDeviceTokenLog")
    Observable<TDataBean<BaseResult>> addDeviceTokenLog(@Body Map<String, Object> map);
    
    //获取初始化会话
    @POST("/chat/api/mobile/index/initSession1")
    Observable<TDataBean<InitSessionBean>> initSession(@Body Map<String,Object> body);
    
    //获取离线消息
    @POST("/chat/api/message/getdelMsg")
    Observable<TDataBean<List<SynchronizeDeleteMsgBean>>> getDeletedMessages();
    
    
    //获取离线权限删除回执消息
    @POST("/chat/api/account/getDelIds")
    Observable<TDataBean<List<DeleteMsgBean>>> getDeleteIds();

    //完善昵称和性别
    @POST("/chat/api/mobile/account/modifyAccount")
    Observable<BaseResult> modifyAccount(@Body Map<String, String> map);
    
    //人脸图片上传
    @POST("chat/api/account/mineAvatar")
    Observable<TDataBean<AvatarBean>> uploadMineAvatar(@Body MultipartBody body);
    
    //发送短信
    @POST("/chat/api/mobile/sms/sendSms")
    Observable<TDataBean<SmsCodeBean>> sendSms(@Body Map<String, Object> map);

    //注册
    @POST("/chat/api/mobile/account/register")
    Observable<TDataBean<UserInfo>> register(@Body Map<String, Object> map);
    
    //忘记密码
    @POST("/chat/api/mobile/account/retrievePassword")
    Observable<TDataBean<String>> retrievePassword(@Body Map<String, String> map);

    
    //获取好友列表
    @POST("/chat/api/friend/getFriendAccount")
    Observable<TDataBean<FriendInfoList>> getFriendAccount(@Body Map<String,String> body);
    
    //提交消息处理
    @POST("/chat/api/message/save")
    Observable<BaseResult> saveMessage(@Body Map<String, Object> map);
    
    //置顶消息
    @POST("/chat/api/message/topMsg")
    Observable<TDataBean<Object>> topMessage(@Body Map<String, Object> map);
    
    //取消置顶
    @POST("/chat/api/message/cancelTopMsg")
    Observable<TDataBean<Object>> cancelTopMessage(@Body Map<String, Object> map);
    
    //获取置顶信息
    @POST("/chat/api/message/queryTopMsg")
    Observable<TDataBean<List<TopMessage>>> queryTopMessages(@Body Map<String, Object> map);

    //获取未读主播好友
    @POST("/chat/api/message/countFriendRead")
    Observable<TDataBean<Integer>> countFriendRead();
    
    //获取未读群主播
    @POST("/chat/api/message/countGroupRead")
    Observable<TDataBean<Integer>> countGroupRead();

    //提交反馈
    @POST("/chat/api/account/feedback")
    Observable<TDataBean<BaseResult>> submitFeedback(@Body Map<String, Object> map);
    
    //更改密码
    @POST("/chat/api/mobile/account/modifyPwd")
    Observable<TDataBean<String>> modifyPassword(@Body Map<String, String> map);
    
    //添加头像列表
    @POST("/chat/api/accounexpression/save")
    Observable<TDataBean<Object>> saveExpression(@Body Map<String, Object> map);

    //删除头像列表
    @POST("/chat/api/accounexpression/delete")
    Observable<TDataBean<Object>> deleteExpression(@Body Map<String, Object> map);
    
    //移动头像位置
    @POST("/chat/api/accounexpression/moveExpression")
    Observable<TDataBean<Object>> moveExpression(@Body Map<String, Object> map);
    
    //获取头像列表
    @POST("/chat/api/accounexpression/listPage")
    Observable<TDataBean<List<LocalFile>>> listExpressions();
    
    //获取公会列表
    @POST("/chat/api/group/listPage")
    Observable<TDataBean<List<Subgroup>>> listGroupPage(@Body Map<String,Object> body);
    
    //获取好友列表
    @POST("/chat/api/friend/listPage")
    Observable<TDataBean<List<Subgroup>>> listFriendPage(@Body Map<String,Object> body);
    
    //获取好友分组列表
    @POST("/chat/api/friendClassification/listPage")
    Observable<TDataBean<List<Subgroup>>> listFriendClassificationPage(@Body Map<String,Object> body);
    
    //创建/编辑公会
    @POST("/chat/api/group/edit")
    Observable<TDataBean<BaseResult>> editGroup(@Body Map<String,Object> body);
    
    //获取公会模板
    @POST("/chat/api/group/queryGroup")
    Observable<TDataBean<List<GroupInfo>>> queryGroup(@Body Map<String,Object> body);
    
    //搜索公会
    @POST("/chat/api/group/searchGroup")
    Observable<TDataBean<List<GroupInfo>>> searchGroup(@Body Map<String,Object> body);
    
    //加入/保存公会
    @POST("/chat/api/group/save")
    Observable<TDataBean<GroupInfo>> saveGroup(@Body Map<String,Object> body);
    
    //添加到群
    @POST("/chat/api/groupAccount/save")
    Observable<TDataBean<BaseResult>> saveGroupAccount(@Body Map<String,Object> body);
    
    //通知主理
    @POST("/chat/api/notice/noticeAssistant")
    Observable<TDataBean<BaseResult>> noticeAssistant(@Query("cooperateId") String cooperateId);
    
    //删除群
    @POST("/chat/api/groupAccount/remove")
    Observable<TDataBean<BaseResult>> removeGroupAccount(@Body Map<String,Object> body);
    
    //删除群成员
    @POST("/chat/api/groupAccount/delete")
    Observable<TDataBean<BaseResult>> deleteGroupAccount(@Body Map<String,Object> body);
    
    //修改群
    @POST("/chat/api/groupAccount/edit")
    Observable<TDataBean<BaseResult>> editGroupAccount(@Body Map<String,Object> body);
    
    //获取头像
    @POST("/chat/api/account/getEmoteResource")
    Observable<TDataBean<List<LocalFile>>> getEmoteResources();
    
    //批量转发消息
    @POST("/chat/api/message/batchForwd")
    Observable<TDataBean<BaseResult>> forwardMessagesBatch(@Body List<ForwardMessage> list);
    
    //批量转发会话消息
    @POST("/chat/api/message/saveBatch")
    Observable<TDataBean<AnchorFamilyInfo>> saveMessageBatch(@Body Map<String,Object> body);
    
    //发送给主理
    @POST("/chat/api/message/save")
    Observable<TDataBean<AnchorFamilyInfo>> saveMessageForFamily(@Body Map<String,Object> body);
    
    //获取消息图片
    @POST("/chat/api/messageImage/listPage")
    Observable<TDataBean<List<LocalFile>>> listMessageImages(@Body Map<String,Object> body);
    
    //搜索会话消息
    @FormUrlEncoded
    @POST("/chat/api/mobile/message/messageConversationSearch")
    Observable<TDataBean<List<ChatMessage>>> searchConversationMessages(@FieldMap Map<String, Object> map);
    
    //图片单传
    @Headers({"BaseUrl:commBase"})
    @POST("/api/file/uploadFile")
    Observable<TDataBean<List<LocalFile>>> uploadFile(@Body MultipartBody body);

    //图片多传
    @POST("/chat/api/upload/images")
    Observable<TDataBean<List<LocalFile>>> uploadImages(@Body MultipartBody body);
    
    //录音传
    @POST("/chat/api/upload/file")
    Observable<TDataBean<List<LocalFile>>> uploadChatFile(@Body MultipartBody body);

    //主播推单页面
    @POST("/chat/api/push/order/listPage")
    Observable<TDataBean<PushOrder.PushOrderBean>> listPushOrderPage(@Body Map<String, Object> map);
    
    //听/追单
    @POST("/chat/api/push/order/like")
    Observable<TDataBean<Object>> likePushOrder(@Body Map<String, Object> map);

    //订单处理
    @POST("/chat/api/push/order/settlePushOrder")
    Observable<TDataBean<BaseResult>> settlePushOrder(@Body Map<String, Object> map);

    //账号保存会话列表位置
    @GET("/chat/api/account/modifySessionSort")
    Observable<TDataBean<BaseResult>> modifySessionSort(@QueryMap Map<String, Object> map);
    
    //屏蔽消息
    @POST("/chat/api/group/setDelMsgConfig")
    Observable<TDataBean<BaseResult>> setDeleteMessageConfig(@Body Map<String, Object> map);
    
    //群信息获取
    @POST("/chat/api/group/getById")
    Observable<TDataBean<GroupInfo>> getGroupById(@Body Map<String, Object> map);
    
    //保存会话列表位置
    @POST("/chat/api/message/addSessionItem")
    Observable<TDataBean<BaseResult>> addSessionItem(@Body Map<String, Object> map);
    
    //删除会话
    @POST("/chat/api/message/removeSession")
    Observable<TDataBean<BaseResult>> removeSession(@Body Map<String, Object> map);
    
    //删除消息
    @POST("/chat/api/message/delMsg")
    Observable<TDataBean<Object>> deleteMessages(@Body Map<String, Object> map);

    //删除消息
    @POST("/chat/api/message/delete")
    Observable<BaseResult> deleteMessage(@Body Map<String, Object> map);
    
    //编辑消息
    @POST("/chat/api/message/edit")
    Observable<BaseResult> editMessage(@Body Map<String, Object> map);
    
    //编辑好友
    @POST("/chat/api/friend/edit")
    Observable<TDataBean<BaseResult>> editFriend(@Body Map<String, Object> map);
    
    //删除好友群
    @POST("/chat/api/groupClassification/delete")
    Observable<BaseResult> deleteGroupClassification(@Body Map<String, Object> map);
    
    //删除好友分组
    @POST("/chat/api/friendClassification/delete")
    Observable<BaseResult> deleteFriendClassification(@Body Map<String, Object> map);

    //创建/编辑好友分组
    @POST("/chat/api/friendClassification/save")
    Observable<BaseResult> saveFriendClassification(@Body Map<String, Object> map);

    //创建/编辑群分组
    @POST("/chat/api/groupClassification/edit")
    Observable<TDataBean<Subgroup>> editGroupClassification(@Body Map<String, Object> map);

    //创建/编辑好友分组
    @POST("/chat/api/friendClassification/edit")
    Observable<BaseResult> editFriendClassification(@Body Map<String, Object> map);

    
    //保存好友群分组
    @POST("/chat/api/groupClassification/save")
    Observable<TDataBean<Subgroup>> saveGroupClassification(@Body Map<String, Object> map);
    
    //好友接单
    @POST("/chat/api/push/order/getAnchorDetail")
    Observable<TPageList<AnchorBean>> getAnchorDetail(@Body Map<String, Object> map);
    
    //获取五个未读消息通知本地会话
    @POST("/chat/api/official/conversation/queryMailUnreadAndLastInfo")
    Observable<TDataBean<OfficialUnreadBean>> queryOfficialUnreadInfo();
    
    //获取最新消息
    @POST("/chat/api/official/conversation/queryMailList")
    Observable<TDataBean<OfficialMsgBean>> queryOfficialMailList(@Body Map<String, Object> map);
    
    //正在接单
    @POST("/chat/api/push/order/getPushAndRedList")
    Observable<TDataBean<PushOrder>> getPushAndRedList(@Body Map<String, Object> map);
    
    //三方聊天管理
    @POST("/chat/api/account/addLqbMemberPlatformInit")
    Observable<TDataBean<Object>> initLqbMemberPlatform(@Body Map<String, Object> map);

    //设置消息已读
    @POST("/chat/api/message/setMessageRead")
    Observable<TDataBean<Object>> setMessageRead(@Body Map<String, String> map);
    
    //开启管理
    @POST("/chat/api/message/getAnchorLiveMsg")
    Observable<TPageList<OpenLiveBean>> getAnchorLiveMessages(@Body Map<String, Object> map);
    
    //加入/编辑备注/移动好友
    @POST("/chat/api/friend/updateTempFriend")
    Observable<TDataBean<BaseResult>> updateTempFriend(@Body Map<String, Object> map);

    //获取临时群聊
    @POST("/chat/api/friend/getTempFriendList")
    Observable<TDataBean<List<FriendInfo>>> getTempFriendList();
    
    //获取快捷短语
    @POST("/chat/api/functionConfig/queryQuickFunctionList")
    Observable<TDataBean<List<QuickConversationBean>>> queryQuickFunctions(@Body Map<String, Object> map);
    
    //获取轮播图
    @POST("/chat/api/functionConfig/queryBannerList")
    Observable<TDataBean<List<BannersBean>>> queryBanners(@Body Map<String, Object> map);
    
    //个人二维码
    @GET("/api/user/getMemberPlatformAccount")
    @Headers({"BaseUrl:commBase"})
    Observable<TDataBean<AccountSubmitItem>> getMemberPlatformAccount(@Query("platformType") String platformType, @Query("uId") String uId);
    
    //晒单信息
    @POST("/chat/api/push/order/getAnchorData")
    Observable<TDataBean<List<AnchorBean>>> getAnchorData(@Body Map<String, Object> map);

    
    //钻石流水记录及分类
    @POST("/chat/api/hb/diamond/records/classification")
    Observable<TDataBean<TransactionTypeBean>> getDiamondRecordClassification(@Body Map<String, Object> map);

    //钻石流水
    @POST("/chat/api/hb/diamond/records")
    Observable<TDataBean<BlackBeanDetailBean>> getDiamondRecords(@Body Map<String, Object> map);
    
    //禁言
    @POST("/chat/api/groupNotice/save")
    Observable<TDataBean<BaseResult>> saveGroupNotice(@Body Map<String, Object> map);
    
    //获取禁言
    @POST("/chat/api/groupNotice/getByGroupId")
    Observable<TDataBean<NoticeBean>> getGroupNotice(@Body Map<String, Object> map);

    //礼物列表
    @GET("/chat/api/reward/giftList")
    Observable<TDataBean<RewardGiftBean>> getGiftList();
    
    //赠送礼物
    @POST("/chat/api/reward/giftGiving")
    Observable<TDataBean<DiamondBean>> giveGift(@Body Map<String,Object> body);
    
    //打赏主播
    @POST("/chat/api/reward/getAnchorList")
    Observable<TPageList<RewardBean>> getRewardAnchorList(@Body Map<String, Object> map);
    
    //发送增加好友通知
    @POST("/chat/api/notice/sendVipFriend")
    Observable<TDataBean<BaseResult>> sendVipFriendNotice(@Body Map<String,Object> body);
    
    //扫码登录
    @POST("/chat/api/account/recordLog")
    Observable<TDataBean<BaseResult>> recordLog(@Body Map<String, Object> map);

    /**
     * Posts the caller's map as the body to the message list endpoint and decodes the reply as a
     * paged list of Notify items. Any paging keys must already be in the map, because this method
     * adds no parameters of its own.
     */
    @POST("/chat/api/message/listPage")
    Observable<TPageList<Notify>> listMessagePage(@Body Map<String,Object> body);
    
    //获取主播消息
    @POST("/chat/api/sys/notify/querySysNotifyList")
    Observable<TDataBean<SysNotifyListBean>> querySysNotifyList(@Body Map<String,Object> body);
    
    //获取群信息
    @POST("/chat/api/groupNoticeMessage/listPage")
    Observable<TPageList<SysNotify>> listGroupNoticeMessages(@Body Map<String,Object> body);
    
    //获取群部分好友信息
    @POST("/chat/api/groupAccount/listPage")
    Observable<TDataBean<List<HGroupMember>>> listGroupAccountPage(@Body Map<String,Object> body);
   
    //同步
    @POST("/chat/api/sys/delMsg/delForPrivate")
    Observable<TDataBean<Long>> deletePrivateMessages(@Query("friendId") String friendId);//同步私聊删除状态
    
    //同步
    @POST("/chat/api/sys/delMsg/delForGroup")
    Observable<TDataBean<Long>> deleteGroupMessages(@Query("groupId") String groupId);

    //介绍内容
    @GET("/api/websiteInformation/introduceContent/{id}")
    @Headers({"BaseUrl:commBase"})
    Observable<TDataBean<CommentDetailBean>> getIntroduceContent(@Path("id") int id);
    
    //公会长
    @POST("/chat/api/group/getActivityById")
    Observable<TDataBean<List<ActivityLinks>>> getGroupActivities(@Body Map<String,Object> body);
    
    //活动列表
    @POST("/chat/api/exchange/info")
    Observable<TDataBean<ExchangeInfo>> getExchangeInfo(@Body Map<String,Object> body);
    
    //兑换分类列表
    @POST("/chat/api/groupExchangeClassify/list")
    Observable<TDataBean<List<ExchangeClassifyBean>>> listExchangeClassifies();
    
    //兑换钻石记录
    @POST("/chat/api/hb/diamond//exchange/records")
    Observable<TDataBean<ExchangeRecordBean>> getDiamondExchangeRecords(@Body Map<String,Object> body);
    
    //兑换钻石
    @POST("/chat/api/hb/diamond/exchange")
    Observable<TDataBean<BaseResult>> exchangeDiamond(@Body Map<String,Object> body);
    
    //报名活动
    @POST("/chat/api/exchange/activityApply")
    Observable<TDataBean> applyActivity(@Body Map<String,Object> body);

    //主理人信息
    @POST("/chat/api/account/getAccountById")
    Observable<TDataBean<FriendInfo>> getAccountById(@Body Map<String,Object> body);
    
    //获取保存的登录密码
    @POST("/chat/api/accounloginConfig/get")
    Observable<TDataBean<List<AccountInfoQuestion>>> getLoginConfig();
    
    //账号隐私设置
    @POST("/chat/api/account/getAccountPrivacy")
    Observable<TDataBean<AccountPrivacyInfo>> getAccountPrivacy();
    
    //登录记录
    @POST("/chat/api/account/getUserLoginLog")
    Observable<TPageDataBean<LoginRecordInfo>> getUserLoginLog();
    
    //设置文件上传
    @POST("/chat/api/upload/push/order/file")
    Observable<TDataBean<List<LocalFile>>> uploadPushOrderFile(@Body MultipartBody body);

    //提现排行
    @POST("/chat/api/reward/getAnchorRanking")
    Observable<TPageList<RewardRankingBean>> getAnchorRanking(@Body Map<String,Object> body);
    
    //问卷单
    @POST("/chat/api/exchange/getCashDrawLottery")
    Observable<TDataBean<CashDrawLotteryBean>> drawCashLottery(@Body Map<String,Object> body);
    
    //问卷任务列表
    @POST("/chat/api/exchange/taskList")
    Observable<TPageList<TaskBean>> getTaskList(@Body Map<String,Object> body);
    
    //计算未读消息
    @POST("/chat/api/message/countLiveRead")
    Observable<TDataBean<String>> countLiveRead();
    
    //获取中奖名单
    @POST("/chat/api/push/order/getAnchorWinData")
    Observable<TDataBean<List<PushOrder.ListBean>>> getAnchorWinData(@Body Map<String,Object> body);
    
    //隐私设置
    @POST("/chat/api/account/modifyPrivacy")
    Observable<BaseResult> modifyPrivacy(@Body Map<String, Object> map);
    
    //活动列表
    @POST("/chat/api/push/order/getAnchorPushOrder")
    Observable<TDataBean<PushOrder>> getAnchorPushOrder(@Body Map<String,Object> body);
    
    //生成订阅
    @POST("/chat/api/account/subscribeService")
    Observable<TDataBean<BaseResult>> subscribeService(@Body Map<String, Object> map);
    
    //发现板块
    @POST("/chat/api/notice/queryNoticeCategory")
    Observable<TDataBean<List<DiscountTabBean>>> queryDiscountTabs(@Body Map<String, Object> map);
    
    //查询soNo
    @POST("/chat/api/account/validSoSoNo")
    Observable<BaseResult> validateSoSoNo();
    
    //获取轮播图
    @Headers({"BaseUrl:commBase"})
    @POST("/api/common/banner")
    Observable<TDataBean<List<BannersBean>>> getBanners();
    
    //评论类型
    @Headers({"BaseUrl:commBase"})
    @GET("/api/websiteInformation/getWebsiteByCategory/2")
    Observable<TDataBean<List<CommentCategoryBean>>> getWebsiteCategories();

    //评论标签
    @Headers({"BaseUrl:commBase"})
    @POST("/api/websiteConfig/getCommentLabel")
    Observable<TDataBean<List<CommentCategoryBean.ListBean>>> getCommentLabels();

    //获取评论列表
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/websiteInformation/list")
    Observable<TDataBean<CommentListBean>> listWebsiteComments(@FieldMap Map<String, Object> map);

    //评论点赞
    @Headers({"BaseUrl:commBase"})
    @GET("/api/websiteCommentPraise/comment")
    Observable<TDataBean> praiseComment(@QueryMap Map<String, Object> map);
    
    //获取评论详情
    @Headers({"BaseUrl:commBase"})
    @GET("/api/websiteInformation/detail/{id}")
    Observable<TDataBean<CommentDetailBean>> getWebsiteDetail(@Path("id") int id);

    //举报评论
    @Headers({"BaseUrl:commBase"})
    @POST("/api/comment/comment")
    Observable<TDataBean<SearchValueBean>> getComment(@Body Map<String, Object> map);
    
    //获取评论回复
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/websiteInformation/getWebsiteComment")
    Observable<TDataBean<CommentVoListBean>> getWebsiteComments(@FieldMap Map<String, Object> map);

    //获取回复列表
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/websiteInformation/getWebsiteCommentDetails")
    Observable<TDataBean<RecordsBean>> getWebsiteCommentDetails(@FieldMap Map<String, Object> map);
    
    //获取评论回复
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/comment/getWebsiteCommentReply")
    Observable<TDataBean<CommsBean>> getWebsiteCommentReplies(@FieldMap Map<String, Object> map);
    
    //回复评论
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/comment/commentReply")
    Observable<TDataBean> replyComment(@FieldMap Map<String, Object> map);

    //回复点赞
    @Headers({"BaseUrl:commBase"})
    @GET("/api/commentReplyPraise/commentReply")
    Observable<TDataBean> praiseCommentReply(@QueryMap Map<String, Object> map);

    //搜索
    @Headers({"BaseUrl:commBase"})
    @FormUrlEncoded
    @POST("/api/search/clickSearch")
    Observable<TDataBean<SearchBean>> clickSearch(@FieldMap Map<String, Object> map);
    
    //最近搜索
    @Headers({"BaseUrl:commBase"})
    @POST("/api/search/getLately")
    Observable<TDataBean<List<SearchValueBean>>> getRecentSearches();
    
    //热门搜索
    @Headers({"BaseUrl:commBase"})
    @POST("/api/search/getPopular")
    Observable<TDataBean<List<SearchValueBean>>> getPopularSearches();

    //保存推单
    @POST("/chat/api/push/order/save")
    Observable<TDataBean<BaseResult>> savePushOrder(@Body Map<String, Object> map);
    
    //查询全部详情
    @Headers({"BaseUrl:commBase"})
    @GET("/api/websiteInformation/allDetail")
    Observable<TDataBean<CommentsBean>> getAllWebsiteDetail(@QueryMap Map<String, Object> map);

    //版本更新
    @POST("/chat/api/mobile/index/checkVersion")
    Observable<TDataBean<VersionBean>> checkVersion(@Body Map<String, Object> map);
}
