/*
 * Binds each EntryRecordBean to one row of item_entry_record, with its amount formatted through
 * DeviceUtils.
 */
package app.platform.main.ui.merge

import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.EntryRecordBean

/**
 * One merged entry record a row: its amount, order count and time.
 */
class EntryRecordAdapter : BaseQuickAdapter<EntryRecordBean, BaseViewHolder>(R.layout.item_entry_record) {
    override fun convert(holder: BaseViewHolder, item: EntryRecordBean) {
        // The amount gets a ¥ prefix after formatting, and the count reads as 共N笔, so 3 gives
        // "共3笔".
        holder.setText(R.id.tvRecordAmount, "¥${DeviceUtils.formatAmount(item.amount)}")
            .setText(R.id.tvRecordCount, "共${item.count}笔")
            .setText(R.id.tvRecordDate, item.createTime)
    }
}
