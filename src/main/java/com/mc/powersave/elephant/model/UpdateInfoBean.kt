/*
 * Update check result; every field, even the must-update one, is a nullable string.
 */
package com.mc.powersave.elephant.model

class UpdateInfoBean {
    //版本号
    var versionId: String? = null

    //	版本渠道包下载地址
    var downloadUrl: String? = null

    //	版本描述
    var versionBody: String? = null

    //	是否需要升级
    var mustUpdate: String? = null
}
