/*
 * Wraps one non-null string, lockSn, adding data-class equality, hashing and copy.
 */
package com.galbevo.machine.entity

data class ExpectPos(
    val lockSn: String
)
