/*
 * Holds one user message as a list item, and its item type is the message type, so each message
 * type can have its own row layout.
 */
package com.galbevo.rtjb.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserMsgBean(
    //消息类型
    var msgType: Int,

    var bgPicUrl: String,

    var isTop: Boolean,

    var isRead: Boolean,

    var personalMsgId: String,

    var title: String,

    var pushTime: String,

    var content: String,

    var summary: String,

    var unreadNo: Int
) : MultiItemEntity {

    override val itemType get() = msgType
}
