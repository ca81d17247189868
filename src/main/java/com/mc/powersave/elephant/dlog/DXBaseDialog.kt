package com.mc.powersave.elephant.dlog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/**
 * Dialog with no title on a transparent window: the layout draws its own panel. Subclasses give
 * the layout, the width as a share of the screen width, and optional enter and exit animations.
 */
abstract class DXBaseDialog(context: Context) : Dialog(context) {

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.let {
            it.setTarget(window?.decorView)
            it.start()
        }
    }

    /**
     * With an exit animation the dialog closes when it ends; a second call meanwhile is ignored.
     */
    override fun dismiss() {
        val exitAnim = setExitAnim()
        if (exitAnim == null || !isShowing) {
            super.dismiss()
            return
        }
        if (exiting) return
        exiting = true
        exitAnim.setTarget(window?.decorView)
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                closeNow()
            }
        })
        exitAnim.start()
    }

    private fun closeNow() {
        super.dismiss()
    }

    /**
     * Finds the views of the content layout and wires them; runs once the layout is set.
     */
    protected abstract fun init()

    protected abstract fun getContentViewId(): Int

    protected abstract fun setWidthScale(): Float

    protected abstract fun setEnterAnim(): AnimatorSet?

    protected abstract fun setExitAnim(): AnimatorSet?
}
