/*
 * Runs a phone speed-up screen that waits on a two-second CountDownTimer and then opens
 * DXFinishActivity with from_statu 2. initView skips the wait when the "speed_time" stamp in
 * SpUtils is less than 300000 ms old. Otherwise it stores a random net_speed value and starts the
 * timer. initData refreshes the stamp that this check reads.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.SpUtils
import com.umeng.analytics.MobclickAgent
import java.util.Date
import java.util.Random

class DXPhoneSpeedActivity : DXBaseActivity() {
    /**
     * Runs for 2000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has an
     * effect.
     */
    private val cdTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Skips the launch when the activity is already closing, for example after a back
            // press.
            if (isFinishing) {
                return
            }
            intent = Intent(this@DXPhoneSpeedActivity, DXFinishActivity::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            finish()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // statusBarDarkFont(false) keeps light status bar icons over this screen.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_phonespeed")
        var currentTime = Date()
        var lastTime = SpUtils.getInstance().getLong("speed_time")
        if (currentTime.time - lastTime < 300000) {
            intent = Intent(this, DXFinishActivity::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            cdTimer.cancel()
            finish()
        } else {
            // nextInt(10) yields 0 to 9, so the stored net_speed is always between 15 and 24.
            SpUtils.getInstance().putInt("net_speed", Random().nextInt(10) + 15)
            cdTimer.start()
        }
    }

    override fun setLayoutId() = R.layout.sj_activity_phone_speed

    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun initData() {
        var currentTime = Date()
        SpUtils.getInstance().putLong("speed_time", currentTime.time)
    }

    /**
     * Cancelling here keeps onFinish from starting DXFinishActivity after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cdTimer.cancel()
    }
}
