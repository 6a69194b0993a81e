/*
 * Builds each banner page in code as a full-size centered TextView on a rounded background in the
 * theme color, then binds only the headline of each DrainageBean into it.
 */
package app.core.trade.adapter

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.youth.banner.adapter.BannerAdapter

/**
 * 引流banner：每页一条引流的标题，圆角为 radius（dimen）
 */
class DrainageBannerAdapter(datas: List<Any>, private val radius: Int) :
    BannerAdapter<Any, DrainageBannerAdapter.Holder>(datas) {

    class Holder(val textView: TextView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(textView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context)
        /**
         * MATCH_PARENT in both directions makes the text fill the page the banner gives it.
         */
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.CENTER
        textView.background = GradientDrawable().apply {
            // radius is a dimen resource id; it is turned into pixels here, once for each holder
            // created.
            cornerRadius = parent.resources.getDimension(radius)
            setColor(ContextCompat.getColor(parent.context, R.color.common_theme_color))
        }
        textView.setTextColor(ContextCompat.getColor(parent.context, R.color.common_white))
        return Holder(textView)
    }

    override fun onBindView(holder: Holder, data: Any, position: Int, size: Int) {
        // Every item must be a DrainageBean; any other type makes this cast throw.
        holder.textView.text = (data as DrainageBean).headline
    }
}
