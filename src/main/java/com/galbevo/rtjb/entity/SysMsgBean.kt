package com.galbevo.rtjb.entity

/**
 * 系统公告/热门事件
 */
data class SysMsgBean(
    //消息id
    var id: String = "",
    //标题
    var title: String = "",
    //内容
    var content: String = "",
    //发布时间
    var pushTime: String = ""
)
