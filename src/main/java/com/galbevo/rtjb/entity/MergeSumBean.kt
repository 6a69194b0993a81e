/*
 * Immutable summary of two Long amounts and an Int count.
 */
package com.galbevo.rtjb.entity

data class MergeSumBean(
        val amount: Long,
        val settleAmount: Long,
        val count: Int
)
