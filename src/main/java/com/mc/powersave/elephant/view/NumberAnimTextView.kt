package com.mc.powersave.elephant.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts from one number to another over duration ms, showing number + postfixString.
 */
class NumberAnimTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    /**
     * 动画时长(ms)
     */
    var duration: Long = 1000

    /**
     * 数字后缀，如 "%"
     */
    var postfixString: String = ""

    private var onEndListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun setOnEndLisenter(listener: OnEndListener?) {
        onEndListener = listener
    }

    /**
     * Shows as many decimals as the longer of the two numbers: "0" to "100" counts in integers,
     * "36.5" to "32.0" in tenths. If either is not a number, the end text is shown throughout.
     * The listener and postfix are read while it runs, so they may be set after this call.
     */
    fun setRange(from: String, to: String) {
        animator?.removeAllListeners()
        animator?.cancel()
        val fromNumber = from.toBigDecimalOrNull()
        val toNumber = to.toBigDecimalOrNull()
        val scale = maxOf(fromNumber?.scale() ?: 0, toNumber?.scale() ?: 0, 0)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@NumberAnimTextView.duration
            addUpdateListener {
                val number = if (fromNumber == null || toNumber == null) {
                    to
                } else {
                    val fraction = BigDecimal(it.animatedFraction.toDouble())
                    fromNumber.add(toNumber.subtract(fromNumber).multiply(fraction))
                        .setScale(scale, RoundingMode.HALF_UP).toPlainString()
                }
                text = number + postfixString
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEndListener?.onEndListener()
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Leaving the screen stops the count without calling the end listener.
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    interface OnEndListener {
        fun onEndListener()
    }
}
