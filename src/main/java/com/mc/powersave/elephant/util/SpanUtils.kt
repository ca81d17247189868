package com.mc.powersave.elephant.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds styled text for a TextView. Each setter styles the text given by the latest append;
 * create() puts the result on the TextView.
 */
class SpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = setSpan(ForegroundColorSpan(color))

    fun setBold(): SpanUtils = setSpan(StyleSpan(Typeface.BOLD))

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        clickable = true
        return setSpan(span)
    }

    /**
     * Click spans only respond once the TextView has LinkMovementMethod, so it is set when one was
     * added.
     */
    fun create() {
        if (clickable) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = builder
    }

    private fun setSpan(span: Any): SpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }
}
