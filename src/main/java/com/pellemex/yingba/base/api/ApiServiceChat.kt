package com.pellemex.yingba.base.api

import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.news.bean.ChatMsgBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * IM聊天相关接口
 */
interface ApiServiceChat {
    //获取聊天历史记录
    @GET("api/chat/get_chat_info")
    fun getMsgInfo(@Query("roomId") roomId: Int, @Query("chatTime") chatTime: Long?): Observable<BaseBean<ChatMsgBean>>

    //发送聊天消息接口，args：发送者ID、接收者ID、内容、类型、扩展JSON
    @FormUrlEncoded
    @POST("api/chat/send_msg")
    fun sendMsg(@Field("id") id: String,
                @Field("toId") toId: Int,
                @Field("content") content: String,
                @Field("type") type: Int,
                @Field("extendJson") extendJson: String): Observable<BaseBean<Boolean>>

    //设置已读聊天接口，args：聊天室ID、用户ID
    @FormUrlEncoded
    @POST("api/chat/update_read")
    fun updateRead(@Field("roomId") roomId: Int, @Field("uid") uid: Int): Observable<BaseBean<Any>>

    //删除消息，args：消息ID
    @FormUrlEncoded
    @POST("api/chat/delete_msg")
    fun deleteMsg(@Field("msgId") msgId: String): Observable<BaseBean<Any>>

    //撤回消息，args：消息ID
    @FormUrlEncoded
    @POST("api/chat/update_recall")
    fun recallMsg(@Field("id") msgId: String): Observable<BaseBean<Any>>

    //修改聊天备注，args：聊天室ID，备注名
    @FormUrlEncoded
    @POST("api/chat/update_remarks")
    fun updateRemarks(@Field("roomId") roomId: Int, @Field("remarks") remarks: String): Observable<BaseBean<Any>>

}
