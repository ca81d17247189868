/*
 * Request fields for an update lookup, all nullable strings starting null.
 */
package com.mc.powersave.elephant.model

class UpdateRequest {
    //命名空间
    var appSource: String? = null
    //应用市场
    var channelName: String? = null
    //缓存key
    var configKey: String? = null
}
