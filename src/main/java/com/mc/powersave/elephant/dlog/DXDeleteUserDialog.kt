/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement. The sure
 * button calls onClickListen.onClickSure and then dismisses, and cancel only dismisses. The
 * listener may be set through setSureListen or through the property, and if it is null the sure
 * button just dismisses. init fills tv_content through SpanUtils and splices the app_name string
 * resource into the fixed text at three places.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick
import com.mc.powersave.elephant.util.SpanUtils

class DXDeleteUserDialog(context: Context) : DXBaseDialog(context) {

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_delete_user
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListen{
        fun onClickSure()
    }
    var onClickListen: OnClickListen? =null
    override fun init() {
        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }

        SpanUtils.with(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    /**
     * This has the same effect as assigning onClickListen directly, and a later call replaces the
     * earlier listener.
     */
    fun setSureListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }
}
