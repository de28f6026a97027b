package com.pellemex.yingba.job.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * SearchActivity 的 ARouter 注入（arouter-compiler 所写的形式）：没有带的参数保持默认值。
 */
class `SearchActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        // The cast throws ClassCastException for any target that is not a SearchActivity.
        val substitute = target as SearchActivity
        substitute.nextEditText = substitute.intent.getStringExtra("nextEditText") ?: substitute.nextEditText
        substitute.leftSelect = substitute.intent.getStringExtra("leftSelect") ?: substitute.leftSelect
    }
}
