/*
 * Plays a deep-clean countdown and then hands over to the finish screen with from_statu 1. The
 * reported size comes from AppConfig.zoomRatio, which each visit lowers and stores back. The last
 * run time is kept under deepscan_time in SpUtils, and a run within five minutes of the previous
 * one goes straight to the finish screen instead. The back key is swallowed throughout, so the
 * screen closes only through the animation's end listener or the early redirect.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.NumberUtils
import com.mc.powersave.elephant.util.SpUtils
import com.mc.powersave.elephant.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.sj_activity_deep_clear.*
import java.util.Date
import java.util.Random

class DXDeepClearActivity : DXBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_deep_clear
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(
            this,
            "yjsdw_deepclear"
        )

        // 5 * 60 * 1000 is five minutes in milliseconds, compared with the timestamp that initData
        // stores.
        if (Date().time - SpUtils.getDefault().getLong("deepscan_time") < 5 * 60 * 1000) {
            val finishIntent = Intent(this, DXFinishActivity::class.java)
            finishIntent.putExtra("from_statu", 1)
            startActivity(finishIntent)
            finish()

        }
        natv.duration = 3000
        // If the redirect above has already called finish(), the animation is not set up.
        if (!isFinishing) {
            val lastRatio = AppConfig.getInstance().zoomRatio
            // Subtracts a random 0.1 to 0.4 and rounds to one decimal, e.g. 3.0 minus 0.3 gives
            // 2.7.
            val zoomRatio: Double = NumberUtils.roundTo(lastRatio - (Random().nextInt(4) + 1) * 0.1, 1)
            AppConfig.getInstance().zoomRatio = zoomRatio
            // Counts down from the lowered zoomRatio to 0 over the 3000 ms set above, so each deep
            // clean finds a little less.
            natv.setRange(
                AppConfig.getInstance().zoomRatio.toString(),
                "0"
            )
            natv.postfixString = "GB"
            natv.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // Prevents a second launch of the finish screen when the activity is already
                    // closing.
                    if (isFinishing) return
                    intent = Intent(this@DXDeepClearActivity, DXFinishActivity::class.java)
                    intent.putExtra("from_statu", 1)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun initData() {
        SpUtils.getDefault().putLong("deepscan_time", Date().time)
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }
}
