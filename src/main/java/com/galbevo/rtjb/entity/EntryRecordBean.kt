package com.galbevo.rtjb.entity

/**
 * 结算上账记录
 */
data class EntryRecordBean(
    //提现订单号
    var drawOrderNo: String = ""
)
