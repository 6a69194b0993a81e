/*
 * Plain holder of a VIP type's name, ordinal and id, all nullable.
 */
package com.galbevo.rtjb.entity

data class VipType(

    var name: String?,

    var ordinal: Int?,

    var id: Int?
)
