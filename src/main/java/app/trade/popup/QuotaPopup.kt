/*
 * Shows a popup with monthly and daily amounts for two groups of trades, the second held in the
 * scan-prefixed views. Each group has bars whose layout weight reflects a share. The first init
 * block sets the content view so that the view properties can find their views. The second starts
 * a single quota request and attaches the show and dismiss animations. A successful response fills
 * every text through DeviceUtils and sets each bar through applyHcWeight; any other result leaves
 * the layout unchanged.
 */
package app.trade.popup

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseView
import app.network.BaseObserver
import app.resource.RequestHelper
import app.core.trade.network.TradeNetWork
import app.network.ApiRequestFactory
import app.util.DeviceUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaAmountInfo
import razerdp.basepopup.BasePopupWindow

class QuotaPopup(context: Context) : BasePopupWindow(context) {
    init {
        // This must run before the view properties below, because they are initialized in
        // declaration order and findViewById searches this content view.
        setContentView(onCreateContentView())
    }
    private val monthTransView: TextView = this.findViewById(R.id.tvMonthTrans)
    private val monthTradeSumView: TextView = this.findViewById(R.id.tvMonthTradeSum)
    private val todayTransView: TextView = this.findViewById(R.id.tvTodayTrans)
    private val todayTradeSumView: TextView = this.findViewById(R.id.tvTodayTradeSum)
    private val scanMonthTransView: TextView = this.findViewById(R.id.tvScanMonthTrans)
    private val scanMonthTradeSumView: TextView = this.findViewById(R.id.tvScanMonthTradeSum)
    private val scanTodayTransView: TextView = this.findViewById(R.id.tvScanTodayTrans)
    private val scanTodayTradeSumView: TextView = this.findViewById(R.id.tvScanTodayTradeSum)

    private val monthTradePerView: View = this.findViewById(R.id.hcMonthTradePer)
    private val todayTradePerView: View = this.findViewById(R.id.hcTodayTradePer)
    private val scanMonthTradePerView: View = this.findViewById(R.id.hcScanMonthTradePer)
    private val scanTodayTradePerView: View = this.findViewById(R.id.hcScanTodayTradePer)

    init {
        loadQuotaData()
        initAnimations()
    }

    /**
     * The request is sent once, at construction, and is not repeated when the popup is shown
     * again. The context must be a BaseView for the cast to succeed.
     */
    private fun loadQuotaData() {
        val observable = TradeNetWork.getTradeApi().quotaAmount(ApiRequestFactory.buildEmptyRequest())
        RequestHelper.subscribe(observable, context as BaseView, object : BaseObserver<ResponseInfo<QuotaAmountInfo>>(){
            override fun onNext(t: ResponseInfo<QuotaAmountInfo>) {
                if(t.isSuccessResult){
                    monthTransView.text = DeviceUtils.convertYuanNoMark(t.data.monthTrans)
                    monthTradeSumView.text = "月总额: ${DeviceUtils.formatYuan(t.data.monthTradeSum)}"
                    applyHcWeight(monthTradePerView, t.data.monthTradePer)
                    todayTransView.text = DeviceUtils.convertYuanNoMark(t.data.todayTrans)
                    todayTradeSumView.text = "日总额: ${DeviceUtils.formatYuan(t.data.todayTradeSum)}"
                    applyHcWeight(todayTradePerView, t.data.todayTradePer)

                    scanMonthTransView.text = DeviceUtils.convertYuanNoMark(t.data.scanMonthTrans)
                    scanMonthTradeSumView.text =
                        "月总额: ${DeviceUtils.formatYuan(t.data.scanMonthTradeSum)}"
                    applyHcWeight(scanMonthTradePerView, t.data.scanMonthTradePer)
                    scanTodayTransView.text = DeviceUtils.convertYuanNoMark(t.data.scanTodayTrans)
                    scanTodayTradeSumView.text =
                        "日总额: ${DeviceUtils.formatYuan(t.data.scanTodayTradeSum)}"
                    applyHcWeight(scanTodayTradePerView, t.data.scanTodayTradePer)
                }
            }

        })
    }

    private fun initAnimations() {
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.trade_popup_show_style1))
        setDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.trade_popup_hide_style1))
    }

    fun onCreateContentView(): View {
        return this.createPopupById(R.layout.trade_popup_quota)
    }

    /**
     * view must sit in a LinearLayout. Shares strictly between 0 and 0.01 are raised to 0.01 so
     * that a tiny nonzero share still draws a visible bar: 0.004 becomes 0.01, while 0 stays 0 and
     * 0.35 stays 0.35.
     */
    fun applyHcWeight(view: View, weight: Double) {
        val params = view.layoutParams as LinearLayout.LayoutParams
        if(weight > 0 && weight < 0.01){
            params.weight = 0.01F
        }else{
            params.weight = weight.toFloat()
        }
        // Reassigning the params makes the view request a new layout using the changed weight.
        view.layoutParams = params

    }


}
