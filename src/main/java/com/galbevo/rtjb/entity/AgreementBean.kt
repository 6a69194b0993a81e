package com.galbevo.rtjb.entity

/**
 * 商户协议/实名认证状态
 */
data class AgreementBean(
    //协议地址（字段名为服务端原样 agreementUrL）
    var agreementUrL: String = "",
    //支付宝是否已授权
    var isZfbAuth: Boolean = false
)
