package com.galbevo.commonbusiness.entity

/**
 * 资源版本配置
 */
data class ConfigVersionBean(
    //资源类型，如 RESOURCE_VERSION
    var resType: String = "",
    //资源版本
    var resVersion: String = ""
)
