/*
 * Offers a bottom dialog with album, camera and cancel buttons; each button dismisses the dialog
 * first, then album and camera run the callbacks stored by setSelectCallback.
 */
package com.pellemex.yingba.base.view

import android.widget.Button

import com.pellemex.yingba.R
import com.pellemex.yingba.base.dialog.BottomDialog

class SelectImgDialog : BottomDialog() {

    /**
     * Both start as empty lambdas, so without setSelectCallback the buttons only dismiss.
     */
    private var mOnCameraCallBack: (() -> Unit) = {}
    private var mOnAlbumCallBack: (() -> Unit) = {}

    override fun bindLayout(): Int {
        return R.layout.dialog_select_photo
    }

    override fun initData() {
        super.initData()

    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<Button>(R.id.btnPicture).setOnClickListener {
            dismiss()
            mOnAlbumCallBack.invoke()
        }
        view!!.findViewById<Button>(R.id.btnCamera).setOnClickListener {
            dismiss()
            mOnCameraCallBack.invoke()
        }
        view!!.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The camera callback comes first and the album callback second.
     */
    fun setSelectCallback(onCameraCallBack: (() -> Unit), onAlbumCallBack: (() -> Unit)){
        mOnCameraCallBack = onCameraCallBack
        mOnAlbumCallBack = onAlbumCallBack
    }
}
