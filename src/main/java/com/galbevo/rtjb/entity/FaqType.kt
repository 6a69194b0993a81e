package com.galbevo.rtjb.entity

/**
 * 问题分类，字段与 machine 模块的 FaqType 相同
 */
data class FaqType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
