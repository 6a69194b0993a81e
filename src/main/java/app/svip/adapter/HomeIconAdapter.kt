/*
 * Binds each home icon to a list item by setting its name and loading its image URL with Glide
 * into ivIcon.
 */
package app.svip.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.IconInfoBean

/**
 * 首页图标：图标图片（加载前及失败时为 iconDrawable）与名称
 */
class HomeIconAdapter : BaseQuickAdapter<IconInfoBean, BaseViewHolder>(R.layout.item_home_icon) {

    override fun convert(holder: BaseViewHolder, item: IconInfoBean) {
        holder.setText(R.id.tvIconName, item.iconName)
        // Glide.with on the item view ties the request to that view's host, and into() cancels any
        // earlier request on the recycled ImageView.
        Glide.with(holder.itemView)
            .load(item.iconUrl)
            .placeholder(item.iconDrawable)
            .into(holder.getView<ImageView>(R.id.ivIcon))
    }
}
