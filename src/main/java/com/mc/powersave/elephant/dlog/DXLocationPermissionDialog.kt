/*
 * Shows a location-permission prompt built from a fixed layout and reports only the confirm tap to
 * a caller-supplied listener; the close icon and the cancel button just dismiss it.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick

class DXLocationPermissionDialog(private val mContext: Context) : DXBaseDialog(mContext) {

    /**
     * Optional; while it is null, confirming only dismisses, because the call goes through a safe
     * call.
     */
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_location_permission
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClick {
            dismiss()
        }
        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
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

    interface OnClickListen {
        fun onClickAgree()
    }
}
