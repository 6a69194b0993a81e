package com.galbevo.commonbusiness.entity

/**
 * 分页数据
 */
data class PagingBean<T>(
    //当前页数据
    var data: MutableList<T> = mutableListOf(),
    //总条数
    var dataTotal: Int = 0
)
