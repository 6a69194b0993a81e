package com.galbevo.machine.entity

/**
 * 优惠券
 */
data class CouponInfo(
    val couponEndTime: String,
    val reachAmount: Long,
    val amount: Long,
    val statisticsDay: String,
    val couponDay: String,
    val couponStartTime: Int,
    val deadline_time: String,
    val coupon_status: Int,
    val showFlag: Boolean,
    val showRecord: Boolean
)
