/*
 * Each banner page loads the item's imgUrl with Glide into the holder's image view, with
 * defaultImage as the placeholder.
 */
package app.banner

import com.bumptech.glide.Glide
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 轮播图：每页一张静态资源图片，加载前及失败时显示默认图
 */
class CommonBannerAdapter(datas: List<Any>, private val defaultImage: Int) : BannerImageAdapter<Any>(datas) {

    override fun onBindView(holder: BannerImageHolder, data: Any, position: Int, size: Int) {
        // The list is typed Any, so every item must be a StaticCommonBean; any other type makes
        // this cast throw.
        Glide.with(holder.itemView)
            .load((data as StaticCommonBean).imgUrl)
            .placeholder(defaultImage)
            .into(holder.imageView)
    }
}
