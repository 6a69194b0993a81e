package com.galbevo.auth.entity

/**
 * 认证第三步：信用卡
 */
data class StepThree(
    //实名姓名
    var realName: String = "",
    //信用卡照片路径
    var creditCardImg: String = "",
    //信用卡照片地址
    var creditCardUrl: String = "",
    //信用卡号
    var creditCardNo: String = ""
)
