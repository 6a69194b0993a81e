package com.galbevo.trade.entity

/**
 * 引流banner
 */
data class DrainageBean(
    //跳转链接
    var guideLinkUrl: String = "",
    //网页是否顶部透明
    var isNeedTopTransparent: Boolean = false,
    //标题
    var headline: String = ""
)
