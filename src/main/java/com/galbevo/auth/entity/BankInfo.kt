package com.galbevo.auth.entity

/**
 * 已认证的银行卡（信用卡/磁条卡列表项）
 */
data class BankInfo(
    //银行卡号
    var cardNo: String = "",
    //银行名称
    var bankName: String = ""
)
