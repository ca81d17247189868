/*
 * Shows one of two account-deletion warnings, chosen by step, and reports only the confirm tap;
 * the cancel button just dismisses. The listener can be set through the property or through
 * setSureListen, which makes the same assignment.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick

class DXUnRegistAccountDialog(context: Context, private var step: Int) : DXBaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_unregist_account
    }

    override fun init() {
        // Only step 1 rewrites the title and the confirm label; any other step changes only the
        // body text and keeps the layout's title and label.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // Html.fromHtml parses the font tag, so part of the message renders in a separate
            // color.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 0.80f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
