package com.mc.powersave.elephant.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Suppress("DEPRECATION")
object StatusBarHelper {

    /**
     * Pads the top bar by the status bar height; a fixed-height bar grows by the same amount so
     * its content keeps its room.
     */
    fun setStatusBarPadding(context: Context, view: View) {
        val height = getStatusBarHeight(context)
        val params = view.layoutParams
        if (params != null && params.height > 0) {
            params.height += height
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Content runs under a transparent status bar.
     */
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * light = true gives dark icons for a light status bar, false gives light icons. Before
     * Android 6.0 the icons stay as they are.
     */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (light) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * The cooling screen's background pulses between two blues.
     */
    fun startCoolingAnim(activity: Activity, layout: View) {
        startBackgroundAnim(activity, layout, Color.parseColor("#1096FA"), Color.parseColor("#48C9E6"))
    }

    /**
     * The charging screen's background pulses between cyan and green.
     */
    fun startChargingAnim(activity: Activity, layout: View) {
        startBackgroundAnim(activity, layout, Color.parseColor("#11D5E2"), Color.parseColor("#34C77B"))
    }

    // Runs until the activity is destroyed.
    private fun startBackgroundAnim(activity: Activity, layout: View, from: Int, to: Int) {
        val animator = ValueAnimator.ofArgb(from, to).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { layout.setBackgroundColor(it.animatedValue as Int) }
        }
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                animator.cancel()
            }
        })
        animator.start()
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
