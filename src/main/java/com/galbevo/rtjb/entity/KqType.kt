/*
 * Holds three nullable properties with no defaults, so callers pass all three.
 */
package com.galbevo.rtjb.entity

data class KqType(var name: String?,
                      var ordinal: Int?,
                      var id: Int?)
