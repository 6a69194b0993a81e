package com.galbevo.trade.entity

/**
 * 额度与费率：金额单位为分，费率放大10000倍
 */
data class QuotaRateInfo(
    var rateConfig: Rate = Rate(),
    //刷卡限额
    var transCollect: MutableList<Collect> = mutableListOf(),
    //扫码限额
    var scanCollect: MutableList<Collect> = mutableListOf()
) {

    /**
     * 额度与费率配置
     */
    data class Rate(
        //额度
        var creditDayQuota: Long = 0,
        var debitDayQuota: Long = 0,
        var zfbDayQuota: Long = 0,
        var transMonthQuota: Long = 0,
        var payCardDayQuota: Long = 0,
        var payCardMonthQuota: Long = 0,
        var scanDayQuota: Long = 0,
        var scanMonthQuota: Long = 0,
        //费率
        var normalDebitRate: Long = 0,
        var discountDebitRate: Long = 0,
        var normalTop: Long = 0,
        var discountTop: Long = 0,
        var normalCreditRate: Long = 0,
        var discountCreditRate: Long = 0,
        var normalCloudRate: Long = 0,
        var discountCloudRate: Long = 0,
        var normalWxAliRate: Long = 0,
        var discountWxAliRate: Long = 0,
        //即时到账手续费
        var debitNowAmount: Long = 0,
        var creditNowAmount: Long = 0,
        var quickQrcodeNowAmount: Long = 0,
        var wxAliNowAmount: Long = 0
    )

    /**
     * 单个渠道的限额
     */
    data class Collect(
        //支付渠道
        var payChannel: String = "",
        //支付产品
        var payProduct: String = "",
        //单笔/单日/单月限额
        var singlePayTransLimitAmount: Long = 0,
        var singleDayTransLimitAmount: Long = 0,
        var singleMonthTransLimitAmount: Long = 0
    )
}
