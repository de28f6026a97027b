package com.app.common.adapter.statu

/**
 * 分页列表的刷新/加载状态：进行中的 FIRST、REFRESH、LOAD 经 getStatuSuc / getStatuFail 变为成功或失败
 */
enum class RefreshStatuEnum(val isRefresh: Boolean, val isLoad: Boolean, private val doing: Boolean, val hasMore: Boolean) {
    /**
     * The columns are isRefresh, isLoad, doing, hasMore.
     */
    NULL(false, false, false, false),           //无操作，不足一页，没有更多
    FIRST(true, false, true, true),             //首次加载中
    REFRESH(true, false, true, true),           //刷新中
    REFRESH_SUC(true, false, false, true),      //刷新成功
    REFRESH_FAIL(true, false, false, true),     //刷新失败
    LOAD(false, true, true, true),              //加载更多中
    LOAD_SUC(false, true, false, true),         //加载更多成功
    LOAD_FAIL(false, true, false, true),        //加载更多失败
    LOAD_OVER_ALL(false, false, false, false);  //已全部加载

    /** 没有进行中的请求 */
    fun isNoDoing(): Boolean = !doing

    companion object {
        /**
         * States that are already finished come back unchanged, so repeated calls are harmless.
         */
        @JvmStatic
        fun getStatuSuc(statu: RefreshStatuEnum): RefreshStatuEnum = when (statu) {
            // The first load ends as a refresh result.
            FIRST, REFRESH -> REFRESH_SUC
            LOAD -> LOAD_SUC
            else -> statu
        }

        /**
         * Same mapping as getStatuSuc, but to the fail states.
         */
        @JvmStatic
        fun getStatuFail(statu: RefreshStatuEnum): RefreshStatuEnum = when (statu) {
            FIRST, REFRESH -> REFRESH_FAIL
            LOAD -> LOAD_FAIL
            else -> statu
        }
    }
}
