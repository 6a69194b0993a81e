package com.galbevo.commonbase.entity

import java.io.Serializable

/**
 * 服务端通用枚举：id 为编码（如 100/200/300），name 为显示文字
 */
data class CommonEnum(
    var id: Int = 0,
    var name: String = ""
) : Serializable
