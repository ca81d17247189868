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
     * connectType holds the plugged value from a power-connected broadcast.
     */
    constructor(isConnected: Boolean, connectType: Int) {
        this.isConnected = isConnected
        this.connectType = connectType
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
    var connectType: Int = 0
}
