/*
 * Shows a dialog explaining the camera permission, and its three buttons report the user's choice.
 * The close icon only dismisses the dialog. The confirm and cancel buttons first call
 * onClickListen's agree or refuse method, then dismiss. Assign onClickListen before a button is
 * pressed, because a null listener turns both buttons into plain dismiss actions.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick

class DXCameraPermissionDialog(context: Context) : DXBaseDialog(context) {
    private var mContext: Context? = null;
    init {
        this.mContext = context;
    }

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_setting_permission
    }

    interface OnClickListen{
        fun onClickAgree()
        fun onClickRefuse()
    }
    var onClickListen: OnClickListen?=null
    override fun init() {
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.setText("相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用")
        findViewById<ImageView>(R.id.iv_close).setOnClick {
            dismiss()
        }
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

    /**
     * Both animation hooks return null, so this dialog gives the base dialog no enter or exit
     * animator.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }


    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
