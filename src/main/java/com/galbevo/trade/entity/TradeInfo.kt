/*
 * Immutable record of one trade. AccountBookActivity receives pages of these, lists them, and
 * passes id and createTime to the detail screen.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class TradeInfo(
        val amount: Long,
        val cardNum: String,
        val channel: CommonEnum,
        val createTime: Long,
        val entryMode: CommonEnum,
        val id: String,
        val isDeduct: Boolean,
        val isSuccess: Int,
        val settleType: CommonEnum,
        val transStatus: CommonEnum,
        val transTime: Long,
        val isSVipTrans: Boolean
)
