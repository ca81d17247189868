/*
 * Shows a phone cooling screen that either forwards at once to DXFinishActivity or first plays a
 * temperature countdown. initView compares the current time with the "cooling_time" stamp in
 * SpUtils. If that stamp is less than 300000 ms (five minutes) old, it forwards with from_statu
 * 11. Otherwise it starts the layout animation and a NumberAnimTextView whose end callback
 * forwards the same way. initData rewrites the stamp and posts an EventBus message, so the order
 * in which the base class calls initView and initData decides which stamp the check reads.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.model.MessageWrap
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.SpUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import java.util.Date
import org.greenrobot.eventbus.EventBus

class DXPhoneHCoolingActivity : DXBaseActivity() {
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (isFinishing) {
                return
            }
        }
    }

    /**
     * Returns true for every back key event before default dispatch, so the hardware back key is
     * swallowed here and the screen can only leave through its own forwarding.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        val currentTime = Date()
        val lastTime = SpUtils.getInstance().getLong("cooling_time")
        // Example: a stamp written 120000 ms ago passes this check and forwards immediately, while
        // one written 400000 ms ago runs the animation instead.
        if (currentTime.time - lastTime < 300000) {
            // Assigning intent replaces the activity's own launch intent through setIntent before
            // it is handed to startActivity; finish then removes this screen from the back stack.
            intent = Intent(this, DXFinishActivity::class.java)
            intent.putExtra("from_statu", 11)
            cdTimer.cancel()
            startActivity(intent)
            finish()
        } else {
            var rlCooling = findViewById<RelativeLayout>(R.id.rl_cooling)
            StatusBarHelper.startCoolingAnim(this, rlCooling)
            var tvHot = findViewById<NumberAnimTextView>(R.id.ntv_tem)
            tvHot.duration = 5000
            // Both ends come from AppConfig and are passed as strings, so the view counts from the
            // stored maximum temperature toward the limit, with ℃ appended as a postfix.
            tvHot.setRange(
                (AppConfig.getInstance().maxTemp).toString(),
                AppConfig.getInstance().tempLimit.toString()
            )
            findViewById<NumberAnimTextView>(R.id.ntv_tem).postfixString = "℃"
            findViewById<NumberAnimTextView>(R.id.ntv_tem).setOnEndLisenter(object :
                NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // The finishing check stops a second DXFinishActivity launch once the activity
                    // is already closing.
                    if (isFinishing) {
                        return
                    }
                    intent = Intent(this@DXPhoneHCoolingActivity, DXFinishActivity::class.java)
                    intent.putExtra("from_statu", 11)
                    startActivity(intent)
                    finish()
                }
            })
        }

    }

    override fun initData() {
        // The stamp written here is what the five-minute check in initView compares against on the
        // next visit.
        SpUtils.getInstance().putLong("cooling_time", Date().time)
        EventBus.getDefault().post(MessageWrap.getInstance("notifi"))

    }

    override fun setLayoutId() = R.layout.sj_hh_activity_cooling_phone

    override fun onPause() {
        super.onPause()
        // Each pause posts a "show" message on the default EventBus for any subscriber.
        EventBus.getDefault().post(MessageWrap.getInstance("show"))
    }

    /**
     * After the default back handling, cancels the timer, finishes and pauses Glide requests tied
     * to this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }
}
