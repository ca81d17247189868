/*
 * Prompts a battery check: the back icon closes the screen, and tapping tv_jiance opens
 * DXBatteryHealthyActivity and then finishes this activity.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils

/**
 * 省电模式提醒
 */
class DXBatteryLifeWarnActivity : DXBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_life_warn
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ViewClickUtils.bindThrottledClick(
            findViewById<TextView>(R.id.tv_jiance),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {

                    startActivity(Intent(this@DXBatteryLifeWarnActivity,DXBatteryHealthyActivity::class.java))
                    // Finishing here removes this prompt from the back stack, so backing out of
                    // the health screen does not land on it again.
                    finish()
                }

            })
    }

    override fun initData() {
    }
}
