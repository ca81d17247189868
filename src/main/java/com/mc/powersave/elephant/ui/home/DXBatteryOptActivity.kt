/*
 * Plays a battery optimization sequence, then opens DXFinishActivity with from_statu 3. If the
 * time stored under battery_time is less than five minutes old, initView skips the animations and
 * jumps straight to the result. Otherwise a counter climbs from 0 to 100 over 3 s. When it ends,
 * the counter and a text are hidden, a second animation plays, and a 3 s timer launches the
 * result. Back is swallowed throughout.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.model.MessageWrap
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.SpUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent

import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * 电量优化
 */
class DXBatteryOptActivity : DXBaseActivity() {

    /**
     * A 3000 ms total with 1000 ms ticks; the ticks do nothing, and only onFinish matters.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // The check skips the launch if the activity is already closing.
            if (!this@DXBatteryOptActivity.isFinishing) {
                intent = Intent(this@DXBatteryOptActivity, DXFinishActivity::class.java)
                intent.putExtra("from_statu", 3)
                startActivity(intent)
                finish()
            }
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_opt
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_battery")
        // 5 * 60 * 1000 = 300000 ms; e.g. a run stored 120000 ms ago gives 120000 < 300000, so the
        // result screen opens at once.
        if ((Date().time - SpUtils.getDefault().getLong("battery_time")) < 5 * 60 * 1000) {
            intent = Intent(this, DXFinishActivity::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            cdTimer.cancel()
            finish()
        } else {
            StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_battery))
            findViewById<LottieAnimationView>(R.id.iv_battery_opt).apply {
                setAnimation("cqsdsm.json")
                playAnimation()
            }
            findViewById<NumberAnimTextView>(R.id.tv_per).apply {
                // The counter's 3000 ms plus the timer's 3000 ms means about six seconds pass
                // before the result appears.
                duration = 3000
                setRange("0", "100")
                postfixString = "%"
                setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                    override fun onEndListener() {
                        if (!this@DXBatteryOptActivity.isFinishing) {
                            cdTimer.start()
                            visibility = View.INVISIBLE
                            this@DXBatteryOptActivity.findViewById<TextView>(R.id.tv_battery_text2).visibility =
                                View.INVISIBLE
                            this@DXBatteryOptActivity.findViewById<LottieAnimationView>(R.id.iv_battery_opt).apply {
                                setAnimation("cqsdql.json")
                                playAnimation()
                            }
                        }
                    }

                })
            }

        }
    }

    override fun initData() {

        // The current time is saved so a reopen within five minutes takes the shortcut branch in
        // initView.
        SpUtils.getDefault().putLong("battery_time", Date().time)
        // Posts a "notifi" message to any EventBus subscribers.
        EventBus.getDefault().post(MessageWrap.getInstance("notifi"))
    }


    /**
     * Consuming KEYCODE_BACK here means the key never reaches onBackPressed. The empty
     * onBackPressed covers back requests that do not arrive as key events.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // Cancelling the timer stops onFinish from launching the result after this activity is
        // destroyed.
        super.onDestroy()
        cdTimer.cancel()
    }

}
