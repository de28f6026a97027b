/*
 * Shows invitation records split over five fragments in a ViewPager that is linked to a scrollable
 * TabLayout. The tab titles and fragments are kept in two parallel lists. A page listener tracks
 * the selected page as a 1-based number. A result from request 50 switches the pager to the accept
 * or refuse page. A companion counter is put back to 1 when the screen is destroyed.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.my.adapter.MyFragmentPagerAdapter
import com.pellemex.yingba.my.fragment.RecordInvitationAcceptFragment
import com.pellemex.yingba.my.fragment.RecordInvitationAllFragment
import com.pellemex.yingba.my.fragment.RecordInvitationInvalidFragment
import com.pellemex.yingba.my.fragment.RecordInvitationInvitationFragment
import com.pellemex.yingba.my.fragment.RecordInvitationRefuseFragment
import kotlinx.android.synthetic.main.my_activity_record_invitation.*

/**
 * @function  记录-约会
 */
@Route(path = "/my/record_invitation")
class RecordInvitationActivity : BaseActivity() {

    // The titles line up one-to-one with mFragmentList, so both lists must keep five entries in
    // the same order.
    private val mTabTitles = arrayOf("全部", "邀请面试", "接受面试",
            "拒绝面试", "已失效")
    private lateinit var mRecordInvitationAll: RecordInvitationAllFragment
    private lateinit var mRecordInvitationInvitation: RecordInvitationInvitationFragment

    private lateinit var mFragmentList: ArrayList<Fragment>
    private lateinit var mAdapter: MyFragmentPagerAdapter

    //当前vp选中项
    private var mItemCur = 1

    override fun bindLayout(): Int = R.layout.my_activity_record_invitation

    override fun initData() {
        super.initData()
        mRecordInvitationAll = RecordInvitationAllFragment()
        mRecordInvitationInvitation = RecordInvitationInvitationFragment()
        //viewpager
        mFragmentList = ArrayList()
        mFragmentList.add(mRecordInvitationAll)
        mFragmentList.add(mRecordInvitationInvitation)
        mFragmentList.add(RecordInvitationAcceptFragment())
        mFragmentList.add(RecordInvitationRefuseFragment())
        mFragmentList.add(RecordInvitationInvalidFragment())

    }

    override fun initView() {
        super.initView()
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        topViewMyRecordInvitation.setBackClickListener {
            finish()
        }

        //vp监听
        vpMyRecordInvitation.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Selecting the third tab (position 2), for example, stores 3.
                mItemCur = position + 1
            }
        })
    }

    //adapter
    private fun initAdapter() {
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentList, mTabTitles)

        vpMyRecordInvitation.adapter = mAdapter
        // The limit equals the page count, so all five fragments stay alive while the user
        // switches tabs.
        vpMyRecordInvitation.offscreenPageLimit = mFragmentList.size
        // The tabs are built from the pager's adapter, which was given mTabTitles.
        tlMyRecordInvitation.setupWithViewPager(vpMyRecordInvitation)
        tlMyRecordInvitation.tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // mFirst lives in the companion object and is shared by every instance, so resetting it
        // here makes the next instance start at 1.
        mFirst = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 50 with RESULT_OK is handled, and in that case a null intent makes
        // data!! throw.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // INVITE_RESULT 1 selects page index 2 and 2 selects index 3. Any other value,
            // including a missing extra that reads as 0, leaves the page unchanged.
            if (data!!.getIntExtra("INVITE_RESULT", 0) == 1) {
                vpMyRecordInvitation.currentItem = 2
            } else if (data.getIntExtra("INVITE_RESULT", 0) == 2) {
                vpMyRecordInvitation.currentItem = 3
            }
        }
    }

    companion object {
        var mFirst: Int = 1
    }
}
