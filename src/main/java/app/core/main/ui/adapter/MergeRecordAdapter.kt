package app.core.main.ui.adapter

import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.EntryOrderBean

/**
 * One settled order a row: its amount and trade time (the orders to merge, and those of a merged record).
 */
class MergeRecordAdapter : BaseQuickAdapter<EntryOrderBean, BaseViewHolder>(R.layout.item_merge_order) {
    override fun convert(holder: BaseViewHolder, item: EntryOrderBean) {
        holder.setText(R.id.tvOrderAmount, "¥${DeviceUtils.formatAmount(item.amount)}")
            .setText(R.id.tvOrderTime, item.transTime)
    }
}
