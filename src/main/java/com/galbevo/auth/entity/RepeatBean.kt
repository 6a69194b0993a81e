package com.galbevo.auth.entity

/**
 * 身份证是否可用的检查结果
 */
data class RepeatBean(
    //提示信息，原样展示
    var msg: String = ""
)
