/*
 * Bottom dialog with a wheel picker that lists the values of ConstNet.workliftMap and reports the
 * picked index together with its entry. initValue rebuilds the entry and label lists, loads the
 * labels into the wheel and moves the wheel to the entry whose id was given through setSelectId.
 * The sure button looks up the wheel's index in the entry list and passes both to the callback
 * registered with setOnCallback.
 */
package com.pellemex.yingba.base.view

import android.view.View
import android.widget.TextView
import com.app.common.widget.wheelview.WheelViewOne
import com.pellemex.yingba.R
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.dialog.BottomDialog

class SelectWorklifeDialog : BottomDialog() {

    // 视图在 onCreateView 后才用到，这里按非空读取
    override fun getView(): View = super.getView()!!

    private var mSelectCallback : ((Int, SelectTypeBean) -> Unit)? = null

    private val mList = mutableListOf<SelectTypeBean>()
    private val mNameList = mutableListOf<String>()

    private var mSelectId : Int ?= null

    override fun bindLayout(): Int {
        return R.layout.dialog_select_worklife
    }

    override fun initValue() {
        super.initValue()

        // Cleared first so that repeated initValue calls don't append duplicates. Both lists
        // follow the map's iteration order, so a wheel index points at the matching entry in
        // mList.
        mList.clear()
        mNameList.clear()
        ConstNet.workliftMap.forEach {
            mList.add(SelectTypeBean(it.key, it.value))
        }
        ConstNet.workliftMap.forEach {
            mNameList.add(it.value)
        }

        view.findViewById<WheelViewOne>(R.id.wheelView).apply {
            setOffset(2)
            setItems(mNameList)
        }

        setDefaultSelect(mSelectId)
    }

    override fun initListener() {
        super.initListener()

        view.findViewById<WheelViewOne>(R.id.wheelView).setOnSelectedCallBack { pos, value ->

        }

        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        // Dismisses before invoking the callback. The wheel index is read after the dismiss call
        // and is used directly as an index into mList.
        view.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismiss()
            mSelectCallback?.invoke(view.findViewById<WheelViewOne>(R.id.wheelView).seletedIndex,
                mList[view.findViewById<WheelViewOne>(R.id.wheelView).seletedIndex])
        }

    }

    fun setOnCallback(selectCallback : ((Int, SelectTypeBean) -> Unit)) {
        this.mSelectCallback = selectCallback
    }

    /**
     * The id is read only in initValue, so it must be set before that runs to change the initial
     * wheel position.
     */
    fun setSelectId(selectId : Int ?) {
        this.mSelectId = selectId
    }

    private fun setDefaultSelect(idType : Int ?) {
        // Scans every entry. If none has the given id, the wheel keeps the position that setItems
        // gave it.
        mList.forEachIndexed { index, selectTypeBean ->
            if (selectTypeBean.id == idType) {
                view.findViewById<WheelViewOne>(R.id.wheelView).setSeletion(index)
            }
        }
    }
}
