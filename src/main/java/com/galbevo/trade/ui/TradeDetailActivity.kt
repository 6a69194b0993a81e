/*
 * Shows one trade's details, fetched by the "id" and "time" intent extras, along with a
 * promotional banner. onCreate sets the layout, then starts the detail request (through initData)
 * and the banner request. On success, bindTradeDetail caches the TradeDetail and shows or hides
 * rows based on its status codes. onClick later reads that cached detail to open the ticket or the
 * signature popup. The ticket URL is fetched on the first click and written back into the cached
 * detail, so later clicks skip the request.
 */
package com.galbevo.trade.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.TradeDetail
import com.galbevo.trade.entity.TradeTickerInfo
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import app.base.BaseActivity
import app.core.base.util.DateFormatUtil
import app.util.DeviceUtils
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.resource.RequestHelper
import app.core.trade.adapter.DrainageBannerAdapter
import app.core.trade.network.TradeNetWork
import app.trade.popup.SignNamePopup
import kotlinx.android.synthetic.main.trade_activity_trade_detail.*
import java.util.HashMap

/**
 * @className TradeDetailActivity
 *
 * @description 交易详情
 */
@Route(path = "/trade/tradeDetail")
class TradeDetailActivity : BaseActivity() {

    /**
     * Read from the "id" intent extra; if null, it is sent as an empty string in the detail
     * request.
     */
    private var tradeId: String? = null
    /**
     * Read from the "time" intent extra and sent as "yyyyMM" in both the detail and ticket
     * requests, with null becoming "".
     */
    private var queryMonth: String? = null

    /**
     * Stays null until the detail request succeeds; the click handlers read it, so a ticket click
     * before that sends an empty orderNo.
     */
    private var tradeDetail: TradeDetail? = null

    /**
     * Built on the first signature click, not when the activity is created.
     */
    val signPopup by lazy {
        SignNamePopup(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_trade_detail)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "交易详情")
        // Must run after setContentView, because bindTradeDetail writes to the synthetic view
        // properties of this layout.
        initData()
        loadBanner()
    }

    fun initData() {
        tradeId = intent.getStringExtra("id")
        queryMonth = intent.getStringExtra("time")
        loadTradeDetail()
    }

    fun loadTradeDetail() {
        val param = HashMap<String, Any>()
        param["id"] = tradeId ?: ""
        param["yyyyMM"] = queryMonth ?: ""
        showLoading()
        val requestBody = ApiRequestFactory.buildRequestBody(param)
        RequestHelper.subscribe(TradeNetWork.getTradeApi()
            .queryTradeDetail(requestBody), this, object : BaseObserver<ResponseInfo<TradeDetail>>(this) {
                override fun onNext(t: ResponseInfo<TradeDetail>) {
                    // On a failed result nothing is bound, so every row keeps its layout default.
                    if (t.isSuccessResult()) {
                        bindTradeDetail(t.data)
                    }
                }
            })
    }

    fun bindTradeDetail(data: TradeDetail) {
        tradeDetail = data
        tvAmount.text = DeviceUtils.formatAmount(data.amount)
        tvTradeStatus.text = data.transStatus.name

        // 300 gets the check mark, 200 gets the trading icon, and any other id, including unknown
        // ones, falls to the delete mark.
        when (data.transStatus.id) {
            300 ->
                ivTradeStatus.setImageResource(R.drawable.business_ic_check_mark)

            200 ->
                ivTradeStatus.setImageResource(R.drawable.trade_ic_status_trading)

            else ->
                ivTradeStatus.setImageResource(R.drawable.business_ic_delete_mark)
        }


        // A zero deduction hides the row; any other value is shown with a leading minus, for
        // example "-" followed by the formatted deductAmt.
        if (data.deductAmt == 0L) {
            rlFirstFee.visibility = View.GONE
        } else {
            rlFirstFee.visibility = View.VISIBLE
            tvFirstFee.text = "-${DeviceUtils.formatAmount(data.deductAmt)}"
        }

        if (data.isSVipTrans) {
            tvSvipTag.visibility = View.VISIBLE
        } else {
            tvSvipTag.visibility = View.GONE
        }

        tvChannel.text = data.channel.name.toString()
        tvSettleType.text = data.settleType.name.toString()

        // The bank row is only ever made visible here, never hidden, so an empty bank leaves it at
        // its layout visibility; the same holds for the card row below.
        if (!data.bank.isNullOrEmpty()) {
            rlBankName.visibility = View.VISIBLE
            tvBankName.text = data.bank
        }
        if (!data.cardNum.isNullOrEmpty()) {
            rlCardNum.visibility = View.VISIBLE
            tvCardNum.text = data.cardNum
        }

        tvOrderNo.text = data.orderNo
        // transTime is rendered with toString and reparsed from yyyyMMddHHmmss into a dotted date
        // with a colon-separated time.
        tvTradeTime.text = DateFormatUtil.formatDate(
            data.transTime.toString(),
            "yyyyMMddHHmmss",
            "yyyy.MM.dd HH:mm:ss"
        )
        tvTerminal.text = data.terminal ?: ""

        // 外卡凭条
        if (data.transStatus.id == 300 && (data.channel.id == 100 || data.channel.id == 200)) {
            tvMerTradeTicket.visibility = View.VISIBLE
        }

        //电子签名
        if (data.transStatus.id == 200 && data.isTradeSign) {
            tvSignature.visibility = View.VISIBLE
        }

        //交易失败展示失败原因，交易成功不展示失败原因
        if (data.transStatus.id != 300) {
            rlErrMsg.visibility = View.VISIBLE
            tvErrMsg.text = data.errMsg
        }

        //减免手续费金额等于交易金额时，只展示结算，隐藏其他结算信息
        if (data.deductAmt == data.amount) {
            llSettle.visibility = View.VISIBLE
            llSettleOther.visibility = View.GONE
            // Returning here skips the settlement status, fee, deduction and settle-fail blocks
            // below, so they keep their layout defaults.
            return
        }

        // Only settle status 600 fills in the settlement amounts, fee and settlement bank.
        if (data.settleStatus.id == 600) {
            llSettle.visibility = View.VISIBLE
            tvSettleStatus.text = data.settleStatus.name
            tvSettleAmount.text = DeviceUtils.formatAmount(data.settleAmount)
            tvFee.text = "-${DeviceUtils.formatAmount(data.fee)}"

            //减免手续费是否大于0，来决定是否展示减免手续费，减免有效期
            if (data.deductCardFee > 0) {
                rlDeductCardFee.visibility = View.VISIBLE
                rlDeductEndTime.visibility = View.VISIBLE
                tvDeductCardFee.text = "-${DeviceUtils.formatAmount(data.deductCardFee)}"

                val deductStartStr = DateFormatUtil.formatDate(
                    data.deductStartTime.toString(),
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd"
                )
                val deductEndStr = DateFormatUtil.formatDate(
                    data.deductEndTime.toString(),
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd"
                )
                // Shows the deduction validity as "start-end", with both ends formatted as
                // yyyy.MM.dd.
                tvDeductEndTime.text = "$deductStartStr-$deductEndStr"
            }

            tvSettleBank.text = data.settleBankName
            tvSettleBankNo.text = data.settleBankCardNo
        }

        // && binds tighter than ||, so this reads (settle != 600 && trans == 300) || settle ==
        // 600, which equals trans == 300 || settle == 600. For example, trans 200 with settle 600
        // shows the block, trans 300 with settle 500 shows it, and trans 200 with settle 500 hides
        // it.
        if (data.settleStatus.id != 600 && data.transStatus.id == 300 || data.settleStatus.id == 600) {
            llSettleFail.visibility = View.VISIBLE
            //结算状态为600时展示备注，隐藏结算信息
            if (data.settleStatus.id == 600) {
                tvRemark.text = "备注"
                rlSettleView.visibility = View.GONE
            }
            tvSettleFailStatus.text = data.settleStatus.name
            // A null or empty rsErrMsg hides the reason row instead of leaving it blank.
            if (data.rsErrMsg.isNullOrEmpty()) {
                rlFailReason.visibility = View.GONE
            } else {
                tvSettleFailReason.text = data.rsErrMsg
            }
        }
    }

    /**
     * 查询外卡凭条地址
     */
    fun requestTicketUrl() {
        val param = HashMap<String, Any>()
        // Uses the order number from the cached detail; it is "" if the detail has not loaded.
        param["orderNo"] = tradeDetail?.orderNo ?: ""
        param["yyyyMM"] = queryMonth ?: ""
        showLoading()
        val requestBody = ApiRequestFactory.buildRequestBody(param)
        RequestHelper.subscribe(TradeNetWork.getTradeApi()
            .queryTicketUrl(requestBody), this, object : BaseObserver<ResponseInfo<TradeTickerInfo>>(this) {
                override fun onNext(t: ResponseInfo<TradeTickerInfo>) {
                    if (t.isSuccessResult()) {
                        // Stores the URL in the cached detail so the next ticket click in onClick
                        // opens it directly without a request.
                        tradeDetail?.merTradeTicketUrl = t.data.merTradeTicketUrl
                        openTradeTicket(t.data.merTradeTicketUrl)
                    }
                }
            })
    }

    fun openTradeTicket(ticketUrl: String?) {
        val intent = Intent(this, TradeTicketActivity::class.java)
        // A null URL is passed on as "", so TradeTicketActivity always receives a string extra.
        intent.putExtra("ticketUrl", ticketUrl ?: "")
        startActivity(intent)
    }

    fun onClick(view: View) {
        when (view.id) {
            //外卡凭条
            R.id.tvMerTradeTicket -> {
                // A null or empty cached URL triggers the fetch, which then opens the ticket
                // itself; otherwise the cached URL is opened at once.
                if (tradeDetail?.merTradeTicketUrl.isNullOrEmpty()) {
                    requestTicketUrl()
                } else {
                    openTradeTicket(tradeDetail?.merTradeTicketUrl)
                }
            }
            //交易详情签名
            R.id.tvSignature -> {
                // The lambda passed to the popup hides the signature entry when the popup invokes
                // it.
                signPopup.setData(tradeDetail) {
                    tvSignature.visibility = View.GONE
                }
            }
        }
    }

    fun loadBanner() {
        val param = HashMap<String, Any>()
        // Requests banner items with functionType 400; this request runs without a loading
        // indicator, unlike the other two.
        param["functionType"] = 400
        val requestBody = ApiRequestFactory.buildRequestBody(param)
        RequestHelper.subscribe(TradeNetWork.getTradeApi()
            .queryBanner(requestBody), this, object : BaseObserver<ResponseInfo<MutableList<DrainageBean>>>(this) {
                override fun onNext(t: ResponseInfo<MutableList<DrainageBean>>) {
                    if (t.isSuccessResult()) {
                        // A null or empty list hides the banner view entirely.
                        if (t.data.isNullOrEmpty()) {
                            findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
                        } else {
                            val banner = findViewById<Banner<Any, DrainageBannerAdapter>>(R.id.banner)
                            if (banner != null) {
                                banner.setAdapter(DrainageBannerAdapter(t.data, R.dimen.dp_8))
                                // Registers the banner as an observer of this activity's
                                // lifecycle.
                                banner.addBannerLifecycleObserver(this@TradeDetailActivity)
                                banner.setIndicator(CircleIndicator(this@TradeDetailActivity))
                                banner.setOnBannerListener(object : OnBannerListener<Any> {
                                    override fun OnBannerClick(data: Any?, position: Int) {
                                        // The cast relies on every item being a DrainageBean, as
                                        // supplied to the adapter from t.data.
                                        openGuideLink((data as DrainageBean))
                                    }
                                })
                            }
                        }
                    }
                }
            })
    }

    fun openGuideLink(bean: DrainageBean) {
        val link = bean.guideLinkUrl
        // An empty link returns before navigating and before logging, so the analytics event below
        // counts only clicks that open a page.
        if (TextUtils.isEmpty(link)) return
        // Opens the shared web route, passing the transparency flag, the link as "path" and the
        // headline as the page title.
        ARouter.getInstance().build("/business/commonWeb")
            .withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
            .withString("path", link)
            .withString("title", bean.headline)
            .navigation()

        MobclickAgent.onEvent(this@TradeDetailActivity, "BannerClick", "交易详情")
    }
}
