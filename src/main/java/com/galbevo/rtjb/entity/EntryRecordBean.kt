package com.galbevo.rtjb.entity

/**
 * 结算上账记录
 */
data class EntryRecordBean(
    //提现订单号
    var drawOrderNo: String = "",
    //入账金额（分）
    var amount: Long = 0,
    //合并的订单笔数
    var count: Int = 0,
    //入账时间
    var createTime: String = ""
)
