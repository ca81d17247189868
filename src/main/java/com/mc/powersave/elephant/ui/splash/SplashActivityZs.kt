/*
 * Runs the splash screen. It first writes the agreement page URLs to MMKV, then checks the stored
 * consent flag. With prior consent, it opens MainActivity after a three-second delay. Otherwise it
 * shows DXAgreementDialog: agreeing stores consent, initializes Umeng and starts the same delay,
 * while cancelling finishes the activity. Pending delayed work is cleared in onDestroy.
 */
package com.mc.powersave.elephant.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.app.DXMyApplication
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.LogUtils
import com.mc.powersave.elephant.util.MmkvUtils

class SplashActivityZs : DXBaseActivity() {
    /**
     * Read from the launching intent in next() and forwarded to MainActivity; it defaults to 0
     * when absent.
     */
    private var index: Int = 0
    /**
     * The no-argument Handler binds to the thread that constructs the activity, which is the main
     * thread.
     */
    private val mHandler = Handler()
    private val mGoMainTask = object : Runnable {
        override fun run() {
            LogUtils.logError("splash","goMain")
            openHome(index)
        }
    }

    override fun setLayoutId(): Int = R.layout.sj_activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        // The URLs are rewritten on every launch, before the dialog can be shown.
        getAgreementList()
        var isAgreementAccepted = AgreementStore.isAgreementAccepted()
        if (isAgreementAccepted) {
            next()
        } else {
            DXAgreementDialog.showAgreementDialog(this@SplashActivityZs, object : DXAgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementStore.setAgreementAccepted(true)
                    // On this path Umeng is initialized only after consent; the already-accepted
                    // path does not call initUM here.
                    initUM()
                    next()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    private fun getAgreementList(){
        MmkvUtils.put("privacy_agreement", "https://h5.agreements.example/protocol-config/xxyhgj/3fddc87d9b284b7e97065e891533f502.html")
        MmkvUtils.put("user_agreement", "https://h5.agreements.example/protocol-config/xxyhgj/38ca7413782e48768935b69a4bf35d69.html")
        MmkvUtils.put("sdk_list_agreement", "https://h5.agreements.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
        MmkvUtils.put("detailed_list_agreement", "https://h5.agreements.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
    }

    private fun initUM() {
        (DXMyApplication.CONTEXT as DXMyApplication).initUmeng()
    }

    override fun initData() {
    }

    fun next() {
        index = intent.getIntExtra("index", 0)
        // The task runs 3000 ms later unless onDestroy removes it first.
        mHandler?.postDelayed(mGoMainTask, 3000)
    }

    private fun openHome(index: Int) {
        val i = Intent(this, MainActivity::class.java)
        i.putExtra("tag", "splash")
        i.putExtra("index", index)
        i.putExtra("fromTag", 1)
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        // Finishing here keeps back from MainActivity from returning to the splash.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so mGoMainTask cannot open MainActivity
        // after the splash is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

}
