package com.mc.powersave.elephant.model

/**
 * One ACTION_BATTERY_CHANGED reading, as BatteryViewModel and DXBatteryViewModel fill it.
 */
class BatteryChangeEvent {
    var percent: Int = 0    //电池电量(%)
    var batteryPercent: String? = null  //电池电量文字，如 "45%"
    var batteryVoltage: String? = null  //电池电压，如 "4.1V"
    var batteryTem: String? = null  //电池温度(℃)
    var technology: String? = null  //电池技术
    var status: Int = 0 //充电状态
    var batteryHealth: Int = 0 //电池健康
}
