/*
 * Mutable battery connection event; each constructor sets only connection fields, leaving percent
 * and health at zero and temperature null.
 */
package com.mc.powersave.elephant.model

class BatteryConnectEvent {
    var isConnected: Boolean = false // 是否已连接，true=连接，false=未连接
    var percent: Int = 0    //电池电量(%)
    var connectType: Int = 0   //连接类型
    var batteryHealth: Int = 0 //电池健康
    var batteryTem: String? = null  //电池温度

    constructor(isConnected: Boolean, connectType: Int) {
        this.isConnected = isConnected
        this.connectType = connectType
    }

    /**
     * Leaves every field at its default value.
     */
    constructor()

    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }
}
