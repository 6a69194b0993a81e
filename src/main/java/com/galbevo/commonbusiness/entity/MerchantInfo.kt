/*
 * Holds one merchant's account profile as a single value object with no behaviour of its own. It
 * covers identity and binding flags, membership and super-membership state, business-license and
 * store-photo details, and payment-channel authorization fields. It also covers fields labelled
 * for WeChat and Alipay sub-merchant binding. Every property is a non-null constructor parameter,
 * so callers must supply a value for each one.
 */
package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString, copy and componentN are generated from all
 * constructor properties. Two instances are equal only when every field matches. The last five
 * properties, isZfbAuth through zfbPidUrl, are var, so they can be reassigned after construction.
 * Because they take part in hashCode, changing them alters the hash of an instance already stored
 * in a hash-based set or map. Serializable lets the object go through Java serialization, which
 * succeeds only if every CommonEnum value it holds is serializable too.
 */
data class MerchantInfo(val code: String,
                         val idCardNo: String,
                         val isBind: Boolean,
                         val biometricsFlag: Boolean,
                         val isVip: Boolean,
                         val isCouponUser: Boolean,
                         val level: CommonEnum,
                         val merchantId: String,
                         val merchantName: String,
                         val phone: String,
                         val registerTime: String,
                         val realName: String, //实名姓名
                         val maussNo: String,
                         val settleCardNo: String,
                         val source: CommonEnum,
                         val status: CommonEnum, //状态
                         val merchantType: CommonEnum, //用户类型
                         val settleBankName: String,
                         val avatarImgUrl: String, //头像地址
                         val isOpenBToC: Boolean, //是否开通to C
                         val isOpenCToB: Boolean, //是否开通toB
                         val isDualMode: Boolean, //是否双模式
                         val isHaveScanCode: Boolean, //标识是否有码牌
                         val isSuperVip: Boolean, //是否领取超级会员权益
                         val expirateStatus: Int, // 超级会员状态
                         val expirateRemark: String, // 超级会员到期备注
                         val isHistoryOpenVip: Boolean,
                         val isMandatoryOpenVip: Boolean, // 是否强制开通超级会员
                         val isSVipOpenDeduct: Boolean, // 是否开启代扣
                         val sVipOpenDeductAmount: Long, // 开通超级会员代扣金额
                         val vipValidityPeriod: String, //超级会员有效期
                         val isOpenVip: Boolean, //是否开通超级会员
                         val isSettleEntryOpen: Boolean,

                         val licenseName: String, //开户名称 企业
                         val licenseRegNo: String, //开户账号 企业
                         val shopDoorImg: String, //个体  门头照片
                         val shopPanoramicImg: String, //个体店内环境照片
                         val checkoutCounterImg: String, //个体收银台照片

                         val businessLicenseName: String, //  经营者姓名  个体
                         val businessCreditLicensePic: String,  // 企业图片
                         val businessLicenseNo: String, //企业编号 个体编号
                         val businessLicenseStartDate: String, //有效期始 企业
                         val businessLicenseEndDate: String, //有效期止 企业
                         val bussinessLicenseAddress: String, //个体 企业
                         val bussinessPersonName: String, //营业执照姓名 个体企业

                         val isForceUpdateCompany3Pictures: Boolean, //标识是否强制修改三证  true是
                         val supply3PicturesFlag: Boolean, //标识 是否补充三证  true是
                         val isAuthDy: Boolean,
                         val regStatus: Int, // 注册状态
                          val isNullPwd : Boolean,
                          val isWxAuth: Boolean,//标识微信是否授权 true授权
                          var isZfbAuth: Boolean,//标识支付宝是否授权 true授权
                          var aliSubMerId : String,//支付宝绑定的商户编号
                          var wxSubMerId : String,//微信绑定的商户编号
                          var zfbPid : String,//支付宝pid
                          var zfbPidUrl : String//支付宝pid授权链接
) : Serializable
