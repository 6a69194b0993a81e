package com.galbevo.machine.entity

/**
 * 机具活动列表项
 */
data class RewardPosInfo(
    //设备id
    var posId: String = "",
    //是否达标
    var isAchieve: Boolean = false
)
