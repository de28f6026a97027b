package com.pellemex.yingba.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter

/**
 * 邮箱输入框：输入时补全常用邮箱后缀
 */
class EmailAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AutoCompleteTextView(context, attrs) {
    private val mSuffixes = listOf("@qq.com", "@163.com", "@126.com", "@sina.com", "@gmail.com", "@outlook.com")

    init {
        // Suggestions start after a single typed character.
        threshold = 1
        setAdapter(object : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {
            private val mFilter = object : Filter() {
                override fun performFiltering(s: CharSequence?): FilterResults {
                    val input = s?.toString() ?: ""
                    val name = input.substringBefore('@')
                    // An empty name gives no suggestions, and a suggestion equal to the input is
                    // dropped, so a complete address closes the dropdown.
                    val list = if (name.isEmpty()) emptyList() else mSuffixes.map { name + it }.filter { it.startsWith(input) && it != input }
                    return FilterResults().apply { values = list; count = list.size }
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(s: CharSequence?, results: FilterResults) {
                    clear()
                    addAll(results.values as List<String>)
                }
            }

            // Overriding getFilter makes the dropdown use this suffix filter instead of
            // ArrayAdapter's default filtering.
            override fun getFilter(): Filter = mFilter
        })
    }
}
