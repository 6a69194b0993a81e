package com.galbevo.auth.entity

/**
 * 营业执照识别结果
 */
data class LicenseOrcResult(
    //执照名称
    var licenseName: String = "",
    //执照图片路径
    var licenseImg: String = "",
    //注册号
    var licenseRegNo: String = "",
    //成立日期
    var license_reg_time: String = "",
    //有效期
    var license_valid_time: String = "",
    //经营地址
    var license_address: String = ""
)
