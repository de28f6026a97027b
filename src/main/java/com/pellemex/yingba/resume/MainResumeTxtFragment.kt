/*
 * Shows the user's text resume on one screen and routes each section to its editor. getData first
 * renders the cached resume from ResumeTxtData, then, when a token is present, fetches the full
 * resume, renders it again and writes it back to the cache. setViewValue is the single rendering
 * path: it fills each section view through ResumeTxtAddView, sets the "not yet added" tips and
 * reloads the avatar only when its URL changes. isPerfect, read from the arguments in initData,
 * hides the top area and shortens the tips for required sections. Other buttons save the content
 * view as an image after a storage permission check, or ask the server to refresh the resume.
 */
package com.pellemex.yingba.resume

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.saveFileExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.toBitmapExt
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.rxbus2.RxBus
import com.app.common.utils.PermissionData
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstFrgmentTag
import com.pellemex.yingba.base.constant.ConstPath
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.resume.bean.Resume
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.manager.ResumeTxtAddView
import kotlinx.android.synthetic.main.resume_fragment_main_txt.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/resume/fm_text_read")
class MainResumeTxtFragment : BaseFragment() {

    /**
     * Avatar URL to show. It is reset from the account's user info on every onResume and
     * overridden by the resume's basic-info avatar when that is non-null.
     */
    private var mImageUrl: String?=null
    /**
     * URL last handed to ImageLoader. setViewValue compares it with mImageUrl so repeated renders
     * don't reload the same avatar.
     */
    private var mImageUrlCurrent: String?=null

    /**
     * Latest resume, taken first from the cache and then from the server. The click listeners and
     * checkIsOverResume read it.
     */
    private var mResumeTxtBean: ResumeTxtBean? = null
    /**
     * Comes from the argument "resumeTxtIsPerfect" and stays false when that argument or the whole
     * Bundle is absent.
     */
    private var isPerfect = false

    override fun bindLayout(): Int = R.layout.resume_fragment_main_txt

    override fun onResume() {
        super.onResume()
        mImageUrl= UserData.getUserInfoBean()?.user?.avatar
        // Runs on every resume, so coming back from an editor re-renders with fresh cache and
        // server data.
        getData()
    }

    override fun initData() {
        super.initData()
        arguments?.apply {
            isPerfect=getBoolean("resumeTxtIsPerfect",false)
        }
    }

    override fun initValue() {
        super.initValue()
        // In perfect mode the switch, top bar, status spacer and background are hidden. initView
        // then also skips sizing the spacer.
        if(isPerfect){
            viewSwitch.visibility = View.GONE
            rlTop.visibility = View.GONE
            viewStatu.visibility = View.GONE
            viewBg.visibility = View.GONE
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_NO))
    }

    override fun initView() {
        super.initView()
        if(!isPerfect){
            // The spacer takes the status bar's height so the content below starts under the
            // system bar.
            viewStatu.layoutParams.height= AppInfoData.statusHeight
        }
    }

    override fun initListener() {
        super.initListener()

       btnVideoSwitch.setOnClickExtNoFast {
           RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY))
       }

        tvTipBasic.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/basic")
                .with(Bundle().apply {
                    // IsAdd is true exactly when no basic info exists yet. The existing info is
                    // sent as ResumeTxtBasic only when it is present.
                    putBoolean("IsAdd",mResumeTxtBean?.resumeBasicInfo==null)
                    mResumeTxtBean?.resumeBasicInfo?.let {
                        putSerializable("ResumeTxtBasic",it)
                    }
                } )
                .navigation()
        }

        tvResumePre.setOnClickExtNoFast {
            // The preview opens only after basic info, education and job intention all pass the
            // check.
            checkIsOverResume {
                ARouter.getInstance()
                    .build("/resume/txtPre")
                    .navigation()
            }
        }

        tvTipEducationExp.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtEduExp")
                .navigation()
        }

        tvTipJobExp.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtJobExp")
                .navigation()
        }

        tvTipJobIntention.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtJobIntent")
                .navigation()
        }

        tvTipProjectExp.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtProjectExp")
                .navigation()
        }

        tvTipSelfEvaluation.setOnClickExtNoFast {
            // Sends the current text, or an empty string when none is held, and navigates with the
            // activity and request code 422, so any result comes back to the activity.
            ARouter.getInstance()
                .build("/resume/txtSelfEvaluation")
                .withString("resumeTxtSelfEvalation",
                    mResumeTxtBean?.resumeBasicInfo?.selfEvaluation?:"")
                .navigation(activity,422)
        }

        tvTipExt.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtExt")
                .navigation()
        }

        tvTipMore.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtAddMore")
                .navigation()
        }

        tvResumeToImage.setOnClickExtNoFast{
            // requestSaveImg runs synchronously on the main thread, so the dialog is dismissed 10
            // ms after it returns. This also happens when a permission request was shown instead
            // of saving.
            showLoadingDialog()
            requestSaveImg()
            Handler(Looper.getMainLooper()).postDelayed({
                dismissLoadingDialog()
            },10)
        }

        tvResumeRefresh.setOnClickExtNoFast {
            refreshResume()
        }
    }

    /**
     * EasyPermissions calls this method again once request code 101 is granted, so the save
     * finishes after the user approves.
     */
    @AfterPermissionGranted(101)
    fun requestSaveImg() {
        //获取权限
        if (EasyPermissions.hasPermissions(context,*PermissionData.READWRITE)) {
            // Draws viewContent into a bitmap and writes it to ConstPath.getResumeImg(), then
            // toasts success.
            viewContent
                .toBitmapExt()
                .saveFileExt(ConstPath.getResumeImg())
            App.toast.success("保存成功", 1)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_readwrite_tip),
                    101,
                    *PermissionData.READWRITE)
        }
    }

    /**
     * Runs block only when basic info, education experience and job intentions are all filled.
     * The first missing one is named in a toast and stops the check; an empty education list counts
     * as missing, as its tip in setViewValue shows it.
     */
    private fun checkIsOverResume(block: () -> Unit){
        if(mResumeTxtBean?.resumeBasicInfo==null){
            App.toast.info("请完善基本信息")
            return
        }
        if(mResumeTxtBean?.resumeEducationExperience.isNullOrEmpty()){
            App.toast.info("请完善教育经历")
            return
        }
        if(mResumeTxtBean?.resumeJobIntentions==null){
            App.toast.info("请完善求职意向")
            return
        }
        block()
    }

    private fun getData(){
        // The cached copy is shown at once; the server copy replaces it only for a logged-in user
        // with a non-blank token.
        mResumeTxtBean=ResumeTxtData.getResumeTxtBean()
        setViewValue(mResumeTxtBean)
        if(!UserData.getToken().isNullOrBlank()){
            RequestManager.getInstanceResume().getResumetAll()
                .compose(composeDefault())
                .subscribeExtApi ({
                    // Only non-null data replaces the bean. That same data is rendered and stored
                    // as the new cache, so the next getData starts from it.
                    it.data?.also { data ->
                        mResumeTxtBean=data
                        setViewValue(data)
                        ResumeTxtData.resumeTxtBean = data
                    }
                }, activity = activity)
        }
    }

    /**
     * A null bean skips all section rendering, but the avatar block below still runs with the
     * account avatar.
     */
    private fun setViewValue(resumeTxtBean: ResumeTxtBean?){
        resumeTxtBean?.also {
            setTopInfo(resumeTxtBean = it.resume)
            ResumeTxtAddView.setBasicInfo(viewBasicInfo,it.resumeBasicInfo)
            ResumeTxtAddView.setEducationExp(viewEducationExp,it.resumeEducationExperience)
            ResumeTxtAddView.setJobExp(viewJobExp,it.resumeWorkExperience)
            ResumeTxtAddView.setJobIntent(viewJobIntention,it.resumeJobIntentions)
            ResumeTxtAddView.setProjectExp(viewProjectExp,it.resumeProjectExperience)
            ResumeTxtAddView.setSelfEvalution(viewSelfEvaluation,it.resumeSelfEvaluation)
            ResumeTxtAddView.setExt(viewExt,it.resumeExtraInfo)
            ResumeTxtAddView.setMore(viewMore,it)

            // Each tip is emptied when its section has content. For the required sections (basic
            // info, job intention, education), perfect mode shows the short label instead of the
            // full "not added" text.
            tvTipBasic.text=if(it.resumeBasicInfo!=null) "" else{
                if(isPerfect) "必填" else "尚未添加基本信息"
            }
            tvTipJobIntention.text=if(it.resumeJobIntentions!=null) "" else{
                if(isPerfect) "必填" else "尚未添加求职意向"
            }
            // A null list counts as size 0. For example, a null education list gives 0, which is
            // not above 0, so the tip is shown.
            tvTipEducationExp.text=if((it.resumeEducationExperience?.size?:0)>0) "" else{
                if(isPerfect) "必填" else "尚未添加教育经历"
            }
            tvTipJobExp.text=if((it.resumeWorkExperience?.size?:0)>0) "" else "尚未添加工作经历"
            tvTipProjectExp.text=if((it.resumeProjectExperience?.size?:0)>0) "" else "尚未添加项目经验"
            tvTipSelfEvaluation.text=if(it.resumeSelfEvaluation?.selfEvaluation.isNullOrBlank()) "尚未添加自我评价" else ""
            // This tip reads "uploaded" rather than empty once any attachment exists.
            tvTipExt.text=if((it.resumeExtraInfo?.size?:0)>0) "已上传" else "尚未添加附件简历"
            // The tip clears if any of the four lists is non-empty. The branches are checked in
            // order, but every non-empty case gives the same empty text.
            tvTipMore.text=when{
                (it.resumeLanguageSkills?.size?:0)>0 -> ""
                (it.resumeTrainingExperience?.size?:0)>0 ->""
                (it.resumeAwardCertificate?.size?:0)>0 ->""
                (it.resumeSchoolPractice?.size?:0)>0 ->""
                else -> "尚未添加其他信息"
            }

            // Writes the same two views as setTopInfo and runs after it, so its mapping wins. Only
            // isShow 1 reads as public here, so a value of 2 ends up private.
            it.resume?.also {
                tvName.text = it.resumeName
                tvStatuTxt.text=if(it.isShow==1) "公开" else "保密"
            }

            it.resumeBasicInfo?.apply {
                // This avatar is applied only when it is non-null, so the URL seeded in onResume
                // survives otherwise.
                this.avatar?.also {
                    mImageUrl=it
                }
            }
        }

        mImageUrl?.also {
            // Loading only on a change means an unchanged URL on later resumes costs no reload.
            // The image is circle-cropped, with a default drawable while it loads.
            if(it!= mImageUrlCurrent){
                mImageUrlCurrent= mImageUrl
                ImageLoader.loader()
                    .load(
                        activity = this@MainResumeTxtFragment,
                        url = it,
                        view = ivImgHeard,
                        defaultResId = R.drawable.ic_img_default,
                        isCircle = true,
                        cacheType = CacheType.all
                    )
            }

        }
    }

    /**
     * Re-renders from the stored bean without fetching from the server.
     */
    private fun setValueAgain(){
        setViewValue(mResumeTxtBean)
    }

    private fun setTopInfo(resumeTxtBean: Resume?) {
        resumeTxtBean?.also {
            tvName.text = it.resumeName
            // Here only isShow 0 reads as private; every other value, including null, shows
            // public.
            tvStatuTxt.text = if (it.isShow == 0) "保密" else "公开"
        }
    }

    private fun refreshResume(){
        // The ApiSubscriber is bound to this fragment. Success only shows a toast; it does not
        // re-fetch or re-render the resume.
        RequestManager.getInstanceResume()
            .refreshResumeTxt()
            .compose(composeDefault())
            .subscribe(object : ApiSubscriber<BaseBean<String>>(this@MainResumeTxtFragment,true){
                override fun onNext(t: BaseBean<String>) {
                    App.toast.success("刷新成功")
                }

                override fun onError(e: Throwable) {
                    // Errors are handled entirely by ApiSubscriber's own onError.
                    super.onError(e)
                }
            })
    }
}
