/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method describes one request:
 * its verb, its path, and where each argument goes (query, form field, header, multipart part or
 * path). Retrofit builds the request and returns an RxJava Observable that sends it when
 * subscribed. Most app endpoints decode into the BaseBean envelope with a typed payload. A few
 * return raw ResponseBody instead (login, captcha image, upload, download), and the WeChat, Weibo
 * and sample-data calls decode their own shapes directly. The interface keeps no state: callers
 * pass the accessToken to each authenticated call, and the default arguments fill in ctoken,
 * userAgent, userType, projectName, type and grant_type.
 */
package com.pellemex.yingba.base.api

import com.app.common.extensions.getAndroidID
import com.pellemex.baishi.bean.DataVideoBean
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.oss.OssDataBean
import com.pellemex.yingba.base.bean.MyTestBean
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.bean.SelectTypeTwoBean
import com.pellemex.yingba.base.bean.UpdateBean
import com.pellemex.yingba.base.bean.UserInfo
import com.pellemex.yingba.base.bean.VersionBean
import com.pellemex.yingba.base.loginshare.bean.SinaUserBean
import com.pellemex.yingba.base.loginshare.bean.WxInfoBean
import com.pellemex.yingba.base.loginshare.bean.WxTokenBean
import com.pellemex.yingba.job.bean.CompanyInformationIntroduceBean
import com.pellemex.yingba.job.bean.CompanyInformationJobBean
import com.pellemex.yingba.job.bean.CompanyInformationMoreScreenBean
import com.pellemex.yingba.job.bean.CompanyVideoBean
import com.pellemex.yingba.job.bean.JobBannerListBean
import com.pellemex.yingba.job.bean.JobBean
import com.pellemex.yingba.job.bean.JobInformationApplyBean
import com.pellemex.yingba.job.bean.JobInformationBean
import com.pellemex.yingba.job.bean.JobRecommendBean
import com.pellemex.yingba.job.bean.MoreReportBean
import com.pellemex.yingba.job.bean.SearchBean
import com.pellemex.yingba.job.bean.SearchHistoryBean
import com.pellemex.yingba.job.bean.SearchKeywordBean
import com.pellemex.yingba.job.bean.SearchLandmarkBean
import com.pellemex.yingba.job.bean.SearchMetroBean
import com.pellemex.yingba.job.bean.SearchSalaryBean
import com.pellemex.yingba.login.bean.BasicInfo
import com.pellemex.yingba.login.bean.CityListBean
import com.pellemex.yingba.login.bean.CityProvinceBean
import com.pellemex.yingba.login.bean.GtApi1Bean
import com.pellemex.yingba.main.bean.AvdBeanList
import com.pellemex.yingba.my.bean.MyBindingDataBean
import com.pellemex.yingba.my.bean.MyCollectionBean
import com.pellemex.yingba.my.bean.MyPrivacyBean
import com.pellemex.yingba.my.bean.MyRecordBean
import com.pellemex.yingba.my.bean.MyRecordInvitation
import com.pellemex.yingba.my.bean.MySettingBean
import com.pellemex.yingba.my.bean.MyShieldBean
import com.pellemex.yingba.my.bean.MyShieldNextBean
import com.pellemex.yingba.my.bean.ReasonsBean
import com.pellemex.yingba.news.bean.InterviewListBean
import com.pellemex.yingba.news.bean.MainNewsBean
import com.pellemex.yingba.news.bean.NewsSysList
import com.pellemex.yingba.news.bean.RecordInvitationBean
import com.pellemex.yingba.news.bean.SeeMeList
import com.pellemex.yingba.yingying.bean.YingyingLocationCityBean
import com.pellemex.yingba.yingying.bean.YingyingMainBean
import com.pellemex.yingba.yingying.bean.YingyingSearchBean
import com.pellemex.yingba.yingying.bean.YingyingSearchHotJobBean

import io.reactivex.Observable
import io.reactivex.annotations.NonNull

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    //验证码接口2(完整地址)
    @FormUrlEncoded
    @POST("{url}")
    fun imageApi2(@Path(value = "url", encoded = true) fullUrl: String,
                  @FieldMap map: Map<String, String>?): Observable<BaseBean<Any>>

    //校验图形验证码
    @FormUrlEncoded
    @POST("api/sms/captcha_api")
    fun checkImageCode(@Field("captcha") captcha: String,
                       @Field("ctoken") ctoken: String = App.getInstance().getAndroidID()):Observable<BaseBean<Any>>

    //图形验证码
    @GET("api/captcha_app/image_app")
    fun imageApp(@Query("ctoken") ctoken: String):Observable<ResponseBody>

    //version update
    @GET("https://update.example:18080/app/version/checkForceVersion")
    fun update(@Query("user_version") version: String): Observable<BaseBean<VersionBean>>

    //update
    @GET("api/oss/upgrade")
    fun updateApk(@Query("versionCode") versionCode: Int,@Query("projectName") projectName: String = "yingba"): Observable<BaseBean<UpdateBean>>

    //banner
    @GET("api/banner/get_android_banner")
    fun getAdvList(@Query("type") type: Int=2): Observable<BaseBean<AvdBeanList>>

    //email send
    @GET("api/user/sendEmail")
    fun sendEmail(@Query("email") email: String, @Query("flag") flag: Int): Observable<BaseBean<String>>

    //公共接口
    //后台全部行业列表
    @GET("api/data/get_industry_two_levels")
    fun getTypeIndustry(): Observable<BaseBean<MutableList<SelectTypeTwoBean>>>

    //后台全部职能列表
    @GET("api/data/get_occupation_two_levels")
    fun getTypeOccupation(): Observable<BaseBean<MutableList<SelectTypeTwoBean>>>

    //全部专业列表
    @GET("api/data/get_professional_two_levels")
    fun getTypeProfessional(): Observable<BaseBean<MutableList<SelectTypeTwoBean>>>

    //后台全部行业子列表
    @GET("api/data/industry")
    fun getTypeIndustryChild(@Query("fatherId") id: Int): Observable<BaseBean<MutableList<SelectTypeBean>>>

    //后台全部职能子列表
    @GET("api/data/occupation")
    fun getTypeOccupationChild(@Query("fatherId") id: Int): Observable<BaseBean<MutableList<SelectTypeBean>>>

    //获取学历列表
    @GET("api/data/get_education")
    fun getEducationType(): Observable<BaseBean<MutableList<SelectTypeBean>>>

    //获取语言列表
    @GET("api/data/get_language")
    fun getLanguageType(): Observable<BaseBean<MutableList<SelectTypeBean>>>

    //获取薪资字典
    @GET("api/data/get_alary")
    fun getSalaryType(@Query("fatherId") id: Int): Observable<BaseBean<MutableList<SelectTypeBean>>>



    //------------------------------找工作
    //找工作主页职位列表
    @GET("api/job/popular_recommend")
    fun job(): Observable<BaseBean<JobBean>>

    //   推荐职位列表
    @GET("api/job/recommend")
    fun jobInformationRecommend(@Query("pageNum") pageNum: Int,
                                @Query("jobId") jobId: Int): Observable<BaseBean<JobRecommendBean>>

    //   推荐职位列表(有登录)
    @GET("api/job/recommend")
    fun jobInformationRecommend(@Query("resumeId") resumeId: Int,
                                @Query("pageNum") pageNum: Int,
                                @Query("jobId") jobId: Int): Observable<BaseBean<JobRecommendBean>>
    //   批量投递
    @FormUrlEncoded
    @POST("api/job/save_apply_record")
    fun jobApply(@Header("accessToken") accessToken: String,
                 @Field("id[]") id: Array<Int>): Observable<BaseBean<JobInformationApplyBean>>

    //    职位详情(普通)
    @GET("api/job/details")
    fun jobInformation(@Query("companyId") companyId: Int,
                 @Query("id") id: Int,
                 @Header("accessToken") accessToken: String):  Observable<BaseBean<JobInformationBean>>
    //    职位详情面试(普通)
    @GET("api/job/get_interview_info")
    fun jobDetail(@Query("companyId") companyId: Int,
                 @Query("id") id: Int,
                 @Header("accessToken") accessToken: String):  Observable<BaseBean<JobInformationBean>>

    //    注册
    @FormUrlEncoded
    @POST("api/user/app_register")
    fun register(@Field("userName") userName: String,
                 @Field("phone") phone: String,
                 @Field("password") password: String,
                 @Field("captchaToken") captchaToken: String,
                 @Field("userType") userType: Int,
                 @Field("smsCode") smsCode: String,
                 @Field("userAgent") userAgent: Int = 1):Observable<BaseBean<UserInfo>>

    //    登录
    @FormUrlEncoded
    @POST("api/user/app_login")
    fun login(@Field("account") account: String,
              @Field("password") password: String,
              @Field("userAgent") userAgent: Int): Observable<ResponseBody>

    //    验证码校验
    @FormUrlEncoded
    @POST("api/user/forget_reset_password")
    fun verifyCode(@Field("phone") phone:String,
                   @Field("smsCode") smsCode:String): Observable<BaseBean<BasicInfo>>

    //    修改密码(通过邮箱)
    @FormUrlEncoded
    @POST("api/user/update_email_password")
    fun updatePwdByEmail(@Field("email") email: String,
                   @Field("emailCode") emailCode: String,
                   @Field("password") password: String): Observable<BaseBean<Any>>
    //    修改密码(通过手机)
    @FormUrlEncoded
    @POST("api/user/update_reset_password")
    fun updatePwdByPhone(@Field("phone") phone: String,
                         @Field("password") password: String,
                         @Field("smsCode") smsCode: String): Observable<BaseBean<Any>>

    //    修改头像
    @FormUrlEncoded
    @POST("api/user/update_avatar")
    fun mySettingUpdateAvatar(@Field("avatarUrl") avatarUrl: String
                              ,@Header("accessToken") accessToken: String):Observable<BaseBean<String>>



    //    检测账号是否存在
    @GET("api/user/verify_account")
    fun checkAccount(@Query("account") account: String): Observable<BaseBean<Any>>

    //    修改邮箱
    @FormUrlEncoded
    @POST("api/user/changeemail")
    fun mySettingUpdateEmail(@Field("email") email: String,
                             @Field("emailCode") emailCode: String,
                             @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    修改密码
    @FormUrlEncoded
    @POST("api/user/changepassword")
    fun mySettingUpdatePass(@Field("password") password: String,
                            @Field("newPassword") newPassword: String,
                            @Field("confirmPassword") confirmPassword:String,
                            @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    修改手机号码
    @FormUrlEncoded
    @POST("api/user/changephone")
    fun mySettingUpdatePhone(@Field("phone") phone: String,
                             @Field("smsCode") smsCode: String,
                             @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    查询省列表
    @GET("api/city/get_city_provincial")
    fun getProvincialList(): Observable<BaseBean<CityProvinceBean>>

    //    查询对应省列表
    @GET("api/city/get_city_byid")
    fun getCityListById(@Query("cityId") cityId:Int): Observable<BaseBean<CityListBean>>

    //    查询全国城市列表
    @GET("api/city/get_city")
    fun getCityList(): Observable<BaseBean<CityProvinceBean>>

    //    查询专业列表
    @GET("api/data/get_professional")
    fun getProfessionType(@Query("fatherId") id:Int): Observable<BaseBean<MutableList<SelectTypeBean>>>

    //    第三方登陆
    @FormUrlEncoded
    @POST("api/user/sign_login")
    fun loginThree(@Field("openId") openId:String,
                   @Field("type") type:String,
                   @Field("nickName") nickName:String,
                   @Field("avatar") avatar:String,
                   @Field("unionId") unionId:String?,
                   @Field("userType") userType:Int = 0,
                   @Field("userAgent") userAgent:Int = 1):Observable<BaseBean<UserInfo>>

    //    绑定信息
    @GET("api/user/get_third_party_info")
    fun myBinding(@Header("accessToken") accessToken: String):Observable<BaseBean<MyBindingDataBean>>

    //    验证并修改邮箱
    @FormUrlEncoded
    @POST("api/user/verify_and_change")
    fun mySettingBinddingEmailNew(@Field("email") email: String,
                            @Field("emailCode") emailCode: String,
                            @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //   修改时获取后置验证码
    @FormUrlEncoded
    @POST("api/user/verify_and_change_send_email")
    fun canVerification(@Field("email") email: String,
                                  @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    验证邮箱
    @FormUrlEncoded
    @POST("api/user/validate_email")
    fun mySettingBinddingEmail(@Field("email") email: String,
                            @Field("emailCode") emailCode: String,
                            @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    查询收藏列表
    @GET("api/job/get_collection")
    fun myCollecion(@Query("pageNum") pageNum:Int,
                    @Header("accessToken") accessToken: String ):Observable<BaseBean<MyCollectionBean>>

    //    取消收藏
    @FormUrlEncoded
    @POST("api/job/delete_collect")
    fun delCollectionJob(@Header("accessToken") accessToken: String,
                         @Field("id[]") id: Array<Int>): Observable<BaseBean<String>>

    //    收藏职位
    @FormUrlEncoded
    @POST("api/job/job_collection")
    fun jobCollection(@Header("accessToken") accessToken: String,
                      @Field("id[]") id: Array<Int>): Observable<BaseBean<String>>

    //    所有的面试邀请理由
    @GET("api/remind/get_reason")
    fun getAllReasons(): Observable<BaseBean<ReasonsBean>>
    //    邀请记录
    @GET("api/remind/get_remind")
    fun myRecordSuccess(@Query("pageNum") pageNum:Int,
                        @Header("accessToken") accessToken: String ):Observable<BaseBean<MyRecordBean>>

    //    邀请记录(带状态)
    @GET("api/remind/get_remind")
    fun myRecordSuccess(@Query("status") status:Int,
                        @Query("pageNum") pageNum:Int,
                        @Header("accessToken") accessToken: String ):Observable<BaseBean<MyRecordBean>>

    //    邀请记录发送消息
    @POST("api/remind/save_remind")
    fun myRecordSuccessSendRemind(@Query("jobId") jobId:Int,
                        @Query("applyId") applyId:Int,
                        @Header("accessToken") accessToken: String ):Observable<BaseBean<MyRecordBean>>


    //    邀请记录的邀请信息
    @GET("api/remind/get_invite")
    fun myRecordInvitation(@Query("applyId") applyId:Int,
                           @Query("companyId") companyId:Int,
                           @Query("jobId") jobId:Int,
                           @Header("accessToken") accessToken: String):Observable<BaseBean<MyRecordInvitation>>

    //    接受面试邀请
    @FormUrlEncoded
    @POST("api/msg_resume/accept_invitation")
    fun myRecordInvitationAccept(@Field("applyId") applyId:Int,
                                 @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    拒绝面试邀请
    @FormUrlEncoded
    @POST("api/msg_resume/refuse_invitation")
    fun myRecordInvitationRefuse(@Field("applyId") applyId:Int,
                                 @Field("denyReason") denyReason:String,
                                 @Header("accessToken") accessToken: String):Observable<BaseBean<String>>


    //    屏蔽公司首页
    @GET("api/company/get_shield_company")
    fun myShield(@Header("accessToken") accessToken: String):Observable<BaseBean<MyShieldBean>>

    //    取消屏蔽
    @FormUrlEncoded
    @POST("api/company/cancel_shield")
    fun myShieldCancel(@Field("companyId") companyId:Int,
                       @Header("accessToken") accessToken: String):Observable<BaseBean<MyShieldBean>>

    //    搜素屏蔽公司首页
    @GET("api/company/search_company")
    fun myShieldNext(@Query("pageNum") pageNum:Int,
                           @Query("keyWord") keyWord:String,
                           @Header("accessToken") accessToken: String):Observable<BaseBean<MyShieldNextBean>>

    //    搜素屏蔽公司添加
    @FormUrlEncoded
    @POST("api/company/shield_company")
    fun myShieldNextAdd(@Field("companyId") companyId:Int,
                     @Header("accessToken") accessToken: String):Observable<BaseBean<MyShieldNextBean>>

    //    退出登录
    @GET("/api/user/app_logout")
    fun mySettingExitLogin(@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    公司信息简介
    @GET("api/company/get_company")
    fun companyInformationIntroduce(@Query("id") id:Int):Observable<BaseBean<CompanyInformationIntroduceBean>>

    //    公司招聘岗位列表
    @FormUrlEncoded
    @POST("api/company/get_company_job")
    fun companyInformationJob(@Field("id") id:Int,
                              @Field("pageNum") pageNum:Int):Observable<BaseBean<CompanyInformationJobBean>>

    //    公司招聘岗位列表搜索
    @FormUrlEncoded
    @POST("api/company/get_company_job")
    fun companyInformationJob(@Field("id") id:Int,
                              @Field("pageNum") pageNum:Int,@FieldMap map:Map<String,String>):Observable<BaseBean<CompanyInformationJobBean>>


    //    公司视频列表
    @GET("api/company/get_company_video")
    fun companyInformationVideo(@Query("id") id:Int):Observable<BaseBean<CompanyVideoBean>>

    //    公司搜索筛选项
    @GET("api/job/get_search")
    fun moreCompanyScreen(@Query("companyId") companyId:Int,
                          @Query("typeId") typeId:Int):Observable<BaseBean<CompanyInformationMoreScreenBean>>

    //    举报投诉选项
    @GET("api/job/reason_list")
    fun moreReportSelect():Observable<BaseBean<MoreReportBean>>

    //    举报投诉提交
    @FormUrlEncoded
    @POST("api/job/report")
    fun moreReportSubmit(@Field("jobId") jobId:Int,
                         @Field("type") type:Int,
                         @Field("reasonId") reasonId:Int,
                         @Field("content") content:String,
                         @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    修改简历名称
    @FormUrlEncoded
    @POST("api/resume/update_resume_name")
    fun myPrivacyUpdateResume(@Field("resumeName") resumeName:String,
                              @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    简历状态的加载
    @GET("api/resume/find_resume_privacy")
    fun myPrivacy(@Header("accessToken") accessToken: String):Observable<BaseBean<MyPrivacyBean>>

    //    打开简历操作
    @FormUrlEncoded
    @POST("api/resume/public_resume")
    fun myPrivacyOpenResume(@Field("type") type: Int,
                            @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    委托简历操作
    @FormUrlEncoded
    @POST("api/resume/entrust_resume")
    fun myPrivacyEntrustResume(@Field("type") type: Int,@Field("entrustType") entrustType: Int,
                            @Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    反馈
    @FormUrlEncoded
    @POST("api/user/add_feedback")
    fun mySettingFeedBack(@Field("content") content:String,
                          @Header("accessToken") accessToken: String):Observable<BaseBean<String>>


    //    查询设置信息
    @GET("api/user/setting_info")
    fun mySetting(@Header("accessToken") accessToken: String):Observable<BaseBean<MySettingBean>>

    //    求职雷达消息列表
    @FormUrlEncoded
    @POST("api/msg_resume/get_all")
    fun getMsgByType(@Query("pageNum") pageNum:Int,
                     @Field("types[]") types:Array<Int>,
                     @Header("accessToken") accessToken: String):Observable<BaseBean<MainNewsBean>>

    //    求职雷达查看雷达消息
    @FormUrlEncoded
    @POST("api/msg_resume/read")
    fun readSeeMeMsg(@Field("id") id:Int,
                     @Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    查询面试列表
    @GET("/api/msg_resume/get_interview_record")
    fun interviewRecord(@Header("accessToken") accessToken: String,
                        @Query("pageNum") pageNum: Int,
                        @Query("status") status:Int?):Observable<BaseBean<InterviewListBean>>

    //    删除面试消息
    @FormUrlEncoded
    @POST("api/chat/delete_msglist")
    fun removeMsg(@Field("roomId") roomId:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>


    //    首页雷达中的看过我列表
    @GET("api/msg_resume/get_all_msg")
    fun newsSeeMeList(@Query("pageNum") pageNum:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<SeeMeList>>

    //    清空雷达查看过我的列表
    @GET("api/msg_resume/delete_msgs")
    fun clearSeeMeList(@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    删除雷达中的单个查看过我列表
    @GET("api/msg_resume/delete_msg_see")
    fun removeSeeMe(@Query("id") id:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    查看系统通知消息列表
    @GET("api/notice/show_notice")
    fun newsSysList(@Query("pageNum") pageNum:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<NewsSysList>>

    //    查看系统通知状态点已读
    @FormUrlEncoded
    @POST("api/notice/read_notce")
    fun readSysMsg(@Field("noticeId") noticeId:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    清空系统通知列表
    @POST("api/notice/save_all_notices_del")
    fun clearSysList(@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    删除系统通知列表单个
    @FormUrlEncoded
    @POST("api/notice/save_notice_del")
    fun removeSysMsg(@Field("noticeId") noticeId:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    面试详情
    @GET("api/msg_resume/get_interview_info")
    fun getInviteDetail(@Query("interviewId") applyId: Int,
                        @Header("accessToken") accessToken: String):Observable<BaseBean<RecordInvitationBean>>

    //    面试同意不同意消息
    @FormUrlEncoded
    @POST("api/msg_resume/operate_invite")
    fun acceptRefuseInvite(@Header("accessToken") accessToken: String,
                           @Field("operate") operate: Int,
                           @Field("interviewId") interviewId: Int,
                           @Field("denyReason[]") id: Array<String>? = null)
            :Observable<BaseBean<Any>>

    //    修改首页雷达面试的已读状态
    @POST("api/msg_resume/set_all_interview_read")
    fun readInviteMsg(@Header("accessToken") accessToken: String):Observable<BaseBean<Any>>

    //    查询搜索筛选的选项
    @GET("api/static_resources/get")
    fun searchStaticScreenHttp(@Query("type") type: Int): Observable<BaseBean<SearchSalaryBean>>

    //    查询对应城市的地铁选项
    @GET("api/metro/city_metro")
    fun searchMetro(@Query("cityId") cityId: Int):Observable<BaseBean<SearchMetroBean>>

    //    查询对应城市的标签选项
    @GET("api/city_landmark/get_landmark_all")
    fun searchLandmark(@Query("cityId") cityId: Int):Observable<BaseBean<SearchLandmarkBean>>

    //    根据关键字获取搜索的结果
    @GET("api/job/match_keyword")
    fun searchKeyword(@Query("type") type: Int,
                      @Query("keyword") keyword: String,
                      @Query("cityId") cityId: Int): Observable<BaseBean<SearchKeywordBean>>

    //    查询历史搜索
    @GET("api/search_history/get")
    fun searchHistory(@Query("type") type: Int,
                      @Header("accessToken") accessToken: String): Observable<BaseBean<SearchHistoryBean>>

    //    搜索职位
    @GET("api/job/search_job")
    fun search(@QueryMap map:Map<String,String>,
               @Header("accessToken") accessToken: String):Observable<BaseBean<SearchBean>>

    //    删除历史的一条搜索
    @GET("api/search_history/delete")
    fun searchDeleteHistory(@Query("id") id:Int,@Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    清空历史
    @GET("api/search_history/delete")
    fun searchDeleteHistory(@Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    //    根据关键字查询大搜索查询面试的选项
    @GET("api/hot_search_keywords/get")
    fun yySearchHotJob(@Query("version") version: Int):Observable<BaseBean<YingyingSearchHotJobBean>>

    //    大搜索面试中选择的项目百索搜索
    @GET("api/industy/company")
    fun yySearch(@Query("cityId") cityId: Int):Observable<BaseBean<YingyingSearchBean>>

    //    面试界面
    @GET("api/company/recommend")
    fun yyMain(@Query("pageNum") pageNum: Int,
               @Query("type") type: Int,
               @Query("cityId") cityId: Int):Observable<BaseBean<YingyingMainBean>>

    //    面试中的选择定位城市
    @GET("api/city/get_city_provincial")
    fun yyLocationCity():Observable<BaseBean<YingyingLocationCityBean>>

    //  面试中的选择全国所有城市
    @GET("api/city/get_city")
    fun yyAllCity():Observable<BaseBean<CityProvinceBean>>

    //  面试中的选择下一级城市
    @GET("api/city/get_city_byid")
    fun yyLocationCityNext(@Query("cityId") cityId: Int): Observable<BaseBean<YingyingLocationCityBean>>




    //    oss上传(转接2)
    @Multipart
    @POST("{url}")
    fun uploadFile(@Path(value = "url", encoded = true)url: String, @Part file: RequestBody):Observable<ResponseBody>

    //    获取oss的id,secret,token
    @GET("api/oss/get_oss_token")
    fun getOssDataBean():Observable<BaseBean<OssDataBean>>


    //    文件下载
    @Streaming
    @GET
    fun downLoadFile(@Url @NonNull url:String):Observable<ResponseBody>

    /**
     * The address is absolute, so this request leaves the app's base URL and goes straight to that
     * host. Its catid and apikey query values are fixed in the annotation, and pageToken is
     * appended after them. A Kotlin caller that omits pageToken sends "0". A caller that passes
     * null explicitly drops the parameter from the request, because Retrofit skips null queries.
     * The body is decoded directly as DataVideoBean, not wrapped in BaseBean.
     */
    @GET("http://203.0.113.10:8000/post/baisibudejie?catid=41&apikey=YOUR_API_KEY")
    fun getBaishiData(@Query("pageToken") pageToken:String?="0"):Observable<DataVideoBean>

    @Headers("APP-KEY: YOUR_APP_KEY")
    @GET("http://bookmarks.example/api/v1/collect/list?userId=11485")
    fun getCollectionData(@Query("pageToken") pageToken:String?="0"):Observable<MyTestBean>

    /**
     * The leading slash resolves this path from the base host's root. The keyWord query is fixed
     * in the annotation, so every call searches the same term, and only the accessToken header
     * varies between calls. The return type is a raw JSONObject instead of a BaseBean. Decoding it
     * therefore depends on the converter registered with Retrofit being able to produce that type.
     */
    @GET("/api/company/search_company?keyWord=上海")
    fun test(@Header("accessToken") accessToken:String):Observable<JSONObject>

    /**
     * This is a parameterless GET against the app's own base URL. Every call sends an identical
     * request. The result is decoded inside BaseBean with a GtApi1Bean payload, unlike the
     * third-party calls below it, which return their types unwrapped.
     */
    @GET("api/geetest_app/geetest_app_aptcha")
    fun geetestApi1():Observable<BaseBean<GtApi1Bean>>

    /**
     * This is the WeChat OAuth step that trades an authorization code for a token. The caller
     * supplies appid, secret and code, and a Kotlin caller that omits grant_type sends
     * "authorization_code". Because the address is absolute, the base URL plays no part. The reply
     * is decoded directly as WxTokenBean, without the BaseBean envelope used by the app's own
     * endpoints.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getWeChatToken(@Query("appid") appid: String, @Query("secret") secret:String,
               @Query("code") code:String, @Query("grant_type") grant_type:String="authorization_code"):Observable<WxTokenBean>
    /**
     * Reads a WeChat user's profile. The access_token and openid values are both required, and
     * both are sent as query parameters. The absolute address bypasses the base URL. The response
     * is decoded straight into WxInfoBean, with no BaseBean wrapper. loginThree and bindingThree
     * take an openId and an optional unionId as form fields.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getWeChatInfo(@Query("access_token") access_token: String, @Query("openid") openid:String):Observable<WxInfoBean>

    /**
     * Reads a Weibo user's profile using the access_token and uid query values. Like the WeChat
     * calls, it uses an absolute address outside the base URL and decodes into its own type,
     * SinaUserBean, with no BaseBean envelope.
     */
    @GET("https://api.weibo.com/2/users/show.json")
    fun getSinaInfo(@Query("access_token") access_token: String, @Query("uid") uid:String):Observable<SinaUserBean>

    /**
     * Removes the WeChat link from the signed-in account. The only input is the accessToken
     * header, which identifies the user. The result comes back as a BaseBean with a String
     * payload. myBinding reads the current bindings through a separate endpoint.
     */
    @GET("api/user/unbind_wechat")
    fun myBindingUnbindWechat(@Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    /**
     * Removes the Weibo link from the account. Like the WeChat and QQ variants beside it, this is
     * a GET with no body or query, so the accessToken header alone selects the account to change.
     */
    @GET("api/user/unbind_weibo")
    fun myBindingUnbindSina(@Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    /**
     * Removes the QQ link from the account. The relative path is sent exactly as written, and the
     * result is a BaseBean with a String payload, like the other two unbind calls.
     */
    @GET("api/user/unbin_qq")
    fun myBindingUnbindQQ(@Header("accessToken") accessToken: String):Observable<BaseBean<String>>

    /**
     * Fetches a banner list. Both bannerType and phoneType are required query integers, with no
     * defaults. This endpoint differs from getAdvList, which uses another path and sends type = 2
     * when a Kotlin caller omits it.
     */
    @GET("api/banner/get_list")
    fun jobBanner(@Query("bannerType") bannerType: Int, @Query("phoneType") phoneType: Int):Observable<BaseBean<JobBannerListBean>>

    /**
     * Links a third-party identity to an account that is already signed in, so it sends the
     * accessToken header. loginThree, by contrast, signs in with the same openId and type fields
     * and sends no token. If unionId is null, Retrofit leaves that form field out of the body, so
     * the server receives only openId and type.
     */
    @FormUrlEncoded
    @POST("api/user/binding_third_party")
    fun bindingThree(@Header("accessToken") accessToken: String,
                     @Field("openId") openId: String, @Field("type") type: String,
                     @Field("unionId") unionId: String?):Observable<BaseBean<String>>

    /**
     * Registers an account for a third-party identity by adding phone details, using the form
     * fields openId, type, userName, phone, password and smsCode. A Kotlin caller that omits
     * userAgent sends 1, the same default used by register and loginThree. Like those two calls,
     * this one returns a BaseBean carrying UserInfo.
     */
    @FormUrlEncoded
    @POST("api/user/sign_register")
    fun bindPhone(@Field("openId") openId:String, @Field("type") type:String,
                  @Field("userName") userName:String, @Field("phone") phone:String,
                  @Field("password") password:String, @Field("smsCode") smsCode:String,
                  @Field("userAgent") userAgent:Int = 1):Observable<BaseBean<UserInfo>>
}
