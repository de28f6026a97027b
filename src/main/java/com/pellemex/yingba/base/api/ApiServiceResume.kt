package com.pellemex.yingba.base.api

import com.google.gson.JsonObject
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.resume.bean.ResumeAwardCertificate
import com.pellemex.yingba.resume.bean.ResumeAwardCertificateBean
import com.pellemex.yingba.resume.bean.ResumeBasicInfo
import com.pellemex.yingba.resume.bean.ResumeEducationExperience
import com.pellemex.yingba.resume.bean.ResumeEducationExperienceBean
import com.pellemex.yingba.resume.bean.ResumeExtraInfo
import com.pellemex.yingba.resume.bean.ResumeExtraInfoBean
import com.pellemex.yingba.resume.bean.ResumeJobIntentions
import com.pellemex.yingba.resume.bean.ResumeJobIntentionsBean
import com.pellemex.yingba.resume.bean.ResumeLanguageSkill
import com.pellemex.yingba.resume.bean.ResumeLanguageSkillBean
import com.pellemex.yingba.resume.bean.ResumeProjectExperience
import com.pellemex.yingba.resume.bean.ResumeProjectExperienceBean
import com.pellemex.yingba.resume.bean.ResumeSchoolPracticeBean
import com.pellemex.yingba.resume.bean.ResumeTrainingExperienceBean
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.bean.ResumeWorkExperience
import com.pellemex.yingba.resume.bean.ResumeWorkExperienceBean
import com.pellemex.yingba.resume.bean.TxtResultBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/*=======================================================
 *  描述           	 简历接口类
 *======================================================*/
interface ApiServiceResume {
    /**获取所有简历信息
     * */
    @GET("api/resume/find_resume")
    fun getResumetAll(): Observable<BaseBean<ResumeTxtBean>>

    //-----Word简历 {
    /**刷新在线文本简历
     * */
    @GET("api/resume/refresh_resume")
    fun refreshResumeTxt(): Observable<BaseBean<String>>

    /**修改在线文本简历自我评价
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_self_evaluation")
    fun updateResumeTxtSelfEvaluation(@Field("selfEvaluation") selfEvaluation: String, @Field("id") id: Int? = null): Observable<JsonObject>

    //--Word简历基本信息

    /**导出PDF简历
     * */
    @POST("api/resume/export_resume_pdf")
    fun getResumeTxtPdfDownUrlNew(): Observable<BaseBean<String>>

    /**导出简历
     * */
    @GET("api/resume/import_resume")
    fun getResumeTxtDownUrl(): Observable<BaseBean<String>>

    /**修改在线文本简历基本信息
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_base_info")
    fun updateResumeTxtBasic(@Field("basicInfoId") basicInfoId: Int?,
                             @Field("resumeVideoId") resumeVideoId: Int?,
                             @Field("avatar") avatar: String?,
                             @Field("name") name: String?,
                             @Field("sex") sex: Int?,
                             @Field("birthday") birthday: String?,
                             @Field("homeCityId") homeCityId: Int?,
                             @Field("cityId") cityId: Int?,
                             @Field("workYears") workYears: Int?,
                             @Field("phone") phone: String?,
                             @Field("email") email: String?,
                             @Field("nowIncome") nowIncome: Int?,
                             @Field("maritalStatus") maritalStatus: Int?,
                             @Field("weixinInfo") weixinInfo: String?,
                             @Field("qqInfo") qqInfo: String?,
                             @Field("videoResume") videoResume: String?,
                             @Field("surfacePlot") videoThumb: String?
    ): Observable<BaseBean<Boolean>>

    /**新增在线文本简历基本信息
     * */
    @FormUrlEncoded
    @POST("api/resume/save_base_info")
    fun addResumeTxtBasic(@Field("avatar") avatar: String?,
                          @Field("name") name: String,
                          @Field("sex") sex: Int,
                          @Field("birthday") birthday: String,
                          @Field("homeCityId") homeCityId: Int,
                          @Field("cityId") cityId: Int,
                          @Field("workYears") workYears: Int,
                          @Field("phone") phone: String,
                          @Field("email") email: String?,
                          @Field("nowIncome") nowIncome: Int?,
                          @Field("maritalStatus") maritalStatus: Int?,
                          @Field("weixinInfo") weixinInfo: String?,
                          @Field("qqInfo") qqInfo: String?,
                          @Field("videoResume") videoResume: String? = null,
                          @Field("surfacePlot") videoThumb: String? = null
    ): Observable<BaseBean<ResumeBasicInfo>>

    //--Word简历扩展信息 k

    /**获取在线文本简历扩展信息
     * */
    @GET("api/resume/find_extra_info")
    fun getResumeTxtExt(): Observable<BaseBean<ResumeExtraInfoBean>>

    /**修改在线文本简历扩展信息
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_extra_info")
    fun updateResumeTxtExt(
            @Field("id") id: Int,
            @Field("name") name: String?,
            @Field("type") type: Int?,
            @Field("link") link: String?,
            @Field("depict") depict: String? = null
    ): Observable<BaseBean<Boolean>>

    /**新增在线文本简历扩展信息
     * */
    @FormUrlEncoded
    @POST("api/resume/save_extra_info")
    fun addResumeTxtExt(
            @Field("resumeId") resumeId: Int,
            @Field("name") name: String,
            @Field("type") type: Int,
            @Field("link") link: String,
            @Field("depict") depict: String? = null
    ): Observable<BaseBean<ResumeExtraInfo>>

    /**删除在线文本简历扩展信息
     * */
    @GET("api/resume/del_extra_info")
    fun deleteResumeTxtExt(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    //-- Word简历求职意向信息 k

    /**获取在线文本简历求职意向信息
     * */
    @GET("api/resume/find_job_intentions")
    fun getResumeTxtJobIntent(): Observable<BaseBean<ResumeJobIntentionsBean>>

    /**修改在线文本简历求职意向信息
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_job_intentions")
    fun updateResumeTxtJobIntent(
            @Field("id") id: Int,
            @Field("workPlace") workPlace: String?,
            @Field("industyId") industyId: String?,
            @Field("abilityId") abilityId: String?,
            @Field("nature") nature: Int?,
            @Field("salaryId") salaryId: Int?,
            @Field("workStatus") workStatus: Int?
    ): Observable<BaseBean<Boolean>>

    /**添加在线文本简历求职意向信息
     * */
    @FormUrlEncoded
    @POST("api/resume/add_job_intentions")
    fun addResumeTxtJobIntent(
            @Field("resumeId") resumeId: Int,
            @Field("workPlace") workPlace: String,
            @Field("industyId") industyId: String,
            @Field("abilityId") abilityId: String,
            @Field("nature") nature: Int,
            @Field("salaryId") salaryId: Int,
            @Field("workStatus") workStatus: Int
    ): Observable<BaseBean<ResumeJobIntentions>>

    //-- Word简历工作经验信息

    /**获取在线文本简历工作经验信息
     * */
    @GET("api/resume/find_work_experience")
    fun getResumeTxtJobExp(): Observable<BaseBean<ResumeWorkExperienceBean>>

    /**修改在线文本简历工作经验信息
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_work_experience")
    fun updateResumeTxtJobExp(
            @Field("id") id: Int,
            @Field("companyName") companyName: String?,
            @Field("industyId") industyId: Int?,
            @Field("jobName") jobName: String?,
            @Field("jobType") jobType: Int?,
            @Field("startTime") startTime: String?,
            @Field("endTime") endTime: String?,
            @Field("salaryType") salaryType: Int?,
            @Field("salaryId") salaryId: Int?,
            @Field("workDescription") workDescription: String?,
            @Field("overseasExperience") overseasExperience: Int?,
            @Field("hasExperience") hasExperience: Int? = 1  //是否有固定工作经验 1：是 0：没有
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历工作经验信息
     * */
    @GET("api/resume/del_work_experience")
    fun deleteResumeTxtJobExp(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**新增在线文本简历工作经验信息
     * */
    @FormUrlEncoded
    @POST("api/resume/save_work_experience")
    fun addResumeTxtJobExp(
            @Field("resumeId") resumeId: Int,
            @Field("companyName") companyName: String,
            @Field("industyId") industyId: Int,
            @Field("jobName") jobName: String,
            @Field("jobType") jobType: Int,
            @Field("startTime") startTime: String,
            @Field("endTime") endTime: String,
            @Field("salaryType") salaryType: Int,
            @Field("salaryId") salaryId: Int,
            @Field("workDescription") workDescription: String,
            @Field("overseasExperience") overseasExperience: Int,
            @Field("hasExperience") hasExperience: Int? = 1  // 是否有固定工作经验 1：是 0：没有
    ): Observable<BaseBean<ResumeWorkExperience>>

    //    -- Word简历学历信息

    /**获取在线文本简历教育经历
     * */
    @GET("api/resume/find_education_experience")
    fun getResumeTxtEduExp(): Observable<BaseBean<ResumeEducationExperienceBean>>

    /**修改在线文本简历教育经历
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_education_experience")
    fun updateEducationExp(@Field("id") id: Int,
                           @Field("schoolName") schoolName: String,
                           @Field("professionalId") professionalId: Int,
                           @Field("overseasExperience") overseasExperience: Int,
                           @Field("education") education: Int,
                           @Field("educationalLevel") educationalLevel: String,
                           @Field("isUnified") isUnified: Int,
                           @Field("startTime") startTime: String,
                           @Field("endTime") endTime: String,
                           @Field("professionalDepict") professionalDepict: String?): Observable<BaseBean<Boolean>>

    /**删除在线文本简历教育经历
     * */
    @GET("api/resume/del_education_experience")
    fun deleteResumeTxtEducationExp(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历教育经历
     * */
    @FormUrlEncoded
    @POST("api/resume/save_education_experience")
    fun addEducationExp(@Field("resumeId") resumeId: Int,
                        @Field("schoolName") schoolName: String,
                        @Field("professionalId") professionalId: Int,
                        @Field("overseasExperience") overseasExperience: Int,
                        @Field("education") education: Int,
                        @Field("educationalLevel") educationalLevel: String,
                        @Field("isUnified") isUnified: Int,
                        @Field("startTime") startTime: String,
                        @Field("endTime") endTime: String,
                        @Field("professionalDepict") professionalDepict: String?): Observable<BaseBean<ResumeEducationExperience>>

    //    -- Word简历项目经验信息 k

    /**获取在线文本简历项目经验
     * */
    @GET("api/resume/find_project_experience")
    fun getResumeTxtProjectExp(): Observable<BaseBean<ResumeProjectExperienceBean>>

    /**修改在线文本简历项目经验
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_project_experience")
    fun updateResumeTxtProjectExp(
            @Field("id") id: Int,
            @Field("name") name: String?,
            @Field("startTime") startTime: String?,
            @Field("endTime") endTime: String?,
            @Field("depict") depict: String?,
            @Field("responsibility") responsibility: String?,
            @Field("groupCompanies") groupCompanies: String?
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历项目经验
     * */
    @GET("api/resume/del_project_experience")
    fun deleteResumeTxtProjectExp(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历项目经验
     * */
    @FormUrlEncoded
    @POST("api/resume/save_project_experience")
    fun addResumeTxtProjectExp(@Field("resumeId") resumeId: Int,
                               @Field("name") name: String,
                               @Field("startTime") startTime: String,
                               @Field("endTime") endTime: String,
                               @Field("depict") depict: String?,
                               @Field("responsibility") responsibility: String,
                               @Field("groupCompanies") groupCompanies: String): Observable<BaseBean<ResumeProjectExperience>>
    //-- Word简历培训经历信息 k

    /**获取在线文本简历培训经历
     * */
    @GET("api/resume/find_training_experience")
    fun getResumeTxtMoreTrainExp(): Observable<BaseBean<ResumeTrainingExperienceBean>>

    /**修改在线文本简历培训经历
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_training_experience")
    fun updateResumeTxtMoreTrainExp(
            @Field("id") id: Int,
            @Field("trainingCourses") trainingCourses: String?,
            @Field("trainingInstitutions") trainingInstitutions: String?,
            @Field("trainingDescription") trainingDescription: String?,
            @Field("startTime") startTime: String?,
            @Field("endTime") endTime: String?
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历培训经历
     * */
    @GET("api/resume/del_training_experience")
    fun deleteResumeTxtMoreTrainExp(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历培训经历
     * */
    @FormUrlEncoded
    @POST("api/resume/save_training_experience")
    fun addResumeTxtMoreTrainExp(@Field("resumeId") resumeId: Int,
                                 @Field("trainingCourses") trainingCourses: String,
                                 @Field("trainingInstitutions") trainingInstitutions: String,
                                 @Field("trainingDescription") trainingDescription: String,
                                 @Field("startTime") startTime: String,
                                 @Field("endTime") endTime: String): Observable<BaseBean<TxtResultBean>>
    //-- Word简历校内实践信息 k

    /**获取在线文本简历校内实践
     * */
    @GET("api/resume/find_school_practice")
    fun getResumeTxtMoreSchoolPractice(): Observable<BaseBean<ResumeSchoolPracticeBean>>

    /**修改在线文本简历校内实践
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_school_practice")
    fun updateResumeTxtMoreSchoolPractice(
            @Field("id") id: Int,
            @Field("schoolName") schoolName: String?,
            @Field("name") name: String?,
            @Field("depict") depict: String?,
            @Field("obligation") obligation: String?,
            @Field("startTime") startTime: String?,
            @Field("endTime") endTime: String?
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历校内实践
     * */
    @GET("api/resume/del_school_practice")
    fun deleteResumeTxtMoreSchoolPractice(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历校内实践
     * */
    @FormUrlEncoded
    @POST("api/resume/save_school_practice")
    fun addResumeTxtMoreSchoolPractice(@Field("resumeId") resumeId: Int,
                                       @Field("schoolName") schoolName: String,
                                       @Field("name") name: String,
                                       @Field("depict") depict: String,
                                       @Field("obligation") obligation: String,
                                       @Field("startTime") startTime: String,
                                       @Field("endTime") endTime: String): Observable<BaseBean<TxtResultBean>>

    //-- Word简历语言能力信息

    /**获取在线文本简历语言能力
     * */
    @GET("api/resume/find_language_skills")
    fun getResumeTxtMoreLanguageSkill(): Observable<BaseBean<ResumeLanguageSkillBean>>

    /**修改在线文本简历语言能力
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_language_skills")
    fun updateResumeTxtMoreLanguageSkill(
            @Field("id") id: Int,
            @Field("languageId") languageId: Int?,
            @Field("englishLevel") englishLevel: Int?,
            @Field("listeningSpeaking") listeningSpeaking: Int?,
            @Field("readingWriting") readingWriting: Int?,
            @Field("depict") depict: String?
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历语言能力
     * */
    @GET("api/resume/del_language_skills")
    fun deleteResumeTxtMoreLanguageSkill(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历语言能力
     * */
    @FormUrlEncoded
    @POST("api/resume/save_language_skills")
    fun addResumeTxtMoreLanguageSkill(
            @Field("resumeId") resumeId: Int,
            @Field("languageId") languageId: Int,
            @Field("englishLevel") englishLevel: Int?,
            @Field("listeningSpeaking") listeningSpeaking: Int,
            @Field("readingWriting") readingWriting: Int,
            @Field("depict") depict: String?
    ): Observable<BaseBean<ResumeLanguageSkill>>

    /**保存在线文本简历视频
     * */
    @FormUrlEncoded
    @POST("api/resume/save_resume_video")
    fun addResumeVideo(
            @Field("resumeId") resumeId: Int,
            @Field("videoResume") videoResume: String?
    ): Observable<BaseBean<TxtResultBean>>

    //-- Word简历奖励证书信息

    /**获取在线文本简历奖励证书
     * */
    @GET("api/resume/find_award_certificate")
    fun getResumeTxtMoreCert(): Observable<BaseBean<ResumeAwardCertificateBean>>

    /**修改在线文本简历奖励证书
     * */
    @FormUrlEncoded
    @POST("api/resume/edit_award_certificate")
    fun updateResumeTxtMoreCert(
            @Field("id") id: Int,
            @Field("awardsName") awardsName: String?,
            @Field("winTime") winTime: String?,
            @Field("depict") depict: String?
    ): Observable<BaseBean<Boolean>>

    /**删除在线文本简历奖励证书
     * */
    @GET("api/resume/del_award_certificate")
    fun deleteResumeTxtMoreCert(@Query("id") id: Int): Observable<BaseBean<Boolean>>

    /**添加在线文本简历奖励证书
     * */
    @FormUrlEncoded
    @POST("api/resume/save_award_certificate")
    fun addResumeTxtMoreCert(
            @Field("resumeId") resumeId: Int,
            @Field("awardsName") awardsName: String,
            @Field("winTime") winTime: String,
            @Field("depict") depict: String?
    ): Observable<BaseBean<ResumeAwardCertificate>>

    //-----Word简历 }

}
