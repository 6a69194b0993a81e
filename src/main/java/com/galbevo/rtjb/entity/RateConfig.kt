package com.galbevo.rtjb.entity

/**
 * SVIP费率配置，费率放大10000倍（6000 即 0.6%），封顶金额单位为分
 */
data class RateConfig(
    //刷卡贷记卡
    var normalCreditRate: Int = 0,
    var discountCreditRate: Int = 0,
    //微信/支付宝
    var normalWxAliRate: Int = 0,
    var discountWxAliRate: Int = 0,
    //云闪付/银联二维码
    var normalCloudRate: Int = 0,
    var discountCloudRate: Int = 0,
    //刷卡借记卡
    var normalDebitRate: Int = 0,
    var discountDebitRate: Int = 0,
    //借记卡封顶
    var normalTop: Long = 0,
    var discountTop: Long = 0
)
