package com.galbevo.rtjb.entity

/**
 * 首页图标
 */
data class HomeIconResult(
    var iconList: MutableList<IconInfoBean> = mutableListOf()
)
