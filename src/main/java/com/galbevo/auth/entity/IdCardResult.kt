package com.galbevo.auth.entity

/**
 * 身份证识别结果
 */
data class IdCardResult(
    //姓名
    var name: String = "",
    //身份证号
    var idcard: String = "",
    //性别（男/女）
    var sex: String = "",
    //有效期
    var validDate: String = ""
)
