/*
 * Shows the resume's image attachments in a three-column grid, and lets the user add photos from
 * camera or album or delete selected ones. Images come from the extra-info entry whose type is 1.
 * Its comma-joined link string is split into mListImg. Outside edit mode a trailing blank entry is
 * kept as the add cell. New uploads and deletions are first assembled in mListUp, then joined and
 * sent to the server by add or update. Only on success is mListImg rebuilt from mListUp, so the
 * grid mirrors what the server accepted.
 */
package com.pellemex.yingba.resume.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.decoration.GridBaseItemDecoration
import com.app.common.adapter.layoutrecycle.FullyGridLayoutManager
import com.app.common.adapter.util.ViewHolder
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.dp2px
import com.app.common.extensions.setOnClickExtNoFast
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
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.oss.OssUpUtils
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.photo.PhotoConfig
import com.pellemex.yingba.base.photo.SimplePhotoUtil
import com.pellemex.yingba.base.view.SelectImgDialog
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeExtraInfo
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/resume/txtExtImg")
class TxtExtImgActivity : BaseActivity() {
    /**
     * Built in initView before initValue and initListener use it, since both call
     * notifyDataSetChanged on it.
     */
    lateinit var mAdapter: CommonAdapter<String>
    var mIsEdit = false//是否是编辑状态
    private var mIsAll = false//是否是全选
    /**
     * Backing list of the adapter; it may end with one blank string that the binder renders as the
     * add cell.
     */
    private var mListImg = arrayListOf<String>()
    /**
     * Its two callbacks are wired in initListener to requestCamera and requestPicture.
     */
    private var mDialog = SelectImgDialog()//相机或相册
    /**
     * id为空时用于增加，有id时用于编辑
     */
    private var bean: ResumeExtraInfo? = null

    /**
     * Working copy of the URLs to save; addOrUpdate joins it, and it becomes mListImg only after a
     * successful request.
     */
    private var mListUp = arrayListOf<String>()//上传全部的图片
    /**
     * Adapter positions checked for deletion; the delete button keeps every image whose index is
     * absent here.
     */
    var mDeleteIndexs = arrayListOf<Int>()//要删除的位置

    override fun bindLayout(): Int = R.layout.resume_activity_txt_ext_img
    override fun initView() {
        super.initView()
        initAdapter()
        val layout = findViewById<RelativeLayout>(R.id.rlBottom)
        // mIsEdit is still false here, so the bottom delete bar starts hidden.
        layout.visibility = if (mIsEdit) View.VISIBLE else View.GONE
    }

    override fun initData() {
        super.initData()
    }

    override fun initValue() {
        super.initValue()
        // Cached resume data fills the grid at once; getData below then replaces it with the
        // server copy if one arrives.
        val list = ResumeTxtData.getResumeTxtBean().resumeExtraInfo
        if (list != null) {
            setData(list)
        }

        getData()
    }

    override fun initListener() {
        super.initListener()
        val topView = findViewById<TopView>(R.id.topView)
        // Toggling edit mode does not remove the blank add entry; the binder hides it while
        // editing, and addAddBtn restores it when leaving.
        topView.setRightTxtClickListener {
            mIsEdit = !mIsEdit
            mAdapter.notifyDataSetChanged()
            topView.setRightTxt(if (mIsEdit) "取消" else "编辑")
            if (mIsEdit) {
                mDeleteIndexs.clear()
            }
            addAddBtn()
            mAdapter.notifyDataSetChanged()
            val layout = findViewById<RelativeLayout>(R.id.rlBottom)
            layout.visibility = if (mIsEdit) View.VISIBLE else View.GONE
        }
        mDialog.setSelectCallback({ requestCamera() }, { requestPicture() })
        // Select-all fills mDeleteIndexs with every index from 0 to the list size inclusive, or
        // empties it when unchecking.
        findViewById<LinearLayout>(R.id.viewSelect).setOnClickExtNoFast {
            mIsAll = !mIsAll
            if (mIsAll) {
                mDeleteIndexs.clear()
                mDeleteIndexs.addAll(0..mListImg.size)
                mAdapter.notifyDataSetChanged()
            } else {
                mDeleteIndexs.clear()
                mAdapter.notifyDataSetChanged()
            }
            val box = findViewById<CheckBox>(R.id.cBoxSelect)
            box.isChecked = mIsAll
        }
        findViewById<Button>(R.id.btnDelete).setOnClickExtNoFast {
            mListUp.clear()
            // Blank entries are skipped, so the add cell is never saved as a link.
            for ((index, img) in mListImg.withIndex()) {
                if (!mDeleteIndexs.contains(index)) {
                    if (img.isNotBlank()) {
                        mListUp.add(img)
                    }
                }
            }
            addOrUpdate()
        }
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(App.getInstance(),
                R.layout.resume_item_txt_ext_img,
                mListImg, { holder: ViewHolder, data, position: Int,
                            payloads: List<Any>? ->
            val isAddImg = position == mListImg.lastIndex && data.isBlank()//如果是添加的功能
            holder.getView<View>(R.id.rootView).visibility = if (isAddImg && mIsEdit) View.GONE else View.VISIBLE
            val view = holder.getView<ImageView>(R.id.ivImg)
            // Outside edit mode the add cell shows the add drawable; every other cell loads its
            // URL with a default placeholder image.
            if (isAddImg && !mIsEdit) {
                ImageLoader.loader().load(this, R.drawable.resume_txt_ext_img_add, holder.getView<ImageView>(R.id.ivImg))
            } else {
                ImageLoader.loader().load(this, data, holder.getView<ImageView>(R.id.ivImg), R.drawable.default_bitmap)
            }
            val checkBox = holder.getView<CheckBox>(R.id.cboxSelect)
            checkBox.visibility = if (mIsEdit) View.VISIBLE else View.GONE
            if (mIsEdit) {
                checkBox.isChecked = mDeleteIndexs.contains(position)
            }
        }, { view: View, holder: RecyclerView.ViewHolder, position: Int ->
            if (mIsEdit) {
                // Tapping a cell in edit mode toggles its position in the delete set and rebinds
                // so the checkbox follows.
                if (mDeleteIndexs.contains(position)) {
                    mDeleteIndexs.remove(position)
                } else {
                    mDeleteIndexs.add(position)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                if (!mIsEdit) {
                    // Outside edit mode only the trailing add cell reacts, by opening the
                    // camera/album dialog.
                    if (position == mListImg.lastIndex && mListImg[position].isBlank()) {
                        mDialog.show(supportFragmentManager)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = FullyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridBaseItemDecoration(App.getInstance(), 3, dp2px(7), dp2px(5), false))
    }

    /**
     * url改为上传后的url
     */
    private fun upImage(path: String) {
        // Upload goes to OSS first; the returned URL is appended to mListUp and saved through
        // addOrUpdate. On failure only the loading dialog is dismissed.
        showLoadingDialog()
        OssUpUtils.uploadImgToOss(application, path, { isUp, url, msg ->
            dismissLoadingDialog()
            if (isUp) {
                mListUp.add(url)
                addOrUpdate()
            }
        })
    }

    /**
     * Success with a non-null data and extra-info list calls setData; other callbacks are passed
     * as null.
     */
    private fun getData() {
        RequestManager.instanceResume
                .getResumeTxtExt()
                .compose(composeDefault())
                .subscribeExtApi({ result ->
                    val data = result.data
                    if (data != null) {
                        val list = data.resumeExtraInfo
                        if (list != null) {
                            setData(list)
                        }
                    }
                }, null, null, null, getActivity(), true)
    }

    private fun setData(list: ArrayList<ResumeExtraInfo>) {
        mListImg.clear()
        mListUp.clear()
        // The first entry with type 1 is the one edited; if none exists bean stays null and the
        // next save creates one.
        bean = list.firstOrNull { item -> item.type == 1 }
        bean?.link?.let { mListImg.addAll(it.split(",")) }
        // Copied before addAddBtn runs, so mListUp never holds the add placeholder that addAddBtn
        // appends.
        mListUp.addAll(mListImg)
        addAddBtn()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Caps saved images at 9. With 8 images addAddBtn still shows an add cell, and an upload makes
     * 9, which is allowed. At 9 no add cell is shown.
     */
    private val maxNum = 9//最多增加几个
    private fun addOrUpdate() {
        // More than maxNum entries are refused with a toast and nothing is sent.
        if (mListUp.size > maxNum) {
            App.getToast().info("最大添加" + maxNum + "张图片")
        } else {
            // Joins with commas, e.g. ["a","b"] becomes "a,b", the same format setData splits.
            var links = ""
            for ((index, url) in mListUp.withIndex()) {
                if (index > 0) {
                    links += "," + url
                } else {
                    links += url
                }
            }
            // A null bean means no type-1 entry exists yet, so a new one is created; otherwise the
            // existing one is updated by id.
            if (bean == null) {//添加
                addImgExt(links)
            } else {
                updateImgExt(links)
            }
        }
    }

    private fun addImgExt(links: String) {
        // Creating the entry needs the resume id from ResumeTxtData; without it only an error is
        // logged.
        val id = ResumeTxtData.getResumeId()
        if (id == null) {
            Logger.e("addOrUpdate#resumeId=null")
        } else {
            RequestManager.instanceResume
                    .addResumeTxtExt(id, "图片", 1, links)
                    .compose<BaseBean<ResumeExtraInfo>>(DefaultTransformer.create<BaseBean<ResumeExtraInfo>>())
                    .subscribe(object : ApiSubscriber<BaseBean<ResumeExtraInfo>>(this@TxtExtImgActivity, true) {
                        override fun onNext(bean1: BaseBean<ResumeExtraInfo>) {
                            // The returned entry is kept in bean so later saves take the update
                            // path instead of adding again.
                            bean1.data?.let { bean = it }
                            mDeleteIndexs.clear()
                            mListImg.clear()
                            // The grid is rebuilt from the saved list, the selection is cleared
                            // and the add cell is re-added when allowed.
                            mListImg.addAll(mListUp)
                            addAddBtn()
                            mAdapter.notifyDataSetChanged()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }
    }

    private fun updateImgExt(links: String) {
        // The update is keyed by the id of the entry found in setData or returned by addImgExt.
        val id = bean?.id
        if (id == null) {
            Logger.e("addOrUpdate#id=null")
        } else {
            RequestManager.instanceResume
                    .updateResumeTxtExt(id, "图片", 1, links)
                    .compose<BaseBean<Boolean>>(composeDefault<BaseBean<Boolean>>())
                    .subscribeExtApi({ _ ->
                        mDeleteIndexs.clear()
                        // Same refresh as after an add: the saved list replaces mListImg and the
                        // delete selection is cleared.
                        mListImg.clear()
                        mListImg.addAll(mListUp)
                        addAddBtn()
                        mAdapter.notifyDataSetChanged()
                    }, null, null, null, getActivity(), true)
        }
    }

    /**
     * EasyPermissions calls this again after request code 104 is granted, so the album opens
     * without a second tap.
     */
    @AfterPermissionGranted(104)
    private fun requestPicture() {
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.ALBUM)) {
            selectPicture()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_open_albue),
                    104, *PermissionData.ALBUM)
        }
    }

    /**
     * Same pattern for the camera with request code 102.
     */
    @AfterPermissionGranted(102)
    private fun requestCamera() {
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.CAMERA)) {
            selectCamera()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_open_camera),
                    102, *PermissionData.CAMERA)
        }
    }

    private fun selectPicture() {
        // The callback gets the chosen image path and hands it to upImage; selectCamera differs
        // only in passing true.
        SimplePhotoUtil.getInstance().setConfig(PhotoConfig(this, false) { path -> upImage(path) })
    }

    private fun selectCamera() {
        SimplePhotoUtil.getInstance().setConfig(PhotoConfig(this, true) { path -> upImage(path) })
    }

    /**
     * Appends one blank add entry only outside edit mode, below maxNum, and only if the list does
     * not already end with a blank. An empty list gets one.
     */
    internal fun addAddBtn() {
        if (!mIsEdit) {
            if (mListImg.size < maxNum) {
                if (mListImg.isNotEmpty()) {
                    if (mListImg[mListImg.lastIndex].isBlank()) {
                    } else {
                        mListImg.add("")
                    }
                } else {
                    mListImg.add("")
                }
            }
        }
    }
}
