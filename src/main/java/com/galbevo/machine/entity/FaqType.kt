/*
 * Holds a nullable, reassignable name, id and ordinal; QuestionListBean uses it as its faqType.
 */
package com.galbevo.machine.entity

data class FaqType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
