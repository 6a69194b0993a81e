package com.galbevo.trade.entity

import java.io.Serializable

/**
 * 支付宝收款码订单
 */
data class CtoBOrderDetail(
    //收款二维码内容
    var payQrCodeUrl: String = "",
    //商户订单号
    var outTradeNo: String = "",
    //下单时间 yyyyMMddHHmmss
    var payOrderTime: String = ""
) : Serializable
