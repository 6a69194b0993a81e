package com.galbevo.rtjb.entity

/**
 * SVIP购买记录
 */
data class SvipOrderBean(
    //订单id
    var id: String = "",
    //套餐名称
    var vipName: String = "",
    //金额（分）
    var amount: Long = 0,
    //订单状态
    var status: Int = 0,
    //下单时间
    var createTime: String = ""
)
