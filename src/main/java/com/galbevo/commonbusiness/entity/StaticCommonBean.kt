package com.galbevo.commonbusiness.entity

import java.io.Serializable

/**
 * 静态资源项（协议、说明、轮播图等）
 */
data class StaticCommonBean(
    //资源key，如 APP_PROTOCOL_RTJB_USER
    var resKey: String = "",
    //资源值：链接、文本或路由
    var resValue: String = "",
    //资源名称
    var resName: String = "",
    //备注，协议用作标题
    var remark: String = "",
    //类型：1 H5，2 原生信息，3 原生页面
    var resProperty: Int = 0,
    //扩展字段
    var extendColumn: String = "",
    //商户类型：300 的 H5 以透明顶栏打开
    var merType: Int = 0,
    //图片地址（首页轮播图）
    var imgUrl: String = ""
) : Serializable
