package com.galbevo.auth.entity

/**
 * 认证第四步：绑定设备
 */
data class StepFour(
    //商户名称
    var merName: String = "",
    //设备SN号
    var sn: String = ""
)
