/*
 * Lists the merchant's withdrawals on RewardListFragment's paging, showing cash type, date, amount
 * and status in each row. Tapping a row opens WithdrawDetailActivity with that row's cash order
 * number.
 */
package lib.core.trade.ui.reward

import android.content.Intent
import app.core.trade.network.TradeNetWork
import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.trade.R
import com.galbevo.trade.entity.WithdrawDetail
import com.galbevo.trade.ui.reward.WithdrawDetailActivity
import okhttp3.RequestBody

/**
 * 提现记录: the merchant's withdrawals, newest first; a row opens its detail.
 */
class WithdrawRecordFragment : RewardListFragment<WithdrawDetail>() {

    override fun createAdapter() = object : BaseQuickAdapter<WithdrawDetail, BaseViewHolder>(R.layout.trade_item_reward) {
        override fun convert(holder: BaseViewHolder, item: WithdrawDetail) {
            // merCashType is declared nullable, hence the safe call; tradeStatus is non-null by
            // declaration.
            holder.setText(R.id.tvTitle, item.merCashType?.name)
                .setText(R.id.tvTime, item.createDate)
                .setText(R.id.tvAmount, DeviceUtils.formatAmount(item.tradeAmount))
                .setText(R.id.tvStatus, item.tradeStatus.name)
        }
    }.apply {
        // position indexes the adapter's current data, so the tapped row and the order number sent
        // stay in step after load-more appends.
        setOnItemClickListener { _, _, position ->
            startActivity(Intent(context, WithdrawDetailActivity::class.java).putExtra("cashOrderNo", data[position].cashOrderNo))
        }
    }

    override fun request(body: RequestBody) = TradeNetWork.getTradeApi().queryWithdrawList(body)

    companion object {
        fun newInstance() = WithdrawRecordFragment()
    }
}
