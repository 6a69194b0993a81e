package app.module.machine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.machine.R
import com.galbevo.machine.entity.RewardPosInfo

/**
 * One device activity a row: the device and whether its target is reached.
 */
class MachineActAdapter : BaseQuickAdapter<RewardPosInfo, BaseViewHolder>(R.layout.machine_item_act) {
    override fun convert(holder: BaseViewHolder, item: RewardPosInfo) {
        holder.setText(R.id.tvPosId, item.posId).setText(R.id.tvAchieve, if (item.isAchieve) "已达标" else "未达标")
    }
}
