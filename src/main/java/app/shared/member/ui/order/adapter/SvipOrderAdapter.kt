/*
 * Binds each SVIP purchase record to a list row: name, amount, creation time, status label, and an
 * action that only pending orders show.
 */
package app.shared.member.ui.order.adapter

import app.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipOrderBean

/**
 * SVIP购买记录列表：status 100 待支付（可取消），200 已支付，300 已取消
 */
class SvipOrderAdapter : BaseQuickAdapter<SvipOrderBean, BaseViewHolder>(R.layout.item_svip_order) {

    override fun convert(holder: BaseViewHolder, item: SvipOrderBean) {
        // An amount of 9900 fen shows as "¥99.00"; an unknown status leaves the label blank, and
        // tvGo is visible only for status 100.
        holder.setText(R.id.tvOrderName, item.vipName)
            .setText(R.id.tvOrderAmount, "¥${DeviceUtils.formatAmount(item.amount)}")
            .setText(R.id.tvOrderTime, item.createTime)
            .setText(
                R.id.tvOrderStatus, when (item.status) {
                    100 -> "待支付"
                    200 -> "已支付"
                    300 -> "已取消"
                    else -> ""
                }
            )
            .setGone(R.id.tvGo, item.status != 100)
    }
}
