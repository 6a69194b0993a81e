/*
 * Binds each TradeInfo into trade_item_trade: the channel name, the reformatted trade time, the
 * formatted amount and the status name.
 */
package app.core.trade.adapter

import app.core.base.util.DateFormatUtil
import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.trade.R
import com.galbevo.trade.entity.TradeInfo

/**
 * One row of the account book: channel, trade time, amount and status.
 */
class TradeAdapter : BaseQuickAdapter<TradeInfo, BaseViewHolder>(R.layout.trade_item_trade) {

    /**
     * transTime is parsed as yyyyMMddHHmmss and shown as MM-dd HH:mm, dropping the year and
     * seconds; a value that does not parse is shown unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: TradeInfo) {
        holder.setText(R.id.tvChannel, item.channel.name)
            .setText(R.id.tvTradeTime, DateFormatUtil.formatDate(item.transTime.toString(), "yyyyMMddHHmmss", "MM-dd HH:mm"))
            .setText(R.id.tvAmount, DeviceUtils.formatAmount(item.amount))
            .setText(R.id.tvTradeStatus, item.transStatus.name)
    }
}
