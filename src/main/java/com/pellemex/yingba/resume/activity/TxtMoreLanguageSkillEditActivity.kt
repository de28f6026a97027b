package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.hindSoftInputExt
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.dialog.SelectListBottomDialog
import com.pellemex.yingba.resume.bean.ResumeLanguageSkill
import kotlinx.android.synthetic.main.resume_activity_txt_more_language_edit.*

/**
 * 简历 语言能力添加、编辑（IsAdd；编辑时 ResumeTxtMoreLangeSkill 为原条目）；语言从 /resume/txtSelectEducation（类型 3）选
 */
@Route(path = "/resume/txtMoreLANGUAGESKILLEdit")
class TxtMoreLanguageSkillEditActivity : BaseActivity() {
    private var bean: ResumeLanguageSkill? = null
    // Null until picked. mEnglishLevel is optional and may be sent as null.
    private var mLanguageId: Int? = null
    private var mEnglishLevel: Int? = null
    private var mListening: Int? = null
    private var mReading: Int? = null

    override fun bindLayout(): Int = R.layout.resume_activity_txt_more_language_edit

    override fun initView() {
        super.initView()
        if (!intent.getBooleanExtra("IsAdd", false)) bean = intent.getSerializableExtra("ResumeTxtMoreLangeSkill") as? ResumeLanguageSkill
        bean?.run {
            mLanguageId = languageId
            mEnglishLevel = englishLevel
            mListening = listeningSpeaking
            mReading = readingWriting
            tvSelectLanguage.text = language
            // Labels looked up by id. An id not in the map shows no text.
            tvSelectEnglishLevel.text = ConstNet.englishLevelMap[englishLevel]
            tvSelectListening.text = ConstNet.listeningSpeakingMap[listeningSpeaking]
            tvSelectReading.text = ConstNet.readingWritingMap[readingWriting]
            edtDesc.setText(depict)
        }
    }

    override fun initListener() {
        super.initListener()
        tvSelectLanguage.setOnClickExtNoFast {
            // Selector type 3 lists languages. The current id is passed so the list can preselect
            // it.
            ARouter.getInstance().build("/resume/txtSelectEducation").with(Bundle().apply {
                putString("title", "选择语言")
                putInt("ResumeTxtSelectType", 3)
                mLanguageId?.let { putInt("ResumeTxtSelectTypeDefaultId", it) }
            }).navigation(this, 415)
        }
        // Each pick sets both the label and the matching field through onPick.
        tvSelectEnglishLevel.setOnClickExtNoFast { pick(it, "请选择英语等级", ConstNet.englishLevelMap) { id -> mEnglishLevel = id } }
        tvSelectListening.setOnClickExtNoFast { pick(it, "请选择听说能力", ConstNet.listeningSpeakingMap) { id -> mListening = id } }
        tvSelectReading.setOnClickExtNoFast { pick(it, "请选择读写能力", ConstNet.readingWritingMap) { id -> mReading = id } }
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            val languageId = mLanguageId
            val listening = mListening
            val reading = mReading
            val desc = edtDesc.text.trim().toString()
            val id = bean?.id
            // English level is not required; only language, listening and reading are checked.
            when {
                languageId == null -> App.toast.info("请选择语言")
                listening == null -> App.toast.info("请选择听说能力")
                reading == null -> App.toast.info("请选择读写能力")
                id == null -> saveExt(RequestManager.instanceResume.addResumeTxtMoreLanguageSkill(ResumeTxtData.resumeId ?: 0,
                    languageId, mEnglishLevel, listening, reading, desc))
                else -> saveExt(RequestManager.instanceResume.updateResumeTxtMoreLanguageSkill(id, languageId, mEnglishLevel, listening, reading, desc))
            }
        }
    }

    // A new dialog is built on each click. List order follows the map's iteration order.
    private fun pick(tv: TextView, title: String, map: Map<Int, String>, onPick: (Int?) -> Unit) {
        SelectListBottomDialog<SelectTypeBean>().apply {
            setTitle(title)
            setData(map.map { SelectTypeBean(it.key, it.value) })
            setSelectCallback { _, data ->
                tv.text = data.name
                onPick(data.id)
            }
        }.show(supportFragmentManager, "dialog${tv.id}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 415 matches the language pick. A result without a SelectTypeBean under "type" is
        // ignored.
        if (requestCode == 415 && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("type") as? SelectTypeBean)?.let {
                mLanguageId = it.id
                tvSelectLanguage.text = it.name
            }
        }
    }
}
