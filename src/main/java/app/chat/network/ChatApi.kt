/*
 * Declares Retrofit POST calls for unread counts, friend and group-account edits and chat
 * sessions; each is a suspend function that sends its map as the request body and returns a
 * nullable TDataBean.
 */
package app.chat.network

import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.UnReadBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each edit path has two methods: both friend ones post to friend/edit with the same signature,
 * and editGroupAccount differs from editGroupAccountSettings only in accepting Int values alone.
 */
interface ChatApi {
    @POST("/chat/api/message/getUnreadNum")
    suspend fun getUnreadNum(@Body map: Map<String, Any>): TDataBean<UnReadBean>?

    @POST("/chat/api/friend/edit")
    suspend fun editFriend(@Body map: Map<String, Any>): TDataBean<BaseResult>?

    @POST("/chat/api/message/removeSession")
    suspend fun removeSession(@Body map: Map<String, Any>): TDataBean<BaseResult>?

    @POST("/chat/api/friend/updateTempFriend")
    suspend fun updateTempFriend(@Body map: Map<String, Any>): TDataBean<BaseResult>?

    @POST("/chat/api/friend/edit")
    suspend fun editFriendSettings(@Body map: Map<String, Any>): TDataBean<BaseResult>?

    @POST("/chat/api/groupAccount/edit")
    suspend fun editGroupAccount(@Body map: Map<String, Int>): TDataBean<BaseResult>?

    @POST("/chat/api/message/addSessionItem")
    suspend fun addSessionItem(@Body map: Map<String, Any>): TDataBean<BaseResult>?

    @POST("/chat/api/groupAccount/edit")
    suspend fun editGroupAccountSettings(@Body map: Map<String, Any>): TDataBean<BaseResult>?
}
