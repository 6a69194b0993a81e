/*
 * Binds each CollectionRecord to one row of machine_item_collection_record, where convert fills
 * the coupon name, validity and receive time text views.
 */
package app.module.machine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.machine.R
import com.galbevo.machine.entity.CollectionRecord

/**
 * One collected coupon a row: its name, validity and when it was received.
 */
class CollectionRecordAdapter : BaseQuickAdapter<CollectionRecord, BaseViewHolder>(R.layout.machine_item_collection_record) {
    override fun convert(holder: BaseViewHolder, item: CollectionRecord) {
        // Shows the name with its day count in full-width brackets, so a name of 满减券 with 7 days
        // gives "满减券（7天）"; the validity joins start and end with 至.
        holder.setText(R.id.tvCouponName, "${item.couponName}（${item.couponDay}天）")
            .setText(R.id.tvCouponTime, "${item.couponStartTime}至${item.couponEndTime}")
            .setText(R.id.tvReceiveTime, item.receiveTime)
    }
}
