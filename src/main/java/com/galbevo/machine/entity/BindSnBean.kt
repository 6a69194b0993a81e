package com.galbevo.machine.entity

/**
 * 绑定设备结果
 */
data class BindSnBean(
    //绑定成功后的提示
    var tips: String = ""
)
