package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.BankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult

/**
 * 文件上传结果，可能附带本地识别出的银行卡/身份证信息
 */
data class UploadImgBackBean(
    //服务端文件路径
    var filepath: String = "",
    //文件访问地址
    var uri: String = "",
    //银行卡识别结果
    var backBean: BankCardResult? = null,
    //身份证正面识别结果
    var idCardFrontSide: EXIDCardResult? = null,
    //身份证反面识别结果
    var idCardBackSide: EXIDCardResult? = null
)
