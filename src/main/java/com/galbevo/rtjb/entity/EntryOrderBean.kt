package com.galbevo.rtjb.entity

/**
 * 合并入账的交易订单
 */
data class EntryOrderBean(
    //交易id，用于打开交易详情
    var transId: String = "",
    //交易月份 yyyyMM
    var month: String = "",
    //金额（分）
    var amount: Long = 0,
    //交易时间
    var transTime: String = ""
)
