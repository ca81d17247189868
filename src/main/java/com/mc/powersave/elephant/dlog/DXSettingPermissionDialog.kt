/*
 * Asks the user about a settings permission and reports either answer: the confirm button calls
 * onClickAgree, the cancel button calls onClickRefuse, and the close icon dismisses without
 * calling either.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick

class DXSettingPermissionDialog(private val mContext: Context) : DXBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_setting_permission
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClick {
            dismiss()
        }
        // Each button notifies the listener first and dismisses afterwards; when no listener is
        // set, it only dismisses.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            onClickListen?.onClickRefuse()
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * Implementers must handle both answers.
     */
    interface OnClickListen {
        fun onClickAgree()
        fun onClickRefuse()
    }
}
