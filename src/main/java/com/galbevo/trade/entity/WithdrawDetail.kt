package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 提现详情，金额单位为分
 */
data class WithdrawDetail(
    //提现订单号
    var cashOrderNo: String = "",
    //提现金额
    var tradeAmount: Long = 0,
    //实际到账
    var actualTradeAmount: Long = 0,
    //手续费
    var tradeFee: Long = 0,
    //税点
    var manageFee: Long = 0,
    //到账银行
    var settleBankName: String = "",
    var settleBankCardNo: String = "",
    //申请时间
    var createDate: String = "",
    //到账时间
    var paymentDate: String? = null,
    //状态 0处理中 1失败 2成功
    var tradeStatus: CommonEnum = CommonEnum(),
    //提现方式
    var merCashType: CommonEnum? = null,
    //备注
    var remark: String = ""
)
