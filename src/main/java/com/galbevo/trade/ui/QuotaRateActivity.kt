/*
 * Shows a merchant's transaction quotas, fee rates, per-channel limits, a settlement description
 * and a promotional banner on one screen. onCreate starts separate asynchronous loads: the
 * quota-rate request, the static resources that supply the settlement texts, and the banner query.
 * It also observes merchant info to drive two badges. The quota answer is kept in quotaRateInfo
 * and the resources in templateBean and settleBean. showQuotaRate reads all three, so whichever of
 * the quota answer or the resources arrives second leads to a complete render. Views are looked up
 * by id on every render rather than held in fields.
 */
package com.galbevo.trade.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.QuotaRateInfo
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import app.core.trade.adapter.DrainageBannerAdapter
import app.base.BaseActivity
import app.cache.AppCache
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.core.trade.network.TradeNetWork
import app.resource.AppResources
import app.resource.RequestHelper
import app.resource.StaticResourceLoader
import app.util.DeviceUtils
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Opened through ARouter by the path on this annotation; onCreate reads no intent extras.
 */
@Route(path = "/trade/quotaRate")
class QuotaRateActivity : BaseActivity() {

    /**
     * Settlement template whose resValue holds {{...}} placeholders. It is null until
     * StaticResourceLoader answers, and while it is null showQuotaRate writes an empty string to
     * tvSettleDescA.
     */
    private var templateBean: StaticCommonBean? = null
    /**
     * Supplies the settlement title (resName) and body (resValue); it is assigned only through
     * setSettleBean.
     */
    private var settleBean: StaticCommonBean? = null
    /**
     * Last successful quota answer, kept so the resource callback can draw it again. It stays null
     * after a failed request or one whose isSuccessResult is false, and in that case the callback
     * draws nothing.
     */
    private var quotaRateInfo: QuotaRateInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_quota_rate)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "额度费率")

        // initData and loadBanner only start asynchronous work, so their answers can arrive in any
        // order.
        initData()
        loadBanner()
    }

    fun initData() {
        loadQuotaRate()

        // Observed with this activity as owner, so updates stop once it is destroyed. A null info
        // hides the coupon image but leaves the SVIP tag with whatever visibility the layout or an
        // earlier emission gave it.
        AppCache.getInstance().getMerchantInfo().observe(this, Observer<MerchantInfo> { info ->
            if (info != null) {
                val isSvip = info.isSuperVip
                findViewById<HcTextView>(R.id.tvSvipTag).visibility = if (isSvip) View.VISIBLE else View.GONE
            }
            if (info != null && info.isCouponUser) {
                findViewById<ImageView>(R.id.imgPreferential).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.imgPreferential).visibility = View.GONE
            }
        })

        // This callback fills templateBean and settleBean, which showQuotaRate reads; a quota
        // answer that came first is shown again with them.
        StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback {
            override fun onLoaded(resources: AppResources?) {
                setSettleBean(resources?.settleDesc)
                templateBean = resources?.settleDescA
                quotaRateInfo?.let { showQuotaRate(it) }
            }
        })
    }

    fun loadQuotaRate() {
        // Shows a loading indicator and then posts an empty request body. Only a result whose
        // isSuccessResult is true is stored and drawn.
        showLoading()
        val observable = TradeNetWork.getTradeApi().getQuotaRate(
            ApiRequestFactory.buildEmptyRequest()
        )
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<QuotaRateInfo>>(this) {
            override fun onNext(t: ResponseInfo<QuotaRateInfo>) {
                if (t.isSuccessResult) {
                    quotaRateInfo = t.data
                    showQuotaRate(t.data)
                }
            }
        })
    }

    /**
     * Fills every quota, rate and limit view from one answer and the settlement texts from the two
     * beans. It may run more than once, once per answer and again from the resource callback, and
     * each call overwrites the same views.
     */
    fun showQuotaRate(quotaRateInfo: QuotaRateInfo) {
        val rate = quotaRateInfo.rateConfig

        findViewById<TextView>(R.id.tvTransQuotaAmount).text =
            "贷记卡单日${DeviceUtils.formatYuan(rate.creditDayQuota)}，借记卡单日${DeviceUtils.formatYuan(rate.debitDayQuota)}，支付宝单日${DeviceUtils.formatYuan(rate.zfbDayQuota)}，单月总额度${DeviceUtils.formatYuan(rate.transMonthQuota)}"

        findViewById<TextView>(R.id.tvPayCardQuotaAmount).text =
            "单日${DeviceUtils.formatYuan(rate.payCardDayQuota)} 单月${DeviceUtils.formatYuan(rate.payCardMonthQuota)}"

        findViewById<TextView>(R.id.tvScanQuotaAmount).text =
            "单日${DeviceUtils.formatYuan(rate.scanDayQuota)} 单月${DeviceUtils.formatYuan(rate.scanMonthQuota)}"

        // Rates are divided by 10000 and printed with two decimals in the default locale; for
        // example 60 gives 0.006, which prints as 0.01.
        val normalDebitRatePercent = String.format("%.2f", rate.normalDebitRate / 10000f)
        findViewById<TextView>(R.id.tvNormalDebitRate).text =
            "${normalDebitRatePercent}%（${DeviceUtils.formatYuanInt(rate.normalTop)}元封顶）"

        val discountDebitRatePercent = String.format("%.2f", rate.discountDebitRate / 10000f)
        // A zero discount shows a dash instead of a 0.00% rate with a cap.
        if (rate.discountDebitRate != 0L) {
            findViewById<TextView>(R.id.tvDiscountDebitRate).text =
                "${discountDebitRatePercent}%（${DeviceUtils.formatYuanInt(rate.discountTop)}元封顶）"
        } else {
            findViewById<TextView>(R.id.tvDiscountDebitRate).text = "—"
        }

        val normalCreditRatePercent = String.format("%.2f", rate.normalCreditRate / 10000f)
        findViewById<TextView>(R.id.tvNormalCreditRate).text = "$normalCreditRatePercent%"
        // formatRatePercent turns a zero discount into a dash, while the normal rate above it
        // always prints a number.
        findViewById<TextView>(R.id.tvDiscountCreditRate).text =
            formatRatePercent(rate.discountCreditRate)

        val normalCloudRatePercent = String.format("%.2f", rate.normalCloudRate / 10000f)
        findViewById<TextView>(R.id.tvNormalCloudRate).text = "$normalCloudRatePercent%"
        findViewById<TextView>(R.id.tvDiscountCloundRate).text =
            formatRatePercent(rate.discountCloudRate)

        val normalWxAliRatePercent = String.format("%.2f", rate.normalWxAliRate / 10000f)
        findViewById<TextView>(R.id.tvNormalWxAliRate).text = "$normalWxAliRatePercent%"
        findViewById<TextView>(R.id.tvDiscountWxAliRate).text =
            formatRatePercent(rate.discountWxAliRate)

        // Only the first three transCollect entries are shown, one per fixed row, and a row
        // without an entry keeps the text it already had. A null payChannel or payProduct adds
        // nothing to the type label.
        if (quotaRateInfo.transCollect.size > 0) {
            val item = quotaRateInfo.transCollect[0]
            findViewById<TextView>(R.id.tvOneType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvOneSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvOneDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvOneMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        if (quotaRateInfo.transCollect.size > 1) {
            val item = quotaRateInfo.transCollect[1]
            findViewById<TextView>(R.id.tvTwoType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvTwoSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvTwoDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvTwoMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        if (quotaRateInfo.transCollect.size > 2) {
            val item = quotaRateInfo.transCollect[2]
            findViewById<TextView>(R.id.tvThreeType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvThreeSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvThreeDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvThreeMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        // The scan rows follow the same rule: at most three entries from scanCollect, and missing
        // ones leave their row untouched.
        if (quotaRateInfo.scanCollect.size > 0) {
            val item = quotaRateInfo.scanCollect[0]
            findViewById<TextView>(R.id.tvScanOneType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanOneSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanOneDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanOneMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        if (quotaRateInfo.scanCollect.size > 1) {
            val item = quotaRateInfo.scanCollect[1]
            findViewById<TextView>(R.id.tvScanTwoType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanTwoSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanTwoDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanTwoMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        if (quotaRateInfo.scanCollect.size > 2) {
            val item = quotaRateInfo.scanCollect[2]
            findViewById<TextView>(R.id.tvScanThreeType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanThreeSinglePay).text =
                formatAmountShort(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanThreeDayPay).text =
                formatAmountShort(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanThreeMonthPay).text =
                formatAmountShort(item.singleMonthTransLimitAmount)
        }

        // Fill the amount placeholders of the settlement template
        val templateValue = templateBean?.resValue
        // Each {{name}} placeholder is replaced by the matching rateConfig amount as returned by
        // DeviceUtils.convertYuanNoMark. After that, the two-character sequences backslash-n and
        // backslash-r stored in the template become real line breaks.
        val displayText = if (templateValue != null) {
            var text = templateValue
            text = text.replace("{{debitNowAmount}}", DeviceUtils.convertYuanNoMark(rate.debitNowAmount))
            text = text.replace("{{creditNowAmount}}", DeviceUtils.convertYuanNoMark(rate.creditNowAmount))
            text = text.replace("{{quickQrcodeNowAmount}}", DeviceUtils.convertYuanNoMark(rate.quickQrcodeNowAmount))
            text = text.replace("{{wxAliNowAmount}}", DeviceUtils.convertYuanNoMark(rate.wxAliNowAmount))
            text = text.replace("\\n", "\n").replace("\\r", "\r")
            text
        } else {
            ""
        }
        findViewById<TextView>(R.id.tvSettleDescA).text = displayText
        // With a null settleBean, both the title and the body are set to null, and TextView
        // displays null as empty text.
        findViewById<TextView>(R.id.tvSettleTitle).text = settleBean?.resName
        findViewById<TextView>(R.id.tvSettleDesc).text = settleBean?.resValue
    }

    fun setSettleBean(bean: StaticCommonBean?) {
        settleBean = bean
    }

    /**
     * Divides by 100 with integer division and then abbreviates. For example, 250000 becomes 2500
     * and shows 2千, 1500000 becomes 15000 and shows 1万, and 50000 becomes 500 and shows 500.
     * Anything below 100 becomes 0 and shows a dash. Remainders are dropped, so 2999 after the
     * division still shows 2千.
     */
    fun formatAmountShort(amountYuan: Long): String {
        val value = amountYuan / 100
        if (value == 0L) return "—"
        if (value >= 1000L && value < 10000L) {
            return "${value / 1000}千"
        }
        if (value >= 10000) {
            return "${value / 10000}万"
        }
        return value.toString()
    }

    /**
     * Zero shows a dash. Any other value is divided by 10000 and printed with two decimals, so
     * 1300 shows 0.13%, while a small value such as 38 gives 0.0038 and shows 0.00%.
     */
    fun formatRatePercent(basePoints: Long): String {
        val percent = basePoints / 10000f
        if (percent == 0f) return "—"
        val formatted = String.format("%.2f", percent)
        return "$formatted%"
    }

    fun loadBanner() {
        val parameter = HashMap<String, Any>()
        // The request sends only the functionType parameter. An empty or null list hides the
        // banner view, and a result whose isSuccessResult is false leaves the banner as laid out.
        parameter["functionType"] = 500
        val observable = TradeNetWork.getTradeApi().queryBanner(
            ApiRequestFactory.buildRequestBody(parameter)
        )
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<List<DrainageBean>>>(this) {
            override fun onNext(t: ResponseInfo<List<DrainageBean>>) {
                if (t.isSuccessResult) {
                    if (t.data.isNullOrEmpty()) {
                        findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
                    } else {
                        val banner = findViewById<Banner<Any, DrainageBannerAdapter>>(R.id.banner)
                        if (banner != null) {
                            banner.setAdapter(DrainageBannerAdapter(t.data, R.dimen.dp_8))
                            // Registers the banner with this activity's lifecycle so the library
                            // can follow it; the indicator and click listener are set up once per
                            // successful answer.
                            banner.addBannerLifecycleObserver(this@QuotaRateActivity)
                            banner.setIndicator(CircleIndicator(this@QuotaRateActivity))
                            banner.setOnBannerListener(object : OnBannerListener<Any> {
                                override fun OnBannerClick(data: Any?, position: Int) {
                                    // The cast relies on every item in the adapter's list being a
                                    // DrainageBean, as passed in from t.data.
                                    openGuideLink(data as DrainageBean)
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * An empty or null guideLinkUrl does nothing, not even the analytics event. Otherwise it opens
     * the common web route with the link, headline and top-transparency flag, and only then
     * records a BannerClick event labelled with this screen's title.
     */
    fun openGuideLink(bean: DrainageBean) {
        val path = bean.guideLinkUrl
        if (TextUtils.isEmpty(path)) return
        ARouter.getInstance()
            .build("/business/commonWeb")
            .withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
            .withString("path", path)
            .withString("title", bean.headline)
            .navigation()
        MobclickAgent.onEvent(this, "BannerClick", "额度费率")
    }
}
