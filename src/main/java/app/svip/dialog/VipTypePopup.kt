/*
 * Shows a centred popup that lists SVIP packages, one text row per package built in code, with a
 * close control that dismisses it.
 */
package app.svip.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.DeviceUtils
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipListBean
import razerdp.basepopup.BasePopupWindow

/**
 * SVIP套餐价格明细：每个套餐一行，名称与价格
 */
class VipTypePopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.svip_popup_vip_type)
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tvVipTypeClose).setOnClickListener { dismiss() }
    }

    fun setSvipList(svipList: List<SvipListBean>) {
        val rows = findViewById<LinearLayout>(R.id.llVipTypes)
        // Rows are cleared first, so each setSvipList call shows only the new list; an empty list
        // leaves the popup blank.
        rows.removeAllViews()
        for (item in svipList) {
            val row = TextView(context)
            // vipPrice is in fen: 19900 shows as "¥199.00" after the name.
            row.text = "${item.vipName}    ¥${DeviceUtils.formatAmount(item.vipPrice)}"
            row.textSize = 14f
            row.setTextColor(ContextCompat.getColor(context, R.color.common_text))
            row.setPadding(0, 12, 0, 12)
            rows.addView(row)
        }
    }
}
