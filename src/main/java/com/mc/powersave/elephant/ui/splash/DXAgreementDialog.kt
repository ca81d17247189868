/*
 * Shows a modal consent dialog whose text has two clickable titles that open the privacy policy
 * and user agreement pages. A caller uses showAgreementDialog to attach an AgreementCallBack and
 * an owner activity before showing it. Tapping cancel forwards to onDelay, and tapping agree
 * forwards to onAgree and then dismisses. Touches outside the dialog never close it, and the back
 * key finishes the owner activity instead.
 */
package com.mc.powersave.elephant.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.web.WebHelper
import com.mc.powersave.elephant.util.SpanUtils
import com.umeng.analytics.MobclickAgent

class DXAgreementDialog : Dialog {
    /**
     * Must be set before either button is tapped, because both click handlers dereference it with
     * !!.
     */
    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sj_app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        // The transparent window background lets the layout's own background show, and the window
        // is stretched to full width while its height wraps the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        // A transparent highlight stops a tapped link from flashing a selection colour.
        findViewById<TextView>(R.id.tv_agreement)!!.highlightColor = Color.TRANSPARENT
        // In this builder, each color and click call applies to the segment appended just before
        // it, so only the two bracketed titles become links; create() then writes the result into
        // the TextView.
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append(
                "我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读"
            )
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The analytics event is logged before the page opens.
                    MobclickAgent.onEvent(context, "ysxy")
                    Helper.showPrivacy(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Color and underline are set after super so they replace the default link
                    // styling.
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object :
            ClickableSpan() {
            override fun onClick(widget: View) {
                MobclickAgent.onEvent(context, "xhys")
                Helper.showAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#48C9E6")
                ds.isUnderlineText = true
            }
        }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()
        // Cancel does not dismiss; what happens next is left to the callback's onDelay.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                mCallBack!!.onDelay()
            }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // onAgree runs before dismiss, so the callback still sees the dialog as showing.
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Every key returns true, so no key press reaches the default handling, and back never cancels
     * only the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    interface AgreementCallBack {
        fun onDelay()
        fun onAgree()
    }

    companion object {
        fun showAgreementDialog(
            context: Activity?,
            callBack: AgreementCallBack?
        ) {
            // A null activity yields no dialog, and nothing is shown.
            val dialog: DXAgreementDialog? = context?.let { DXAgreementDialog(it) }
            if (dialog != null) {
                dialog.setCallBack(callBack)
                // The owner activity is what the back key finishes.
                dialog.ownerActivity = context!!
                dialog.show()
            }
        }
    }

    object Helper {
        /**
         * 用户服务协议
         */
        fun showAgreement(context: Context) {
            // The key names match those stored by SplashActivityZs.getAgreementList.
            WebHelper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        /**
         * 隐私服务
         */
        fun showPrivacy(context: Context) {
            WebHelper.showWeb(context, "privacy_agreement", "隐私协议", 1)
        }
    }
}
