package com.galbevo.auth.entity

/**
 * 提交认证结果（merchant/up/v1/commit），目前调用方只判断 ResponseInfo 是否成功。
 */
data class AuthCommitResult(
    //审核状态
    var status: Int = 0,
    //提示信息
    var msg: String = ""
)
