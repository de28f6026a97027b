package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.widget.TextView
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.SelectDateDialog
import io.reactivex.Observable

/**
 * 经历编辑页的年月选择：点 tv 打开 SelectDateDialog，isAllowed 不通过时提示开始时间须早于结束时间，通过则关闭并显示
 */
internal class TimePick(activity: BaseActivity, private val tv: TextView, canOutCurrent: Boolean, isAllowed: (String) -> Boolean) {
    /**
     * Year and month only. Start pickers pass canOutCurrent = false, end pickers true.
     */
    private val dialog = SelectDateDialog().apply {
        selectType = SelectDateDialog.TYPE_YEAR_MONTH
        isTimeCanOutCurrent = canOutCurrent
    }
    /**
     * The setter keeps the label and the dialog default in sync. Setting null clears the label.
     */
    var time: String? = null
        set(value) {
            field = value
            tv.text = value
            dialog.setDefault(value)
        }

    init {
        // Tagged by view id so two pickers on one page do not share a fragment tag.
        tv.setOnClickExtNoFast { dialog.show(activity.supportFragmentManager, "dialog${tv.id}") }
        dialog.setDateCallBack { year, month, _ ->
            val date = TimeUtil.getTimeTxt(year, month, null)
            // On rejection the dialog stays open so the user can pick again.
            if (!isAllowed(date)) App.toast.info(R.string.timeStartEndError)
            else {
                dialog.dismiss()
                time = date
            }
        }
    }
}

/** 按 isAllowed 选开始、结束两个时间，开始须早于结束 */
internal fun BaseActivity.timeRangeExt(tvStart: TextView, tvEnd: TextView): Pair<TimePick, TimePick> {
    // lateinit lets start's check read end even though end is built after it. The lambdas only run
    // on a pick, after both exist.
    lateinit var end: TimePick
    val start = TimePick(this, tvStart, false) { TimeUtil.isCorrectTimeBetween(it, end.time) }
    end = TimePick(this, tvEnd, true) { TimeUtil.isCorrectTimeBetween(start.time, it) }
    return Pair(start, end)
}

/** 提交新增或修改，成功后带 RESULT_OK 回到列表页 */
internal fun <T> BaseActivity.saveExt(request: Observable<BaseBean<T>>, msg: String = "保存成功") {
    // On success it toasts, returns RESULT_OK and closes. On error it toasts and the page stays
    // open.
    request.compose(composeDefault()).subscribeExtApi({
        App.toast.success(msg)
        setResult(Activity.RESULT_OK)
        finish()
    }, activity = this, isShowLoading = true, isShowErrorToast = true)
}
