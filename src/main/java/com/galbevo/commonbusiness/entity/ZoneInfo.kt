/*
 * One region entry; picker lists show it by its name alone, through getPickerViewText.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData

/**
 * 地区（省/市/区），地区选择器显示 name
 */
data class ZoneInfo(
    //地区编码，查询下级时作为parent
    var id: Int = 0,
    //地区名称
    var name: String = ""
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
