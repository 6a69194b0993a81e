package com.galbevo.auth.entity

/**
 * 预绑定设备
 */
data class ExpectPos(
    //预绑定的SN号
    var lockSn: String = ""
)
