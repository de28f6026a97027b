/*
 * Toggles a company video between play and pause by posting EventCompanyInfo events on RxBus when
 * its layout is tapped. The fragment plays nothing itself; mIsPlaying only records which event was
 * sent last, so the next tap sends the opposite one.
 */
package com.pellemex.yingba.job.fragment

import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.event.EventCompanyInfo

@Route(path = "/company/fm_information_video")
class CompanyInformationVideoFragment :BaseFragment(){

    /**
     * Starts true, so the first tap posts TYPE_SHOW_VIDEO_PAUSE. It follows the posted events, not
     * the real player state.
     */
    var mIsPlaying = true

    override fun bindLayout(): Int {
        return  R.layout.job_fragment_companyinformation_video
    }

    override fun initListener() {
        super.initListener()
        // The view!! assertion requires initListener to run after the fragment's view exists;
        // otherwise it throws.
        view!!.findViewById<LinearLayout>(R.id.llCompanyInformationVideo).setOnClickListener {
            if (mIsPlaying){
                RxBus.post(EventCompanyInfo(EventCompanyInfo.TYPE_SHOW_VIDEO_PAUSE))
                mIsPlaying = false
            } else {
                RxBus.post(EventCompanyInfo(EventCompanyInfo.TYPE_SHOW_VIDEO_PLAY))
                mIsPlaying = true
            }
        }
    }
}
