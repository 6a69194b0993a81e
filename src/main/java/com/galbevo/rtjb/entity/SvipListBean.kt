package com.galbevo.rtjb.entity

/**
 * SVIP套餐
 */
data class SvipListBean(
    //套餐配置id
    var id: String = "",
    //套餐名称，如 "SVIP·30天"
    var vipName: String = "",
    //价格（分）
    var vipPrice: Long = 0
)
