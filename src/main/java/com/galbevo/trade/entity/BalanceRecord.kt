package com.galbevo.trade.entity

/**
 * 余额明细，金额单位为分（支出为负）
 */
data class BalanceRecord(
    //说明
    var remark: String = "",
    var amount: Long = 0,
    //时间
    var createDate: String = ""
)
