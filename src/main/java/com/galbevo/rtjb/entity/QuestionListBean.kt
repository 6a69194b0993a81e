/*
 * Holds one question entry; every property is nullable except id, a required non-null Int.
 */
package com.galbevo.rtjb.entity

data class QuestionListBean(var faqType: FaqType?,
                            var brandType: BrandType?,
                            var subject: String?,
                            var subSubject: String?,
                            var content: String?,
                            var id: Int)
