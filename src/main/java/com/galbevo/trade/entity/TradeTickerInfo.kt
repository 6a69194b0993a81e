package com.galbevo.trade.entity

/**
 * 外卡凭条
 */
data class TradeTickerInfo(
    //凭条地址
    var merTradeTicketUrl: String = ""
)
