package com.mc.powersave.elephant.model

/**
 * Sent as the body of the feedback request; every field is null until assigned.
 */
class FeedbackBean {
    //应用标识
    var appSource: String? = null
    //应用版本
    var appVersion: String? = null
    //设备id
    var deviceId: String? = null
    //反馈内容
    var content: String? = null
    //联系方式
    var contactInformation: String? = null
    //反馈类型
    var feedbackType: Int? = null
}
