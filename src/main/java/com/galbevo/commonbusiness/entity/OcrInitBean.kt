package com.galbevo.commonbusiness.entity

/**
 * OCR初始化参数
 */
data class OcrInitBean(
    var appId: String = "",
    var orderNo: String = "",
    var nonce: String = "",
    var userId: String = "",
    var sign: String = "",
    var keyLicence: String = ""
)
