package app.svip.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseView
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.resource.RequestHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.RateConfig
import com.galbevo.rtjb.entity.SvipListBean
import com.galbevo.rtjb.entity.SvipRateBean
import razerdp.basepopup.BasePopupWindow

/**
 * SVIP费率表：每个套餐一个标签，选中套餐的标准费率与SVIP费率（vip/vipRate）
 */
class RateDialog(context: Context) : BasePopupWindow(context) {

    private var packageList: List<SvipListBean> = emptyList()
    private val tabs: LinearLayout

    init {
        setContentView(R.layout.svip_popup_rate)
        setPopupGravity(Gravity.CENTER)
        tabs = findViewById(R.id.llRateTabs)
        findViewById<View>(R.id.tvRateClose).setOnClickListener { dismiss() }
    }

    /**
     * One tab per package; the first package's rates are loaded at once.
     */
    fun setPackageList(packageList: List<SvipListBean>) {
        this.packageList = packageList
        tabs.removeAllViews()
        packageList.forEachIndexed { position, item ->
            val tab = TextView(context)
            tab.text = item.vipName
            tab.gravity = Gravity.CENTER
            tab.textSize = 14f
            tab.setPadding(0, 16, 0, 16)
            tab.setOnClickListener { selectPackage(position) }
            tabs.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        if (packageList.isNotEmpty()) {
            selectPackage(0)
        }
    }

    private fun selectPackage(position: Int) {
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            tab.setTextColor(ContextCompat.getColor(context, if (i == position) R.color.common_text else R.color.common_content))
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val params = HashMap<String, Any>()
        params["vipId"] = packageList[position].id
        val request = KssApiHolder.getApi().getVipRate(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(request, context as BaseView, object : BaseObserver<ResponseInfo<SvipRateBean>>() {
            override fun onNext(t: ResponseInfo<SvipRateBean>) {
                if (t.isSuccessResult) {
                    bindRates(t.data.rateConfig)
                }
            }
        })
    }

    /**
     * Rates arrive scaled by 10000 (6000 is 0.6%), the debit caps in fen.
     */
    private fun bindRates(rate: RateConfig) {
        bindRow(R.id.include1, "刷卡贷记卡", "${rate.normalCreditRate / 10000f}%", "${rate.discountCreditRate / 10000f}%")
        bindRow(R.id.include2, "微信/支付宝", "${rate.normalWxAliRate / 10000f}%", "${rate.discountWxAliRate / 10000f}%")
        bindRow(R.id.include3, "手机pay≤1千/银联二维码", "${rate.normalCloudRate / 10000f}%", "${rate.discountCloudRate / 10000f}%")
        bindRow(
            R.id.include4, "刷卡借记卡",
            "${rate.normalDebitRate / 10000f}%\n（${rate.normalTop / 100}元封顶）",
            "${rate.discountDebitRate / 10000f}%\n（${rate.discountTop / 100}元封顶）"
        )
    }

    private fun bindRow(rowId: Int, payType: String, standard: String, vip: String) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvPayType).text = payType
        row.findViewById<TextView>(R.id.tvStandardRate).text = standard
        row.findViewById<TextView>(R.id.tvVipRate).text = vip
    }
}
