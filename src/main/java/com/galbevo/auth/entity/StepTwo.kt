package com.galbevo.auth.entity

import com.galbevo.commonbusiness.entity.ZoneInfo

/**
 * 认证第二步：资质与结算卡。开户地区用 val，方便调用方判空后直接使用。
 */
data class StepTwo(
    //商户名称
    var merName: String = "",
    //实名姓名
    var realName: String = "",
    //银行预留手机号
    var phone: String = "",
    //结算卡照片路径
    var settleCardImg: String = "",
    //结算卡照片地址
    var settleCardUrl: String = "",
    //结算卡号
    var settleCardNo: String = "",
    //银行id
    var bank: Int = 0,
    //银行名称
    var bankName: String = "",
    //开户省
    val bankProv: ZoneInfo? = null,
    //开户市
    val bankCity: ZoneInfo? = null,
    //开户区
    val bankDistrict: ZoneInfo? = null,
    //支行编码
    var zBankCode: String = "",
    //支行名称
    var zBankName: String = "",
    //营业执照信息
    var businessLicense: BusinessLicense? = null,
    //门店照片
    var shopInfo: ShopInfo? = null
) {

    /**
     * 营业执照
     */
    data class BusinessLicense(
        //行业类别MCC码
        var mccCode: String = "",
        //执照名称
        var businessLicenseName: String = "",
        //执照图片路径
        var businessCreditLicensePic: String = "",
        //执照图片地址
        var businessCreditLicensePicUrl: String = "",
        //执照编号
        var businessLicenseNo: String = "",
        //有效期始
        var businessLicenseStartDate: String = "",
        //有效期止
        var businessLicenseEndDate: String = "",
        //经营地址
        var bussinessLicenseAddress: String = ""
    )

    /**
     * 门店照片：门头、内景、收银台，各有路径和地址
     */
    data class ShopInfo(
        var shopGatePic: String = "",
        var shopGatePicUrl: String = "",
        var shopInsidePlacePic: String = "",
        var shopInsidePlacePicUrl: String = "",
        var cashierDeskPic: String = "",
        var cashierDeskPicUrl: String = ""
    )
}
