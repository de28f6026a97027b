/*
 * Lets the user view, add, change or clear the link entry among a resume's extra info. On start it
 * fetches the extra-info list, keeps the first entry with type 2 in bean, and shows its link in
 * the text field. The top bar's right button reads the trimmed text and picks a request. It adds
 * when no entry was loaded, deletes when one was loaded but the text is blank, and updates
 * otherwise. Each successful request shows a toast, returns RESULT_OK with the link under
 * "resumeTxtExtLink" and finishes the screen.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.hindSoftInputExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeExtraInfo
import com.pellemex.yingba.resume.bean.ResumeExtraInfoBean

@Route(path = "/resume/txtExtLink")
class TxtExtLinkActivity : BaseActivity() {
    /**
     * Entry loaded by getData; null routes the save button to adding instead of updating or
     * deleting.
     */
    private var bean: ResumeExtraInfo? = null
    /**
     * Last text read by the save click; the success callbacks return this value to the caller.
     */
    private var link = ""
    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_ext_link
    }

    override fun initView() {
        super.initView()
    }

    override fun initValue() {
        super.initValue()
        // Until this response arrives, bean is still null, so a save tapped earlier takes the add
        // path.
        getData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightImageClickListener {
            hindSoftInputExt()
            link = findViewById<EditText>(R.id.edtDesc).text.trim().toString()
            // Blank text means delete only when an entry exists; with no entry the text is sent as
            // a new entry even when blank.
            if (bean == null) addExtLink(link)
            else {
                if (link.isBlank()) deleteExtLink()
                else updateExtLink(link)
            }
        }
    }

    private fun getData() {
        RequestManager.instanceResume.getResumeTxtExt().compose(composeDefault<BaseBean<ResumeExtraInfoBean>>())
            .subscribeExtApi({ bean ->
                // type 2 is the link entry
                bean.data?.resumeExtraInfo?.firstOrNull { it.type == 2 }?.let {
                    // Only the first matching entry is kept; if none matches, bean stays null and
                    // the field is left as it was.
                    this.bean = it
                    findViewById<EditText>(R.id.edtDesc).setText(it.link)
                }
            }, activity = activity, isShowLoading = true)
    }

    private fun addExtLink(link: String) {
        val resumeId = ResumeTxtData.resumeId
        // When no resume id is set in ResumeTxtData, nothing is sent and the screen stays open
        // with only a log line.
        if (resumeId == null) {
            Logger.e("addOrUpdate#resumeId=null")
            return
        }
        // The type 2 sent here matches the filter in getData, so the next visit finds this entry
        // and offers update or delete.
        RequestManager.instanceResume.addResumeTxtExt(
            resumeId,
            "链接",
            2,
            link
        ).compose(DefaultTransformer.create<BaseBean<ResumeExtraInfo>>())
            .subscribe(object : ApiSubscriber<BaseBean<ResumeExtraInfo>>(this, isShowLoading = true) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(result: BaseBean<ResumeExtraInfo>) {
                    App.toast.success("添加成功")
                    setResult(Activity.RESULT_OK, Intent().putExtra("resumeTxtExtLink", link))
                    finish()
                }
            })
    }

    private fun updateExtLink(link: String) {
        // The id comes from the entry loaded in getData; a missing id skips the request and only
        // logs.
        val id = bean?.id
        if (id == null) {
            Logger.e("addOrUpdate#id=null")
            return
        }
        RequestManager.instanceResume.updateResumeTxtExt(
            id,
            "链接",
            2,
            link
        ).compose(DefaultTransformer.create<BaseBean<Boolean>>())
            .subscribe(object : ApiSubscriber<BaseBean<Boolean>>(this, isShowLoading = true) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(result: BaseBean<Boolean>) {
                    App.toast.success("修改成功")
                    setResult(Activity.RESULT_OK, Intent().putExtra("resumeTxtExtLink", link))
                    finish()
                }
            })
    }

    private fun deleteExtLink() {
        val id = bean?.id
        if (id == null) {
            Logger.e("addOrUpdate#id=null")
            return
        }
        // Deleting needs only the entry id, not the type or the link.
        RequestManager.instanceResume.deleteResumeTxtExt(id)
            .compose(DefaultTransformer.create<BaseBean<Boolean>>())
            .subscribe(object : ApiSubscriber<BaseBean<Boolean>>(this, isShowLoading = true) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(result: BaseBean<Boolean>) {
                    App.toast.success("删除成功")
                    // Here link is always blank, because delete is chosen only when the trimmed
                    // text is blank.
                    setResult(Activity.RESULT_OK, Intent().putExtra("resumeTxtExtLink", link))
                    finish()
                }
            })
    }
}
