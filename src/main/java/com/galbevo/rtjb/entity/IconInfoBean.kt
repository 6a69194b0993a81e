/*
 * Holds one icon's fields in a Serializable data class; every property has a default, and
 * iconDrawable falls back to the ic_head drawable resource.
 */
package com.galbevo.rtjb.entity

import com.galbevo.rtjb.R
import java.io.Serializable

data class IconInfoBean(
        var platform:Int = 0,
        var iconUrl:String= "",
        var iconName:String= "",
        var property:Int = 0,
        var noticeFlagMsg:String = "",
        var skipUrl:String = "",
        var sortNum:Int = 0,
        var noticeFlag:Int = 0,
        var iconType:Int = 0,
        var iconLocation:Int = 0,
        var iconDrawable:Int = R.drawable.ic_head
):Serializable
