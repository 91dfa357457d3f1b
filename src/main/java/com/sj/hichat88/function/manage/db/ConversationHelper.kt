/*
 * Keeps the signed-in user's conversation list in sync between the server, the local database and
 * an in-memory cache. initSession posts the locally known conversation keys to the server, applies
 * the deletions it returns, stores the new keys and passes the returned rooms to addRoomList.
 * addRoomList normalizes those rooms on an IO coroutine, in chunks of 100 when there are more than
 * 500, writes the rooms and their latest messages to the database, then replaces the cache. If the
 * server returns no rooms, the cache is loaded from the database instead, as preloadCache also
 * does. Progress goes to Apploader.activeCountLiveData: 0 while loading, 200 once the cache is set
 * or the response is unusable, and the caller's def when there is no network or the request fails.
 */
package com.sj.hichat88.function.manage.db

import android.os.Build
import android.text.TextUtils
import api.AppSession
import app.chat.network.AppConfig2
import app.chat.network.HeaderInterceptor
import app.chat.network.RetrofitClient
import app.util.AppInfo
import app.util.NetworkUtils
import app.util.SpUtils
import com.evnetor.baseframe.base.ext.parseErrorString
import com.evnetor.baseframe.network.bean.TDataBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.InitSessionBean
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.SendInfo
import com.sj.hichat88.db.ChatMessageDao
import com.sj.hichat88.db.HChatRoomDao
import com.sj.hichat88.function.Apploader
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import java.util.stream.IntStream
import json.JsonUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * 内存缓存：最近一次拉取的会话列表
 */
private var cachedRooms: MutableList<HChatRoom>? = null

/**
 * 接口请求开始计时
 */
private var requestStartNanos: Long = 0

/**
 * 本地处理会话列表开始计时
 */
private var processStartNanos: Long = 0

/**
 * 日志输出，当前不做任何处理
 */
fun logMessage(msg: String) {
}

/**
 * 创建 [CoroutineScope]
 */
fun createScope(name: String): CoroutineScope {
    // The handler only passes the error to logMessage, which does nothing, so a failing coroutine
    // in this scope ends without any visible trace.
    val handler =
        CoroutineExceptionHandler { coroutineContext, throwable ->
            logMessage("${coroutineContext}协程执行异常:${parseErrorString(throwable)}")
        }
    // SupervisorJob keeps one failed child from cancelling the other coroutines launched in the
    // scope, and Dispatchers.IO lets the database work below run off the main thread.
    val s =
        SupervisorJob() + Dispatchers.IO + CoroutineName(name)
    return CoroutineScope(s + handler)
}

private fun normalizeChatRooms(list: List<HChatRoom>) {
    val daoSession = DbManager.getInstance().session
    val hChatRoomDao = daoSession.hChatRoomDao
    val data = AppSession.getInstance().getUserInfo()
    // Latest messages that are not yet stored are collected here, so they can be written in one
    // transaction after the loop.
    val chatMessages = mutableListOf<ChatMessage>()

    list.forEach { chatRoom ->
        chatRoom.apply {
            // 1.跳过conversationId为0的不合法会话,助手、VIP助手除外
            if (conversationId == 0 && conversationType !in listOf("assistant", "vipAssistant")) {
                logMessage("服务器返回会话conversationId为0,会话：${nickName ?: conversationId}" + ",conversationType=$conversationType")
                // Only this room is skipped here; addRoomList already leaves such rooms out of the
                // list that is written by hChatRoomDao.insertOrReplaceInTx(list) and cached.
                return@forEach
            }
            // 2.数据补充
            if (TextUtils.isEmpty(userId)) {
                // Rooms from the server can come without an owner; they are given the current
                // user's id, which loadRoomsFromDb later filters on.
                userId = data.id
            }
            // 未读数加上push数量
            unreadNum = pushNum + unreadNum
            createSessionTime = createSessionTime
            // lastMsgTime starts at the session creation time and is raised in step 4 if the
            // latest message is newer.
            lastMsgTime = createSessionTime
            // 3.遍历每个会话时，取出返回的最后一条消息
            var instanceMessage: ChatMessage? = latestMessage
            //添加助手和vip助手处理
            if ((conversationType in listOf("assistant", "vipAssistant")) && data.accountType == 3) {
                // For account type 3, the assistant rooms are rewritten from the user profile.
                // Source flags 8 and 9 get the fixed "福利小助手" room instead.
                if ("8" != data.sourceFlag
                    && "9" != data.sourceFlag
                ) {
                    //用用户数据中的助手信息覆盖会话信息
                    val assistantAccountVo = when ("vipAssistant" == conversationType) {
                        true -> data.getVipAssistant()
                        else -> data.getAssistantAccountVo()
                    }

                    if (null != assistantAccountVo) {
                        userId = data.id
                        avatar = assistantAccountVo.avatar
                        nickName = assistantAccountVo.nickName
                        // The room and its latest message are moved to the assistant account's id,
                        // so the local lookups in step 4 search under that id.
                        conversationId = assistantAccountVo.id.toInt()
                        if (null != instanceMessage) {
                            val sendInfo = instanceMessage.sendInfo ?: SendInfo()
                            sendInfo.avatar = assistantAccountVo.avatar
                            sendInfo.senderId = assistantAccountVo.id.toLong()
                            sendInfo.setIsAssistant(0)
                            sendInfo.nickname = assistantAccountVo.nickName
                            instanceMessage.setSendInfo(sendInfo)
                            instanceMessage.conversationId = assistantAccountVo.id.toInt()
                        }
                    }
                } else {
                    // This matches the fixed room built by buildAssistantRoom for the same flags.
                    // Forcing unreadNum to 0 also makes a recalled latest message trigger the
                    // local lookup below.
                    conversationId = -1
                    userId = data.id
                    nickName = "福利小助手"
                    unreadNum = 0
                }
            }

            // 4.当最后一条消息为null，或者为撤回消息且没有未读数时，需要再次查询本地数据库
            if (null != instanceMessage) {
                // A recalled message (17082) is replaced only when nothing is unread. For example,
                // with unreadNum 0 the newest local message that is neither a recall nor type 0 is
                // used; with unreadNum 2 the recall stays. The lookup can also return null, which
                // clears the latest message.
                if (unreadNum <= 0 && instanceMessage!!.contentType == 17082) {
                    instanceMessage = queryLatestMessage(conversationId, conversationType, true)
                }
            } else {
                logMessage("服务器返回没有最后一条消息，开始查本地,conversationId=$conversationId")
                instanceMessage = queryLatestMessage(conversationId, conversationType, false)
            }
            if (null != instanceMessage) {
                lastMsgId = instanceMessage!!.getMsgId()
                // Takes the larger of the two times. For example, a createSessionTime of 1000 and
                // a message timestamp of 900 leave lastMsgTime at 1000.
                lastMsgTime = (instanceMessage!!.getCreateTimestamp().coerceAtLeast(
                    lastMsgTime
                ))
                // 有msgId的消息设置发送状态
                if (instanceMessage!!.getMsgId() != 0L) {
                    // A non-zero msgId marks a message the server already holds, so it is stored
                    // with send status 1.
                    instanceMessage!!.msgSendStatus = 1
                }
                instanceMessage!!.userId = (data.id)
                // hasMessage matches on msgId only, so a message already in the table is not
                // rewritten by its server copy.
                if (!hasMessage(instanceMessage!!.getMsgId())) {
                    chatMessages.add(instanceMessage!!)
                }
            }
            // 5.设置最后一条消息
            latestMessage = (instanceMessage)
        }
    }

    // 6.存入本地数据库
    if (chatMessages.isNotEmpty()) {
        // Messages are written before the rooms, so when a room row is stored its latest message
        // is already in the message table.
        daoSession.chatMessageDao.insertOrReplaceInTx(chatMessages)
        logMessage("同步会话列表接口最后一条消息需要更新的条数：${chatMessages.size}")
        chatMessages.clear()
    }
    // The whole input list is written, including any room that step 1 skipped.
    hChatRoomDao.insertOrReplaceInTx(list)
}

private suspend fun updateWithPatch(roomList: List<HChatRoom>) {
    var index = 0
    val batchSize = 100
    // This is ceiling division. For example, 1050 rooms give (1050 + 99) / 100 = 11 chunks: ten of
    // 100 rooms and a last one covering indices 1000 to 1049.
    val chunkNumber = (roomList.size + batchSize - 1) / batchSize
    val chunkLists = IntStream.range(0, chunkNumber)
        .mapToObj { i ->
            // 按批次截取，subList返回的是原列表的视图
            roomList.subList(i * batchSize, minOf(roomList.size, (i + 1) * batchSize))
        }
        .collect(Collectors.toList())
    // An empty input gives no chunks, so the function returns before touching the cache.
    if (chunkLists.isNullOrEmpty()) return

    logMessage("分片处理,原数组长度${roomList.size},分${chunkLists.size}个协程执行")
    // 并发执行多个分片任务
    supervisorScope {
        // Each non-empty chunk runs in its own child coroutine on the inherited IO dispatcher.
        // supervisorScope returns only after all of them finish. A chunk that throws does not
        // cancel the others; its error goes to the scope's handler, and the cache is still
        // replaced below.
        chunkLists.forEach {
            if (it.isNotEmpty()) {
                launch {
                    logMessage("分片处理协程${++index} 开始执行")
                    normalizeChatRooms(it)
                }
            }
        }
    }
    // 更新内存缓存
    replaceRoomCache(roomList)
    // processStartNanos is set by initSession when the response arrives, so this time covers
    // parsing, deletions and normalization.
    logMessage(
        "分片处理协程全部执行完毕，本地处理会话列表总耗时：${
            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - processStartNanos)
        }毫秒"
    )
}

/**
 * 添加会话列表
 */
fun addRoomList(roomList: List<HChatRoom>?) {
    // While logged out, nothing is loaded, cached or posted.
    if (!AppSession.getInstance()
            .isLogin()
    ) {
        return
    }

    // With no rooms from the server, the cache is filled from the database and 200 is posted, so
    // observers leave the loading state.
    if (null == roomList || roomList.isEmpty()) {
        // 无数据：从本地获取数据展示
        cachedRooms = loadRoomsFromDb()
        Apploader.activeCountLiveData
            .postValue(200)
        logMessage("服务器返回会话列表数据为空,chatRoomsCache加载本地数据")
        return
    }
    // The work runs on a new IO scope, so this function returns before the rooms are stored and
    // before the cache changes.
    createScope("updateChatRoom")
        .launch {
            // The same filter as step 1 in normalizeChatRooms is applied before any database
            // write, so rooms with conversationId 0 are neither stored nor cached.
            val roomList = roomList.filterNot { it.conversationId == 0 && it.conversationType !in listOf("assistant", "vipAssistant") }
            // Chunking is used only from 501 rooms up; 500 or fewer are handled in one pass on
            // this coroutine.
            if (roomList.size > 500) {
                updateWithPatch(roomList)
            } else {
                normalizeChatRooms(roomList)
                replaceRoomCache(roomList)
                logMessage(
                    "本地处理会话列表${roomList.size}条数据总耗时：${
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - processStartNanos)
                    }毫秒"
                )
            }
        }
}

private fun addAssistantIfMissing(list: MutableList<HChatRoom>) {
    if (AppSession.getInstance()
            .getUserInfo().accountType == 3
    ) {
        // Only the type "assistant" is checked, so a list that holds only a "vipAssistant" room
        // still gets an assistant room added.
        var hasAssistant = list.firstOrNull { it.conversationType == "assistant" } != null
        if (!hasAssistant) {
            buildAssistantRoom()?.let { assistantRoom ->
                list.add(assistantRoom)
                // 插入到本地数据库
                val daoSession = DbManager.getInstance().session
                // The added room is also written to the database, so the next loadRoomsFromDb
                // finds it without rebuilding it.
                daoSession.hChatRoomDao.insertOrReplace(assistantRoom)
                logMessage("手动添加小助手会话")
            }
        }
    }
}

fun clearCache() {
    cachedRooms?.clear()
    cachedRooms = null
}

private fun replaceRoomCache(rooms: List<HChatRoom>) {
    // Copied because addAssistantIfMissing may append a room and the caller's list is not mutable.
    val mutableList = rooms.toMutableList()
    addAssistantIfMissing(mutableList)
    // Duplicates are removed according to HChatRoom's equality, keeping the first occurrence in
    // order.
    cachedRooms = mutableList.stream().distinct().collect(Collectors.toList())
    // 200 is the value observers treat as "cache ready" on every success path in this file.
    Apploader.activeCountLiveData
        .postValue(200)
    logMessage("服务器返回会话列表${cachedRooms?.size}条数据,chatRoomsCache设置为服务器数据")
}

/**
 * 构造助手会话 [HChatRoom]
 */
private fun buildAssistantRoom(): HChatRoom? {
    // Returns null only when the user has neither source flag 8 or 9 nor an assistant account, and
    // in that case no assistant room is added.
    val data = AppSession.getInstance().getUserInfo()

    //添加小助手会话，固定会话id
    if ("8" == data.sourceFlag
        || "9" == data.sourceFlag
    ) {
        // Conversation id -1 is also left out of the key string built by saveLocalSessionString.
        val room = HChatRoom(
            -1,
            "assistant"
        ).apply {
            // 关键字段
            userId = data.id
            nickName = "福利小助手"
            createSessionTime = System.currentTimeMillis()
        }
        return room
    } else {
        val assistantAccountVo = data.assistantAccountVo
        val assistantFFXLRoom = if (null != assistantAccountVo) {
            val conversationId = assistantAccountVo.id.toInt()
            HChatRoom(
                conversationId,
                "assistant"
            ).apply {
                userId = data.id
                avatar = assistantAccountVo.avatar
                nickName = assistantAccountVo.nickName
                // 尝试获取最后一条消息，并设置
                latestMessage = queryLatestMessage(conversationId, "assistant", false)
            }
        } else null
        return assistantFFXLRoom
    }
}

/**
 * 获取最新内存列表
 */
fun getCachedRooms(): MutableList<HChatRoom>? {
    return cachedRooms
}

private fun queryLatestMessage(
    conversationId: Int,
    conversationType: String?,
    isRecall: Boolean
): ChatMessage? {
    // Type 0 is always left out; isRecall also leaves out recalls (17082).
    val inValue = if (isRecall) arrayOf(17082, 0) else arrayOf(0)
    // Only rows for the current user that have not been deleted locally are considered. They are
    // sorted newest first, and the first row is returned.
    val latestMessages = DbManager.getInstance().session.chatMessageDao.queryBuilder()
        .where(
            ChatMessageDao.Properties.ConversationId.eq(conversationId),
            ChatMessageDao.Properties.UserId.eq(
                AppSession.getInstance().getUserInfo().id
            ),
            ChatMessageDao.Properties.ConversationType.eq(conversationType),
            ChatMessageDao.Properties.ContentType.notIn(*inValue),
            ChatMessageDao.Properties.IslocalDelete.eq(0)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp)
        .list()
    return if (!latestMessages.isNullOrEmpty()) latestMessages[0] else null
}

/**
 * 从本地数据库加载当前用户的会话列表
 */
fun loadRoomsFromDb(): MutableList<HChatRoom> {
    val userData = AppSession.getInstance().getUserInfo()
    // The query is limited to the current user's rows, so rooms of other accounts that share this
    // database are not loaded.
    var rooms = DbManager.getInstance().session.hChatRoomDao.queryBuilder()
        .where(HChatRoomDao.Properties.UserId.eq(userData.id))
        .distinct()
        .list()
    // Guarded so that the code below always works on a list, even when the query returns none.
    if (rooms == null) {
        rooms = mutableListOf()
    }
    addAssistantIfMissing(rooms)
    rooms.forEach { e ->
        //从数据库中取出每条会话的最后一条消息并回填
        val conversationId = e.conversationId
        val conversationType = e.conversationType
        // Each room's latest message is read again from the local messages, so the cached rooms
        // show what the message table holds now.
        e.latestMessage = queryLatestMessage(conversationId, conversationType, false)
    }
    // 必须去重，不然会导致重复会话
    val collect = rooms.stream().distinct().collect(Collectors.toList())
    return collect
}

/**
 * 根据服务器清理本地数据库会话
 */
private fun applyRoomDeletions(rooms: List<HChatRoom>) {
    for (i in rooms.indices) {
        val accountDelSessionVo = rooms[i]
        // Type 2 removes only the room row. Type 1 also clears the conversation's messages and its
        // group data. Any other type is ignored.
        when (accountDelSessionVo.type) {
            2 -> {
                ChatRoomDbUtils.deleteRoom(accountDelSessionVo)
            }

            1 -> {
                ChatRoomDbUtils.deleteRoom(accountDelSessionVo)
                ChatMessageStore.clearConversationMessages(
                    accountDelSessionVo.conversationId,
                    accountDelSessionVo.conversationType
                )
                GroupMemberHelper.deleteByGroupId(accountDelSessionVo.conversationId)
                GroupManager.removeGroup("${accountDelSessionVo.conversationId}")
            }
        }
    }
}

/**
 * 保存本地 会话数据到 [SpUtils]
 */
fun saveLocalSessionString(it: List<HChatRoom>?) {
    // An empty or null list returns early, so the key stored by the previous sync stays as it was.
    if (it.isNullOrEmpty()) return
    val sb = StringBuilder()
    for (item in it) {
        if (TextUtils.isEmpty(item.conversationType)) {
            // ignore
        } else {
            // The -1 rooms built for source flags 8 and 9 are left out. For example, rooms (12,
            // "single"), (-1, "assistant") and (34, "group") give the string "12_single,34_group".
            if (item.conversationId != -1) {
                sb.append(item.conversationId)
                sb.append("_")
                sb.append(item.conversationType)
                sb.append(",")
            }
        }
    }
    var localSessionString = ""
    if (!TextUtils.isEmpty(sb.toString())) {
        localSessionString = sb.toString()
        // Only the trailing comma left by the loop is removed.
        if (localSessionString.endsWith(",")) {
            localSessionString = sb.substring(0, sb.toString().length - 1)
        }
    }
    SpUtils.putString(
        "localSessionStr",
        localSessionString
    )
}

/**
 * 同步会话列表
 */
fun initSession(def: Int = -1) {
    if (!AppSession.getInstance()
            .isLogin()
    ) return
    // 0 marks loading; it becomes 200 on the success paths or def on failure, no network included.
    Apploader.activeCountLiveData
        .postValue(0)
    // Without a network, the loading state 0 is replaced with the caller's def at once, and no
    // request is made.
    if (!NetworkUtils.isNetworkAvailable()) {
        Apploader.activeCountLiveData.postValue(def)
        return
    }
    createScope("PRE_LOAD")
        .launch {
            // Shared file-level timer; a second sync that starts before the first one answers
            // overwrites it.
            requestStartNanos = System.nanoTime()
            kotlin.runCatching {
                val url = "${AppConfig2.webUrl}chat/api/mobile/index/initSession1"
                logMessage("请求地址:${url}")
                val headers = mapOf(
                    "X-CHAT-TERMINAL" to "Android",
                    "X-CHAT-MACHINE" to HeaderInterceptor.toHeaderValue(Build.BRAND + "_" + Build.MODEL),
                    "X-CHAT-VERSION" to AppInfo.getVersionName(),
                    "X-CHAT-SYSTEM" to Build.VERSION.RELEASE,
                    "X-CHAT-Token" to AppSession.getInstance()
                        .getUserInfo().mobileToken
                )
                // The keys saved by the previous sync tell the server which conversations this
                // device already holds.
                val localSessionString =
                    SpUtils.getString("localSessionStr", "")
                val body = mapOf("localSessionStr" to localSessionString)
                // Any exception thrown while building or sending the request is caught by
                // runCatching and handled in onFailure.
                RetrofitClient.getInstance()
                    .postJson(url, headers, body)
            }
                .onSuccess {
                    logMessage("同步会话列表接口请求成功，接口耗时：${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestStartNanos)}毫秒")

                    // Exceptions thrown inside onSuccess are not caught by runCatching; they go to
                    // the scope's handler, and no status is posted for them.
                    processStartNanos = System.nanoTime()
                    // An empty body, a body Gson cannot parse, missing data or any non-zero code
                    // all end the loading state with 200 and leave the database unchanged.
                    if (TextUtils.isEmpty(it)) {
                        Apploader.activeCountLiveData
                            .postValue(200)
                        return@onSuccess
                    }
                    val tDataBean: TDataBean<InitSessionBean>? = kotlin.runCatching {
                        Gson().fromJson<TDataBean<InitSessionBean>>(it, object : TypeToken<TDataBean<InitSessionBean>>() {}.type)
                    }.getOrNull()
                    if (tDataBean == null || tDataBean.data == null || (tDataBean.code != 0 || tDataBean.code == -84)) {
                        Apploader.activeCountLiveData
                            .postValue(200)
                        return@onSuccess
                    }

                    val initSessionBean = tDataBean.data
                    // 处理需要删除的会话
                    initSessionBean?.accountDelSessionVos?.let { delRooms ->
                        val startNanos = System.currentTimeMillis()
                        applyRoomDeletions(delRooms)
                        logMessage(
                            "处理需要删除的会话耗时：${
                                System.currentTimeMillis() - startNanos
                            }毫秒"
                        )
                    }
                    // 处理会话列表
                    // Runs before addRoomList starts its coroutine, so it reads the rooms as the
                    // server sent them.
                    saveLocalSessionString(initSessionBean?.accountConversationVos)
                    addRoomList(initSessionBean?.accountConversationVos)
                }
                .onFailure {
                    // The failure is printed with print rather than logMessage, then the caller's
                    // def is posted as the result.
                    val text = "同步会话列表接口请求失败:${parseErrorString(it)}," +
                            " 耗时：${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestStartNanos)}毫秒"
                    print(text)
                    Apploader.activeCountLiveData
                        .postValue(def)
                }
        }
}

private fun hasMessage(msgId: Long): Boolean {
    // The lookup matches msgId across all users and conversations, and limit(1) stops at the first
    // match.
    val filterMessages = DbManager.getInstance().session.chatMessageDao
        .queryBuilder()
        .where(ChatMessageDao.Properties.MsgId.eq(msgId))
        .limit(1)
        .list()
    return filterMessages?.isNotEmpty() ?: false
}

fun preloadCache() {
    if (!AppSession.getInstance()
            .isLogin()
    ) return
    // Fills the cache from the database, for example before any sync has run; nothing is posted to
    // activeCountLiveData.
    cachedRooms = loadRoomsFromDb()
    logMessage("预加载${cachedRooms?.size}条数据,chatRoomsCache本地预加载数据")
}
