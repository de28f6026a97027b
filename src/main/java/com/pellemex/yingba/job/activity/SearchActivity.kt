/*
 * Runs the job search entry screen. It opens with the keyboard up and, while the query is empty,
 * lists past searches: from the server when UserData.token is set, and from a three-entry local
 * list otherwise. Typing replaces that list with server keyword suggestions, fetched with type
 * code 1, 2 or 3 according to the "全部", "公司" or "实习" label in the selector. Submitting from the
 * keyboard or tapping any row records the term locally, routes to a results screen chosen by the
 * same label and finishes. All three lists share one RecyclerView whose adapter is replaced as the
 * mode changes, while mEditText and isFirst carry the current query and the keyboard state between
 * callbacks.
 */
package com.pellemex.yingba.job.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.extensions.setMarginExt
import com.app.common.save.Preference
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.HiddenAndShowAnimUtils
import com.pellemex.yingba.job.bean.SearchHistory
import com.pellemex.yingba.job.bean.SearchHistoryBean
import com.pellemex.yingba.job.bean.SearchKeyword
import com.pellemex.yingba.job.bean.SearchKeywordBean
import kotlinx.android.synthetic.main.job_activity_search.*
import kotlin.jvm.JvmField

@Route(path = "/job/search")
class SearchActivity:BaseActivity(true) {
    @Autowired
    @JvmField
    var nextEditText:String=""
    /**
     * Router argument that, when non-blank, replaces the selector label, so the suggestion type
     * and result route follow it.
     */
    @Autowired
    @JvmField
    var leftSelect:String=""
    override fun bindLayout(): Int  = R.layout.job_activity_search

    /**
     * Read and written through the Preference delegate under the key "search_history"; only the
     * assignments in this class go through its setter.
     */
    private var mSearchHistories:ArrayList<String> by Preference(App.instance,"search_history", arrayListOf())
    /**
     * Working copy of local history, oldest first and newest last; saveHistoryToLoacl keeps it at
     * three entries or fewer. Being a separate list, its edits reach storage only when it is
     * assigned back to mSearchHistories.
     */
    val mSearchHistoriesList=ArrayList<String>()
    /**
     * Server history rows backing mHistoryHttpAdapter, kept in the order the server returned them.
     */
    val mSearchHistoriesHttpList=ArrayList<SearchHistory>()
    /**
     * Suggestions from the latest accepted keyword response, replaced wholesale each time.
     */
    private val mSearchTipsList=ArrayList<SearchKeyword>()
    private lateinit var mHistoryAdapter: CommonAdapter<String>
    private lateinit var mHistoryHttpAdapter:CommonAdapter<SearchHistory>
    private lateinit var mTipsAdapter:CommonAdapter<SearchKeyword>
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Current query; null until text is typed or passed in. getTipsHttp compares each response's
     * keyword against it to drop stale results.
     */
    private var mEditText:String?=null
    private lateinit var mInputManager: InputMethodManager
    /**
     * While true, every global layout pass re-shows the keyboard; it turns false on the first
     * history or tips result, on an empty or failed load, and when local history or the empty
     * state is shown.
     */
    private var isFirst=true      //第一次不刷新数据

    override fun initData() {
        super.initData()
        // initView decides between local history and the empty state from this list's size, so the
        // copy must be filled before it runs.
        mSearchHistoriesList.addAll(mSearchHistories)
    }
    override fun initView() {
        super.initView()
        // initView is also re-run from onTextChanged when the field is emptied, so every step here
        // runs again in that case.
        displaySoftInput()
        //查看详情页的搜索框弹出
        if(leftSelect.isNotBlank()){
            tvJobSearchSelectText.text=leftSelect
        }
        if(nextEditText.isNotBlank()){
            mEditText=nextEditText
            etJobSearchSearch.setText(nextEditText)
            // Places the cursor after the pre-filled text so further typing appends to it.
            etJobSearchSearch.setSelection(etJobSearchSearch.text.toString().length)
            // Label to type code mapping used throughout: "全部" is 1, "公司" is 2, "实习" is 3; any
            // other label text fetches nothing.
            when(tvJobSearchSelectText.text){
                "全部"->getTipsHttp(1,nextEditText)
                "公司"->getTipsHttp(2,nextEditText)
                "实习"->getTipsHttp(3,nextEditText)
            }
        }else{
            // With no query, a login token takes precedence: server history is shown even if local
            // entries exist, and local history is used only when the token is blank.
            when {
                UserData.token.isNotBlank() -> {
                    //先检查是否有登录，有登录即展示历史记录
                    tvJobSearchPageTitle.text = "历史记录"
                    llJobSearchPageClear.visibility = View.VISIBLE
                    when (tvJobSearchSelectText.text) {
                        "全部" -> {
                            selectHistoryHttp(1)
                        }
                        "公司" -> {
                            selectHistoryHttp(2)
                        }
                        "实习" -> {
                            selectHistoryHttp(3)
                        }
                    }
                    // The adapter is assigned right after the request starts; selectHistoryHttp's
                    // onNext calls notifyDataSetChanged on this lateinit adapter, so it must exist
                    // before a non-empty response arrives.
                    initHistoryHttpAdapter()
                }
                mSearchHistoriesList.size != 0 -> {  //未登录时，有本地历史记录才展示
                    tvJobSearchPageTitle.text = "历史记录"
                    llJobSearchPageClear.visibility = View.VISIBLE
                    llJobSearchPageTips.visibility = View.VISIBLE
                    // Local rows are bound through initHistoryAdapter, whose click handler maps
                    // positions from the newest entry.
                    initHistoryAdapter()
                    isFirst = false
                }
                else -> {
                    // With neither a token nor local entries, the panel is hidden and isFirst is
                    // cleared so the keyboard stops being re-shown on layout changes.
                    llJobSearchPageTips.visibility = View.GONE
                    if (isFirst) {      //如果没刷新数据
                        isFirst = false
                    }
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        //返回
        ivJobSearchBack.setOnClickListener {
            finish()
        }
        //清除记录
        tvJobSearchPageClear.setOnClickListener {
            if(UserData.token.isNotBlank()){
                // With a token the clear button deletes server history; leaving id out selects the
                // delete-all request in deleteHistoryHttp.
                deleteHistoryHttp(-1)
            }else{
                mSearchHistoriesList.clear()
                // Assigning the emptied copy writes it back through the delegate.
                mSearchHistories=mSearchHistoriesList
                llJobSearchPageTips.visibility=View.GONE
            }
        }
        etJobSearchSearch.setOnEditorActionListener { _, actionId, _ ->
            // 点击搜索按钮的处理代码
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the trimmed text is saved and routed; a blank query leaves the screen open
                // and unchanged.
                mEditText=etJobSearchSearch.text.toString().trim()
                if(""!=mEditText) {
                    saveHistoryToLoacl()
                    when (tvJobSearchSelectText.text) {
                        "公司" -> {
                            // The "公司" route takes only the query, while the other two labels pass
                            // the type code and label to /job/search/next; with any other label no
                            // route is built but the screen still finishes.
                            ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                                    .navigation()
                        }
                        "全部" -> {
                            ARouter.getInstance().build("/job/search/next").withInt("type",1)
                                    .withString("leftSelect","全部")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                        }
                        "实习" -> {
                            ARouter.getInstance().build("/job/search/next").withInt("type",3)
                                    .withString("leftSelect","实习")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                        }
                    }
                    finish()
                }
            }
            // 返回true，表示已处理该事件
            true
        }
        etJobSearchSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //如果从详情页跳转来搜索  但是二次修改了搜索框内容，直接显示联想匹配
                nextEditText=""
                // Kept in sync on every change so late suggestion responses are discarded: typing
                // "a" then "ab", a response for "a" arriving after "ab" fails the keyword check in
                // getTipsHttp and is ignored.
                mEditText = s.toString()
                if (s.isNotBlank()) {
                    when (tvJobSearchSelectText.text) {
                        "全部" -> getTipsHttp(1, mEditText!!)
                        "公司" -> getTipsHttp(2, mEditText!!)
                        "实习" -> getTipsHttp(3, mEditText!!)
                    }
                } else {
                    // Clearing leftSelect stops initView from resetting the label; since
                    // nextEditText is now blank, initView takes the history branch and rebuilds
                    // that view.
                    leftSelect=""
                    initView()
                }
            }
        })
        llJobSearchSelect.setOnClickListener {
            // The drop-down card is positioned at the left edge and bottom of llJobSearchSearchAll
            // each time before toggling.
            cvJobSearchSelectBottom.setMarginExt(llJobSearchSearchAll.left,llJobSearchSearchAll.bottom)
            // The overlay follows the card: it becomes visible while the card is hidden, about to
            // open, and goes away while the card is shown, about to close.
            if(!cvJobSearchSelectBottom.isShown){
                rlJobSearchSelectBottomPage.visibility=View.VISIBLE
            }else{
                rlJobSearchSelectBottomPage.visibility=View.GONE
            }
            // The helper toggles the card together with ivJobSearchSelectIcon, so a second call
            // reverses the first.
            HiddenAndShowAnimUtils.newInstance(this,cvJobSearchSelectBottom, ivJobSearchSelectIcon,90).toggle()
        }
        tvJobSearchSelectOne.setOnClickListener {
            // Each option sets the label, closes the drop-down by replaying the selector click,
            // then refreshes: server history when the query is empty and a token exists, otherwise
            // suggestions for the current query with the new type. With an empty query and no
            // token the list is left as it was.
            tvJobSearchSelectText.text="全部"
            llJobSearchSelect.performClick()
            if(mEditText.isNullOrBlank()){
                if(!UserData.token.isNullOrBlank()){
                    selectHistoryHttp(1)
                }
            }else{
                getTipsHttp(1,mEditText!!)
            }
        }
        tvJobSearchSelectTwo.setOnClickListener {
            // Same sequence as the first option, with type code 2.
            tvJobSearchSelectText.text="公司"
            llJobSearchSelect.performClick()
            if(mEditText.isNullOrBlank()){
                if(!UserData.token.isNullOrBlank()){
                    selectHistoryHttp(2)
                }
            }else{
                getTipsHttp(2,mEditText!!)
            }
        }
        tvJobSearchSelectThree.setOnClickListener {
            // Same sequence as the first option, with type code 3.
            tvJobSearchSelectText.text="实习"
            llJobSearchSelect.performClick()
            if(mEditText.isNullOrBlank()){
                if(!UserData.token.isNullOrBlank()){
                    selectHistoryHttp(3)
                }
            }else{
                getTipsHttp(3,mEditText!!)
            }
        }
        rlJobSearchSelectBottomPage.setOnClickListener {
            // Tapping the overlay outside the card closes it through the same toggle.
            llJobSearchSelect.performClick()
        }

    }

    private fun initHistoryAdapter(){
        // Each adapter builder creates a fresh layout manager and replaces the RecyclerView's
        // adapter, which is how history and suggestions take turns in one list.
        mLayoutManager = LinearLayoutManager(this)
        rvJobSearchPage.layoutManager=mLayoutManager
        mHistoryAdapter=CommonAdapter<String>(this,
                R.layout.job_fragment_main_nextitem,mSearchHistoriesList,initHistoryAdapterItem(this),{ _, _, position ->
            //带入编辑框搜索  保存历史记录  跳转
            when(position){
                // Positions count from the newest entry: with the stored list ["a", "b", "c"],
                // position 0 picks "c", 1 picks "b" and 2 picks "a". No branch exists above 2,
                // matching the three-entry cap.
                0->{
                    etJobSearchSearch.setText(mSearchHistoriesList[mSearchHistoriesList.lastIndex])
                    mEditText=mSearchHistoriesList[mSearchHistoriesList.lastIndex]
                    // Saving an existing term moves it to the newest slot before routing.
                    saveHistoryToLoacl()
                    when(tvJobSearchSelectText.text){
                        "公司"->
                            ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                                    .navigation()
                        "全部"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",1)
                                    .withString("leftSelect","全部")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                        "实习"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",3)
                                    .withString("leftSelect","实习")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                    }
                    finish()
                }
                1->{
                    etJobSearchSearch.setText(mSearchHistoriesList[mSearchHistoriesList.lastIndex-1])
                    mEditText=mSearchHistoriesList[mSearchHistoriesList.lastIndex-1]
                    saveHistoryToLoacl()
                    when(tvJobSearchSelectText.text){
                        "公司"->
                            ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                                    .navigation()
                        "全部"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",1)
                                    .withString("leftSelect","全部")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                        "实习"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",3)
                                    .withString("leftSelect","实习")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                    }
                    finish()
                }
                2->{
                    etJobSearchSearch.setText(mSearchHistoriesList[mSearchHistoriesList.lastIndex-2])
                    mEditText=mSearchHistoriesList[mSearchHistoriesList.lastIndex-2]
                    saveHistoryToLoacl()
                    when(tvJobSearchSelectText.text){
                        "公司"->
                            ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                                    .navigation()
                        "全部"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",1)
                                    .withString("leftSelect","全部")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                        "实习"->
                            ARouter.getInstance().build("/job/search/next").withInt("type",3)
                                    .withString("leftSelect","实习")
                                    .withString("editText", mEditText!!)
                                    .navigation()
                    }
                    finish()
                }
            }
        })
        rvJobSearchPage.adapter=mHistoryAdapter
    }

    private fun initHistoryHttpAdapter(){
        mLayoutManager = LinearLayoutManager(this)
        rvJobSearchPage.layoutManager=mLayoutManager
        mHistoryHttpAdapter=CommonAdapter<SearchHistory>(this,
                R.layout.job_fragment_main_nextitem,mSearchHistoriesHttpList,initHistoryHttpAdapterItem(this),{ _, _, position ->
            //带入编辑框搜索  保存历史记录  跳转
            etJobSearchSearch.setText(mSearchHistoriesHttpList[position].content)
            // Server rows are indexed directly; the picked content is also recorded in local
            // history even when logged in.
            mEditText=mSearchHistoriesHttpList[position].content
            saveHistoryToLoacl()
            when(tvJobSearchSelectText.text){
                "公司"->
                    ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                            .navigation()
                "全部"->
                    ARouter.getInstance().build("/job/search/next").withInt("type",1)
                            .withString("leftSelect","全部")
                            .withString("editText", mEditText!!)
                            .navigation()
                "实习"->
                    ARouter.getInstance().build("/job/search/next").withInt("type",3)
                            .withString("leftSelect","实习")
                            .withString("editText", mEditText!!)
                            .navigation()
            }
            finish()
        })
        rvJobSearchPage.adapter=mHistoryHttpAdapter
    }

    private fun initTipsAdapter(){
        mLayoutManager = LinearLayoutManager(this)
        rvJobSearchPage.layoutManager=mLayoutManager
        mTipsAdapter=CommonAdapter<SearchKeyword>(this, R.layout.job_fragment_main_nextitem,
                mSearchTipsList, initTipsAdapterItem,{_,_,position->
                //带入编辑框搜索  保存历史记录  跳转
                etJobSearchSearch.setText(mSearchTipsList[position].content)
                // Picking a suggestion saves and routes its content exactly as a typed and
                // submitted query would.
                mEditText=mSearchTipsList[position].content
                saveHistoryToLoacl()
                when(tvJobSearchSelectText.text){
                    "公司"->
                        ARouter.getInstance().build("/yy/search/searchjob").withString("editText",mEditText!!)
                                .navigation()
                    "全部"->
                        ARouter.getInstance().build("/job/search/next").withInt("type",1)
                                .withString("leftSelect","全部")
                                .withString("editText", mEditText!!)
                                .navigation()
                    "实习"->
                        ARouter.getInstance().build("/job/search/next").withInt("type",3)
                                .withString("leftSelect","实习")
                                .withString("editText", mEditText!!)
                                .navigation()
                }
                finish()
        })
        rvJobSearchPage.adapter=mTipsAdapter
    }

    private fun selectHistoryHttp(type:Int) {
        // Fetches history for the given type with UserData.token; the result replaces
        // mSearchHistoriesHttpList only when it is non-empty.
        RequestManager.getInstance().createService(ApiService::class.java).searchHistory(type,UserData.token)
                .compose(DefaultTransformer.create<BaseBean<SearchHistoryBean>>())
                .subscribe(object : ApiSubscriber<BaseBean<SearchHistoryBean>>(this@SearchActivity
                ) {
                    override fun onNext(t: BaseBean<SearchHistoryBean>) {
                        // An empty result hides the panel but leaves any earlier rows in the list
                        // and skips the adapter refresh.
                        if(t.data!!.searchHistories.isEmpty()){
                            llJobSearchPageTips.visibility=View.GONE
                            if(isFirst){      //如果没刷新数据
                                isFirst=false
                            }
                            return    //没数据则不刷新adapter
                        }
                        llJobSearchPageTips.visibility=View.VISIBLE
                        isFirst=false
                        t.data?.let {
                            mSearchHistoriesHttpList.clear()
                            mSearchHistoriesHttpList.addAll(it.searchHistories)
                        }
                        mHistoryHttpAdapter.notifyDataSetChanged()
                    }
                    override fun onError(e: Throwable) {
                        // On failure only isFirst is cleared; the panel keeps whatever visibility
                        // it had.
                        super.onError(e)
                        if(isFirst){      //如果没刷新数据
                            isFirst=false
                        }
                    }
                })
    }

    /**
     * id selects the request: null calls the delete-all form with only the token, a value deletes
     * that single entry. position and this activity are handed to deleteHistoryHttpSubscriber,
     * which receives the response.
     */
    fun deleteHistoryHttp(position:Int,id:Int?=null) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .run {
                    //id为null走全部删除
                    if (id == null) searchDeleteHistory(UserData.token) else searchDeleteHistory(id, UserData.token)
                }
                .compose(DefaultTransformer.create<BaseBean<String>>())
                .subscribe(deleteHistoryHttpSubscriber(this,position,this))
    }

    private fun getTipsHttp(type: Int,keyword:String){
        // Suggestions are requested with the type code, the raw keyword and InfoData.cityLocalId.
        RequestManager.getInstance().createService(ApiService::class.java).searchKeyword(type,keyword,InfoData.cityLocalId)
                .compose(DefaultTransformer.create<BaseBean<SearchKeywordBean>>())
                .subscribe(object : ApiSubscriber<BaseBean<SearchKeywordBean>>(this@SearchActivity
                ) {
                    override fun onNext(t: BaseBean<SearchKeywordBean>) {
                        // Only a response whose keyword still equals mEditText updates the screen.
                        if(keyword!=mEditText) return
                        isFirst=false
                        llJobSearchPageTips.visibility=View.VISIBLE
                        // Suggestion mode hides the clear button and rebuilds the tips adapter
                        // instead of notifying it, so the RecyclerView switches away from any
                        // history adapter.
                        tvJobSearchPageTitle.text="相关关键字"
                        llJobSearchPageClear.visibility=View.GONE
                        t.data?.let {
                            mSearchTipsList.clear()
                            mSearchTipsList.addAll(it.jobSearchMatchDtos)
                        }
                        initTipsAdapter()
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Failures for outdated keywords are ignored too, so they cannot hide a
                        // panel showing newer suggestions.
                        if(keyword!=mEditText) return
                        llJobSearchPageTips.visibility=View.GONE
                        isFirst=false
                    }
                })
    }

    private fun saveHistoryToLoacl(){
        // Requires mEditText to be non-null. Duplicates are moved, not repeated: saving "b" into
        // ["a", "b", "c"] gives ["a", "c", "b"].
        if(mSearchHistoriesList.contains(mEditText!!)){
            mSearchHistoriesList.remove(mEditText!!)
            mSearchHistoriesList.add(mEditText!!)
        }else{
            mSearchHistoriesList.add(mEditText!!)
        }
        // Oldest entries drop from the front until three remain: saving "d" into ["a", "b", "c"]
        // gives ["a", "b", "c", "d"], then ["b", "c", "d"].
        while(mSearchHistoriesList.size>3){
            mSearchHistoriesList.removeAt(0)
        }
        mSearchHistories=mSearchHistoriesList
    }

    private fun displaySoftInput() {
        // hideSoftInput sets isFocusable to false, so both flags are restored before focus is
        // requested.
        etJobSearchSearch.isFocusable = true
        etJobSearchSearch.isFocusableInTouchMode = true
        etJobSearchSearch.requestFocus()
        // mInputManager is lateinit and only set here, so hideSoftInput needs this method to have
        // run first.
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 布局变化时再次弹出键盘
        etJobSearchSearch.viewTreeObserver.addOnGlobalLayoutListener {
            // This listener is never removed; once isFirst is false it does nothing.
            if (isFirst) { //数据加载前才弹出
                mInputManager.showSoftInput(etJobSearchSearch, 0)
            }
        }
        // Initial request to show the keyboard, made whether or not a layout pass follows.
        mInputManager.showSoftInput(etJobSearchSearch, 0)
    }

    private fun hideSoftInput() {
        etJobSearchSearch.isFocusable = false
        // The decor view's window token identifies the window whose keyboard is hidden.
        val view = window.decorView
        mInputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
