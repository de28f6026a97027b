/*
 * Shows a bottom dialog with year, month and day wheels and reports the confirmed date through a
 * callback. initData builds text labels from 1950 up to today, or up to two years ahead when
 * isTimeCanOutCurrent is set, and picks the starting positions; initValue then binds those lists
 * to the wheels. Wheel listeners keep mYear, mMonth and mDay in step, and a finished year or month
 * scroll rebuilds the later lists, because their upper limits depend on the earlier picks.
 * isTimeCanOutCurrent and selectType are read while the lists and views are built, so they must be
 * set before that.
 */
package com.pellemex.yingba.base.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.app.common.extensions.getNumExt
import com.app.common.widget.wheelview.WheelView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.dialog.BottomDialog
import com.pellemex.yingba.base.utils.TimeUtil

import java.util.Calendar

class SelectDateDialog : BottomDialog() {

    // 视图在 onCreateView 后才用到，这里按非空读取
    override fun getView(): View = super.getView()!!

    /**
     * When true, the year list runs two years past the current one and every month and day list is
     * full length; when false, nothing later than today is offered.
     */
    var isTimeCanOutCurrent = false //是否可以选择超出当前时间的内容

    /**
     * Values for selectType; with TYPE_YEAR_MONTH the day wheel is hidden, the day list is not
     * rebuilt and the callback gets null for the day.
     */
    companion object {
        val TYPE_YEAR_MONTH_DAY= 0  //年月日
        val TYPE_YEAR_MONTH= 1  //年月
    }

    private val mYearList = ArrayList<String>() //数据
    private val mMonthList = ArrayList<String>() //数据
    private val mDayList = ArrayList<String>() //数据
    var selectType = TYPE_YEAR_MONTH_DAY

    /**
     * Positions in the label lists, not date values: with 1950 at index 0, year 1952 is index 2
     * and month 3 is index 2.
     */
    private var yearDefaultIndex = 0 //默认位置
    private var monthDefaultIndex = 0 //默认位置
    private var dayDefaultIndex = 0 //默认位置

    /**
     * Today's date with a 1-based month, used as the upper limit when future dates are not
     * allowed.
     */
    private var mYearCurrent = 0 //当前
    private var mMonthCurrent = 0 //当前
    private var mDayCurrent = 0 //当前

    private var mYear = 0 //选中
    private var mMonth = 0 //选中
    private var mDay = 0 //选中

    init {
        val ca = Calendar.getInstance()
        mYearCurrent = ca.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so one is added here and subtracted again wherever the
        // month goes back into a Calendar.
        mMonthCurrent = ca.get(Calendar.MONTH) + 1
        mDayCurrent = ca.get(Calendar.DATE)

        mYear = mYearCurrent
        mMonth = mMonthCurrent
        mDay = mDayCurrent
    }

    /**
     * Receives year, month and day on confirm; the day is null in year-month mode.
     */
    private var mDateCallBack: ((year: Int, month: Int, day: Int?) -> Unit)? = null

    override fun bindLayout(): Int {
        return R.layout.dialog_select_date
    }

    override fun initData() {
        super.initData()
        dialog?.setCanceledOnTouchOutside(false)
        val maxYear = mYearCurrent + 2
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, if (isTimeCanOutCurrent) maxYear else mYearCurrent)
        calendar.set(Calendar.MONTH, if (isTimeCanOutCurrent) 12 - 1 else mMonthCurrent - 1)
        // When future dates are allowed this is the length of the last offered month (December).
        val maxDay = if (isTimeCanOutCurrent) calendar.getActualMaximum(Calendar.DATE) else mDayCurrent
        mYearList.clear()
        mMonthList.clear()
        mDayList.clear()
        // Labels carry a text suffix and are read back through getNumExt, so the format here and
        // in the refresh methods has to match.
        for (y in 1950..(if (isTimeCanOutCurrent) maxYear else mYearCurrent)){
            mYearList.add("${y}年")
        }
        // These first lists assume today's year and month; the refresh calls below rebuild them
        // for the picked date.
        for (m in 1..(if (isTimeCanOutCurrent) 12 else mMonthCurrent)){
            mMonthList.add("${m}月")
        }
        for (d in 1..maxDay){
            mDayList.add("${d}日")
        }
        // Zero means setDefault has not picked a position yet, so the wheels start on the date
        // held in mYear, mMonth and mDay (today unless a default was given before the lists
        // existed); if the year picked earlier really is at index 0 (1950), the month and day
        // picks are replaced too.
        if (yearDefaultIndex == 0) {
            // Rebuilding first makes the lists match mYear and mMonth; for example, a past year
            // given as the default gets all 12 months, so its month can be found.
            refreshMonth()
            refreshDay()
            // A value missing from its list gives -1, which is raised to 0, so the wheel starts on
            // the first entry.
            yearDefaultIndex = mYearList.indexOf("${mYear}年").coerceAtLeast(0)
            monthDefaultIndex = mMonthList.indexOf("${mMonth}月").coerceAtLeast(0)
            dayDefaultIndex = mDayList.indexOf("${mDay}日").coerceAtLeast(0)
        }
    }

    override fun initView() {
        super.initView()
        if (selectType == TYPE_YEAR_MONTH){
            view.findViewById<WheelView>(R.id.wheelViewDay).visibility = View.GONE
        }
    }

    override fun initValue() {
        super.initValue()
        val wheelViewYear = view.findViewById<WheelView>(R.id.wheelViewYear)
        wheelViewYear.setData(mYearList)
        wheelViewYear.setItemNumber(5)
        wheelViewYear.setDefault(yearDefaultIndex)
        wheelViewYear.setOnSelectListener(object : WheelView.OnSelectListener{
            // The later lists are rebuilt only when scrolling ends; selecting just tracks the
            // value while the wheel moves.
            override fun endSelect(id: Int, text: String?) {
                text?.let {
                    mYear = text.getNumExt()
                }
                refreshMonth()
                refreshDay()
            }

            override fun selecting(id: Int, text: String?) {
                text?.let {
                    mYear = text.getNumExt()
                }
            }
        })
        val wheelViewMonth = view.findViewById<WheelView>(R.id.wheelViewMonth)
        wheelViewMonth.setData(mMonthList)
        wheelViewMonth.setItemNumber(5)
        wheelViewMonth.setDefault(monthDefaultIndex)
        wheelViewMonth.setOnSelectListener(object : WheelView.OnSelectListener{
            // A finished month change rebuilds only the day list, since the day limit depends on
            // both year and month.
            override fun endSelect(id: Int, text: String?) {
                text?.let {
                    mMonth = text.getNumExt()
                }
                refreshDay()
            }

            override fun selecting(id: Int, text: String?) {
                text?.let {
                    mMonth = text.getNumExt()
                }
            }
        })
        val wheelViewDay = view.findViewById<WheelView>(R.id.wheelViewDay)
        wheelViewDay.setData(mDayList)
        wheelViewDay.setItemNumber(5)
        wheelViewDay.setDefault(dayDefaultIndex)
        wheelViewDay.setOnSelectListener(object : WheelView.OnSelectListener{
            override fun endSelect(id: Int, text: String?) {
                text?.let {
                    mDay = text.getNumExt()
                }
            }

            override fun selecting(id: Int, text: String?) {
                text?.let {
                    mDay = text.getNumExt()
                }
            }
        })
    }

    private fun refreshMonth(){
        if (mYear > -1){
            // Any year other than the current one, or any year when future dates are allowed, gets
            // months 1 to 12; the current year stops at today's month. When the limit is 1, the
            // list and wheel stay as they were.
            val maxMonth = if (isTimeCanOutCurrent || mYear != mYearCurrent) 12 else mMonthCurrent //月份的最大值
            if (maxMonth > 1){
                mMonthList.clear()
                for (i in 1..maxMonth){
                    mMonthList.add("${i}月")
                }
                // The wheel update is wrapped in try because this also runs from initData, before
                // the wheels are bound.
                try {
                    view.findViewById<WheelView>(R.id.wheelViewMonth).refreshData(mMonthList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun refreshDay(){
        if (selectType == TYPE_YEAR_MONTH_DAY){
            val ca = Calendar.getInstance()
            if (mYear > -1 && mMonth > -1){
                ca.set(Calendar.YEAR, mYear)
                ca.set(Calendar.MONTH, mMonth - 1)
                // Uses the month's real length unless the picked year and month are today's; for
                // example, the current month of the current year is limited to today's day number.
                val maxDay = if (isTimeCanOutCurrent || mYear != mYearCurrent || mMonth != mMonthCurrent) ca.getActualMaximum(Calendar.DATE) else mDayCurrent
                if (maxDay > 1){
                    mDayList.clear()
                    for (i in 1..maxDay){
                        mDayList.add("${i}日")
                    }
                    try {
                        view.findViewById<WheelView>(R.id.wheelViewDay).refreshData(mDayList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    override fun initListener() {
        super.initListener()
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            try {
                // Stopping the wheels' scrolling is tried first; any exception is ignored, so the
                // confirm still goes ahead.
                view.findViewById<WheelView>(R.id.wheelViewYear).stopNestedScroll()
                view.findViewById<WheelView>(R.id.wheelViewMonth).stopNestedScroll()
                view.findViewById<WheelView>(R.id.wheelViewDay).stopNestedScroll()
            } catch (e: Exception) {

            }
            // Nothing happens without a callback; after reporting, the picked date becomes the
            // default positions, and the dialog is not dismissed here.
            mDateCallBack?.let {
                it.invoke(mYear, mMonth, if (selectType == TYPE_YEAR_MONTH_DAY) mDay else null)
                setDefault(mYear, mMonth, mDay)
            }
        }
    }

    fun setDateCallBack(dateCallBack: (year: Int, month: Int, day: Int?) -> Unit){
        mDateCallBack = dateCallBack
    }

    /**
     * TimeUtil.getTimeInt splits the string into numbers; the first three become year, month and
     * day, and any missing one is passed as null. A null string changes nothing.
     */
    fun setDefault(dateStr: String?){
        dateStr?.let {
            val dataIntList = TimeUtil.getTimeInt(it)
            setDefault(if (dataIntList.size > 0) dataIntList[0] else null,
                if (dataIntList.size > 1) dataIntList[1] else null,
                if (dataIntList.size > 2) dataIntList[2] else null)
        }
    }

    /**
     * Each value is looked up in the current lists, and one not found keeps the old index. Before
     * initData fills the lists nothing is found, so only the picked date is stored, and initData
     * later positions the wheels from it.
     */
    fun setDefault(year : Int? = null, month: Int? = null, day: Int? = null){
        var index = mYearList.indexOf("${year}年")
        if (index > -1){
            yearDefaultIndex = index
        }
        index = mMonthList.indexOf("${month}月")
        if (index > -1){
            monthDefaultIndex = index
        }
        index = mDayList.indexOf("${day}日")
        if (index > -1){
            dayDefaultIndex = index
        }
        // Once mIsPrepare is set, the wheels move to the new positions at once, the hidden day
        // wheel included.
        if (mIsPrepare){
            view.findViewById<WheelView>(R.id.wheelViewYear).setDefault(yearDefaultIndex)
            view.findViewById<WheelView>(R.id.wheelViewMonth).setDefault(monthDefaultIndex)
            view.findViewById<WheelView>(R.id.wheelViewDay).setDefault(dayDefaultIndex)
        }
        // A null argument keeps the earlier pick for that field.
        year?.let { mYear = it }
        month?.let { mMonth = it }
        day?.let { mDay = it }
    }
}
