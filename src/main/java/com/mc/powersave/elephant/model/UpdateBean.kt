package com.mc.powersave.elephant.model

/**
 * configValue holds an UpdateInfoBean as a JSON string; readers parse it with Gson.
 */
class UpdateBean {
    //配置状态，1为启用
    var status: Int? = null
    //配置内容(json)
    var configValue: String? = null
}
