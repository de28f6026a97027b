/*
 * A menu screen for adding extra resume sections. Each of four text views opens its own route
 * through ARouter, with no arguments passed. setOnClickExtNoFast wraps every click. No request
 * code is given, so nothing comes back to this screen.
 */
package com.pellemex.yingba.resume.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.resume_activity_txt_more.*

@Route(path = "/resume/txtAddMore")
class TxtMoreActivity :BaseActivity(){
    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_more
    }

    override fun initListener() {
        super.initListener()
        // Plain navigation() without a context or request code, so this screen does not react when
        // the section screen closes.
        tvTrainingExp.setOnClickExtNoFast {
            ARouter.getInstance().build("/resume/txtMoreTrainingExp").navigation()
        }
        tvLanguageSkills.setOnClickExtNoFast {
            ARouter.getInstance().build("/resume/txtMoreLanguageSkill").navigation()
        }
        tvCert.setOnClickExtNoFast {
            ARouter.getInstance().build("/resume/txtMoreCert").navigation()
        }
        tvPractice.setOnClickExtNoFast {
            ARouter.getInstance().build("/resume/txtMorePractice").navigation()
        }

    }
}
