/*
 * Binds SVIP plan entries to list rows. Each entry shows a name and a day count, both split from
 * vipName, plus a price. The row whose adapter position equals selectedPosition is highlighted.
 * convert hands every bind to updateSelectionState.
 */
package app.svip.adapter

import androidx.core.content.ContextCompat
import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipListBean

/**
 * des SVIP列表
 **/
class SvipListAdapter : BaseQuickAdapter<SvipListBean, BaseViewHolder>(R.layout.svip_item_svip_list_layout) {

    /** 初始选中 */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: SvipListBean) {
        // For "Gold·30" the name is "Gold" and the days are "30". Without "·", both calls return
        // the whole vipName.
        holder.setText(R.id.mTvSvipName, item.vipName?.substringBefore("·") ?: "")
            .setText(R.id.mTvDays, item.vipName?.substringAfter("·") ?: "")
            .setText(R.id.mTvPrice, DeviceUtils.convertYuanNoMark(item.vipPrice).replace(".00", ""))
        // Changing selectedPosition alone repaints nothing. Rows change only when rebound or
        // passed to updateSelectionState.
        updateSelectionState(holder, selectedPosition == holder.adapterPosition)
    }

    fun updateSelectionState(holder: BaseViewHolder, selected: Boolean) {
        // The item layout's root view must be an HcRelativeLayout, otherwise this cast throws.
        val parent = (holder.itemView as HcRelativeLayout)
        if (selected) {
            holder.setGone(R.id.mTvRecommend, false)
            parent.setStrokeColor(ContextCompat.getColor(context, R.color.main_color))
        } else {
            holder.setGone(R.id.mTvRecommend, true)
            parent.setStrokeColor(ContextCompat.getColor(context, R.color.gray_line))
        }
        parent.applyStyle()
    }
}
