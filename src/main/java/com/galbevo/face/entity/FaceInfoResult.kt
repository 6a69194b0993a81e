package com.galbevo.face.entity

/**
 * 刷脸（意愿）认证启动参数
 */
data class FaceInfoResult(
    var faceId: String = "",
    //订单号/协议号
    var agreementNo: String = "",
    var openApiAppId: String = "",
    var openApiAppVersion: String = "",
    var openApiNonce: String = "",
    var openApiUserId: String = "",
    var openApiSign: String = "",
    //SDK license
    var license: String = ""
)
