/*
 * Runs a timed battery-saving sequence and then hands off to the finish screen. An RxJava
 * interval, observed on the main thread, emits seven ticks; each tick updates a status label and
 * either writes a system display setting or stores a flag through MmkvUtils. The last tick opens
 * DXOptFinishActivity. The subscription is kept in a field so onDestroy can dispose it, and back
 * presses are swallowed so the sequence cannot be left midway.
 */
package com.mc.powersave.elephant.ui.home

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import java.util.concurrent.TimeUnit

class DXOptimizeBatteryActivity : DXBaseActivity() {
    /**
     * Holds the tick subscription. It is null until initView assigns it and is disposed in
     * onDestroy.
     */
    private var disposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_optimize_battery
    }

    override fun initView(savedInstanceState: Bundle?) {

        // One step every 800 ms, seven ticks in total
        disposable = Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS)
            .hide()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                Log.e("123:", "==" + it)
                // Ticks run 0 to 6. Tick 0 fires at 0 ms and tick 6 at 6 × 800 = 4800 ms, so the
                // finish screen opens about 4.8 s after start.
                if (it == 0L) {
                    findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
                    // SCREEN_OFF_TIMEOUT is in milliseconds, so 15000 sets a 15 s screen timeout.
                    Settings.System.putInt(
                        this.contentResolver,
                        Settings.System.SCREEN_OFF_TIMEOUT, 15000
                    )
                } else if (it == 1L) {
                    findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
                    // Manual mode is set before the level so the fixed SCREEN_BRIGHTNESS value
                    // written next is the one applied, not an automatic level.
                    Settings.System.putInt(
                        this.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                    )

                    // Writes a fixed level on the platform's 0–255 brightness scale.
                    Settings.System.putInt(
                        this.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS, 63
                    )
                    MmkvUtils.put("light_level", 0)
                } else if (it == 2L) {
                    // 禁用屏幕旋转
                    findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"
                    Settings.System.putInt(
                        this.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        0
                    )
                    MmkvUtils.put("screen_rotation", false)
                } else if (it == 3L) {
                    findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
                    // Ticks 3, 4 and 5 only change the label and store false under their keys; no
                    // system setting is written for them.
                    MmkvUtils.put("synchro", false)
                } else if (it == 4L) {
                    findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
                    MmkvUtils.put("shock", false)
                } else if (it == 5L) {
                    findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
                    MmkvUtils.put("bluetooth", false)
                } else if (it == 6L) {
                    // The final tick does no setting work; it only leaves for the finish screen.
                    toOptFinish()
                }
            }
            .subscribe()
    }

    private fun toOptFinish() {
        // If the activity is already finishing, for example after being closed during the
        // countdown, no finish screen is launched.
        if (isFinishing) return
        startActivity(Intent(this, DXOptFinishActivity::class.java))
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consuming the back key here, along with the empty onBackPressed, keeps the user on this
        // screen until the sequence completes.
        if (event.keyCode== KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override  fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any pending ticks so none touch the views or settings after destruction.
        // A null subscription is skipped.
        disposable?.dispose()
    }
    override fun initData() {
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Applied after the base setup, so this screen uses a status bar without dark font.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }
}
