/*
 * Displays live charging state from a BatteryViewModel. The screen closes itself with result code
 * 401 when the charger is unplugged, the back icon is tapped or back is pressed. Each battery
 * change event updates the percent text, a WaveProgress fill, a level icon and an estimated time
 * to full, then records the reading in ChargingHistory. Opening the screen also increments a
 * counter kept in MMKV.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.model.BatteryConnectEvent
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.ChargingHistory
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.view.WaveProgress
import com.mc.powersave.elephant.vm.BatteryViewModel

class DXREChargingPowerActivity : DXBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // The back icon ends the screen with result 401 and an empty Intent, the same result the
        // other exit paths set.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val result = Intent()
                setResult(401, result)
                finish()
            }
        })
        var rlBattery = findViewById<RelativeLayout>(R.id.rl_battery)
        StatusBarHelper.startChargingAnim(this, rlBattery)
        // This read-then-write adds one to the open count on each initView call.
        val chargeCount = MmkvUtils.getInt("open_power_charging_count")
        MmkvUtils.put("open_power_charging_count", chargeCount + 1)
        // ViewModelProviders.of(this) scopes the view model to this activity, and passing this as
        // the observer owner ties both observers to its lifecycle.
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // 监听充电连接状态
        batteryViewModel.batteryConnectLiveData.observe(this, object : Observer<BatteryConnectEvent> {
            override fun onChanged(t: BatteryConnectEvent?) {
                // The event is non-null asserted, so a null value throws; only a disconnected
                // event closes the screen, and connected events are ignored.
                if (!t!!.isConnected) {
                    val result = Intent()
                    setResult(401, result)
                    finish() // 充电切换状态，结束界面
                }
            }
        })
        // 监听电池变化状态
        batteryViewModel.batteryChangeLiveData.observe(this, object : Observer<BatteryChangeEvent> {
            override fun onChanged(t: BatteryChangeEvent?) {
                val percent = t!!.percent
                findViewById<TextView>(R.id.tv_electricity).text = "${t!!.percent}%"
                findViewById<WaveProgress>(R.id.main_wp).value = t!!.percent.toFloat()
                // A maxValue of 100 puts the wave value on the same scale as the percent.
                findViewById<WaveProgress>(R.id.main_wp).maxValue = 100f
                // Picks one of five icons by percent; a negative value matches no range and leaves
                // the current icon unchanged.
                when (percent) {
                    in 0..4 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
                    in 5..20 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
                    in 21..50 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
                    in 51..95 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
                    in 96..Int.MAX_VALUE -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
                    else -> {

                    }
                }
                if (t.percent != 100) {
                    // Each missing percent counts as 10 minutes: at 85 percent, 15 * 10 / 60 = 2.5
                    // hours, which getTime turns into 2小时30分钟.
                    var timeV = (100 - t!!.percent) * 10f / 60
                    var timeText = getTime(timeV, 0)
                    val contentBuilder = SpannableString(timeText)
                    // The two spans shrink the hour unit 小时 and the minute unit 分钟 to 14 dp (true
                    // means the size is in dip), leaving the digits at the view's own size.
                    contentBuilder.setSpan(
                        AbsoluteSizeSpan(14, true),
                        contentBuilder.indexOf("小"),
                        contentBuilder.indexOf("时") + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    contentBuilder.setSpan(
                        AbsoluteSizeSpan(14, true),
                        contentBuilder.indexOf("分"),
                        contentBuilder.indexOf("钟") + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tv_available_time).text = contentBuilder
                    findViewById<TextView>(R.id.tv_available_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip).text = "充电预估"
                } else {
                    // At exactly 100 the estimate is hidden and the tip shows the full-charge text
                    // instead.
                    findViewById<TextView>(R.id.tv_available_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tip).text = "已充满"
                }
                // Runs on every battery change event with the wall-clock time and the current
                // percent, including at 100.
                ChargingHistory.recordCharge(System.currentTimeMillis(), t.percent)
            }
        })

    }

    /**
     * Splits a fractional hour count into whole hours and rounded minutes and formats them as
     * absolute values with the 小时 and 分钟 units. Only mode 1 also stores the raw hours in
     * AppConfig.lowBatteryPercent; the call in this file passes 0.
     */
    private fun getTime(
        hours: Float,
        mode: Int
    ): String {
        // toInt truncates the hours toward zero and the minutes are rounded, so 1.5 hours gives
        // hour 1 and minute 30.
        var hour = hours.toInt()
        val minute = Math.round((hours - hour) * 60)
        if (mode == 1) {
            AppConfig.getInstance().lowBatteryPercent = hours
        }
        return "${Math.abs(hour)}小时${Math.abs(minute)}分钟"
    }

    override fun initData() {

    }

    override fun setLayoutId() = R.layout.sj_activity_charging_power

    /**
     * Result 401 is set before finish so the caller receives it; super.onBackPressed then runs the
     * default handling on an activity that is already finishing.
     */
    override fun onBackPressed() {
        val result = Intent()
        setResult(401, result)
        finish()
        super.onBackPressed()
    }
}
