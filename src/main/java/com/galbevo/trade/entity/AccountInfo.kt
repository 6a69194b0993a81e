package com.galbevo.trade.entity

/**
 * 奖励账户，金额单位为分
 */
data class AccountInfo(
    //可提现余额
    var balanceAmount: Long = 0,
    //押金返还状态 0~3
    var flag: Int = 0,
    //押金奖励金额
    var rewardAmount: Long = 0
)
