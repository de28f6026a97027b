/*
 * Shows four InvitesFragment pages in a ViewPager with a tab strip. Each page is created from the
 * route "/news/fm_invite" with a different inviteType. initData builds the fragments and their
 * titles in matching order, and initView needs both lists to be filled before it creates the
 * adapter and links the tabs. A returned result whose INVITE_RESULT is 1 or 2 switches the pager
 * to that page.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.FragmentAdapter
import com.app.common.extensions.setIndicator
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.news.fragment.InvitesFragment
import kotlinx.android.synthetic.main.news_activity_invite_list.*

@Route(path = "/news/inviteList")
class NewsInviteActivity : BaseActivity(){

    private lateinit var mAdapter: FragmentAdapter
    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private var mTitleList: ArrayList<String> = ArrayList()

    lateinit var interview: InvitesFragment
    lateinit var accept: InvitesFragment
    lateinit var refuse: InvitesFragment
    lateinit var invalid: InvitesFragment

    override fun initData() {
        super.initData()
        // The cast assumes this route produces an InvitesFragment; a different type would throw
        // ClassCastException here.
        interview = ARouter.getInstance().build("/news/fm_invite").withInt("inviteType", 3).navigation() as InvitesFragment
        accept = ARouter.getInstance().build("/news/fm_invite").withInt("inviteType", 5).navigation() as InvitesFragment
        refuse = ARouter.getInstance().build("/news/fm_invite").withInt("inviteType", 6).navigation() as InvitesFragment
        invalid = ARouter.getInstance().build("/news/fm_invite").withInt("inviteType", 9).navigation() as InvitesFragment

        mFragmentList.add(interview)
        mFragmentList.add(accept)
        mFragmentList.add(refuse)
        mFragmentList.add(invalid)

        // The adapter pairs titles with fragments by index, so this order must match
        // mFragmentList.
        mTitleList = arrayListOf(getString(R.string.invite_interview), getString(R.string.invite_accept), getString(R.string.invite_refuse), getString(R.string.invite_invalid))
    }

    override fun bindLayout(): Int {
        return R.layout.news_activity_invite_list
    }

    override fun initView() {
        super.initView()
        initAdapter()
        tabTop.setIndicator(8, 8)
        tabTop.setupWithViewPager(viewpager)
    }

    private fun initAdapter() {
        mAdapter = FragmentAdapter(supportFragmentManager, mFragmentList, mTitleList)
        viewpager.adapter = mAdapter
        // Setting the limit to the page count keeps all four fragments alive, so they keep their
        // state while the user switches tabs.
        viewpager.offscreenPageLimit = mFragmentList.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            // The value is used as the page index, so 1 selects the accept page and 2 the refuse
            // page. A missing extra (-1) or any other value leaves the current page.
            when (data.getIntExtra("INVITE_RESULT", -1)) {
                1 -> viewpager.currentItem = 1
                2 -> viewpager.currentItem = 2
                else -> {
                }
            }
        }
    }
}
