/*
 * Branch bank record that is Serializable so it can be passed between components, and that
 * supplies its text to a picker view through IPickerViewData.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

/**
 * 文件描述：支行信息
 */
data class BranchBankInfo(
        val bank: Int = 0,
        //总行简码
        val bankCode: String = "",
        //总行或银行名称
        val bankName: String = "",
        //城市编码
        val cityCode: String = "",
        val isUse: Boolean = false,
        //省份编码
        val provCode: String = "",
        val zbankCode: String = "",
        val zbankFullName: String = "",
        val zbankName: String = "",
        //分行或支行名称
        var name: String = "",
        var id: String = ""
) :Serializable, IPickerViewData {
    /**
     * The picker shows only name, so an empty name gives a blank row; bank names and codes are
     * never displayed.
     */
    override fun getPickerViewText(): String {
        return name
    }

}
