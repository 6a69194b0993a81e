package com.galbevo.rtjb.entity

/**
 * APP版本信息。isUpdate 为 Int：0 无更新，1 可选更新，2 强制更新（Java 调用 isUpdate() 得到 int）。
 */
data class UpdateInfo(
    //更新类型 0/1/2
    var isUpdate: Int = 0,
    //版本号（versionCode）
    var version: Int = 0,
    //版本名称
    var versionName: String = "",
    //更新内容
    var content: String = "",
    //下载地址
    var downloadUrl: String = ""
)
