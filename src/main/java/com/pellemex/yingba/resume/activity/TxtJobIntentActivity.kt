/*
 * Edits the job-intention part of a text resume: work places, industries, positions, work nature,
 * salary type and amount, and work status. initData fills the local choice lists and their bottom
 * dialogs. initValue loads salary types (cache, then network) and the saved intentions, and
 * setViewValue turns the saved comma-separated id strings into selection lists and view text.
 * Place, industry, position and salary are picked on separate routes whose results come back
 * through onActivityResult, which rebuilds the id strings. Saving validates with checkParam, then
 * adds or updates as mIsAdd says, and finishes with RESULT_OK.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.subscribeExtApi
import com.app.common.cache.DaoCache
import com.app.common.extensions.getColorExt
import com.app.common.extensions.getExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setTextColorExt
import com.app.common.extensions.toIntExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.bean.SelectTypeSelectBean
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.dialog.SelectListBottomDialog
import com.pellemex.yingba.base.utils.AddrUtil
import com.pellemex.yingba.login.bean.CitySelectBean
import com.pellemex.yingba.resume.bean.ResumeJobIntentions
import kotlinx.android.synthetic.main.resume_activity_txt_jobintent.*

/**
 * 其他简历 求职意向
 */
@Route(path = "/resume/txtJobIntent")
class TxtJobIntentActivity : BaseActivity() {

    // True when the shared resume held no job-intention id at initData time; it is not recomputed
    // later, so the mode stays fixed even if getData then loads a record with an id.
    private var mIsAdd = false
    // Last bean rendered by setViewValue; its id is what the update call sends.
    private var mBean: ResumeJobIntentions? = null
    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_jobintent
    }


    override fun initData() {
        super.initData()
        // Reads ResumeTxtData before any network call, so the add/update choice rests only on what
        // that shared object held when the screen opened.
        mIsAdd = ResumeTxtData.resumeTxtBean.resumeJobIntentions?.id == null


        // Both lists follow the map's iteration order, and a dialog callback's position indexes
        // straight back into the same list, so the dialog data and these lists must stay in step.
        ConstNet.workNatureMap.forEach {
            mJobTypeList.add(SelectTypeBean(it.key, it.value))
        }
        ConstNet.workStatusMap.forEach {
            mJobStatuList.add(SelectTypeBean(it.key, it.value))
        }

        //init view
        mSelectJobTypeDialog.setTitle("请选择工作性质")
        mSelectJobTypeDialog.setData(mJobTypeList)

        mSelectJobStatuDialog.setTitle("请选择工作状态")
        mSelectJobStatuDialog.setData(mJobStatuList)

        mSelectSalaryTypeDialog.setTitle("请选择薪资类型")

        // Defaults the work nature to the first entry without showing it in tvSelectJobType, so
        // checkParam passes the nature check even if the user never opens that dialog.
        if (mJobTypeList.size > 0) {
            mJobType = mJobTypeList[0]
        }

        // Unlike work nature, the default status is written to the view; setViewValue later
        // replaces it with the saved workStatus when there is one.
        if (mJobStatuList.size > 0) {
            mJobStatu = mJobStatuList[0]
            tvSelectJobStatus.text = mJobStatu?.name
            tvSelectJobStatus.setTextColorExt(R.color.textColor)
        }
    }

    override fun initView() {
        super.initView()


    }

    override fun initValue() {
        super.initValue()
        //getNetData
        getSalaryType() //getSalaryType
        // Both calls are asynchronous, so salary types and the saved intentions may arrive in
        // either order; see setData for what that means for the salary type.
        getData()
    }

    override fun initListener() {
        super.initListener()
        //工作性质
        tvSelectJobType.setOnClickExtNoFast {
            mSelectJobTypeDialog.show(supportFragmentManager, "dialog_jobType")
        }
        // The callback's position indexes mJobTypeList directly, the same list handed to this
        // dialog in initData; the data argument is not used.
        mSelectJobTypeDialog.setSelectCallback { position, data ->
            mJobType = mJobTypeList[position]

            mJobType?.let {
                tvSelectJobType.text = it.name
                tvSelectJobType.setTextColor(getColorExt(R.color.textColor))
            }
        }


        //住址
        tvSelectJobAddr.setOnClickExtNoFast {
            // Opens the city picker with the current mCitySelectList as its preselection; the
            // result returns under request code 430.
            ARouter
                .getInstance()
                .build("/resume/txtSelectCity")
                .with(Bundle().apply {
                    putBoolean("select_isMany", true)
                    putBoolean("hase_nextLevel", true)//是否 是否需要决选区
                    putBoolean("select_isHaveHot", false)//是否 是否 热门
                    putSerializable("cityBeanList", mCitySelectList)
                })
                .navigation(this, 430)

        }

        //行业
        tvSelectIndustry.setOnClickExtNoFast {
            // Industry picker, type 5, multi-select with no sublevel; the result returns under
            // request code 413 as "typeSelectList".
            ARouter
                .getInstance()
                .build("/resume/txtSelectType")
                .with(Bundle().apply {
                    putString("title", "选择行业")
                    putInt("ResumeTxtSelectType", 5)
                    putSerializable("ResumeTxtSelectTypeSelectdBeanList", mIndustrySelectList)
                    putBoolean("ResumeTxtSelectTypeIsHaveNext", false)
                    putBoolean("ResumeTxtSelectTypeIsMany", true)

                })
                .navigation(this, 413)
        }

        //职位
        tvSelectJob.setOnClickExtNoFast {
            // Position picker, type 6, multi-select with a next level; the result returns under
            // request code 414.
            ARouter
                .getInstance()
                .build("/resume/txtSelectType")
                .with(Bundle().apply {
                    putString("title", "选择职位")
                    putInt("ResumeTxtSelectType", 6)
                    putSerializable("ResumeTxtSelectTypeSelectdBeanList", mOccupationSelectList)
                    putBoolean("ResumeTxtSelectTypeIsHaveNext", true)//下一级和职业类别
                    putBoolean("ResumeTxtSelectTypeIsMany", true)//是否多选
                })
                .navigation(this, 414)
        }

        //薪资类型
        tvSelectSalaryType.setOnClickExtNoFast {
            mSelectSalaryTypeDialog.show(supportFragmentManager, "dialog_salaryType")
        }

        // Picking a salary type that is not equal to the current one clears mTypeSalary and resets
        // its text, since a salary amount belongs to one salary type; checkParam then demands a
        // new amount.
        mSelectSalaryTypeDialog.setSelectCallback { position, data ->
            if (mTypeSalaryType != mSalaryTypeList[position]) {
                mTypeSalary = null
                tvSelectSalaryIntent.text = "请选择"
                tvSelectSalaryIntent.setTextColor(getColorExt(R.color.textLightMm))
            }

            mTypeSalaryType = mSalaryTypeList[position]

            mTypeSalaryType?.let {
                tvSelectSalaryType.text = it.name
                tvSelectSalaryType.setTextColor(getColorExt(R.color.textColor))
            }
        }

        // 薪资
        tvSelectSalaryIntent.setOnClickExtNoFast {
            ARouter
                .getInstance()
                .build("/resume/txtSelectEducation")
                .with(Bundle()
                    .apply {
                        putString("title", "选择薪资")
                        putInt("ResumeTxtSelectType", 4)
                        // The salary picker lists amounts under the chosen salary type's id; with
                        // no salary type the parent id is left out of the bundle.
                        mTypeSalaryType?.id?.let {
                            putInt("ResumeTxtSelectTypeParentId", it)
                        }
                    })
                .navigation(this, 412)
        }

        //求职状态
        tvSelectJobStatus.setOnClickExtNoFast {
            mSelectJobStatuDialog.show(supportFragmentManager, "dialog_jobStatu")
        }

        mSelectJobStatuDialog.setSelectCallback { position, data ->
            mJobStatu = mJobStatuList[position]

            mJobStatu?.let {
                tvSelectJobStatus.text = it.name
                tvSelectJobStatus.setTextColor(getColorExt(R.color.textColor))
            }
        }

        //save
        btnSave.setOnClickExtNoFast {
            addOrUpdate()
        }


    }


    // Shows the locally held intentions first so the form fills at once. The network reply then
    // overwrites the shared ResumeTxtData copy, and the view is rendered again from that copy.
    private fun getData() {
        //use Local data
        ResumeTxtData.resumeTxtBean.resumeJobIntentions?.let {
            setViewValue(it)
        }

        //use netData
        RequestManager.instanceResume
            .getResumeTxtJobIntent()
            .compose(composeDefault())//线程调度
            .subscribeExtApi({
                // Only a non-null intentions object from the reply overwrites the shared copy;
                // otherwise the local copy is simply rendered again.
                it.data?.resumeJobIntentions?.let { it1 ->
                    ResumeTxtData.resumeTxtBean.resumeJobIntentions = it1
                }
                setViewValue(ResumeTxtData.resumeTxtBean.resumeJobIntentions)
            }, activity = getActivity())
    }

    // Clears the three selection lists first, so a second call (local, then network data) rebuilds
    // them instead of appending duplicates; with a null bean the lists stay empty and the views
    // are untouched.
    private fun setViewValue(bean: ResumeJobIntentions?) {
        //城市
        mCitySelectList.clear()
        //行业
        mIndustrySelectList.clear()
        //职业
        mOccupationSelectList.clear()

        bean?.let { it ->
            mBean = it

            //工作地点 workPlace
            it.workPlace?.let {
                // Keeps the raw id string, so saving without reopening the picker sends the stored
                // ids unchanged.
                mCityIds = it
                // Ids and display names are matched by position, so workPlace and expectationCity
                // must list cities in the same order; for "12,34", 12 pairs with the first name
                // and 34 with the second.
                val idArray = it.split(",")
                idArray.forEachIndexed { index, id ->
                    val cityBean = CitySelectBean()
                    cityBean.id = id.toIntExt()
                    val city = bean.expectationCity
                        ?.getExt(index)
                    // Splits a name of the form "province-area": for "A-B" idx is 1, area becomes
                    // "B" and pName "A". With no dash idx is -1, so area is the whole string and
                    // pName stays unset; a name of length 0 or 1 sets neither.
                    val idx = city?.indexOf("-") ?: 0
                    city?.let {
                        if (it.length > 1) {
                            cityBean.area = it.substring(idx + 1, it.length)
                            if (idx > 0) {
                                cityBean.pName = it.substring(0, idx)
                            }
                        }
                    }
                    mCitySelectList.add(cityBean)
                }
            }

            //industyId 所属行业
            it.industyId?.let {
                mIndustryIds = it
                val idArray = it.split(",")
                // Uses plain let, so an entry is added for every id, carrying a null name when no
                // name is found at that index.
                idArray.forEachIndexed { index, id ->
                    mBean?.expectationIndusty
                        ?.getExt(index)
                        .let { name ->
                            mIndustrySelectList.add(
                                SelectTypeSelectBean(
                                    id.toIntExt(),
                                    name
                                )
                            )
                        }
                }
            }

            //abilityId 技能
            it.abilityId?.let {
                mOccupationIds = it
                val idArray = it.split(",")
                // Same pairing as for industries: abilityId ids are matched with ability names by
                // index.
                idArray.forEachIndexed { index, id ->
                    mBean?.ability
                        ?.getExt(index)
                        .let { name ->
                            mOccupationSelectList.add(
                                SelectTypeSelectBean(
                                    id.toIntExt(),
                                    name
                                )
                            )
                        }
                }
            }

            //薪资
            //类型 salaryType
            it.salaryType?.let {
                // The salary type keeps the stored name; the salary, status and nature beans below
                // get an empty name because their text comes from other fields.
                mTypeSalaryType = SelectTypeBean(it, mBean?.expectationSalaryType)
            }

            //薪资 salaryId
            it.salaryId?.let {
                // Marks a salary as chosen so that checkParam passes; the visible text is
                // expectationSalary, set below.
                mTypeSalary = SelectTypeBean(it, "")
            }

            //状态 workStatus
            it.workStatus?.let {
                mJobStatu = SelectTypeBean(it, "")
                tvSelectJobStatus.text = ConstNet.workStatusMap[it]
                tvSelectJobStatus.setTextColor(getColorExt(R.color.textColor))
            }

            //性质 nature
            it.nature?.let {
                mJobType = SelectTypeBean(it, "")
                tvSelectJobType.text = ConstNet.workNatureMap[it]
                tvSelectJobType.setTextColor(getColorExt(R.color.textColor))
            }


            //薪资  添加文本
            tvSelectSalaryType.text = it.expectationSalaryType
            // Both salary texts take the stored strings even when those are null, and are coloured
            // as chosen either way.
            tvSelectSalaryType.setTextColor(getColorExt(R.color.textColor))

            tvSelectSalaryIntent.text = it.expectationSalary
            tvSelectSalaryIntent.setTextColor(getColorExt(R.color.textColor))

            //选址  求职意向
            setSelectAddrValue()
            setSelectIndustryValue()
            setSelectJobValue()
        }

    }

    //保存
    private fun addOrUpdate() {
        //0.非空判断
        checkParam({
            //1.判断add 还是 update
            if (mIsAdd) {
                // Adding needs the resume id from ResumeTxtData; if it is absent the save is
                // dropped with only a log entry and the screen stays open.
                val id = ResumeTxtData.resumeId
                if (id == null) {
                    Logger.e("addOrUpdate#resumeId is null")
                    return@checkParam
                }
                // Missing job type, salary or status ids are sent as 0 on add, while the update
                // call passes them as nulls; the salary type itself is never sent and only serves
                // to pick the salary.
                RequestManager.instanceResume
                    .addResumeTxtJobIntent(
                        id,
                        mCityIds,
                        mIndustryIds,
                        mOccupationIds,
                        mJobType?.id ?: 0,
                        mTypeSalary?.id ?: 0,
                        mJobStatu?.id ?: 0
                    )
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<ResumeJobIntentions>>(this, true) {
                        override fun onNext(result: BaseBean<ResumeJobIntentions>) {
                            App.toast.success("添加成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })

            } else {
                // Updating targets the record last rendered by setViewValue; if none was loaded,
                // the save is only logged.
                val id = mBean?.id
                if (id == null) {
                    Logger.e("addOrUpdate#id is null")
                    return@checkParam
                }

                RequestManager.instanceResume
                    .updateResumeTxtJobIntent(
                        id,
                        mCityIds,
                        mIndustryIds,
                        mOccupationIds,
                        mJobType?.id,
                        mTypeSalary?.id,
                        mJobStatu?.id
                    )
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<Boolean>>(this, true) {
                        override fun onNext(result: BaseBean<Boolean>) {
                            App.toast.success("修改成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })

            }
        })
    }

    // Runs the checks in a fixed order, shows a toast for the first that fails and returns without
    // invoking the block; work status is not checked, as initData gives it a default.
    private fun checkParam(black: (() -> Unit)) {
        if (mCityIds.isBlank()) {
            App.toast.info("请选择工作地点")
            return
        }
        if (mIndustryIds.isBlank()) {
            App.toast.info("请选择从事行业")
            return
        }
        if (mOccupationIds.isBlank()) {
            App.toast.info("请选择从事职位")
            return
        }
        if (mJobType == null) {
            App.toast.info("请选择工作类型")
            return
        }

        if (mTypeSalaryType == null) {
            App.toast.info("请选择薪资类型")
            return
        }
        if (mTypeSalary == null) {
            App.toast.info("请选择薪资")
            return
        }

        // Reached only when all six checks pass.
        black.invoke()

    }


    // Fills the salary-type list twice if both sources answer: first from the DaoCache entry, then
    // from the network, whose reply also overwrites that cache entry.
    private fun getSalaryType() {
        //薪资类型
        val keySalaryType = "SELECT_TYPE_SALARY#get_alary#id=${0}"
        // Whatever list the cache yields goes through setData; the disposable is handed to
        // addSubscription.
        val dis = DaoCache.getBeanList(
            keySalaryType,
            SelectTypeBean::class.java
        ).subscribe { data ->
            setData(data)
        }
        addSubscription(dis)

        RequestManager.instanceApi
            .getSalaryType(0)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<MutableList<SelectTypeBean>>>(this) {
                override fun onNext(result: BaseBean<MutableList<SelectTypeBean>>) {
                    result.data?.let {
                        // The cache write is only handed to addSubscription; setData runs without
                        // waiting for it.
                        val putDis = DaoCache.put(keySalaryType, it).subscribe()
                        addSubscription(putDis)
                        setData(it)
                    }
                }
            })
    }

    // Rebuilds mSalaryTypeList from data, dropping entries named "日薪" (daily) and "时薪" (hourly),
    // so only the remaining types can be picked.
    fun setData(data: List<SelectTypeBean>) {
        mSalaryTypeList.clear()
        data.filter { !(it.name == "日薪" || it.name == "时薪") }
            .let { mSalaryTypeList.addAll(it) }

        mSelectSalaryTypeDialog.setData(mSalaryTypeList)

        //默认“月薪”
        mSalaryTypeList.forEach {
            // Every name containing "月" (month) overwrites the default, so the last match wins. If
            // this list arrives after setViewValue, it also replaces the loaded salary type, while
            // mTypeSalary and the type text's colour stay as they were.
            if (it.name != null && it.name!!.contains("月")) {
                mTypeSalaryType = it
                tvSelectSalaryType.text = mTypeSalaryType?.name
            }
        }
        mSelectSalaryTypeDialog.setData(mSalaryTypeList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //返回薪资data “type”：SelectTypeBean
                412 -> {
                    // A missing or wrongly typed "type" extra sets mTypeSalary to null, while the
                    // old text stays on screen.
                    mTypeSalary =
                        data?.getSerializableExtra("type") as? SelectTypeBean
                    mTypeSalary?.let {
                        tvSelectSalaryIntent.text = it.name
                        tvSelectSalaryIntent.setTextColor(getColorExt(R.color.textColor))
                    }
                }
                //返回行业 set( mIndustrySelectList  typeSelectList
                413 -> {
                    // If the extra is missing or not an ArrayList, the previous selection is kept
                    // and joined again below.
                    var list =
                        data?.getSerializableExtra("typeSelectList") as? ArrayList<SelectTypeSelectBean>
                    list?.let { mIndustrySelectList = it }

                    // Rebuilds the comma-joined id and name strings from scratch: ids 3 and 7 give
                    // "3,7", a single id gives "3", and an empty list gives "", which checkParam
                    // rejects.
                    mIndustryIds = ""
                    mIndustryNames = ""
                    //数据转为字符串
                    mIndustrySelectList.forEachIndexed { i, it ->
                        if (i == 0) {
                            mIndustryIds = mIndustryIds.plus(it.id)
                            mIndustryNames = mIndustryNames.plus(it.name)
                        } else {
                            mIndustryIds = mIndustryIds.plus(",${it.id}")
                            mIndustryNames = mIndustryNames.plus(",${it.name}")
                        }
                    }

                    setSelectIndustryValue()
                }
                //返回技能(职位) typeSelectList ("ResumeTxtSelectTypeSelectdBeanList"
                414 -> {
                    // Same handling as for industries, applied to positions.
                    var list =
                        data?.getSerializableExtra("typeSelectList") as? ArrayList<SelectTypeSelectBean>
                    list?.let { mOccupationSelectList = it }

                    mOccupationIds = ""
                    mOccupationNames = ""
                    //数据转为字符串
                    mOccupationSelectList.forEachIndexed { i, it ->
                        if (i == 0) {
                            mOccupationIds = mOccupationIds.plus(it.id)
                            mOccupationNames = mOccupationNames.plus(it.name)
                        } else {
                            mOccupationIds = mOccupationIds.plus(",${it.id}")
                            mOccupationNames = mOccupationNames.plus(",${it.name}")
                        }
                    }

                    setSelectJobValue()
                }

                //city
                430 -> {
                    var list =
                        data?.getSerializableExtra("cityBeanList")
                            as? ArrayList<CitySelectBean>

                    list?.let {
                        mCitySelectList = it
                    }
                    // City ids are joined the same way, for example "12,34", and each name is
                    // stored with its province through AddrUtil.
                    mCityIds = ""
                    mCityNames = ""
                    mCitySelectList.forEachIndexed { i, it ->
                        mCityIds = mCityIds.plus(if (i == 0) "" else ",").plus(it.id)
                        mCityNames =
                            mCityNames.plus(if (i == 0) "" else ",").plus(AddrUtil.getCityWithProvince(it, true))
                    }
                    setSelectAddrValue()
                }

            }
        }
    }


    // Current choices; mJobType and mJobStatu start from the initData defaults, and all three may
    // be replaced by setViewValue.
    private var mJobType: SelectTypeBean? = null
    private var mTypeSalary: SelectTypeBean? = null//薪资
    private var mJobStatu: SelectTypeBean? = null//工作状态

    private var mSelectJobTypeDialog = SelectListBottomDialog<SelectTypeBean>()
    private val mJobTypeList = ArrayList<SelectTypeBean>()

    // Also set by setData's month default, and used as the parent id for the salary picker.
    private var mTypeSalaryType: SelectTypeBean? = null//薪资类型
    private var mSelectSalaryTypeDialog = SelectListBottomDialog<SelectTypeBean>()
    private val mSalaryTypeList = ArrayList<SelectTypeBean>()

    private var mSelectJobStatuDialog = SelectListBottomDialog<SelectTypeBean>()
    private val mJobStatuList = ArrayList<SelectTypeBean>()

    /**
     * 选址
     */
    private var mCitySelectList: ArrayList<CitySelectBean> =
        ArrayList<CitySelectBean>()

    // Selections handed to and returned from the pickers; onActivityResult may replace the list
    // object itself, not only its contents.
    private var mIndustrySelectList: ArrayList<SelectTypeSelectBean> = ArrayList()
    private var mOccupationSelectList: ArrayList<SelectTypeSelectBean> = ArrayList()

    // Comma-joined ids sent on save; checkParam requires each of these id strings to be non-blank.
    private var mCityIds: String = ""
    private var mCityNames: String = ""

    private var mIndustryIds: String = ""
    private var mIndustryNames: String = ""


    private var mOccupationIds: String = ""
    private var mOccupationNames: String = ""

    // Shows "已选择N个" with the number of chosen entries, or the placeholder in the lighter colour
    // when nothing is chosen; the two methods below do the same for positions and places.
    private fun setSelectIndustryValue() {
        val cityCount = mIndustrySelectList.size
        if (cityCount > 0) {
            tvSelectIndustry.setTextColor(App.instance.getColorExt(R.color.textColor))
            tvSelectIndustry.text = "已选择${cityCount}个"
        } else {
            tvSelectIndustry.setTextColor(App.instance.getColorExt(R.color.textLightLx))
            tvSelectIndustry.text = "请选择"
        }
    }

    private fun setSelectJobValue() {
        val cityCount = mOccupationSelectList.size
        if (cityCount > 0) {
            tvSelectJob.setTextColor(App.instance.getColorExt(R.color.textColor))
            tvSelectJob.text = "已选择${cityCount}个"
        } else {
            tvSelectJob.setTextColor(App.instance.getColorExt(R.color.textLightLx))
            tvSelectJob.text = "请选择"
        }
    }

    private fun setSelectAddrValue() {
        val cityCount = mCitySelectList.size
        if (cityCount > 0) {
            tvSelectJobAddr.setTextColor(App.instance.getColorExt(R.color.textColor))
            tvSelectJobAddr.text = "已选择${cityCount}个"
        } else {
            tvSelectJobAddr.setTextColor(App.instance.getColorExt(R.color.textLightLx))
            tvSelectJobAddr.text = "请选择"
        }
    }
}
