/*
 * Listens for system battery and power broadcasts while the view model lives and republishes them
 * as LiveData for the UI to observe. The receiver is registered in init on the Application and
 * removed in onCleared. A battery-changed broadcast posts a full BatteryChangeEvent, updates the
 * cached percent and posts a BatteryConnectEvent. Power-connected reuses that cached percent for
 * its connect event and posts true on chargeEventLiveData. Disconnect posts a bare connect event.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.model.BatteryConnectEvent
import java.text.DecimalFormat

class DXBatteryViewModel(mApp : Application) :AndroidViewModel(mApp){
    /**
     * Kept so onCleared unregisters from the same Application that init registered on.
     */
    private val mApp: Application = mApp

    /**
     * One instance for the view model's lifetime; unregisterReceiver must get this same object.
     */
    private val batteryBrodcastReceiver = BatteryBrodcastReceiver()

     /**
      * Gets one new event per battery-changed broadcast.
      */
     val batteryChangeEventMutableLiveData = MutableLiveData<BatteryChangeEvent>()

    /**
     * Written by the battery-changed, power-connected and power-disconnected branches. With
     * postValue, if several posts land before the main thread dispatches, observers see only the
     * last one.
     */
    val batteryConnectEventMutableLiveData = MutableLiveData<BatteryConnectEvent>()

    /**
     * Only ever set to true, on power-connected.
     */
    val chargeEventLiveData = MutableLiveData<Boolean>()

    init {
        // Battery-changed is a sticky broadcast, so the current battery state reaches the receiver
        // soon after it is registered, without waiting for a change.
        registerReceiver(this.mApp)
    }

    private fun registerReceiver(application: Application) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // Registered on the Application rather than an activity, so it stays active until
        // onCleared removes it.
        application.registerReceiver(batteryBrodcastReceiver, filter)
    }
    /**
     * Last level percent from a battery-changed broadcast. It stays 0 until the first one arrives,
     * and power-connected events copy it because their branch computes no level of their own.
     */
    private var percent:Int = 0
    override fun onCleared() {
        super.onCleared()
        // Any exception from unregistering is swallowed, so clearing the view model never throws
        // from here.
        try {
            mApp.unregisterReceiver(batteryBrodcastReceiver)
        } catch (e:Exception){}
    }


    /**
     * Inner so it can write the outer percent cache and post to the outer LiveData fields.
     */
    inner class BatteryBrodcastReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    // One decimal digit, with at least one digit before the point.
                    val df = DecimalFormat("#0.0")
                    // The voltage extra is in millivolts, so 4200 becomes 4.2 and is shown as
                    // "4.2V". A missing extra gives "0.0V".
                    val vol: Double = intent.getIntExtra("voltage", 0) / 1000.toDouble()
                    val voltageStr: String = df.format(vol) + "V"

                    /**
                     * 电池技术
                     */
                    val technology = intent.getStringExtra("technology")
                    Log.d("BatteryState", "technology=$technology")


                    /**
                     * 打印出电池温度
                     */
                    val temperature = intent.getIntExtra("temperature", 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // The temperature extra is in tenths of a degree Celsius. Integer division
                    // drops the fraction, so 315 becomes "31".
                    val tmp: String = "" + (temperature / 10).toString()

                    /**
                     * 电池的状态，电池是否正在充电
                     */
                    val status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                    Log.d("BatteryState", "status=$status")


                    /**
                     * 这是当前的电池水平。
                     */
                    val level = intent.getIntExtra("level", 0)
                    Log.d("BatteryState", "level=$level")


                    /**
                     * 电池电量的最大值。
                     */
                    val scale = intent.getIntExtra("scale", 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Scales level into 0..100, so level 45 with scale 100 gives 45. If scale is
                    // missing (0), the float division gives NaN or Infinity, and toInt turns that
                    // into 0 or Int.MAX_VALUE.
                    val levelPercent: Int = (level / scale.toFloat() * 100).toInt()

                    this@DXBatteryViewModel.percent = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")



                    /**
                     * 电池健康状态
                     */
                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    // Only logs the health; codes not listed here, unknown included, produce no
                    // log. The raw value is still passed on below.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_GOOD -> Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        BatteryManager.BATTERY_HEALTH_DEAD -> Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        BatteryManager.BATTERY_HEALTH_COLD -> Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                    }

                    val dxBatteryChangeEvent = BatteryChangeEvent()
                    dxBatteryChangeEvent.batteryVoltage = voltageStr
                    dxBatteryChangeEvent.technology = technology
                    dxBatteryChangeEvent.batteryTem =  tmp
                    dxBatteryChangeEvent.status = status
                    dxBatteryChangeEvent.percent = levelPercent
                    dxBatteryChangeEvent.batteryPercent =  "$levelPercent%"
                    dxBatteryChangeEvent.batteryHealth = health
                    batteryChangeEventMutableLiveData.postValue(dxBatteryChangeEvent)
                    val dxBatteryConnectEvent = BatteryConnectEvent()
                    // Only BATTERY_STATUS_CHARGING counts as connected, so a full or not-charging
                    // status gives false even while plugged in.
                    dxBatteryConnectEvent.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING
                    // Always the constant 1 here, whatever the real plug type. Only the
                    // power-connected branch passes the actual plugged extra.
                    dxBatteryConnectEvent.connectType = 1
                    dxBatteryConnectEvent.apply {
                        this.percent = this@DXBatteryViewModel.percent
                        this.batteryHealth = health
                        this.batteryTem = tmp
                    }
                    batteryConnectEventMutableLiveData.postValue(dxBatteryConnectEvent)

                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }
                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }
                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_POWER_CONNECTED -> {

                    /**
                     * 代表着插入充电器的模式
                     */
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // If the broadcast has no plugged extra, AC is assumed. Values other than AC,
                    // USB and wireless are passed on without a log line.
                    val plugged = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                    when(plugged){
                        BatteryManager.BATTERY_PLUGGED_AC-> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        BatteryManager.BATTERY_PLUGGED_USB->Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        BatteryManager.BATTERY_PLUGGED_WIRELESS->Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                   }


                    // Missing extras fall back to HEALTH_UNKNOWN and a temperature of 0, which
                    // gives the string "0".
                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    /**
                     * 电池温度
                     */
                    val temperature = intent.getIntExtra("temperature", 0)
                    val tmp: String = "" + (temperature / 10).toString()
                    val dxBatteryConnectEvent = BatteryConnectEvent()
                    dxBatteryConnectEvent.isConnected = true
                    dxBatteryConnectEvent.connectType = plugged
                    dxBatteryConnectEvent.apply {
                        // Uses the percent cached from the latest battery-changed broadcast; it is
                        // 0 if none has arrived yet.
                        this.percent = this@DXBatteryViewModel.percent
                        this.batteryHealth = health
                        this.batteryTem = tmp
                    }
                    batteryConnectEventMutableLiveData.postValue(dxBatteryConnectEvent)
                    chargeEventLiveData.postValue(true)

                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // Only the connected flag is set; percent, health and temperature are left at
                    // whatever BatteryConnectEvent's constructor gives.
                    batteryConnectEventMutableLiveData.postValue(BatteryConnectEvent(false))
                }

                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    Log.d("ConnectivityManager","receiver")

                }


            }
        }
    }



}
