/*
 * Holds a nullable, reassignable name, id and ordinal; QuestionListBean uses it as its brandType.
 */
package com.galbevo.machine.entity

data class BrandType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
