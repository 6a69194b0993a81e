/*
 * Pairs a nullable name with a nullable id and ordinal, all reassignable after construction.
 */
package com.galbevo.machine.entity

data class ContentType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
