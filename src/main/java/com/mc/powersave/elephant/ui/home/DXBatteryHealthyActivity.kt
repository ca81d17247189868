/*
 * Shows battery health, voltage, temperature, current and a stored charge count, all driven by two
 * LiveData streams from BatteryViewModel. The connect observer rewrites the status lines using
 * whatever level the change observer last stored in percent. The change observer redraws every
 * other reading, but only when the reported level differs from the stored one. Both observers
 * share the isConnected and percent fields, and they run only while this activity is started.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.model.BatteryConnectEvent
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.vm.BatteryViewModel

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource

import kotlin.math.abs

class DXBatteryHealthyActivity : DXBaseActivity() {

    private var isConnected = false
    /**
     * Last battery level applied to the screen; it starts at -1 so the first change event carrying
     * a real level passes the inequality check below.
     */
    private var percent = -1
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_healthy
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it and its
        // LiveData survive configuration changes.
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        batteryViewModel.batteryConnectLiveData.observe(this, object :
            Observer<BatteryConnectEvent> {
            override fun onChanged(it: BatteryConnectEvent) {
                isConnected = it.isConnected
                // One branch sets both the percent line and the charging-way label, so the two
                // always agree on charging versus discharging.
                if (isConnected) {
                    findViewById<TextView>(R.id.tv_percent).text = "正在充电：$percent%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "充电中"
                } else {
                    findViewById<TextView>(R.id.tv_percent).text = "正在放电：$percent%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "放电中"
                }
            }

        })
        batteryViewModel.batteryChangeLiveData.observe(this, object :
            Observer<BatteryChangeEvent> {
            override fun onChanged(it: BatteryChangeEvent) {
                // Refresh happens only on a level change; if voltage or temperature change while
                // the level stays the same, the screen keeps the old values.
                if (percent != it.percent) {
                    percent = it.percent

                    // GOOD and COLD share the primary background and icon and differ only in
                    // label, while every other health constant, such as overheat or unknown, falls
                    // to the red style.
                    if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                        findViewById<TextView>(R.id.tv_health).text = "优秀"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "优秀"
                        findViewById<LinearLayout>(R.id.ll_health).backgroundResource = R.drawable.shape_primary_r20
                        findViewById<ImageView>(R.id.iv_healthy).imageResource = R.mipmap.iv_battery_healthy_zan
                    } else if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                        findViewById<TextView>(R.id.tv_health).text = "良好"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "良好"
                        findViewById<LinearLayout>(R.id.ll_health).backgroundResource = R.drawable.shape_primary_r20
                        findViewById<ImageView>(R.id.iv_healthy).imageResource = R.mipmap.iv_battery_healthy_zan
                    } else {
                        findViewById<TextView>(R.id.tv_health).text = "较差"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "较差"
                        findViewById<LinearLayout>(R.id.ll_health).backgroundResource = R.drawable.shape_healthy_red
                        findViewById<ImageView>(R.id.iv_healthy).imageResource = R.mipmap.iv_battery_healthy_zan_red
                    }
                    // The count is read fresh from MMKV on each refresh; nothing here writes that
                    // key.
                    findViewById<TextView>(R.id.tv_charging_count).text =
                        "${MmkvUtils.getInt("open_power_charging_count")}次"
                    findViewById<TextView>(R.id.tv_voltage).text = it.batteryVoltage
                    findViewById<TextView>(R.id.tv_temp).text = "${it.batteryTem}°C"

                    // 获取BatteryManager对象
                    val batteryManager =
                        getSystemService(Context.BATTERY_SERVICE) as BatteryManager?

                    // 检查设备的Android版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // CURRENT_NOW is reported in microamperes, and its sign depends on the
                        // current's direction. Integer division truncates toward zero, then abs
                        // drops the sign, e.g. -1234567 becomes -1234 and shows as 1234mA.
                        val currentMicroAmps =
                            batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        findViewById<TextView>(R.id.tv_electricity).text =
                            "${abs(currentMicroAmps / 1000)}mA"
                    }
                }
            }

        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    /**
     * Nothing to load, since both observers fill every view.
     */
    override fun initData() {
    }
}
