package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * 已绑定的设备，通过 Intent 传给换绑页面
 */
data class PosInfo(
    //SN号
    var sn: String = "",
    //设备型号
    var deviceType: CommonEnum = CommonEnum()
) : Serializable
