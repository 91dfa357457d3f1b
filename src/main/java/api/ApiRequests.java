/*
 * Wraps each backend call behind a static method. Most methods build a parameter map or a
 * multipart form, pass it to one method of the ChatApi2 service returned by getApi, and return
 * that Observable after applySchedulers has set its threads. The class keeps no state of its own.
 * Some methods read the logged-in user from the AppSession singleton, the stored push token from
 * SpUtils, or the default subgroup from SubgroupHelper. No request is subscribed to here, so
 * callers decide when each one runs. Several upload methods return null instead of an Observable
 * when they have no file to send.
 */
package api;

import android.os.Build;
import android.text.TextUtils;

import app.chat.network.ChatApi2;
import app.chat.network.RetrofitClient;

import app.util.SpUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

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
import com.sj.hichat88.bean.HChatRoom;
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
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 网络请求封装类，提供统一的接口调用
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiRequests {

    // When the map holds entries it is passed through as the same object, not a copy, so later
    // changes the caller makes to it before subscription will be seen by the API call.
    public static Observable<TDataBean<BaseResult>> editGroupAccount(Map<String, Object> map) {
        Map<String, Object> _map = map;
        // The null test runs first, so isEmpty is never called on a null map. Both null and empty
        // inputs end up as a fresh empty HashMap, so the service never receives null.
        if (null == map || map.isEmpty()) {
            _map = new HashMap<>();
        }
        return applySchedulers(getApi().editGroupAccount(_map));
    }

    // Builds a paging query for website comments. For (10, 20, 1, 0, "", 5) the map is {offset:
    // 20, limit: 10, type: 1, websiteId: 5}. Any is_check other than 1 is dropped, so 0 and 2
    // behave alike.
    public static Observable<TDataBean<CommentVoListBean>> getCommentVoList(int limit, int offset, int type, int is_check, String comment_labels, int website_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", limit);
        map.put("type", type);
        if (is_check == 1) {
            map.put("ischeck", is_check); // false 去掉该参数;true 传该参数值=1.
        }

        // comment_labels must not be null, because equals is called on it. Callers that want no
        // label filter pass an empty string.
        if (!comment_labels.equals("")) {
            map.put("commentLabels", comment_labels);
        }
        map.put("websiteId", website_id);
        return applySchedulers(getApi().getWebsiteComments(map));
    }

    // The whole list goes under one key, so the request body carries it as a nested array rather
    // than as separate fields.
    public static Observable<TDataBean<Object>> submitAccountItems(List<AccountSubmitItem> insertPlatformAccountItems) {
        Map<String, Object> map = new HashMap<>();
        map.put("platformAccountInitDTOs", insertPlatformAccountItems);
        return applySchedulers(getApi().initLqbMemberPlatform(map));
    }

    // Same null or empty handling as editGroupAccount, but the request goes to editGroup.
    public static Observable<TDataBean<BaseResult>> editGroup(Map<String, Object> map) {
        Map<String, Object> _map = map;
        if (null == map || map.isEmpty()) {
            _map = new HashMap<>();
        }
        return applySchedulers(getApi().editGroup(_map));
    }

    // Always asks for the first page of 10 entries: offset 0, limit 10. Both ids are sent as the
    // strings given.
    public static Observable<TDataBean<RecordsBean>> getRecordsById(String replyId, String websiteId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", replyId);
        map.put("websiteId", websiteId);
        map.put("offset", 0);
        map.put("limit", 10);
        return applySchedulers(getApi().getWebsiteCommentDetails(map));
    }

    // All five fields are put even when null. The remark argument goes out under the key
    // "remarks", not "remark".
    public static Observable<TDataBean<BaseResult>> exchangeDiamond(String cooperate, String platform,
                                                                   int rechargeCoin, String depositTime, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("cooperate", cooperate);
        map.put("platform", platform);
        map.put("rechargeCoin", rechargeCoin);
        map.put("depositTime", depositTime);
        map.put("remarks", remark);
        return applySchedulers(getApi().exchangeDiamond(map));
    }

    // limit is fixed at 10, so a caller stepping through replies passes offsets 0, 10, 20 and so
    // on. The id is sent as commentId.
    public static Observable<TDataBean<CommsBean>> getCommentsPage(String id, int offset) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", id);
        map.put("offset", offset);
        map.put("limit", 10);
        return applySchedulers(getApi().getWebsiteCommentReplies(map));
    }

    // The three values are forwarded as given to the subscribeService endpoint, with no checks on
    // format or emptiness.
    public static Observable<TDataBean<BaseResult>> submitReservation(String reservationDate, String phone, String cooperative) {
        Map<String, Object> map = new HashMap<>();
        map.put("reservationDate", reservationDate);
        map.put("phone", phone);
        map.put("cooperative", cooperative);
        return applySchedulers(getApi().subscribeService(map));
    }

    // page and pageSize are forwarded unchanged; any range check is left to the server.
    public static Observable<TDataBean<ExchangeRecordBean>> getExchangeRecords(int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        return applySchedulers(getApi().getDiamondExchangeRecords(map));
    }

    // key must not be null, because isEmpty is called on it. A non-empty key adds one extra field
    // named by the caller, e.g. ("websiteId", "7") gives {websiteId: "7", offset, limit}. offset
    // and limit are put after it, so a key of "offset" or "limit" is overwritten by the paging
    // value.
    public static Observable<TDataBean<CommentListBean>> getCommentList(int limit, int offset, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        if (!key.isEmpty() && !key.equals("")) {
            map.put(key, value);
        }
        map.put("offset", offset);
        map.put("limit", limit);
        return applySchedulers(getApi().listWebsiteComments(map));
    }

    // Takes no parameters and sends no map, unlike getDeleteMsgs, which calls a different
    // endpoint.
    public static Observable<TDataBean<List<SynchronizeDeleteMsgBean>>> getSynchronizeDeleteMsgs() {
        return applySchedulers(getApi().getDeletedMessages());
    }


    // cooperative is handed to getAccountDeposit as a call argument rather than inside a map.
    public static Observable<TDataBean<VIPBean>> getVipInfo(int cooperative) {
        return applySchedulers(getApi().getAccountDeposit(cooperative));
    }

    // uid comes from the session user, so getUserInfo must return a user. giftQuantity is sent
    // under the key rewardNum.
    public static Observable<TDataBean<DiamondBean>> rewardAnchorGift(int anchorId, int giftId, int giftQuantity) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppSession.getInstance().getUserInfo().getId());
        map.put("anchorId", anchorId);
        map.put("giftId", giftId);
        map.put("rewardNum", giftQuantity);
        return applySchedulers(getApi().giveGift(map));
    }

    // Same page and pageSize shape as getExchangeRecords, but aimed at the diamond record
    // classification endpoint.
    public static Observable<TDataBean<TransactionTypeBean>> getTransactionTypes(int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        return applySchedulers(getApi().getDiamondRecordClassification(map));
    }

    // No parameters; the account is the one the service call itself identifies.
    public static Observable<TDataBean<AccountPrivacyInfo>> getAccountPrivacyInfo() {
        return applySchedulers(getApi().getAccountPrivacy());
    }

    // No parameters; the result is a plain list, not a paged bean.
    public static Observable<TDataBean<List<ExchangeClassifyBean>>> getExchangeClassifies() {
        return applySchedulers(getApi().listExchangeClassifies());
    }

    // Sends a multipart form with one file part named "file", then accountId and suffix as text
    // parts. The media type comes from FileUtils based on the file path. usercenterId is sent
    // under the key accountId.
    public static Observable<TDataBean<AvatarBean>> uploadAvatar(File file, String usercenterId, String mimeType, String suffix) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("accountId", usercenterId);
        requestMap.put("suffix", suffix);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // OkHttp reads the file when the body is written, not here, so the file must still exist
        // when the request actually runs.
        RequestBody imageBody = RequestBody.create(FileUtils.getFormDataMediaType(file.getPath()), file);
        builder.addFormDataPart("file", file.getName(), imageBody);

        // HashMap iteration order is not defined, so the two text parts may appear in either
        // order. They always come after the file part.
        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));

        }
        return applySchedulers(getApi().uploadMineAvatar(builder.build()));
    }

    // The question list is fetched from the getLoginConfig endpoint, which takes no arguments.
    public static Observable<TDataBean<List<AccountInfoQuestion>>> getAccountInfoQuestions() {
        return applySchedulers(getApi().getLoginConfig());
    }

    // groupId is sent as a String key, while getTopMessages sends an int under the same key name.
    public static Observable<TDataBean<NoticeBean>> getNoticeByGroup(String groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return applySchedulers(getApi().getGroupNotice(map));
    }

    // The whole id list goes under resourceIds in one call. deleteExpression uses the same shape
    // against its own endpoint.
    public static Observable<TDataBean<Object>> moveExpression(List<String> resourceIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("resourceIds", resourceIds);
        return applySchedulers(getApi().moveExpression(map));
    }

    // The groupId argument is sent under the key "id", and cooperateType under "cooperativeType".
    public static Observable<TDataBean<List<ActivityLinks>>> getActivityLinks(long groupId, int cooperateType) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", groupId);
        map.put("cooperativeType", cooperateType);
        return applySchedulers(getApi().getGroupActivities(map));
    }

    // Each filter is optional. An id of 0 is left out, and TextUtils.isEmpty treats null and ""
    // alike. For (0, "123", null) the map is just {groupNum: "123"}; with every filter blank, an
    // empty map is sent.
    public static Observable<TDataBean<List<GroupInfo>>> getGroupInfoList(int id, String groupNum, String groupName) {
        Map<String, Object> map = new HashMap<>();
        if (id != 0) {
            map.put("id", id);
        }
        if (!TextUtils.isEmpty(groupNum)) {
            map.put("groupNum", groupNum);
        }
        if (!TextUtils.isEmpty(groupName)) {
            map.put("groupName", groupName);
        }
        return applySchedulers(getApi().searchGroup(map));
    }

    // friendId is always sent. A null or empty mark is left out, so this method can never send a
    // mark as an empty string.
    public static Observable<TDataBean<BaseResult>> updateFriendMarks(String shieldMark, String topMark, long friendId) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", friendId);
        if (!TextUtils.isEmpty(shieldMark)) {
            map.put("shieldMark", shieldMark);
        }
        if (!TextUtils.isEmpty(topMark)) {
            map.put("topMark", topMark);
        }
        return applySchedulers(getApi().updateTempFriend(map));
    }

    // count is sent as the limit, giving the same offset and limit pair used by the other comment
    // paging calls.
    public static Observable<TDataBean<CommentsBean>> getCommentsBean(int count, int offset) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", count);
        return applySchedulers(getApi().getAllWebsiteDetail(map));
    }

    // Like getGroupInfoList, with qrCode also added when it is non-empty.
    public static Observable<TDataBean<List<GroupInfo>>> getGroupInfoWithQrCode(int id, String groupNum, String groupName, String qrCode) {
        Map<String, Object> map = new HashMap<>();
        if (id != 0) {
            map.put("id", id);
        }
        if (!TextUtils.isEmpty(groupNum)) {
            map.put("groupNum", groupNum);
        }
        if (!TextUtils.isEmpty(groupName)) {
            map.put("groupName", groupName);
        }

        // qrCode is checked last, but it only adds a key, so the order of the checks does not
        // change the map.
        if (!TextUtils.isEmpty(qrCode)) {
            map.put("qrCode", qrCode);
        }
        return applySchedulers(getApi().searchGroup(map));
    }

    // Same endpoint as updateFriendMarks, plus an optional friendNote. A blank note is left out
    // rather than sent as empty.
    public static Observable<TDataBean<BaseResult>> updateFriendRemark(String friendNote, String topMark, String shieldMark, long friendId) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", friendId);
        if (!TextUtils.isEmpty(shieldMark)) {
            map.put("shieldMark", shieldMark);
        }
        if (!TextUtils.isEmpty(topMark)) {
            map.put("topMark", topMark);
        }
        if (!TextUtils.isEmpty(friendNote)) {
            map.put("friendNote", friendNote);
        }
        return applySchedulers(getApi().updateTempFriend(map));
    }


    // Both values come from the session user: sosoNo as is, and userCenterId under the key uid.
    // The 3 passed to HashMap is only an initial capacity.
    public static Observable<TDataBean<List<NewsType>>> getNewsTypes() {
        Map<String, Object> map = new HashMap<>(3);
        map.put("sosoNo", AppSession.getInstance().getUserInfo().getSosoNo());
        map.put("uid", AppSession.getInstance().getUserInfo().getUserCenterId());
        return applySchedulers(getApi().queryNoticeCategories(map));
    }

    // The int groupId is the only field; no paging values are added even though the endpoint is a
    // page listing.
    public static Observable<TDataBean<List<HGroupMember>>> getGroupMembers(int groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return applySchedulers(getApi().listGroupAccountPage(map));
    }

    public static Observable<TDataBean<List<LocalFile>>> uploadLocalFiles(List<LocalFile> fileInfo) {
        // Returns null, with no toast, for a null or empty list, so callers must null-check. The
        // "type" field comes from the first file only: "2" if FileUtils sees a video,
        // otherwise "1". A mixed list is sent with the type of whichever file comes first.
        if (fileInfo == null || fileInfo.size() == 0) {
            return null;
        }
        Map<String, String> requestMap = new HashMap<>();
        String firstFilePath = fileInfo.get(0).getOriginPath();
        requestMap.put("type", FileUtils.isVideoFile(firstFilePath) ? "2" : "1");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Each file becomes its own part, all sharing the part name "file". The media type is
        // worked out per file path, so files of different kinds each keep their own type.
        for (int i = 0; i < fileInfo.size(); i++) {
            File file = new File(fileInfo.get(i).getOriginPath());
            RequestBody imageBody = RequestBody.create(FileUtils.getFormDataMediaType(file.getPath()), file);
            builder.addFormDataPart("file", file.getName(), imageBody);
        }

        // The single type text part is added after every file part.
        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));
        }

        return applySchedulers(getApi().uploadFile(builder.build()));
    }

    // Fixed to the first page of 15 anchors; use getAnchorPage for other pages.
    public static Observable<TDataBean<List<AnchorBean>>> getAnchorList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 15);
        map.put("page", 1);
        return applySchedulers(getApi().getAnchorData(map));
    }

    // rules is always "up", and firstMark is 1 only for the first page. msgId is added only after
    // the first page, so lastMsgId may be null there. For (5, t, false, 20, 900L) the map is
    // {conversationId: 5, conversationType: t, firstMark: 0, limit: 20, rules: "up", msgId: 900}.
    public static Observable<TDataBean<List<ChatMessage>>> getChatMessages(int channelId, String conversationType, boolean isFirstPage, int pageSize, Long lastMsgId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", channelId);
        map.put("conversationType", conversationType);
        map.put("firstMark", isFirstPage ? 1 : 0);
        map.put("limit", pageSize);
        map.put("rules", "up");
        if (!isFirstPage) {
            map.put("msgId", lastMsgId);
        }
        return applySchedulers(getApi().searchConversationMessages(map));
    }

    // msg must not be null. Only the first file in msg is uploaded. When the file list is missing
    // or empty, or the first path is blank, a toast is posted and null is returned, so callers
    // must check for null before subscribing.
    public static Observable<TDataBean<List<LocalFile>>> uploadChatFile(ChatMessage msg) {
        if (msg.getFileInfo() == null || msg.getFileInfo().size() == 0 || TextUtils.isEmpty(msg.getFileInfo().get(0).getOriginPath())) {
            ToastUtils.postShowToast("本地文件信息获取失败");
            return null;
        }
        File file = new File(msg.getFileInfo().get(0).getOriginPath());

        // 文件类型映射为上传的 flag
        int dataType;
        // Maps the first file's numeric fileType to the upload flag: 13001 gives 2, 13002 gives 3,
        // 13003 gives 4, 13004 gives 5, and any other value gives 1. For example, fileType 13003
        // is sent as flag "4".
        switch (msg.getFileInfo().get(0).getFileType()) {
            case 13001:
                dataType = 2;
                break;
            case 13002:
                dataType = 3;
                break;
            case 13003:
                dataType = 4;
                break;
            case 13004:
                dataType = 5;
                break;
            default:
                dataType = 1;
                break;
        }

        Map<String, String> requestMap = new HashMap<>();
        // Every text part must be a String, so the conversation id is converted here. The type
        // part is the message's conversationType as given.
        requestMap.put("toId", String.valueOf(msg.getConversationId()));
        requestMap.put("flag", String.valueOf(dataType));
        requestMap.put("type", msg.getConversationType());
        requestMap.put("fileName", file.getName());
        // A duration of 0 is left out; for 12 the part is "12".
        if (msg.getFileInfo().get(0).getDuration() != 0) {
            requestMap.put("duration", String.valueOf(msg.getFileInfo().get(0).getDuration()));
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(FileUtils.getFormDataMediaType(file.getPath()), file);
        builder.addFormDataPart("file", file.getName(), imageBody);

        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));

        }
        return applySchedulers(getApi().uploadChatFile(builder.build()));
    }

    // pageSize is fixed at 15. groupId is sent only when non-empty.
    public static Observable<TPageList<AnchorBean>> getAnchorPage(int page, String groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 15);
        map.put("page", page);
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        return applySchedulers(getApi().getAnchorDetail(map));
    }

    // The id list is sent whole under accountIds. removeGroupMembers sends the same shape to a
    // different endpoint.
    public static Observable<TDataBean<BaseResult>> addGroupMembers(String groupId, List<String> accountIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("accountIds", accountIds);
        return applySchedulers(getApi().saveGroupAccount(map));
    }

    // Unlike uploadChatFile, the caller supplies every text value and nothing is checked, so file
    // must not be null. The fileName text part may differ from the part's own file name, which is
    // always file.getName(). An empty or null duration is left out.
    public static Observable<TDataBean<List<LocalFile>>> uploadFileWithMeta(File file, String toId, String flag, String type, String fileName, String duration) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("toId", toId);
        requestMap.put("flag", flag);
        requestMap.put("type", type);
        requestMap.put("fileName", fileName);
        if (!TextUtils.isEmpty(duration)) {
            requestMap.put("duration", duration);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(FileUtils.getFormDataMediaType(file.getPath()), file);
        builder.addFormDataPart("file", file.getName(), imageBody);

        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));
        }

        return applySchedulers(getApi().uploadChatFile(builder.build()));
    }

    // Paging here uses the key pageNo, not page, and pageSize is fixed at 15.
    public static Observable<TPageList<RewardBean>> getRewardPage(int pageNo, int platformSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 15);
        map.put("platformSource", platformSource);
        map.put("pageNo", pageNo);
        return applySchedulers(getApi().getRewardAnchorList(map));
    }

    // The same fixed from, type and isSystem values as saveMessageForFamily. No classificationId
    // or source is sent, and the group ids go as a list.
    public static Observable<TDataBean<AnchorFamilyInfo>> saveMessageBatch(List<String> groupIds, String description) {
        Map<String, Object> map = new HashMap<>();
        map.put("from", "");
        map.put("uid", AppSession.getInstance().getUserInfo().getId());
        map.put("type", "2");
        map.put("isSystem", "0");
        map.put("remark", description);
        // The list itself is put under groupIds, so one call covers all the given groups.
        map.put("groupIds", groupIds);

        return applySchedulers(getApi().saveMessageBatch(map));
    }

    // msg is read only for its conversation id, so it must not be null. The file parts are named
    // "files", and their media type comes from FileUtils.getMediaType rather than
    // getFormDataMediaType. The only text part is toId. A null or empty list posts a toast and
    // returns null.
    public static Observable<TDataBean<List<LocalFile>>> uploadChatFiles(ChatMessage msg, List<LocalFile> fileInfo) {
        if (fileInfo == null || fileInfo.size() == 0) {
            ToastUtils.postShowToast("本地文件信息获取失败");
            return null;
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("toId", msg.getConversationId() + "");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < fileInfo.size(); i++) {
            File file = new File(fileInfo.get(i).getOriginPath());
            RequestBody imageBody = RequestBody.create(FileUtils.getMediaType(file.getPath()), file);

            builder.addFormDataPart("files", file.getName(), imageBody);
        }

        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));

        }
        return applySchedulers(getApi().uploadImages(builder.build()));
    }


    // page and pageSize are forwarded unchanged.
    public static Observable<TPageList<OpenLiveBean>> getOpenLivePage(int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        return applySchedulers(getApi().getAnchorLiveMessages(map));
    }

    // The push order id is the only field, sent as a long under "id".
    public static Observable<TDataBean<Object>> likePushOrder(long pushId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", pushId);
        return applySchedulers(getApi().likePushOrder(map));
    }

    // flag is always "1". The fileName part holds the first file's name only, even when several
    // files are sent. Each file becomes a part named "file". A null or empty list posts a toast
    // and returns null.
    public static Observable<TDataBean<List<LocalFile>>> uploadNotifyFiles(List<LocalFile> fileInfo) {
        if (fileInfo == null || fileInfo.size() == 0) {
            ToastUtils.postShowToast("本地文件信息获取失败");
            return null;
        }
        File file = new File(fileInfo.get(0).getOriginPath());

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("flag", "1");
        requestMap.put("fileName", file.getName());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < fileInfo.size(); i++) {
            File file2 = new File(fileInfo.get(i).getOriginPath());
            RequestBody imageBody = RequestBody.create(FileUtils.getMediaType(file2.getPath()), file2);

            builder.addFormDataPart("file", file2.getName(), imageBody);
        }

        for (String key : requestMap.keySet()) {
            builder.addFormDataPart(key, requestMap.get(key));

        }
        return applySchedulers(getApi().uploadPushOrderFile(builder.build()));
    }


    // uid must not be null, because isEmpty is called on it; an empty uid is left out.
    // playType -1 is left out. pageSize is fixed at 15.
    public static Observable<TDataBean<PushOrder>> getPushOrders(int page, int type, String uid, int playType) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 15);
        map.put("page", page);
        map.put("type", type);
        // uid.isEmpty() throws on null, so callers must pass "" for no uid filter.
        if (!uid.isEmpty()) {
            map.put("uid", uid);
        }
        if (playType != -1) {
            map.put("playType", playType);
        }
        return applySchedulers(getApi().getAnchorPushOrder(map));
    }

    // No parameters; the result carries a String payload.
    public static Observable<TDataBean<String>> logout() {
        return applySchedulers(getApi().logout());
    }

    // Returns a bare BaseResult rather than a TDataBean wrapper, so callers read the status fields
    // directly.
    public static Observable<BaseResult> validateSoSoNo() {
        return applySchedulers(getApi().validateSoSoNo());
    }


    // Always page 1 with 20 entries, whatever page is asked for.
    public static Observable<TPageList<RewardRankingBean>> getRewardRanking(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 20);
        map.put("page", 1);
        return applySchedulers(getApi().getAnchorRanking(map));
    }


    // type must not be null, because equals is called on it. terminal is always "ANDROID".
    public static Observable<TDataBean<UserInfo>> loginByAccount(String phone, String phoneCode, String type, String areaCode, String useVoicePrint) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("areaCode", areaCode);
        map.put("terminal", "ANDROID");
        map.put("type", type);

        // 账号密码登录传 password，否则传验证码
        if (type.equals("acc")) {
            map.put("password", phoneCode);
        } else {
            map.put("code", phoneCode);
        }
        return applySchedulers(getApi().login(map));
    }

    // The uid is the only field; the list type is the nested ListBean of PushOrder.
    public static Observable<TDataBean<List<PushOrder.ListBean>>> getAnchorWinData(String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        return applySchedulers(getApi().getAnchorWinData(map));
    }

    // Every value is turned into a String for this Map<String, String>. introduceSwitch is sent as
    // audioCues and shakeSwitch as vibratesCues. For example, 1 and 0 become "1" and "0". String
    // arguments go in as given, nulls included.
    public static Observable<BaseResult> updateUserProfile(int introduceSwitch, int gender, String id, String sign, String nickName, int shakeSwitch, String sosoNo, String birthday) {
        Map<String, String> map = new HashMap<>();
        map.put("audioCues", String.valueOf(introduceSwitch));
        map.put("gender", String.valueOf(gender));
        map.put("id", id);
        map.put("sign", sign);
        map.put("nickName", nickName);
        map.put("vibratesCues", String.valueOf(shakeSwitch));
        map.put("sosoNo", sosoNo);
        map.put("birthday", birthday);
        return applySchedulers(getApi().modifyAccount(map));
    }

    // groupId is added only when showPlace is 3. (3, "8") sends {showPlace: 3, groupId: "8"},
    // while (1, "8") sends just {showPlace: 1}. The if has no braces, so only the next line is
    // conditional.
    public static Observable<TDataBean<List<BannersBean>>> getBannerList(int showPlace, String groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("showPlace", showPlace);
        if (showPlace == 3)
            map.put("groupId", groupId);
        return applySchedulers(getApi().queryBanners(map));
    }

    // The first argument is the new password and the last is the old one, so the argument order
    // does not match the order of the keys.
    public static Observable<TDataBean<String>> changePassword(String newPassword, String phone, String oldPassword) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        return applySchedulers(getApi().modifyPassword(map));
    }

    // All five fields are put as given, including a null month.
    public static Observable<TDataBean<CashDrawLotteryBean>> getCashDrawLotteries(int page, int pageSize, int rewardType, String month, int dataStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("rewardType", rewardType);
        map.put("month", month);
        map.put("dataStatus", dataStatus);
        return applySchedulers(getApi().drawCashLottery(map));
    }

    // value must not be null, since a switch on a null String throws NullPointerException. Only
    // the seven listed names put a field. Any other name still calls modifyPrivacy, with an empty
    // map. For example, ("liveStatus", 1) sends {"liveStatus": "1"}.
    public static Observable<BaseResult> modifyPrivacy(String property, int value) {
        Map<String, Object> map = new HashMap<>();
        switch (property) {
            case "searchPhone":
                map.put("searchPhone", String.valueOf(value));
                break;
            case "searchQrcode":
                map.put("searchQrcode", String.valueOf(value));
                break;
            case "searchSosoNo":
                map.put("searchSosoNo", String.valueOf(value));
                break;
            case "liveStatus":
                map.put("liveStatus", String.valueOf(value));
                break;
            case "displayPhone":
                map.put("displayPhone", String.valueOf(value));
                break;
            case "orderStatus":
                map.put("orderStatus", String.valueOf(value));
                break;
            case "pushInGroup":
                map.put("pushInGroup", String.valueOf(value));
                break;
            default:
                break;
        }

        return applySchedulers(getApi().modifyPrivacy(map));
    }

    // Overload with no filter that calls the separate getBanners endpoint rather than
    // queryBanners.
    public static Observable<TDataBean<List<BannersBean>>> getBannerList() {
        return applySchedulers(getApi().getBanners());
    }

    // The argument is sent under the key "sort".
    public static Observable<TDataBean<BaseResult>> updateSort(int sort_status) {
        Map<String, Object> map = new HashMap<>();
        map.put("sort", sort_status);
        return applySchedulers(getApi().modifySessionSort(map));
    }

    // Returns the labels as a list of CommentCategoryBean.ListBean, not the outer category beans.
    public static Observable<TDataBean<List<CommentCategoryBean.ListBean>>> getCommentCategories() {
        return applySchedulers(getApi().getCommentLabels());
    }

    // groupClassificationId is sent only when a default subgroup exists for 1. exchangeClassifyId -1
    // is left out. groupValid is always 0, and accountIds are sent as the long[] as given.
    public static Observable<TDataBean<GroupInfo>> saveGroup(int exchangeClassifyId, int vipFlag, long[] accountIds) {
        Map<String, Object> map = new HashMap<>(8);
        Subgroup defaultSubgroup = SubgroupHelper.getDefaultSubgroup(1);
        if (defaultSubgroup != null) {
            map.put("groupClassificationId", defaultSubgroup.getId());
        }

        if (exchangeClassifyId != -1) {
            map.put("exchangeClassifyId", exchangeClassifyId);
        }

        map.put("vipFlag", vipFlag);
        map.put("groupValid", 0);
        map.put("accountIds", accountIds);

        return applySchedulers(getApi().saveGroup(map));
    }

    // Calls getDeleteIds with no map; getSynchronizeDeleteMsgs reaches a different endpoint and
    // returns a different bean.
    public static Observable<TDataBean<List<DeleteMsgBean>>> getDeleteMsgs() {
        return applySchedulers(getApi().getDeleteIds());
    }

    // Same as the saveGroup above, but exchangeClassifyId is never sent.
    public static Observable<TDataBean<GroupInfo>> saveGroup(int vipFlag, long[] accountIds) {
        Map<String, Object> map = new HashMap<>(8);

        Subgroup defaultSubgroup = SubgroupHelper.getDefaultSubgroup(1);
        if (defaultSubgroup != null) {
            map.put("groupClassificationId", defaultSubgroup.getId());
        }

        map.put("vipFlag", vipFlag);
        map.put("groupValid", 0);
        map.put("accountIds", accountIds);

        return applySchedulers(getApi().saveGroup(map));
    }

    // type and categoryId are sent only when positive, so 0 or a negative value means no filter.
    public static Observable<TPageList<MultiItemNewsBean>> getNewsPage(int page, int pageSize, int categoryId, int type) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("page", page);
        if (type > 0) map.put("type", type);
        map.put("pageSize", pageSize);
        if (categoryId > 0) {
            map.put("categoryId", categoryId);
        }

        return applySchedulers(getApi().queryNoticeBoardPage(map));
    }

    // cooperateId goes straight to the service call as an argument rather than in a map.
    public static Observable<TDataBean<BaseResult>> noticeAssistant(String cooperateId) {
        return applySchedulers(getApi().noticeAssistant(cooperateId));

    }

    // Builds the same sosoNo and uid pair as getNewsTypes, so it likewise needs a session user.
    public static Observable<TDataBean<List<DiscountTabBean>>> getDiscountTabs() {
        Map<String, Object> params = new HashMap<>(3);
        params.put("sosoNo", AppSession.getInstance().getUserInfo().getSosoNo());
        params.put("uid", AppSession.getInstance().getUserInfo().getUserCenterId());
        return applySchedulers(getApi().queryDiscountTabs(params));
    }

    // The caller's map is forwarded unchanged to the getComment endpoint; no keys are added.
    public static Observable<TDataBean<SearchValueBean>> publishComment(Map<String, Object> params) {
        return applySchedulers(getApi().getComment(params));
    }

    // No parameters; the emote resources come back as LocalFile entries.
    public static Observable<TDataBean<List<LocalFile>>> getEmoteResources() {
        return applySchedulers(getApi().getEmoteResources());
    }

    // pageSize is fixed at 15, and uid comes from the session user.
    public static Observable<TDataBean<PushOrder.PushOrderBean>> getPushOrderPage(int page) {

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 15);
        map.put("page", page);
        map.put("uid", AppSession.getInstance().getUserInfo().getId());
        return applySchedulers(getApi().listPushOrderPage(map));
    }

    // month is the only field and is sent as given.
    public static Observable<TDataBean<ExchangeInfo>> getExchangeInfo(String month) {
        Map<String, Object> map = new HashMap<>();
        map.put("month", month);
        return applySchedulers(getApi().getExchangeInfo(map));
    }

    // uid must not be null; an empty uid is left out, and so is a playType of -1.
    public static Observable<TDataBean<PushOrder>> getPushOrderPageByGroup(int page, int pageSize, String groupId, String pushStatus, int type, String uid, int playType) {

        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("groupId", groupId);
        map.put("pushStatus", pushStatus);
        map.put("type", type);
        if (!uid.isEmpty()) {
            map.put("uid", uid);
        }
        if (playType != -1) {
            map.put("playType", playType);
        }
        return applySchedulers(getApi().getPushAndRedList(map));
    }

    // id is always sent. Each of the six optional fields is added only when non-empty.
    public static Observable<TDataBean<BaseResult>> updateFriendSettings(String friendNote, String topMark, String shieldMark, String classificationId, String blackMark, String delFriendFlag, long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        if (!TextUtils.isEmpty(delFriendFlag)) {
            map.put("delFriendFlag", delFriendFlag);
        }

        if (!TextUtils.isEmpty(blackMark)) {
            map.put("blackMark", blackMark);
        }

        if (!TextUtils.isEmpty(classificationId)) {
            map.put("classificationId", classificationId);
        }

        if (!TextUtils.isEmpty(shieldMark)) {
            map.put("shieldMark", shieldMark);
        }

        if (!TextUtils.isEmpty(topMark)) {
            map.put("topMark", topMark);
        }

        if (!TextUtils.isEmpty(friendNote)) {
            map.put("friendNote", friendNote);
        }
        return applySchedulers(getApi().editFriend(map));
    }

    // The session user's id is the only field, so a logged-in user is required.
    public static Observable<TDataBean<List<Subgroup>>> listFriendClassificationPage() {
        Map<String, Object> map = new HashMap<>(1);
        map.put("id", AppSession.getInstance().getUserInfo().getId());
        return applySchedulers(getApi().listFriendClassificationPage(map));
    }

    // type is sent as the only field of the query.
    public static Observable<TDataBean<List<GroupInfo>>> getGroupsByType(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return applySchedulers(getApi().queryGroup(map));
    }

    // Returns a raw TDataBean, so the payload type is not checked at compile time.
    public static Observable<TDataBean> applyActivity(String month, String taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("month", month);
        map.put("taskId", taskId);
        return applySchedulers(getApi().applyActivity(map));
    }

    // No parameters; the gift list is read from getGiftList.
    public static Observable<TDataBean<RewardGiftBean>> getRewardGifts() {
        return applySchedulers(getApi().getGiftList());
    }

    // page and pageSize are forwarded unchanged.
    public static Observable<TDataBean<OfficialMsgBean>> getOfficialMessages(int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        return applySchedulers(getApi().queryOfficialMailList(map));
    }

    // terminalType is always 2. The push token is read from SpUtils with "" as the default, so a
    // token never stored is sent as an empty string. type carries Build.BRAND, the device brand.
    public static Observable<TDataBean<BaseResult>> registerPushToken() {
        Map<String, Object> map = new HashMap<>();
        map.put("terminalType", 2);
        map.put("msgToken", SpUtils.getString("umeng_device_tokens", ""));
        map.put("type", Build.BRAND);
        return applySchedulers(getApi().addDeviceTokenLog(map));
    }

    // A zero groupId or groupNum, or an empty groupName, leaves that key out.
    public static Observable<TDataBean<GroupInfo>> getGroupById(int groupId, int groupNum, String groupName) {
        Map<String, Object> map = new HashMap<>();
        if (groupId != 0) {
            map.put("id", groupId);
        }
        if (groupNum != 0) {
            map.put("groupNum", groupNum);
        }
        if (!TextUtils.isEmpty(groupName)) {
            map.put("groupName", groupName);
        }
        return applySchedulers(getApi().getGroupById(map));
    }


    // No parameters; returns the unread summary bean.
    public static Observable<TDataBean<OfficialUnreadBean>> getOfficialUnread() {
        return applySchedulers(getApi().queryOfficialUnreadInfo());
    }

    // The conversation id and type are both sent as given.
    public static Observable<TDataBean<BaseResult>> addSessionItem(int conversationId, String conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return applySchedulers(getApi().addSessionItem(map));
    }

    // groupNum is always sent as an empty string; no other field is added.
    public static Observable<TDataBean<List<Subgroup>>> listGroupPage() {
        Map<String, Object> map = new HashMap<>(1);
        map.put("groupNum", "");
        return applySchedulers(getApi().listGroupPage(map));
    }


    // The notice id is the only field.
    public static Observable<TDataBean<MultiItemNewsBean>> getNoticeDetail(String noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("noticeId", noticeId);
        return applySchedulers(getApi().getNoticeBoardDetail(params));
    }

    // All three fields are sent even when classificationId is null.
    public static Observable<BaseResult> editMessage(String id, int status, String classificationId) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("id", id);
        map.put("status", status);
        map.put("classificationId", classificationId);

        return applySchedulers(getApi().editMessage(map));
    }


    // groupId is sent as an int here.
    public static Observable<TDataBean<List<TopMessage>>> getTopMessages(int groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return applySchedulers(getApi().queryTopMessages(map));
    }

    // Same paging pair as getOfficialMessages, against the system notify list.
    public static Observable<TDataBean<SysNotifyListBean>> getSysNotifies(int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        return applySchedulers(getApi().querySysNotifyList(map));
    }

    // Every argument is put as given, including nulls. uid comes from the session user.
    public static Observable<BaseResult> saveMessage(String from, String classificationId, String type, String isSystem, String source, String sourceGroupId, String remark, String groupId) {
        Map<String, Object> map = new HashMap<>(9);
        map.put("from", from);
        map.put("uid", AppSession.getInstance().getUserInfo().getId());
        map.put("classificationId", classificationId);
        map.put("type", type);
        map.put("isSystem", isSystem);
        map.put("source", source);
        map.put("sourceGroupId", sourceGroupId);
        map.put("remark", remark);
        map.put("groupId", groupId);

        return applySchedulers(getApi().saveMessage(map));

    }

    // id is passed directly to getIntroduceContent with no map.
    public static Observable<TDataBean<CommentDetailBean>> getIntroduceContent(int id) {
        return applySchedulers(getApi().getIntroduceContent(id));
    }

    // groupId is the only field.
    public static Observable<TDataBean<BaseResult>> deleteGroupAccount(String groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return applySchedulers(getApi().deleteGroupAccount(map));
    }


    // from and sourceGroupId are always "", type "2", isSystem "0" and source "3".
    // classificationId is added only when SubgroupHelper finds a default subgroup for 1. uid comes
    // from the session user.
    public static Observable<TDataBean<AnchorFamilyInfo>> saveMessageForFamily(String groupId, String description) {
        Map<String, Object> map = new HashMap<>(9);
        map.put("from", "");
        map.put("uid", AppSession.getInstance().getUserInfo().getId());

        Subgroup defaultSubgroup = SubgroupHelper.getDefaultSubgroup(1);
        if (defaultSubgroup != null) {
            map.put("classificationId", defaultSubgroup.getId());
        }

        map.put("type", "2");
        map.put("isSystem", "0");
        map.put("source", "3");
        map.put("sourceGroupId", "");
        map.put("remark", description);
        map.put("groupId", groupId);
        return applySchedulers(getApi().saveMessageForFamily(map));
    }

    // 在 IO 线程订阅，主线程回调
    private static <T> Observable<T> applySchedulers(Observable<T> observable) {
        // Every request built in this class goes through here. The work is subscribed on
        // IO scheduler and results are observed on the main thread. Removing observeOn would
        // deliver callbacks on the IO thread.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // The service is fetched from the RetrofitClient singleton on every call; this class keeps no
    // reference to it.
    private static ChatApi2 getApi() {
        return RetrofitClient.getInstance().createApiService();
    }

    /**
     * 上传日志
     *
     * @param logs       日志内容
     * @param deviceInfo 备注
     */
    public static Observable<TDataBean<BaseResult>> submitLogs(String logs, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("logs", logs);
        map.put("remark", remark);
        return applySchedulers(getApi().recordLog(map));
    }

    /**
     * 消息转发
     */
    public static Observable<TDataBean<BaseResult>> forwardMessages(List<ForwardMessage> messageList) {
        // The list is passed to the service as the argument itself, not wrapped in a map.
        return applySchedulers(getApi().forwardMessagesBatch(messageList));
    }

    /**
     * 获取app配置
     */
    public static Observable<TDataBean<AppConfig>> getAppConfig() {
        // No parameters.
        return applySchedulers(getApi().getAppConfig());
    }

    // Same as the editMessage above, adding refuseReason and refuseSign.
    public static Observable<BaseResult> editMessage(String id, int status, String classificationId, String refuseReason, String refuseSign) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("id", id);
        map.put("status", status);
        map.put("classificationId", classificationId);
        map.put("refuseReason", refuseReason);
        map.put("refuseSign", refuseSign);

        return applySchedulers(getApi().editMessage(map));
    }

    // exchangeType and month are sent as given, nulls included.
    public static Observable<TDataBean<BlackBeanDetailBean>> getDiamondRecords(int page, int pageSize, String exchangeType, String month) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("exchangeType", exchangeType);
        map.put("month", month);
        return applySchedulers(getApi().getDiamondRecords(map));
    }

    // Returns a TPageDataBean, a wrapper different from the TDataBean and TPageList used
    // elsewhere.
    public static Observable<TPageDataBean<LoginRecordInfo>> getLoginRecords() {
        return applySchedulers(getApi().getUserLoginLog());
    }

    /**
     * 注册账号
     */
    public static Observable<TDataBean<UserInfo>> registerAccount(String code, String areaCode, String nickName, String password, String phone, int platformSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("password", password);
        map.put("areaCode", areaCode);
        map.put("nickName", nickName);
        map.put("phone", phone);
        map.put("platformSource", platformSource);
        return applySchedulers(getApi().register(map));
    }

    // terminal is lowercase "android" here, while loginByAccount sends "ANDROID".
    public static Observable<TDataBean<VersionBean>> getVersionInfo(int versionCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("terminal", "android");
        map.put("versionCode", versionCode);
        return applySchedulers(getApi().checkVersion(map));
    }

    public static Observable<TDataBean<AccountSubmitItem>> getAccountSubmitItem(String platformType) {
        // platformType and the session user's userCenterId are passed as call arguments, not in a
        // map.
        return applySchedulers(getApi().getMemberPlatformAccount(platformType, AppSession.getInstance().getUserInfo().getUserCenterId()));
    }


    // Same groupId and accountIds shape as addGroupMembers, sent to removeGroupAccount.
    public static Observable<TDataBean<BaseResult>> removeGroupMembers(String groupId, List<String> accountIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("accountIds", accountIds);
        return applySchedulers(getApi().removeGroupAccount(map));
    }


    // All four fields are put every time; a null searchValue is sent as null.
    public static Observable<TDataBean<SearchBean>> searchComments(int limit, String searchValue, int type, int offset) {
        Map<String, Object> map = new HashMap<>();
        map.put("searchValue", searchValue);
        map.put("type", type);
        map.put("offset", offset);
        map.put("limit", limit);
        return applySchedulers(getApi().clickSearch(map));
    }

    // No parameters.
    public static Observable<TDataBean<List<LocalFile>>> listExpressions() {
        return applySchedulers(getApi().listExpressions());
    }


    // Calls removeSession with the conversation id and type; the 2 is only an initial capacity.
    public static Observable<TDataBean<BaseResult>> clearConversation(int conversationId, String conversationType) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return applySchedulers(getApi().removeSession(map));
    }

    // id and type are sent as given; the result is a raw TDataBean.
    public static Observable<TDataBean> praiseComment(String id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        return applySchedulers(getApi().praiseComment(map));
    }

    // categoryId is left out when 0 or negative. There is no type field here.
    public static Observable<TPageList<MultiItemNewsBean>> getNewsPageByCategory(int page, int pageSize, int categoryId) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("page", page);
        map.put("pageSize", pageSize);
        if (categoryId > 0) {
            map.put("categoryId", categoryId);
        }

        return applySchedulers(getApi().queryNoticeBoardPage(map));
    }

    /**
     * 修改分组名称
     *
     * @param classificationId 分组id
     * @param classificationName 分组名称
     */
    public static Observable<TDataBean<Subgroup>> editGroupClassification(String classificationId, String classificationName) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("id", classificationId);
        map.put("classificationName", classificationName);
        map.put("isDefault", 0);

        return applySchedulers(getApi().editGroupClassification(map));
    }

    // All five values are put even when null; commentId is the only int. The map is named
    // requestBody but is an ordinary HashMap.
    public static Observable<TDataBean> replyComment(int commentId, String parentId, String parentReplyId, String content, String targetUserId) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("parentId", parentId);
        requestBody.put("parentReplyId", parentReplyId);
        requestBody.put("commentId", commentId);
        requestBody.put("content", content);
        requestBody.put("targetUserId", targetUserId);
        return applySchedulers(getApi().replyComment(requestBody));
    }

    /**
     * 获取新闻资讯分页数据
     */
    public static Observable<TPageList<MultiItemNewsBean>> getNewsPageByParams(Map<String, Object> params) {
        return applySchedulers(getApi().queryNoticeBoardPage(params));
    }


    // Like editGroupClassification, isDefault is always 0, but this one returns a bare BaseResult.
    public static Observable<BaseResult> editFriendClassification(String id, String classificationName) {
        Map<String, Object> map = new HashMap<>(3);

        map.put("id", id);
        map.put("isDefault", 0);
        map.put("classificationName", classificationName);
        return applySchedulers(getApi().editFriendClassification(map));

    }

    // Same id and type shape as praiseComment, sent to the reply endpoint.
    public static Observable<TDataBean> praiseCommentReply(String id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        return applySchedulers(getApi().praiseCommentReply(map));
    }

    // pageSize is fixed at 50, and an isMe of -1 is left out.
    public static Observable<TPageList<Notify>> getNotifyPage(int type, int page, int isMe) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("pageSize", 50);
        map.put("page", page);
        map.put("type", type);
        if (isMe != -1) {
            map.put("isMe", isMe);
        }

        return applySchedulers(getApi().listMessagePage(map));
    }

    // Arguments come in the order code, newPassword, phone; all three are sent as Strings.
    public static Observable<TDataBean<String>> resetPassword(String code, String newPassword, String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        map.put("newPassword", newPassword);
        return applySchedulers(getApi().retrievePassword(map));
    }

    // No parameters; the count is an Integer payload.
    public static Observable<TDataBean<Integer>> countFriendRead() {
        return applySchedulers(getApi().countFriendRead());
    }


    // A null or empty queryStr sends an empty map; otherwise it goes under "name".
    public static Observable<TDataBean<List<QuickConversationBean>>> getQuickConversations(String queryStr) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(queryStr)) {
            map.put("name", queryStr);
        }
        return applySchedulers(getApi().queryQuickFunctions(map));
    }

    // accountId comes from the session user's id.
    public static Observable<TDataBean<Object>> saveExpression(String resourceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        map.put("accountId", AppSession.getInstance().getUserInfo().getId());
        return applySchedulers(getApi().saveExpression(map));
    }

    // No parameters; returns an Integer count like countFriendRead.
    public static Observable<TDataBean<Integer>> countGroupRead() {
        return applySchedulers(getApi().countGroupRead());
    }

    // resourceId is sent as a long.
    public static Observable<TDataBean<List<LocalFile>>> listMessageImages(long resourceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        return applySchedulers(getApi().listMessageImages(map));
    }

    // groupId and content are sent as given.
    public static Observable<TDataBean<BaseResult>> saveGroupNotice(String groupId, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("content", content);
        return applySchedulers(getApi().saveGroupNotice(map));
    }

    // Unlike the other count calls, the payload type here is String.
    public static Observable<TDataBean<String>> countLiveRead() {
        return applySchedulers(getApi().countLiveRead());
    }

    // No parameters.
    public static Observable<TDataBean<List<SearchValueBean>>> getRecentSearches() {
        return applySchedulers(getApi().getRecentSearches());
    }

    // The caller's map goes out as is. Unlike editGroupAccount, a null map is not replaced.
    public static Observable<TDataBean<BaseResult>> savePushOrder(Map<String, Object> map) {
        return applySchedulers(getApi().savePushOrder(map));
    }

    // isDefault is always 0; only the name comes from the caller.
    public static Observable<TDataBean<Subgroup>> saveGroupClassification(String subgroupName) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("classificationName", subgroupName);
        map.put("isDefault", 0);

        return applySchedulers(getApi().saveGroupClassification(map));

    }

    // No parameters.
    public static Observable<TDataBean<List<SearchValueBean>>> getPopularSearches() {
        return applySchedulers(getApi().getPopularSearches());
    }

    // The lookup is by sosoNo, although the endpoint is getAccountById.
    public static Observable<TDataBean<FriendInfo>> getFriendBySosoNo(String sosoNo) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("sosoNo", sosoNo);
        return applySchedulers(getApi().getAccountById(map));

    }

    /**
     * 新建分组（好友管理）
     */
    public static Observable<BaseResult> saveFriendClassification(String classificationName) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("classificationName", classificationName);
        map.put("isDefault", 0);

        return applySchedulers(getApi().saveFriendClassification(map));

    }


    // The caller's session string is sent as the single field localSessionStr.
    public static Observable<TDataBean<InitSessionBean>> getInitSession(String localSessionStr) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("localSessionStr", localSessionStr);
        return applySchedulers(getApi().initSession(map));
    }

    // searchSource must not be null, because isEmpty is called on it; an empty value is left out.
    public static Observable<TDataBean<FriendInfoList>> getFriendInfoList(String friendId, String searchSource) {
        Map<String, String> map = new HashMap<>(1);
        map.put("friendId", friendId);
        if (!searchSource.isEmpty()) {
            map.put("searchSource", searchSource);
        }
        return applySchedulers(getApi().getFriendAccount(map));
    }

    // The whole id list goes under resourceIds.
    public static Observable<TDataBean<Object>> deleteExpression(List<String> resourceIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("resourceIds", resourceIds);
        return applySchedulers(getApi().deleteExpression(map));
    }

    // Sends an empty map; the 1 is only an initial capacity.
    public static Observable<TDataBean<List<Subgroup>>> listFriendPage() {
        HashMap<String, Object> map = new HashMap<>(1);
        return applySchedulers(getApi().listFriendPage(map));
    }

    // channel is always "Android"; the other three values are sent as given.
    public static Observable<TDataBean<BaseResult>> submitFeedback(String content, String pictureUrl, String contactEmail) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("channel", "Android");
        map.put("pictureUrl", pictureUrl);
        map.put("contactEmail", contactEmail);
        return applySchedulers(getApi().submitFeedback(map));
    }

    // id is the only field; returns a bare BaseResult.
    public static Observable<BaseResult> deleteFriendClassification(String id) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("id", id);
        return applySchedulers(getApi().deleteFriendClassification(map));
    }


    // pageSize is fixed at 50, and currentPage is sent as page.
    public static Observable<TPageList<SysNotify>> getSysNotifyPage(int currentPage) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("pageSize", 50);
        map.put("page", currentPage);
        return applySchedulers(getApi().listGroupNoticeMessages(map));
    }

    // Both ids are sent as ints.
    public static Observable<TDataBean<BaseResult>> sendVipFriendNotice(int noticeId, int cooperateId) {
        Map<String, Object> map = new HashMap<>();
        map.put("noticeId", noticeId);
        map.put("cooperateId", cooperateId);
        return applySchedulers(getApi().sendVipFriendNotice(map));
    }

    /**
     * 删除分组
     *
     * @param classificationId 分组id
     */
    public static Observable<BaseResult> deleteGroupClassification(String classificationId) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("id", classificationId);
        return applySchedulers(getApi().deleteGroupClassification(map));
    }

    // All four fields are put every time.
    public static Observable<TPageList<TaskBean>> getTaskPage(String month, int page, int pageSize, int taskClassify) {
        Map<String, Object> map = new HashMap<>();
        map.put("month", month);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("taskClassify", taskClassify);
        return applySchedulers(getApi().getTaskList(map));
    }

    // messageId is a boxed Long and is put as given, so null is sent as null.
    public static Observable<TDataBean<Object>> cancelTopMessage(int groupId, Long messageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("msgId", messageId);
        return applySchedulers(getApi().cancelTopMessage(map));
    }

    // chatRoom must not be null. The id list goes under the singular key msgId.
    public static Observable<TDataBean<Object>> deleteRoomMessages(HChatRoom chatRoom, List<Long> msgIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", chatRoom.getConversationId());
        map.put("conversationType", chatRoom.getConversationType());
        map.put("msgId", msgIds);
        return applySchedulers(getApi().deleteMessages(map));
    }

    // No parameters.
    public static Observable<TDataBean<List<FriendInfo>>> getTempFriendList() {
        return applySchedulers(getApi().getTempFriendList());
    }

    // The map holds only Strings, so conversationId is converted with String.valueOf.
    public static Observable<TDataBean<Object>> setMessageRead(int conversationId, String conversationType) {
        Map<String, String> map = new HashMap<>();
        map.put("conversationId", String.valueOf(conversationId));
        map.put("conversationType", conversationType);
        return applySchedulers(getApi().setMessageRead(map));
    }

    // Type 1 calls deletePrivateMessages and every other type calls deleteGroupMessages. id is
    // passed to both unchanged.
    public static Observable<TDataBean<Long>> deletePrivateOrGroupMessages(int type, String id) {
        return applySchedulers((type == 1 ? getApi().deletePrivateMessages(id)
                : getApi().deleteGroupMessages(id)));
    }

    // No parameters; returns the current user's profile.
    public static Observable<TDataBean<UserInfo>> getUserInfo() {
        return applySchedulers(getApi().getMyselfInfo());
    }


    // All four ints are put; groupId is a long.
    public static Observable<TDataBean<BaseResult>> setDeleteMessageConfig(int type, long groupId, int status, int cycleType) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("status", status);
        map.put("cycleType", cycleType);
        map.put("type", type);
        return applySchedulers(getApi().setDeleteMessageConfig(map));
    }

    // id is the only field; returns a bare BaseResult.
    public static Observable<BaseResult> deleteMessage(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return applySchedulers(getApi().deleteMessage(map));
    }


    // type must not be null. platformSource is sent only when the type is exactly "register".
    public static Observable<TDataBean<SmsCodeBean>> getSmsCode(String areaCode, String phone, String type, int platformSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        map.put("areaCode", areaCode);
        if (type.equals("register")) {
            map.put("platformSource", platformSource);
        }
        return applySchedulers(getApi().sendSms(map));
    }

    // replyMessage is sent as content and hasMentionAll as isAllNotice; messageId may be null.
    public static Observable<TDataBean<Object>> topMessage(int groupId, Long messageId, String replyMessage, int hasMentionAll) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("msgId", messageId);
        map.put("content", replyMessage);
        map.put("isAllNotice", hasMentionAll);
        return applySchedulers(getApi().topMessage(map));
    }


    /**
     * 根据评论id获取评论详情
     */
    public static Observable<TDataBean<CommentDetailBean>> getCommentDetailById(int id) {
        // id goes straight to getWebsiteDetail as an argument.
        return applySchedulers(getApi().getWebsiteDetail(id));
    }

    // No parameters.
    public static Observable<TDataBean<List<CommentCategoryBean>>> getCommentCategoryList() {
        return applySchedulers(getApi().getWebsiteCategories());
    }

    // The caller's map is forwarded unchanged, as in savePushOrder.
    public static Observable<TDataBean<BaseResult>> settlePushOrder(Map<String, Object> requestMap) {
        return applySchedulers(getApi().settlePushOrder(requestMap));
    }
}
