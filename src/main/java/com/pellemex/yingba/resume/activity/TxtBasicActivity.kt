package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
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
import com.pellemex.yingba.base.dialog.SelectListBottomDialog
import com.pellemex.yingba.base.utils.AddrUtil
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.SelectDateDialog
import com.pellemex.yingba.base.view.SelectWorklifeDialog
import com.pellemex.yingba.login.bean.CityBaseBean
import com.pellemex.yingba.resume.bean.ResumeBasicInfo
import kotlinx.android.synthetic.main.resume_activity_txt_basic.*

/**
 * 简历 基本信息添加、编辑（IsAdd；编辑时 ResumeTxtBasic 为原信息）：新增走 save_base_info，修改走 edit_base_info
 */
@Route(path = "/resume/basic")
class TxtBasicActivity : BaseActivity() {
    // Null when adding. When editing, its id makes save() call the update endpoint instead of add.
    private var bean: ResumeBasicInfo? = null
    // Each m* field holds the picked value. Null means not chosen yet, which save() rejects.
    private var mSex: Int? = null
    private var mBirthday: String? = null
    private var mHomeCityId: Int? = null
    private var mCityId: Int? = null
    private var mWorkYears: Int? = null
    private val mSexDialog = SelectListBottomDialog<SelectTypeBean>()
    private val mBirthdayDialog = SelectDateDialog()
    private val mWorkYearsDialog = SelectWorklifeDialog()

    override fun bindLayout(): Int = R.layout.resume_activity_txt_basic

    override fun initView() {
        super.initView()
        // A missing "IsAdd" defaults to false, meaning edit mode. If "ResumeTxtBasic" is missing
        // or of another type, bean stays null and save() adds.
        if (!intent.getBooleanExtra("IsAdd", false)) bean = intent.getSerializableExtra("ResumeTxtBasic") as? ResumeBasicInfo
        mSexDialog.setTitle("请选择性别")
        mSexDialog.setData(listOf(SelectTypeBean(1, "男"), SelectTypeBean(0, "女")))
        bean?.run {
            mSex = sex
            mBirthday = birthday
            mHomeCityId = homeCityId
            mCityId = cityId
            mWorkYears = workYears
            edtName.setText(name)
            tvSelectSex.text = if (sex == null) null else if (sex == 1) "男" else "女"
            tvSelectBirthday.text = birthday
            mBirthdayDialog.setDefault(birthday)
            tvSelectHomeCity.text = homeCity
            tvSelectCity.text = city
            // Label looked up by id in ConstNet.workliftMap. An id not in the map shows no text.
            tvSelectWorkYears.text = ConstNet.workliftMap[workYears]
            mWorkYearsDialog.setSelectId(workYears)
            edtPhone.setText(phone)
            edtEmail.setText(email)
        }
    }

    override fun initListener() {
        super.initListener()
        tvSelectSex.setOnClickExtNoFast { mSexDialog.show(supportFragmentManager, "dialogSex") }
        mSexDialog.setSelectCallback { _, data ->
            mSex = data.id
            tvSelectSex.text = data.name
        }
        tvSelectBirthday.setOnClickExtNoFast { mBirthdayDialog.show(supportFragmentManager, "dialogBirthday") }
        mBirthdayDialog.setDateCallBack { year, month, day ->
            mBirthdayDialog.dismiss()
            // The same TimeUtil.getTimeTxt string is both displayed and sent to the server.
            mBirthday = TimeUtil.getTimeTxt(year, month, day)
            tvSelectBirthday.text = mBirthday
        }
        // Request codes 440 (home city) and 441 (current city) must match the branches in
        // onActivityResult.
        tvSelectHomeCity.setOnClickExtNoFast { selectCity(440) }
        tvSelectCity.setOnClickExtNoFast { selectCity(441) }
        tvSelectWorkYears.setOnClickExtNoFast { mWorkYearsDialog.show(supportFragmentManager, "dialogWorkYears") }
        mWorkYearsDialog.setOnCallback { _, data ->
            mWorkYears = data.id
            tvSelectWorkYears.text = data.name
        }
        topView.setRightTxtClickListener {
            // Hide the keyboard before validation so toasts and the loading state are not covered.
            hindSoftInputExt()
            save()
        }
    }

    private fun selectCity(requestCode: Int) {
        ARouter.getInstance().build("/resume/txtSelectCity").navigation(this, requestCode)
    }

    // Checks run in order and only the first missing field is toasted. Email is optional.
    private fun save() {
        val name = edtName.text.trim().toString()
        val phone = edtPhone.text.trim().toString()
        val email = edtEmail.text.trim().toString()
        val sex = mSex
        val birthday = mBirthday
        val homeCityId = mHomeCityId
        val cityId = mCityId
        val workYears = mWorkYears
        // The presence of bean's id decides add versus update.
        val id = bean?.id
        when {
            name.isBlank() -> App.toast.info("请输入姓名")
            sex == null -> App.toast.info("请选择性别")
            birthday.isNullOrBlank() -> App.toast.info("请选择出生日期")
            homeCityId == null -> App.toast.info("请选择户口所在地")
            cityId == null -> App.toast.info("请选择现居城市")
            workYears == null -> App.toast.info("请选择工作年限")
            phone.isBlank() -> App.toast.info("请输入手机号")
            id == null -> saveExt(RequestManager.instanceResume.addResumeTxtBasic(null, name, sex, birthday, homeCityId, cityId,
                workYears, phone, email, null, null, null, null))
            else -> saveExt(RequestManager.instanceResume.updateResumeTxtBasic(id, null, null, name, sex, birthday, homeCityId, cityId,
                workYears, phone, email, null, null, null, null, null, null))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without "cityBean", changes nothing.
        val city = data?.getSerializableExtra("cityBean") as? CityBaseBean
        if (resultCode != Activity.RESULT_OK || city == null) return
        if (requestCode == 440) {
            mHomeCityId = city.id
            tvSelectHomeCity.text = AddrUtil.getCityWithProvince(city, true)
        } else if (requestCode == 441) {
            mCityId = city.id
            tvSelectCity.text = AddrUtil.getCityWithProvince(city, true)
        }
    }
}
