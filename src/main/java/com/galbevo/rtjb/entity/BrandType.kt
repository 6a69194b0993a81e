package com.galbevo.rtjb.entity

/**
 * 品牌类型，字段与 machine 模块的 BrandType 相同
 */
data class BrandType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
