package com.galbevo.commonbase.entity

/**
 * 提示弹窗内容
 */
data class TipMsgBean(
    //标题
    var tipTitle: String = "",
    //内容
    var tipContent: String? = "",
    //确认按钮文字
    var tipSure: String = "确定",
    //取消按钮文字
    var tipCancel: String = "取消",
    //是否允许返回键关闭
    var backPressEnable: Boolean = true
)
