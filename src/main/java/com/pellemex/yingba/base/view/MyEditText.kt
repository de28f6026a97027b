/*
 * An EditText that rejects any input matching an emoji pattern and shows a toast instead, and that
 * clamps the selection to a length limit read from its LengthFilter. Each constructor first copies
 * the existing filters into an array one slot longer. init then puts the emoji filter in that last
 * slot and installs the array. When the textview attribute is true, init is skipped and no emoji
 * filter is installed.
 */
package com.pellemex.yingba.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import android.widget.Toast

import com.pellemex.yingba.R

import java.util.regex.Pattern

@SuppressLint("AppCompatCustomView")
class MyEditText : EditText {
    private var Edtext = false
    private var inputFilter: Array<InputFilter?>? = null
    private lateinit var emoji: Pattern

    constructor(context: Context) : super(context) {
        initFilter()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Edtext =
            attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "textview", false)
        initFilter()
        if (!Edtext) {
            init(context)
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initFilter()
        Edtext =
            attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "textview", false)
        if (!Edtext) {
            init(context)
        }
    }

    // 复制现有过滤器，并在末尾留出一个位置给表情过滤器
    private fun initFilter() {
        inputFilter = arrayOfNulls(filters.size + 1)
        inputFilter?.let {
            for (i in filters.indices) {
                it[i] = filters[i]
            }
        }
    }

    private fun init(context: Context) {
        emoji =
            Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE
                        or Pattern.CASE_INSENSITIVE
            )
        val emojiFilter1 =
            InputFilter { source, _, _, _, _, _ ->
                val matcher = emoji.matcher(source)
                // The whole inserted source is tested, so one match drops all of it: pasting text
                // that holds a single emoji inserts nothing. Returning null accepts the input
                // unchanged.
                if (matcher.find()) {
                    val s = context.getString(R.string.no_input_emjeck)
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                    return@InputFilter ""
                }
                null
            }
        if (inputFilter != null) {
            inputFilter!![inputFilter!!.size - 1] = emojiFilter1
            filters = inputFilter
        }
    }

    val maxLength: Int
        get() {
            // This stays 0 when there is no LengthFilter or the reflection throws. When there are
            // several LengthFilters, the mMax of the last one wins.
            var result = 0
            try {
                val list = filters
                for (filter in list) {
                    val c: Class<*> = filter.javaClass
                    // Because the exact class name must match, a subclass of LengthFilter is not
                    // recognised.
                    if (c.name == "android.text.InputFilter\$LengthFilter") {
                        val fields = c.declaredFields
                        for (f in fields) {
                            if (f.name == "mMax") {
                                f.isAccessible = true
                                result = f[filter] as Int
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

    /**
     * With maxLength 10, setSelection(15) selects 10 and setSelection(4) stays at 4.
     */
    override fun setSelection(index: Int) {
        // Indexes at or above the limit are clamped to maxLength. With no LengthFilter maxLength
        // is 0 and the index is kept.
        super.setSelection(if (maxLength in 1..index) maxLength else index)
    }
}
