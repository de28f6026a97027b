/*
 * Holds a resume's self-evaluation text with its timestamps and ids as mapped by Gson. The class
 * has a no-arg constructor that Gson can run, so missing keys keep the non-null defaults below,
 * except id, which stays null.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 自我评价的实体bean
 */
class ResumeSelfEvaluation :Serializable{
    companion object {
        private const val serialVersionUID = 65920514295981932L
    }
    @SerializedName("selfEvaluation")
    var selfEvaluation: String? = ""            //评价内容
    @SerializedName("createTime")
    var createTime: Long? = 0L                  //创建的时间
    @SerializedName("updateTime")
    var updateTime: Long? = 0L                  //更新的时间
    @SerializedName("resumeId")
    var resumeId: Int? = 0                      //对应的简历id
    @SerializedName("id")
    var id: Int? = null                         //这条自我评价的id
}
