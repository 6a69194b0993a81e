package com.galbevo.trade.entity

/**
 * 交易额度使用情况：金额单位为分，Per 为已用比例（0~1）
 */
data class QuotaAmountInfo(
    //刷卡月/日
    var monthTrans: Long = 0,
    var monthTradeSum: Long = 0,
    var monthTradePer: Double = 0.0,
    var todayTrans: Long = 0,
    var todayTradeSum: Long = 0,
    var todayTradePer: Double = 0.0,
    //扫码月/日
    var scanMonthTrans: Long = 0,
    var scanMonthTradeSum: Long = 0,
    var scanMonthTradePer: Double = 0.0,
    var scanTodayTrans: Long = 0,
    var scanTodayTradeSum: Long = 0,
    var scanTodayTradePer: Double = 0.0
)
