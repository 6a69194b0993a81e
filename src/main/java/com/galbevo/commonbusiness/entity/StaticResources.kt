package com.galbevo.commonbusiness.entity

import java.io.Serializable

/**
 * 静态资源集合
 */
data class StaticResources(
    //协议列表
    var protocolList: MutableList<StaticCommonBean> = mutableListOf(),
    //说明列表
    var descList: MutableList<StaticCommonBean>? = null,
    //首页轮播图
    var homePageCarouselList: MutableList<StaticCommonBean>? = null
) : Serializable
