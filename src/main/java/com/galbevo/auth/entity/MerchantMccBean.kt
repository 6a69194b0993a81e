/*
 * Holds one industry category entry and gives the picker its name as the text to show.
 */
package com.galbevo.auth.entity

import com.contrarywind.interfaces.IPickerViewData

/**
 * 行业类别（MCC），两级：根类别和子类别，选择器显示 name
 */
data class MerchantMccBean(
    //类别id，查询子类别时作为parent
    var id: Int = 0,
    //类别名称
    var name: String = "",
    //MCC码
    var mcc: String = ""
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
