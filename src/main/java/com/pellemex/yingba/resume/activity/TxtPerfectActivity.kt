/*
 * Hosts the fragment from route /resume/fm_text_read in frameLayout, with resumeTxtIsPerfect set
 * to true in its arguments. When the activity is recreated, the fragment restored under tag "f1"
 * is reused instead of a new one being added.
 */
package com.pellemex.yingba.resume.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.resume.MainResumeTxtFragment

@Route(path = "/resume/txtPerfect")
class TxtPerfectActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_perfect
    }

    private lateinit var mFragment: MainResumeTxtFragment
    override fun initView() {
        super.initView()
        (supportFragmentManager.findFragmentByTag("f1") as? MainResumeTxtFragment)?.let {
            mFragment = it
            // This returns from initView itself, so a restored fragment is neither given new
            // arguments nor added a second time.
            return
        }
        mFragment = ARouter.getInstance().build("/resume/fm_text_read").navigation() as MainResumeTxtFragment
        val bundle = Bundle()
        bundle.putBoolean("resumeTxtIsPerfect", true)
        mFragment.arguments= bundle
        // Added in initView only when no fragment under tag "f1" was restored with the activity.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, mFragment, "f1").commit()
    }
}
