package com.galbevo.rtjb.entity

/**
 * 钱包费率实体类
 */

data class RateBean(
        var plainDebitCreditNowAmount: Int = 0,//普通用户贷记卡即时到账费率
        var plainNormalCreditRate: Int = 0,//普通用户贷记卡费率
        var vipNormalCreditRate: Int = 0,//vip用户贷记卡费率
        var vipDebitCreditNowAmount: Int = 0,//vip用户即时到账费率
        var plainNormalCloudRate: Int = 0,//普通用户云闪付商双免(免手续费)
        var vipNormalCloudRate: Int = 0,//vip用户云闪付商双免(免手续费)
        var vipNormalCloudNowAmount: Long = 0,// 商双免即时到账 (手续费)
        var plainNormalCloudAmount: Long = 0 //商双免没有开通vip
)
