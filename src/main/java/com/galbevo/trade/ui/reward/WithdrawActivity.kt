/*
 * Runs a withdrawal screen that takes a balance from the launching intent, loads the server's
 * withdraw rule, lets the user type an amount capped at the withdrawable part of the balance,
 * shows a fee breakdown for confirmation, and submits the amount in cents. The rule request, the
 * banner request and the merchant-info observer start together from onCreate and fill their own
 * views as results arrive. The rule sets both withdrawRule and withdrawableAmount, which the text
 * watcher, validation and confirmation all read. Confirming in the popup is the only path to
 * submitWithdraw, and a successful submit sets RESULT_OK and shows a success overlay.
 */
package com.galbevo.trade.ui.reward

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.core.base.widget.PrivacyTipPopup
import app.module.base.util.AmountInputFilter
import app.module.base.util.amountKeepTwoDecimal
import app.module.base.util.amountKeepTwoDecimalNoUnit
import app.module.base.util.amountToInputText
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.trade.adapter.DrainageBannerAdapter
import app.core.trade.network.TradeNetWork
import app.module.trade.ui.base.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.WithdrawRule
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import androidx.lifecycle.Observer

class WithdrawActivity : BaseActivity() {

    /**
     * Balance in cents from the intent extra "balanceAmount", defaulting to 0 when the extra is
     * absent.
     */
    private var balanceAmount: Long = 0

    /**
     * Stays null until a successful rule response, so validation falls back to a minimum of 0 and
     * the confirm popup does not open.
     */
    private var withdrawRule: WithdrawRule? = null

    /**
     * Cap in cents for the amount field, derived from the balance and the rule's fraction. It is 0
     * until the rule arrives, so any positive entry typed before then is cut back to the text for
     * 0.
     */
    private var withdrawableAmount: Long = 0

    /**
     * Must be assigned before onCreate reaches initView, because a lateinit property that is read
     * before assignment throws.
     */
    lateinit var appCache: AppCache

    /**
     * Created in initMsgTipPopup, which initView calls, so it exists before any click can reach
     * showConfirmTip.
     */
    private lateinit var msgTipPopup: PrivacyTipPopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_withdraw)
        initNavigationBar(true, "提现")
        initStatusBarColor(R.color.common_bg_white, true)
        initView()
        loadBanners()
    }

    fun initView() {
        balanceAmount = intent.getLongExtra("balanceAmount", 0)
        // The LiveData observer is tied to this activity's lifecycle and refills the bank name and
        // card number each time the merchant info changes, leaving them empty on null.
        appCache.getMerchantInfo().observe(this, Observer<MerchantInfo> {
            (findViewById<View>(R.id.tvBankName) as TextView).text = it?.settleBankName
            (findViewById<View>(R.id.tvBankCardNo) as TextView).text = it?.settleCardNo
        })
        initMsgTipPopup()

        requestWithdrawRule()

        (findViewById<View>(R.id.etAmount) as EditText).filters = arrayOf<InputFilter>(AmountInputFilter())
        (findViewById<View>(R.id.etAmount) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Keeps the withdraw button state in step with the field and clamps over-large
            // entries. Clamping calls setText, which runs this watcher again, but the new value
            // equals the cap, so it does not repeat.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty((findViewById<View>(R.id.etAmount) as EditText).text.toString())) {
                    // Alpha and clickable change only when the state actually flips, so typing
                    // more digits does no extra work.
                    if (!(findViewById<View>(R.id.tvWithdraw) as HcTextView).isClickable) {
                        (findViewById<View>(R.id.tvWithdraw) as HcTextView).alpha = 1f
                        (findViewById<View>(R.id.tvWithdraw) as HcTextView).isClickable = true
                    }
                    // Typed yuan are converted to cents and compared with the cap. For example,
                    // "90.5" gives 9050, which with a cap of 8000 is replaced by the cap's input
                    // text, and the cursor is moved to the end.
                    if ((((findViewById<View>(R.id.etAmount) as EditText).text.toString().toDouble() * 100).toInt()) > withdrawableAmount) {
                        (findViewById<View>(R.id.etAmount) as EditText).setText(withdrawableAmount.amountToInputText())
                        (findViewById<View>(R.id.etAmount) as EditText).setSelection((findViewById<View>(R.id.etAmount) as EditText).text.length)
                    }
                } else {
                    // An empty field dims the button to half alpha and makes it unclickable.
                    if ((findViewById<View>(R.id.tvWithdraw) as HcTextView).isClickable) {
                        (findViewById<View>(R.id.tvWithdraw) as HcTextView).alpha = 0.5f
                        (findViewById<View>(R.id.tvWithdraw) as HcTextView).isClickable = false
                    }
                }
            }
        })
    }

    fun initMsgTipPopup() {
        msgTipPopup = PrivacyTipPopup(this)
        msgTipPopup.setOnButtonClickListener(View.OnClickListener { v ->
            when (v.id) {
                // Submits first and then dismisses. submitWithdraw reads the amount field at that
                // moment, not a value saved when the popup opened.
                R.id.tvSure -> {
                    submitWithdraw()
                    msgTipPopup.dismiss()
                }
                R.id.tvCancel -> msgTipPopup.dismiss()
            }
        })
    }

    fun loadBanners() {
        val map = HashMap<String, Any>()
        map["functionType"] = 600
        val banner = TradeNetWork.getTradeApi().queryBanner(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(banner, this, object : BaseObserver<ResponseInfo<List<DrainageBean>>>(this) {
            override fun onNext(t: ResponseInfo<List<DrainageBean>>) {
                if (t.isSuccessResult()) {
                    val beanList = t.data
                    // A null or empty list hides the banner. An unsuccessful result changes
                    // nothing, so the banner stays as laid out.
                    if (beanList == null || beanList.isEmpty()) {
                        findViewById<View>(R.id.banner).visibility = View.GONE
                    } else {
                        findViewById<Banner<Any, DrainageBannerAdapter>>(R.id.banner)?.apply {
                            setAdapter(DrainageBannerAdapter(t.data, R.dimen.dp_8))
                            // Ties banner autoplay to this activity's lifecycle.
                            addBannerLifecycleObserver(this@WithdrawActivity)
                            setIndicator(CircleIndicator(this@WithdrawActivity))
                            setOnBannerListener { data, _ ->
                                openGuideLink(data as DrainageBean)
                            }
                        }
                    }
                }
            }
        })
    }

    fun openGuideLink(bean: DrainageBean) {
        val url = bean.guideLinkUrl
        // Without a link it returns early, so neither navigation nor the click event happens.
        if (TextUtils.isEmpty(url)) return
        ARouter.getInstance().build("/business/commonWeb").apply {
            withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
            withString("path", url)
            withString("title", bean.headline)
            navigation()
        }
        MobclickAgent.onEvent(this, "BannerClick", "提现申请")
    }

    fun requestWithdrawRule() {
        showLoading()
        val api = TradeNetWork.getTradeApi().getWithdrawRule(ApiRequestFactory.buildEmptyRequest())
        RequestHelper.subscribe(api, this, object : BaseObserver<ResponseInfo<WithdrawRule>>(this) {
            override fun onNext(t: ResponseInfo<WithdrawRule>) {
                // Only a successful result applies the rule. Otherwise withdrawRule stays null and
                // the cap stays 0.
                if (t.isSuccessResult()) {
                    applyWithdrawRule(t.data)
                }
            }
        })
    }

    fun applyWithdrawRule(withdrawRule: WithdrawRule) {
        this.withdrawRule = withdrawRule
        val lowAmount = withdrawRule.lowAmount.amountKeepTwoDecimal()
        val manageRate = withdrawRule.manageRate
        val tradeFee = withdrawRule.tradeFee.amountKeepTwoDecimal()
        // isCashAmount is a fraction, so 0.8 is shown as 80. The rate is shown the same way, so
        // 0.06 appears as 6.0%.
        val isCashAmount = withdrawRule.isCashAmount * 100
        val beforeArrivalTime = withdrawRule.beforeArrivalTime
        val ruleTxt = """
                提现规则：
                1、提现最低金额$lowAmount；
                2、提现金额需要扣除${manageRate * 100}%的税点；
                3、提现手续费${tradeFee}/笔；
                4、每次可提现账户余额${isCashAmount}%的金额；
                5、到账时间：当天${beforeArrivalTime}前提现当天到账，${beforeArrivalTime}后提现第二天到账，节假日顺延。
              """.trimIndent()
        (findViewById<View>(R.id.tvRule) as TextView).text = ruleTxt
        // With a balance of 10000 cents and isCashAmount 0.8, this gives round(8000.0) = 8000
        // cents.
        withdrawableAmount = Math.round(balanceAmount.toFloat() * withdrawRule.isCashAmount.toFloat()).toLong()
        (findViewById<View>(R.id.tvRestAmount) as TextView).text = "可用提现余额" + withdrawableAmount.amountKeepTwoDecimal()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.tvChangeBankCard -> ARouter.getInstance().build("/auth/settlementCard").navigation()
            // Fills the field with the whole cap and puts the cursor at the end. This triggers the
            // watcher, which enables the button.
            R.id.tvAllWithdraw -> {
                (findViewById<View>(R.id.etAmount) as EditText).setText(withdrawableAmount.amountKeepTwoDecimalNoUnit())
                (findViewById<View>(R.id.etAmount) as EditText).setSelection((findViewById<View>(R.id.etAmount) as EditText).text.length)
            }
            R.id.tvWithdraw -> {
                // The confirmation step runs only after validation passes. It still does nothing
                // while the rule is unloaded.
                if (validateAmount()) {
                    showConfirmTip()
                }
            }
        }
    }

    fun validateAmount(): Boolean {
        if (TextUtils.isEmpty((findViewById<View>(R.id.etAmount) as EditText).text.toString())) {
            showToast("请填写提现金额")
            return false
        }
        // Yuan text to cents, rounded: 8.20 * 100 is 819.99... as a double.
        val tradeAmount = Math.round((findViewById<View>(R.id.etAmount) as EditText).text.toString()
                .toDouble() * 100)
        // Both sides are in cents. For example, a lowAmount of 1000 rejects "9.99", which becomes
        // 999.
        if (tradeAmount < (withdrawRule?.lowAmount ?: 0)) {
            showToast("不能小于最小提现金额")
            return false
        }
        return true
    }

    fun showConfirmTip() {
        // Amounts here are in yuan. For "100.00" with manageRate 0.06, the tax is round(600.0)/100
        // = 6.0. A tradeFee of 200 cents adds 2.0, so the amount received is 92.00.
        withdrawRule?.let { rule ->
            val rate = Math.round((findViewById<View>(R.id.etAmount) as EditText)
                    .text.toString().toDouble() * rule.manageRate * 100) / 100.0
            val lastAmount = ((findViewById<View>(R.id.etAmount) as EditText)
                    .text.toString().toDouble()) - rate - rule.tradeFee / 100.0

            val bean = TipMsgBean()
            bean.tipContent = """
                    申请提现金额：${(findViewById<View>(R.id.etAmount) as EditText).text}元
                    扣除税点：${rate}元
                    提现手续费：${rule.tradeFee.amountKeepTwoDecimal()}
                    到账金额：${String.format("%.2f元", lastAmount)}
            """.trimIndent()
            // Only the confirm button label is set on the popup. Its click handling comes from
            // initMsgTipPopup.
            bean.tipSure = "确认提现"

            msgTipPopup.setTipMsg(bean)
            msgTipPopup.showPopupWindow()
        }
    }

    fun submitWithdraw() {
        val tradeAmount = (findViewById<View>(R.id.etAmount) as EditText).text.toString().trim()
        val map = HashMap<String, Any>()
        // The amount is sent in cents
        map["tradeAmount"] = Math.round(tradeAmount.toDouble() * 100)
        // The loading indicator is shown here and in requestWithdrawRule before each request.
        showLoading()
        val api = TradeNetWork.getTradeApi().applyWithdraw(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(api, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    // Tells the caller that a withdrawal went through. The activity stays open
                    // behind the success overlay.
                    setResult(Activity.RESULT_OK)
                    showWithdrawSuccessView()
                }
            }
        })
    }

    fun showWithdrawSuccessView(){
        (findViewById<View>(R.id.llWithDrawSuccessView) as RelativeLayout).visibility = View.VISIBLE
        // The back button on the overlay is the way the screen closes after a successful submit.
        findViewById<HcTextView>(R.id.tvBack).setOnClickListener { finish() }
    }
}
