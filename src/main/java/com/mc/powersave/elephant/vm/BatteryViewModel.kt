/*
 * Listens to system battery and power broadcasts for as long as the view model lives and
 * republishes them as LiveData. A receiver registered on the application in init turns each
 * ACTION_BATTERY_CHANGED into both a BatteryChangeEvent and a BatteryConnectEvent. Each plug or
 * unplug becomes a BatteryConnectEvent. The last computed percentage is kept in batteryLevel so
 * that plug events can carry it, and onCleared unregisters the receiver.
 */
package com.mc.powersave.elephant.vm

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

class BatteryViewModel(mApp: Application) : AndroidViewModel(mApp) {

    /**
     * Full readings taken from each ACTION_BATTERY_CHANGED.
     */
    val batteryChangeLiveData = MutableLiveData<BatteryChangeEvent>()
    /**
     * Charging state, fed by battery changes, plug-ins and unplugs alike, so observers can see
     * several events in a row.
     */
    val batteryConnectLiveData = MutableLiveData<BatteryConnectEvent>()
    /**
     * Set to true on each plug-in; nothing here ever posts false.
     */
    val powerConnectedLiveData = MutableLiveData<Boolean>()


    private val batteryReceiver = BatteryBrodcastReceiver()
    /**
     * Latest percentage, 0 until the first ACTION_BATTERY_CHANGED arrives.
     */
    private var batteryLevel = 0
    private val application: Application = mApp

    init {
        registerReceiver(application)
    }

    /**
     * Builds one filter covering level changes, low and okay warnings, plug and unplug, and the
     * power usage summary.
     */
    private fun registerReceiver(application: Application) {
        var filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)

        filter.apply {
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        }

        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // Registered on the application context, so delivery outlives any activity. Because
        // ACTION_BATTERY_CHANGED is sticky, the current state arrives right after registration.
        application.registerReceiver(batteryReceiver, filter)

    }

    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val event = BatteryChangeEvent()

                    // Voltage comes in millivolts: 3852 becomes 3.852, which is formatted with one
                    // decimal as "3.9V".
                    val voltage = intent.getIntExtra("voltage", 0).toDouble()
                    val decimalFormat = DecimalFormat("#0.0")
                    var volt = "${decimalFormat.format(voltage / 1000)}V"
                    event.batteryVoltage = volt

                    val technology = intent.getStringExtra("technology") //电池类型
                    Log.d("BatteryState", "technology=$technology")
                    event.technology = technology

                    val temperature = intent.getIntExtra("temperature", 0) //电池温度

                    Log.d("BatteryState", "temperature=$temperature")
                    // Temperature comes in tenths of a degree, and integer division drops the
                    // fraction: 285 gives "28".
                    var tempText = "${temperature / 10}"
                    event.batteryTem = tempText

                    val status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                    event.status = status
                    Log.d("BatteryState", "status=$status")

                    val level = intent.getIntExtra("level", 0) //电池剩余容量
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra("scale", 0) //电池最大容量
                    Log.d("BatteryState", "scale=$scale")
                    // Level is scaled to a whole percentage and truncated: level 183 of scale 200
                    // gives 91.
                    val levelPercent = (level.toFloat() / scale * 100).toInt();
                    batteryLevel = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    event.percent = levelPercent
                    event.batteryPercent = "$levelPercent%"

                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN) //电池健康
                    event.batteryHealth = health
                    // Health only selects a log message; the raw value is already in the event.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }
                    }

                    // postValue hands the event to the main thread asynchronously; if several are
                    // posted before it runs, observers get only the last one.
                    batteryChangeLiveData.postValue(event)

                    val conEvent = BatteryConnectEvent()
                    // A battery that is charging or full with the charger still in counts as
                    // connected.
                    conEvent.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
                    conEvent.connectType = 1
                    // The percentage stored just above, so it matches this change event.
                    conEvent.percent = batteryLevel
                    conEvent.batteryHealth = health
                    conEvent.batteryTem = tempText
                    batteryConnectLiveData.postValue(conEvent)

                }
                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                    //电量过低
                }
                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                    //电量充足
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    //电池插入
                    //获取充电方式
                    when (intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)) {
                        BatteryManager.BATTERY_PLUGGED_AC -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        }
                        BatteryManager.BATTERY_PLUGGED_USB -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        }
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                        }
                    }
                    //获取电池健康
                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    //获取电池温度
                    val temperature = intent.getIntExtra("temperature", 0) //电池温度
                    var tempText = "${temperature / 10}"
                    val conEvent = BatteryConnectEvent()
                    conEvent.isConnected = true
                    conEvent.connectType = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                    // Uses the percentage from the last battery change, since this branch reads no
                    // level.
                    conEvent.percent = batteryLevel
                    conEvent.batteryHealth = health
                    conEvent.batteryTem = tempText
                    batteryConnectLiveData.postValue(conEvent)

                    powerConnectedLiveData.postValue(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    //电池拔出
                    batteryConnectLiveData.postValue(BatteryConnectEvent(false))
                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }
                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    Log.d("ConnectivityManager", "receiver")

                }
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Stops deliveries to a view model that is being discarded; any exception from
            // unregistering is ignored.
            application.unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
        }
    }
}
