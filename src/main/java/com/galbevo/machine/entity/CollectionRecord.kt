/*
 * Holds a receive time, coupon name, coupon start, end and day, all non-null strings.
 */
package com.galbevo.machine.entity

data class CollectionRecord(
    val receiveTime: String,
    val couponEndTime: String,
    val couponName: String,
    val couponStartTime: String,
    val couponDay: String
)
