/*
 * Groups a FaqType, a BrandType, title, subtitle, content and string id, all nullable and
 * reassignable.
 */
package com.galbevo.machine.entity

data class QuestionListBean(
    var faqType: FaqType?,
    var brandType: BrandType?,
    var subject: String?,//标题
    var subSubject: String?,//副标题
    var content: String?,//内容
    var id: String?
)
