/*
 * Lists the reward balance's changes on RewardListFragment's paging: it supplies the row binding
 * and the balance-list request, and the base class drives loading and appending.
 */
package lib.core.trade.ui.reward

import app.core.trade.network.TradeNetWork
import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.trade.R
import com.galbevo.trade.entity.BalanceRecord
import okhttp3.RequestBody

/**
 * 余额明细: the reward balance's changes, newest first.
 */
class BalanceFragment : RewardListFragment<BalanceRecord>() {

    override fun createAdapter() = object : BaseQuickAdapter<BalanceRecord, BaseViewHolder>(R.layout.trade_item_reward) {
        override fun convert(holder: BaseViewHolder, item: BalanceRecord) {
            holder.setText(R.id.tvTitle, item.remark)
                .setText(R.id.tvTime, item.createDate)
                .setText(R.id.tvAmount, DeviceUtils.formatAmount(item.amount))
        }
    }

    override fun request(body: RequestBody) = TradeNetWork.getTradeApi().queryBalanceList(body)

    companion object {
        fun newInstance() = BalanceFragment()
    }
}
