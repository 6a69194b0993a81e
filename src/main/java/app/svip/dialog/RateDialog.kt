/*
 * Shows a centred popup with a row of tabs over a ViewPager2, one tab and one page per SVIP
 * package. Tapping a tab moves the pager, and the page callback set in init restyles the tabs. The
 * popup's context must be a FragmentActivity, because the pager's fragment adapter is built from
 * it.
 */
package app.svip.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.svip.center.SvipRateFragment
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipListBean
import razerdp.basepopup.BasePopupWindow

/**
 * SVIP费率表：每个套餐一个标签，一页 SvipRateFragment（该套餐的标准费率与SVIP费率）
 */
class RateDialog(context: Context) : BasePopupWindow(context) {

    private var packageList: List<SvipListBean> = emptyList()
    private val tabs: LinearLayout
    private val pager: ViewPager2

    init {
        setContentView(R.layout.svip_popup_rate)
        setPopupGravity(Gravity.CENTER)
        tabs = findViewById(R.id.llRateTabs)
        pager = findViewById(R.id.vpRate)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every tab is restyled on each selection, so only the tab at position stands out;
                // this relies on the tabs being TextViews in pager order, which setPackageList
                // keeps.
                for (i in 0 until tabs.childCount) {
                    val tab = tabs.getChildAt(i) as TextView
                    tab.setTextColor(ContextCompat.getColor(context, if (i == position) R.color.common_text else R.color.common_content))
                    tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        })
        findViewById<View>(R.id.tvRateClose).setOnClickListener { dismiss() }
    }

    /**
     * One tab and one rate page per package.
     */
    fun setPackageList(packageList: List<SvipListBean>) {
        this.packageList = packageList
        // Old tabs are removed first, so a second call replaces the row rather than appending to
        // it.
        tabs.removeAllViews()
        packageList.forEachIndexed { position, item ->
            val tab = TextView(context)
            tab.text = item.vipName
            tab.gravity = Gravity.CENTER
            tab.textSize = 14f
            tab.setPadding(0, 16, 0, 16)
            tab.setOnClickListener { pager.currentItem = position }
            // Width 0 with weight 1 shares the row equally, so with three packages each tab takes
            // a third.
            tabs.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Each call sets a new adapter, whose pages are SvipRateFragment instances made from each
        // package's name and id.
        pager.adapter = object : FragmentStateAdapter(context as FragmentActivity) {
            override fun getItemCount() = packageList.size

            override fun createFragment(position: Int): Fragment =
                SvipRateFragment.companion.newInstance(packageList[position].vipName, packageList[position].id)
        }
    }
}
