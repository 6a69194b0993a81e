/*
 * Immutable record grouping one identity step's data: business address and region, ID card images
 * and their URLs, ID number, real name, gender and a validity range.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum
import com.galbevo.commonbusiness.entity.ZoneInfo

data class StepOne(
    val addressDetail: String,
    val biometricsFlag: Boolean,
    val bizCity: ZoneInfo,
    val bizProv: ZoneInfo,
    val bizDistrict: ZoneInfo,
    val idCardBackImg: String,
    val idCardFrontImg: String,
    val idCardFrontUrl: String,
    val idCardBackUrl: String,
    val idCardNo: String,
    val realName: String,
    val gender: CommonEnum,
    val acctValidRange: String
)
