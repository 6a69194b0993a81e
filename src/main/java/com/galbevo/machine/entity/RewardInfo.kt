package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 机具奖励信息，金额单位为分
 */
data class RewardInfo(
    //交易金额
    var dealAmount: Long = 0,
    //累计奖励
    var totalReward: Long = 0,
    //商户编号
    var merchantNo: String = "",
    //设备型号
    var deviceType: CommonEnum = CommonEnum(),
    //SN号
    var sn: String = "",
    //服务费
    var service: Long = 0,
    //激活时间 yyyyMMddHHmmss
    var activeTime: Long = 0,
    //首次激活时间 yyyyMMdd
    var firstActiveTime: String = "",
    //奖励备注
    var rewardRemark: String = "",
    //是否已激活
    var isActive: Boolean = false
)
