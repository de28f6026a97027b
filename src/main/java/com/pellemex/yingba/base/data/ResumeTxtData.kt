/*
 * Keeps the text resume bean and the local video bean in memory, mirrored to a Dao-backed store.
 * Reads fall back to the stored copy when the memory copy lacks its key content. The ID and both
 * has-flags are always computed from the current resume bean. The addorUpdate functions edit that
 * bean in place and then write it back to the store.
 */
package com.pellemex.yingba.base.data

import com.app.common.save.Dao
import com.pellemex.yingba.resume.bean.ResumeBasicInfo
import com.pellemex.yingba.resume.bean.ResumeSelfEvaluation
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.bean.ResumeVideo
import com.pellemex.yingba.resume.bean.ResumeVideoLocal

object ResumeTxtData {

    private var mResumeTxtBeanSpf by Dao(
        ResumeTxtBean::class.java,
        "ResumeTxt",
        ResumeTxtBean()
    )

    private var mResumeVideoLocalBeanSpf by Dao(
        ResumeVideoLocal::class.java,
        "ResumeVideo",
        ResumeVideoLocal()
    )

    //简历文本的bean
    @get:JvmName("resumeTxtBeanValue")
    var resumeTxtBean: ResumeTxtBean = ResumeTxtBean()
        set(value) {
            field = value
            mResumeTxtBeanSpf = value
        }
        get() {
            // A bean with no resume, such as the initial empty one, defers to the stored bean, or
            // a new empty one if the store yields null.
            return if (field.resume == null) {
                mResumeTxtBeanSpf ?: ResumeTxtBean()
            } else {
                field
            }
        }

    //本地视频简历的bean
    var resumeVideoLocalBeanSpf: ResumeVideoLocal = ResumeVideoLocal()
        set(value) {
            field = value
            mResumeVideoLocalBeanSpf = value
        }
        get() {
            // A blank or null videoResume counts as no local video, so the stored bean is used.
            return if (field.videoResume.isNullOrBlank()) {
                mResumeVideoLocalBeanSpf ?: ResumeVideoLocal()
            } else {
                field
            }
        }

    @get:JvmName("resumeIdValue")
    var resumeId: Int? = null
        get() {
            // The backing field is never read, so an assigned value has no effect on what this
            // returns.
            return resumeTxtBean.resume?.id
        }

    var isHavaResumeVideo: Boolean = false
        get() {
            val resumeVideo = resumeTxtBean.resumeVideo
            return if (resumeVideo != null) {
                !resumeVideo.videoResume.isNullOrBlank()
            } else {
                false
            }
        }

    var isHavaResume: Boolean = false
        get() {
            val basicInfo = resumeTxtBean.resumeBasicInfo
            val jobInfo = resumeTxtBean.resumeJobIntentions
            val resume = resumeTxtBean.resume
            val ed = resumeTxtBean.resumeEducationExperience
            // True only when basic info, job intentions and resume are all set and there is at
            // least one education entry.
            return if (basicInfo != null && jobInfo != null && resume != null) {
                ed != null && ed.size > 0
            } else {
                false
            }
        }

    //修改基本简历信息
    fun addorUpdateBasic(bean: ResumeBasicInfo) {
        // Edits the bean the getter returns, which may be the stored copy, then saves it. The
        // memory field is not reassigned.
        resumeTxtBean.resumeBasicInfo = bean
        mResumeTxtBeanSpf = resumeTxtBean
    }

    //修改视频简历信息
    fun addorUpdateVideo(bean: ResumeVideo) {
        resumeTxtBean.resumeVideo = bean
        mResumeTxtBeanSpf = resumeTxtBean
    }

    //修改自评信息
    fun addorUpdateSelfEvaluation(bean: ResumeSelfEvaluation) {
        resumeTxtBean.resumeSelfEvaluation = bean
        mResumeTxtBeanSpf = resumeTxtBean
    }

    /**
     * The setters reset both the memory and stored copies. The flag and ID assignments only touch
     * backing fields their getters ignore; those values follow from the emptied bean.
     */
    fun clearResumeData() {
        resumeTxtBean = ResumeTxtBean()
        resumeVideoLocalBeanSpf = ResumeVideoLocal()
        mResumeTxtBeanSpf = ResumeTxtBean()
        resumeId = null
        isHavaResumeVideo = false
        isHavaResume = false
    }

    fun getResumeTxtBean(): ResumeTxtBean = resumeTxtBean

    fun getResumeId(): Int? = resumeId
}
