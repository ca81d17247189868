/*
 * Mutable holder for protocol display settings; every field starts null until assigned.
 */
package com.mc.powersave.elephant.model

class AgreementConfig {
    //协议所属端
    var appSource: String? = null
    //协议展示页面的url
    var protocolUrl: String? = null
    //应用市场
    var channel: String? = null
    var protocolType: Int? = null
}
