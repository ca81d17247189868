/*
 * Shows a full-width activity pinned to the bottom of the screen that plays a frame animation
 * while it is open. onCreate inflates the layout, resizes the window and starts the animation, and
 * onDestroy stops it if it is still running.
 */
package com.mc.powersave.elephant.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.mc.powersave.elephant.R

class DXUsageDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sj_activity_usage_dialog)
        // 设置窗口显示在底部
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params

        // 启动动画
        val iv = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast fails unless the ImageView's drawable is an AnimationDrawable. The field keeps
        // the reference so onDestroy stops the same animation.
        drawable = iv.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        drawable?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }
}
