package com.mc.powersave.elephant.ui.phonecool

class DXBatteryConnectEvent {

    /**
     * 电池健康状态
     */
    var batteryHealth : Int = 0

    //电池百分比
    var percent : Int = 0

    /**
     * 电池温度
     */
    var batteryTem :String ?= null

    /**
     * conncectType holds the plugged value from a power-connected broadcast.
     */
    constructor(isConnected: Boolean, conncectType: Int) {
        this.isConnected = isConnected
        this.conncectType = conncectType
    }

    constructor()

    /**
     * Used for unplug events, so every other field keeps its default.
     */
    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    /**
     * 充电状态改变
     */
    var isConnected = false

    /**
     *充电连接模式。充电器、USB、充电槽。
     */
    var conncectType: Int = 0
}
