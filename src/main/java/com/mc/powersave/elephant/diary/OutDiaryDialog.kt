/*
 * Confirmation dialog with cancel and confirm texts. Cancel only dismisses, while tv_out calls
 * listener.onOutClick and then dismisses. The layout, width value and absent animators go to
 * DXBaseDialog through the overrides.
 */
package com.mc.powersave.elephant.diary

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXBaseDialog

class OutDiaryDialog(private val activity: Activity) : DXBaseDialog(activity) {

    var listener: OnOutListener? = null

    override fun init() {
        val tvCancel: TextView = findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener { dismiss() }

        val tvOut: TextView = findViewById(R.id.tv_out)
        tvOut.setOnClickListener {
            // If listener is unset, confirming behaves exactly like cancelling.
            listener?.onOutClick()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_out_diary
    }

    override fun setWidthScale(): Float = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnOutListener {
        fun onOutClick()
    }
}
