/*
 * Shows a bottom dialog where the user picks either one local video or several local photos from
 * two four-column grids, then returns the chosen file paths through the callbacks set with
 * setOnCallBack. Two tabs decide which grid is visible and which mode the confirm button acts on.
 * Both lists start empty and are filled asynchronously in initValue. Selections are stored as
 * adapter positions: one nullable index for videos and an ordered list for images. These positions
 * are turned into paths only when the confirm button is pressed.
 */
package com.pellemex.yingba.resume.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.layoutrecycle.FullyGridLayoutManager
import com.app.common.extensions.addScrollPauseLoadExt
import com.app.common.extensions.getColorExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.dialog.BottomDialog
import com.pellemex.yingba.base.video.Material
import com.pellemex.yingba.base.video.MaterialUtils

import kotlinx.android.synthetic.main.resume_dialog_selectvideo.*
import kotlinx.coroutines.experimental.async

class SelectVideoDialog : BottomDialog() {

     /**
      * The adapters hold these lists by reference, so they are changed in place with clear and
      * addAll rather than replaced; a new list would not reach the adapters.
      */
     val mListVideo = ArrayList<Material>()
     val mListImage = ArrayList<Material>()

    private var mIsVideo :Boolean = false
    private lateinit var mAdapterVideo: CommonAdapter<Material>
    private lateinit var mAdapterImage: CommonAdapter<Material>
    /**
     * Index in mListVideo of the single selected video, or null while none is chosen.
     */
    private var mVideoPos:Int? = null
    /**
     * Selected image positions in tap order. This order sets the number badges and the order of
     * paths given to the image callback; tapping 5, 2, then 9 gives badges 1, 2, 3 and paths in
     * that order.
     */
    private var mImagePos = ArrayList<Int>()
    private var mVideoCallBack: ((String) -> Unit)? = null
    private var mImageCallBack: ((ArrayList<String>) -> Unit)? = null

    /**
     * 绑定布局
     */
    override fun bindLayout(): Int {
        return R.layout.resume_dialog_selectvideo
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT for the width; the height is half of AppInfoData.height, so 1920
        // gives 960 px.
        dialog.window?.setLayout(-1, (AppInfoData.height * 0.5).toInt())
    }

    /*
     *
    * 初始化数据
     */
    override fun initData() {
        super.initData()
    }

    override fun initView(){
        super.initView()
        initAdapter()
    }

    override fun initValue(){
        super.initValue()
        // The video tab is active by default, so confirm works in video mode until the image tab
        // is tapped.
        onSelect(true)
        val handler = Handler(Looper.getMainLooper())
        // Both lists are loaded off the main thread, and the lists and adapters are updated by
        // posting to the main looper, since RecyclerView must be updated on the UI thread.
        async{
            val videos = MaterialUtils.getAllLocalVideos(this@SelectVideoDialog.context!!,6000)
            handler.post {
                mListVideo.clear()
                mListVideo.addAll(videos)
                mAdapterVideo.notifyDataSetChanged()
            }
        }
        async{
            val images = MaterialUtils.getAllLocalPhotos(this@SelectVideoDialog.context!!)
            handler.post {
                mListImage.clear()
                mListImage.addAll(images)
                mAdapterImage.notifyDataSetChanged()
            }
        }
    }

    private fun initAdapter() {
        mAdapterVideo = CommonAdapter(App.getInstance(), R.layout.resume_item_selectvideo_video, mListVideo,
                { holder, data, position, payloads ->
                    data.filePath?.let{
                        val iv = holder.getView<ImageView>(R.id.ivImage)
                        ImageLoader.loader().load(context, it, iv, cacheType = CacheType.RESOURCE)
                        // Only the item whose position equals mVideoPos gets the green border;
                        // every other bound item gets a transparent background.
                        holder.getView<View>(R.id.rlRoot).setBackgroundResource(if(mVideoPos == null || mVideoPos!! != position) R.color.transparent else R.drawable.shape_border_full_green)
                    }
                },
                {
                    // Tapping the video that is already selected does nothing, so a video cannot
                    // be deselected. Picking another one redraws the whole list so the border
                    // moves.
                    v,holder,pos->
                    if(mVideoPos == null || mVideoPos!! != pos){
                        mVideoPos = pos
                        mAdapterVideo.notifyDataSetChanged()
                    }
                }
        )
        recyclerViewVideo.layoutManager = FullyGridLayoutManager(context, 4)
        recyclerViewVideo.adapter = mAdapterVideo
        recyclerViewVideo.addScrollPauseLoadExt()

        mAdapterImage = CommonAdapter(App.getInstance(), R.layout.resume_item_selectvideo_image, mListImage,
                { holder, data, position, payloads ->
                    data.filePath?.let{
                        holder.setImageLoad(R.id.ivImage, it)
                    }
                    val tvNum= holder.getView<TextView>(R.id.tvNum)
                    // The badge is the 1-based index of this position in mImagePos. Removing an
                    // earlier pick renumbers the later ones, because the text is recomputed on
                    // every bind.
                    tvNum.visibility = if(mImagePos.contains(position)) {
                        tvNum.text = (mImagePos.indexOf(position) + 1).toString()
                        View.VISIBLE
                    }
                    else View.GONE
                    holder.getView<View>(R.id.rlRoot).setBackgroundResource(if(mImagePos.contains(position)) R.drawable.shape_border_full_green else R.color.transparent)
                },{
                    // Tapping a selected image removes that position by value. A new pick beyond
                    // eight shows a toast and returns before the redraw, which caps the selection
                    // at eight.
                    v,holder,pos->
                    if(mImagePos.contains(pos)){
                        mImagePos.remove(pos)
                    }else{
                        if(mImagePos.size >= 8){
                            App.getToast().info("最多选择8张图片")
                            return@CommonAdapter
                        }
                        mImagePos.add(pos)
                    }
                    mAdapterImage.notifyDataSetChanged()
                }
        )
        recyclerViewImage.layoutManager = FullyGridLayoutManager(context, 4)
        recyclerViewImage.adapter = mAdapterImage
        recyclerViewImage.addScrollPauseLoadExt()
    }

    /*
     *
    * 初始化监听
     */
    override fun initListener(){
        super.initListener()
        tvVideo.setOnClickExtNoFast {
            onSelect(true)
        }

        tvImage.setOnClickExtNoFast {
            onSelect(false)
        }

        btnSure.setOnClickExtNoFast {
            // In video mode with no selection or no callback, nothing is delivered, but the dialog
            // is still dismissed below.
            if(mIsVideo){
                mVideoPos?.let {
                    if (mVideoCallBack != null) {
                        mListVideo[mVideoPos!!].filePath?.let {
                            mVideoCallBack!!.invoke(it)
                        }
                    }
                }
            }else{
                // Fewer than three images keeps the dialog open; together with the cap of eight,
                // confirm only proceeds with three to eight images. Entries with a null filePath
                // are skipped, so the delivered list can be shorter.
                if(mImagePos.size < 3){
                    App.getToast().info("最少选择3张")
                    return@setOnClickExtNoFast
                }
                mImageCallBack?.invoke(ArrayList<String> ().apply {
                    mImagePos.forEach {
                        mListImage[it].filePath?.let {
                            add(it)
                        }
                    }
                })
            }
            dismiss()
        }
    }

    /**
     * Switching tabs clears neither selection, so each mode keeps its own picks when the user
     * switches back.
     */
    private fun onSelect(isVideo: Boolean) {
        mIsVideo = isVideo
        recyclerViewVideo.visibility = if(isVideo) View.VISIBLE else View.GONE
        recyclerViewImage.visibility = if(isVideo) View.GONE else View.VISIBLE
        tvVideo.setTextColor(context!!.getColorExt(if(isVideo)R.color.textColor else R.color.textLightLx))
        tvImage.setTextColor(context!!.getColorExt(if(isVideo)R.color.textLightLx else R.color.textColor))
    }

    /**
     * Replaces any callbacks set earlier; if this is never called before confirm, nothing is
     * delivered.
     */
    fun setOnCallBack(video: ((String) -> Unit), images: ((ArrayList<String>) -> Unit)) {
        mVideoCallBack = video
        mImageCallBack = images
    }

}
