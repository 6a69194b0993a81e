package com.galbevo.trade.entity

/**
 * 提现规则，金额单位为分
 */
data class WithdrawRule(
    //最低提现金额
    var lowAmount: Long = 0,
    //税点比例，如 0.06
    var manageRate: Double = 0.0,
    //每笔手续费
    var tradeFee: Long = 0,
    //可提现比例，如 0.8
    var isCashAmount: Double = 0.0,
    //当日到账截止时间，如 "15:00"
    var beforeArrivalTime: String = ""
)
