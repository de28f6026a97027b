/*
 * Shows a read-only preview of the text resume held in ResumeTxtData and lets the user export it
 * as a Word or PDF file. On start the shared resume bean is bound into section views through
 * ResumeTxtAddView, and each section title is hidden when its data is null or empty. Tapping the
 * top bar's right text opens ExportDialog. Its two callbacks set isWord and pass through a storage
 * permission check, then ask the server for a download URL and save the file to a path built from
 * that URL. The loading dialog shown before the URL request is closed when the download completes
 * or fails, or when the request errors.
 */
package com.pellemex.yingba.resume.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.RequestFileManager
import com.app.common.api.download.FileDownLoadObserver
import com.app.common.extensions.isEmptyExt
import com.app.common.extensions.joinExt
import com.app.common.imageloader.ImageLoader
import com.app.common.logger.Logger
import com.app.common.utils.PermissionData
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.constant.ConstPath
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.manager.ResumeTxtAddView
import com.pellemex.yingba.resume.view.ExportDialog
import kotlinx.android.synthetic.main.resume_activity_txt_pre.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

@Route(path = "/resume/txtPre")
class TxtPreActivity : BaseActivity(true) {
    override fun bindLayout(): Int = R.layout.resume_activity_txt_pre


    /**
     * Created in initData; initListener uses safe calls on it, so if it were still null there, no
     * callbacks would be attached and the export choices would do nothing.
     */
    private var exportDialog: ExportDialog? = null

    override fun initData() {
        super.initData()
        exportDialog = ExportDialog()
    }
    var resumeTxtBean: ResumeTxtBean? = null
    override fun initValue() {
        super.initValue()
        // Takes the bean from the shared holder; when it is null, setViewValue binds nothing and
        // the layout stays as inflated.
        resumeTxtBean = ResumeTxtData.resumeTxtBean
        Logger.d("initValue#resumeTxtBean=$resumeTxtBean\n")
        setViewValue(resumeTxtBean)
    }

    override fun initView() {
        super.initView()
        // Hides every section tip label so the preview shows only the filled-in content.
        tvTipBasic.visibility = View.GONE
        tvTipEducationExp.visibility = View.GONE
        tvTipJobExp.visibility = View.GONE
        tvTipJobIntention.visibility = View.GONE
        tvTipProjectExp.visibility = View.GONE
        tvTipSelfEvaluation.visibility = View.GONE
        tvTipExt.visibility = View.GONE
        tvTipMore.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            exportDialog?.show(supportFragmentManager)
        }

        // The first callback exports PDF and the second Word. The choice is kept in the isWord
        // field rather than passed along, because EasyPermissions may call requestSaveWordPdf
        // again after the grant, with no arguments.
        exportDialog?.setCallBack({
            isWord=false
            requestSaveWordPdf()
        }, {
            isWord=true
            requestSaveWordPdf()
        })
    }

    private fun setViewValue(resumeTxtBean: ResumeTxtBean?) {
        // Each apply block checks the section value and hides its title, then hands the same value
        // to the matching binder.
        resumeTxtBean?.run {
            //基本信息
            ResumeTxtAddView.setBasicInfo(viewBasicInfo, this.resumeBasicInfo.apply {
                if (this == null) viewTitleBasic.visibility = View.GONE
            },true)
            //教育经历
            ResumeTxtAddView.setEducationExp(viewEducationExp, this.resumeEducationExperience.apply {
                if (isEmptyExt()) viewTitleEducationExp.visibility = View.GONE
            },true)
            //工作经历
            ResumeTxtAddView.setJobExp(viewJobExp, this.resumeWorkExperience.apply {
                if (isEmptyExt()) viewTitleJobExp.visibility = View.GONE
            },true)
            //意向岗位
            ResumeTxtAddView.setJobIntent(viewJobIntention, this.resumeJobIntentions.apply {
                if (this == null) viewTitleJobIntention.visibility = View.GONE
            },true)
            // 项目经验
            ResumeTxtAddView.setProjectExp(viewProjectExp, this.resumeProjectExperience.apply {
                if (isEmptyExt()) viewTitleProjectExp.visibility = View.GONE
            },true)
            //其他
            // hide the title only when none of the extra sections has entries
            if ((resumeLanguageSkills?.size ?: 0) == 0 && (resumeTrainingExperience?.size ?: 0) == 0
                    && (resumeAwardCertificate?.size ?: 0) == 0 && (resumeSchoolPractice?.size ?: 0) == 0) {
                viewTitleMore.visibility = View.GONE
            }
            ResumeTxtAddView.setMore(viewMore, resumeTxtBean,true)
            // 自我评价
            ResumeTxtAddView.setSelfEvalution(viewSelfEvaluation, this.resumeSelfEvaluation.apply {
                if (this == null) viewTitleSelfEvaluation.visibility = View.GONE
            },true)
            // The extension section title is hidden in every case.
            viewTitleExt.visibility = View.GONE
            //基本信息
            this.resumeBasicInfo?.run {
                ImageLoader.loader().load(this@TxtPreActivity, avatar, ivImg,R.drawable.ic_img_default,R.drawable.ic_img_default)
                tvUserName.text = name
            }
            // A null workStatus, or one missing from the map, sets null text, so the label shows
            // nothing.
            tvJobStatus.text = ConstNet.workStatusMap.get(this.resumeJobIntentions?.workStatus)
            tvIntentIndusty.text = this.resumeJobIntentions?.ability.joinExt(",")
        }
    }

    /**
     * Request code 101 ties this method to the permission request below: once all READWRITE
     * permissions are granted, EasyPermissions invokes it again, the check passes and the export
     * runs with the stored isWord.
     */
    @AfterPermissionGranted(101)
    private fun requestSaveWordPdf() {
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.READWRITE)) {
            resumeExport(isWord)
        } else {
            EasyPermissions.requestPermissions(
                    this, getString(R.string.permission_readwrite_tip), 101, *PermissionData.READWRITE)
        }
    }

    private var isWord=true
    /**
     * Chooses the Word or PDF URL endpoint. If the response carries no data, no download starts.
     */
    private fun resumeExport(isWord:Boolean=true) {
        showLoadingDialog()
        RequestManager.instanceTokenNoParams.run {
            (if (isWord) this.getResumeTxtDownUrl() else this.getResumeTxtPdfDownUrlNew()).compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<String>>(this@TxtPreActivity) {
                        override fun onNext(result: BaseBean<String>) {
                            result.data?.run {
                                downResume(this)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismissLoadingDialog()
                        }
                    })
        }
    }

    private fun downResume(url: String) {
        // The target file path is derived from the URL by ConstPath. The trailing lambda receives
        // progress updates and ignores them.
        RequestFileManager.downloadFile(url, File(ConstPath.getResumeWord(url)), object : FileDownLoadObserver<File>() {
            override fun onDownLoadSuccess(t: File) {
                App.toast.success("导出成功",1)
            }

            override fun onDownLoadFail(throwable: Throwable) {
                dismissLoadingDialog()
            }

            // The success callback only shows a toast, so this is where the loading dialog is
            // closed after a good download.
            override fun onComplete() {
                super.onComplete()
                dismissLoadingDialog()
            }
        }) { _, _, _ -> }
    }





}
