package com.galbevo.commonbusiness.entity

/**
 * 登录/注册结果
 */
data class LoginResult(
    //登录令牌
    var token: String = "",
    //商户id
    var merchantId: String = "",
    //商户编号
    var merchantCode: String = "",
    //手机号
    var phone: String = ""
)
