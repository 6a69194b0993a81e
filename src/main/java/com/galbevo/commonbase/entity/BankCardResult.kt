package com.galbevo.commonbase.entity

/**
 * 银行卡识别/卡bin查询结果。选择支行后 bankId 会被替换为支行id。
 */
data class BankCardResult(
    //银行id
    var bankId: String = "",
    //银行名称
    var bankName: String = "",
    //银行卡号
    var bankcardNo: String = ""
)
