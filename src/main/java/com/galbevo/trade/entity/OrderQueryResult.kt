package com.galbevo.trade.entity

import java.io.Serializable

/**
 * 订单查询结果，通过 Intent 传给支付结果页
 */
data class OrderQueryResult(
    //交易id
    var id: Long = 0,
    //订单状态 100成功 200失败 300交易中
    var orderStatus: Int = 0,
    //SVIP交易类型 100开通 200续费
    var vipTradeType: Int = 0,
    //失败原因
    var payMsg: String = "",
    //下单时间 yyyyMMddHHmmss
    var payOrderTime: String = ""
) : Serializable
