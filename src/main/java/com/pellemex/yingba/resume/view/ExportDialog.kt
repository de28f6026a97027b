/*
 * Shows a bottom dialog that offers PDF or Word export plus cancel, and forwards the choice to
 * callbacks set by the caller.
 */
package com.pellemex.yingba.resume.view

import android.view.View
import android.widget.TextView

import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.dialog.BottomDialog

class ExportDialog : BottomDialog() {

    // 视图在 onCreateView 后才用到，这里按非空读取
    override fun getView(): View = super.getView()!!
    /**
     * Both callbacks default to no-ops, so a tap before setCallBack only dismisses the dialog.
     */
    private var mPdfCall: () -> Unit = {}
    private var mWordCall: () -> Unit = {}

    override fun bindLayout(): Int =R.layout.resume_dialog_export

    override fun onStart() {
        super.onStart()
    }

    override fun initListener() {
        super.initListener()
        // Each export button dismisses the dialog first and then runs its callback, while cancel
        // only dismisses.
        view.findViewById<TextView>(R.id.tvPdf).setOnClickExtNoFast {
            dismiss()
            mPdfCall.invoke()
        }
        view.findViewById<TextView>(R.id.tvWord).setOnClickExtNoFast {
            dismiss()
            mWordCall.invoke()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickExtNoFast { dismiss() }
    }

    fun setCallBack(pdfCallback: () -> Unit, wordCallback: () -> Unit) {
        mPdfCall = pdfCallback
        mWordCall = wordCallback
    }


}
