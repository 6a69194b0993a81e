package com.galbevo.rtjb.entity

/**
 * 结算上账首页
 */
data class EntryHomeBean(
    //待结算金额（分）
    var settleAmount: Long = 0
)
