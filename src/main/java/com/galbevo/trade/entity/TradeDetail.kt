/*
 * Holds one trade's details as a mutable record: amounts, fees and times as Long, channel and
 * statuses as CommonEnum, card and settlement details as strings. Only terminal may be null.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Every field is a var and part of the generated equals and hashCode, so changing any field of an
 * instance already stored in a hash set or map key makes later lookups miss it.
 */
data class TradeDetail(
    //交易金额
    var amount: Long,
    var bank: String,
    //银行卡尾号
    var cardLastNum: String,
    //银行卡号
    var cardNum: String,
    //收款前置渠道
    var channel: CommonEnum,
    //扣款成本
    var deductCardFee: Long,
    //订单失败理由
    var errMsg: String,
    //手续费
    var fee: Long,
    //是否信用卡余额扣款
    var isDeduct: Boolean,
    //信用卡流水截图
    var merTradeTicketUrl: String,
    //订单号
    var orderNo: String,
    var rsErrMsg: String,
    //入账金额
    var settleAmount: Long,
    //入账银行卡号
    var settleBankCardNo: String,
    //入账银行卡名
    var settleBankName: String,
    //入账状态
    var settleStatus: CommonEnum,
    //入账类型
    var settleType: CommonEnum,
    //终端号SN
    var terminal: String?,
    //订单状态
    var transStatus: CommonEnum,
    //交易时间
    var transTime: Long,
    var deductStartTime: Long,
    var deductEndTime: Long,
    var deductAmt: Long,
    var isSVipTrans: Boolean,
    var isTradeSign: Boolean,
    var createTime: Long
    )
