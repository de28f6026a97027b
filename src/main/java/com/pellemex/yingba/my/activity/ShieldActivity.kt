/*
 * Shows the user's list of shielded companies and lets them unshield one or search for more.
 * initView starts httpLoad, which fills mList, and initAdapter binds mList to the RecyclerView
 * through mAdapter. Tapping a row's switch clears its shield flag at once and calls
 * cancelShieldHttp, which removes the row on success or restores the flag on error. The top bar's
 * right icon swaps in a search bar, and submitting it opens "/my/shield_next". That screen and the
 * company detail screen both use request code 52, and onActivityResult either reloads the whole
 * list or removes entries that were unshielded there.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.my.bean.MyShield
import com.pellemex.yingba.my.bean.MyShieldBean

/**
 * 我的屏蔽（屏蔽的企业）
 */
@Route(path = "/my/shield")
class ShieldActivity : BaseActivity() {

    /**
     * Last submitted search text, passed to the search screen as "searchField".
     */
    private var mText: String? = null
    private lateinit var mAdapterLayout: LinearLayoutManager
    internal var mList = ArrayList<MyShield>()
    internal lateinit var mAdapter: CommonAdapter<MyShield>
    /**
     * Set only in displaySoftInput; hideSoftInput dereferences it with !!, so search mode must
     * have been opened first.
     */
    private var mInputManager: InputMethodManager? = null
    override fun bindLayout(): Int {
        return R.layout.my_activity_shield
    }

    override fun initView() {
        super.initView()
        // Shows the spinner for the first load; onNext and onError in httpLoad turn it off.
        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).isRefreshing = true
        httpLoad()
        // Assigns mAdapter, which httpLoad's onNext calls when the response arrives.
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topViewMyShield).setBackClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).setOnRefreshListener { httpLoad() }
        // Every editor action returns true and is consumed; only IME_ACTION_SEARCH does anything.
        findViewById<EditText>(R.id.etMyShield).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mText = findViewById<EditText>(R.id.etMyShield).text.toString()
                // Only the exact empty string is skipped, so text of only spaces is still sent.
                if ("" != mText) {
                    // Uses request code 52, the same as the company detail navigation, so
                    // onActivityResult handles both through the same extras.
                    ARouter.getInstance().build("/my/shield_next")
                            .withString("searchField", mText)
                            .navigation(this@ShieldActivity, 52)
                }
            }
            true
        }
        findViewById<TopView>(R.id.topViewMyShield).setRightImageClickListener {
            displaySoftInput()
        }
        findViewById<ImageView>(R.id.ivMyShieldBack).setOnClickListener {
            hideSoftInput()
        }
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvMyShield).setLayoutManager(mAdapterLayout)
        mAdapter = CommonAdapter<MyShield>(this, R.layout.my_activity_shield_item, mList,
                // 绑定数据
                { holder: ViewHolder, t: MyShield, position, _ ->
                    if (t.companyNature?.isNotBlank() == true) {
                        holder.getView<View>(R.id.viewMyShieldRvOne).visibility = View.VISIBLE
                    } else {
                        holder.getView<View>(R.id.viewMyShieldRvOne).visibility = View.GONE
                    }
                    holder.setText(R.id.tvMyShieldRvCompany, t.name)
                    holder.setText(R.id.tvMyShieldRvNature, t.companyNature)
                    holder.setText(R.id.tvMyShieldRvCompanySize, t.companyScale)
                    holder.setText(R.id.tvMyShieldRvIndustry, t.industyName)
                    // A shield value of 0 shows the closed switch; any other value shows the open
                    // one.
                    if (t.shield == 0) {
                        holder.setImageResource(R.id.ivMyShieldRvSwitch, R.drawable.switch_close)
                    } else {
                        holder.setImageResource(R.id.ivMyShieldRvSwitch, R.drawable.switch_open)
                    }
                    // Only switching off is handled: at shield 1 the row is set to 0 before the
                    // request so the icon flips at once, and cancelShieldHttp either removes the
                    // row or sets it back to 1. At any other value the tap only redraws. position
                    // is the one captured when this row was bound.
                    holder.getView<ImageView>(R.id.ivMyShieldRvSwitch).setOnClickListener {
                        if (t.shield == 1) {
                            mList[position].shield = 0
                            cancelShieldHttp(mList[position].id, position)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                },
                // 条目点击
                { _, _, position ->
                    ARouter.getInstance().build("/company/information")
                            .withInt("companyId", mList[position].id)
                            .withInt("isVideo", mList[position].hasVideo)
                            .navigation(this@ShieldActivity, 52)
                }
        )
        findViewById<RecyclerView>(R.id.rvMyShield).adapter = mAdapter
    }

    /**
     * Each successful load replaces all of mList with the server's shieldList rather than
     * appending.
     */
    private fun httpLoad() {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myShield(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyShieldBean>>(this) {
                    override fun onNext(t: BaseBean<MyShieldBean>) {
                        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).isRefreshing = false
                        // The empty-state layout is shown when shieldList is empty and hidden
                        // otherwise.
                        if (t.data!!.shieldList.isEmpty()) {
                            findViewById<LinearLayout>(R.id.llMyShieldNull).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.llMyShieldNull).visibility = View.GONE
                        }
                        t.data?.let {
                            mList.clear()
                            mList.addAll(it.shieldList)
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).isRefreshing = false
                    }
                })
    }

    /**
     * 取消屏蔽
     */
    internal fun cancelShieldHttp(companyId: Int, position: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myShieldCancel(companyId, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyShieldBean>>(this@ShieldActivity, true) {
                    override fun onNext(t: BaseBean<MyShieldBean>) {
                        // The row is removed and the toast shown only when the response code is
                        // 12000. With any other code the entry keeps shield 0 locally and stays in
                        // the list.
                        if (t.code == 12000) {
                            mList.removeAt(position)
                            mAdapter.notifyDataSetChanged()
                            App.toast.success("取消成功")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Passes a lambda to the base onError, which sets the row's shield back to
                        // 1, redraws and shows the failure toast.
                        super.onError(e) {
                            mList[position].shield = 1
                            mAdapter.notifyDataSetChanged()
                            App.toast.error("取消失败")
                        }
                    }
                })
    }

    /**
     * Reverses displaySoftInput by restoring the title bar and list, hiding the search bar and
     * hint, clearing the text and removing focus before the keyboard is closed.
     */
    private fun hideSoftInput() {
        findViewById<TopView>(R.id.topViewMyShield).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llMyShieldTop).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llMyShieldHint).visibility = View.GONE
        findViewById<EditText>(R.id.etMyShield).setText(null)
        findViewById<EditText>(R.id.etMyShield).isFocusable = false
        mInputManager!!.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    /**
     * Enters search mode by hiding the title bar and list and showing the search bar and hint. The
     * EditText is made focusable again before requestFocus, because hideSoftInput turned focus
     * off.
     */
    private fun displaySoftInput() {
        findViewById<TopView>(R.id.topViewMyShield).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMyShieldTop).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.srlMyShield).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMyShieldHint).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etMyShield).isFocusable = true
        findViewById<EditText>(R.id.etMyShield).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.etMyShield).requestFocus()
        mInputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputManager!!.showSoftInput(findViewById(R.id.etMyShield), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 52 && resultCode == Activity.RESULT_OK) {
            // data is dereferenced with !!, so a RESULT_OK with code 52 must carry an Intent. A
            // missing companyId reads as 0.
            val companyId = data!!.getIntExtra("companyId", 0)
            val shield = data.getIntExtra("shield", 0)
            // A companyId of 0 reloads the whole list and leaves search mode. For example, a
            // result with companyId 7 and shield 0 instead removes every entry whose id is 7,
            // while shield 1 leaves the list as it is.
            if (companyId == 0) {
                findViewById<SwipeRefreshLayout>(R.id.srlMyShield).isRefreshing = true
                httpLoad()
                hideSoftInput()
            } else {
                // An explicit iterator lets entries be removed during the loop without a
                // ConcurrentModificationException.
                val listIterator = mList.iterator()
                while (listIterator.hasNext()) {
                    val myShield = listIterator.next()
                    if (myShield.id == companyId) {
                        if (shield == 0) {
                            listIterator.remove()
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onBackPressed() {
        // While the search bar is visible, Back leaves search mode by clicking its back icon
        // instead of closing the activity.
        if (findViewById<LinearLayout>(R.id.llMyShieldTop).isShown) {
            findViewById<ImageView>(R.id.ivMyShieldBack).performClick()
        } else {
            super.onBackPressed()
        }
    }
}
