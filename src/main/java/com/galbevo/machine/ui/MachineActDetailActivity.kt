/*
 * Shows a detail screen for a device reward activity, built from several independent network
 * requests whose results fill views in the inflated layout. onCreate inflates the layout, then
 * setupQuestionList binds the shared question adapter and starts the reward and coupon requests,
 * and loadBanners starts the banner request. The coupon response drives most of the screen: it
 * toggles sections, picks the open button's state from a status code, sets the progress bar and,
 * when showFlag is set, triggers the question request that fills the adapter. A click on the open
 * button, routed through onClick, calls the activation request, and on success coupon info is
 * fetched again so the screen redraws.
 */
package com.galbevo.machine.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.base.BaseActivity
import app.core.base.util.DateFormatUtil
import app.util.DeviceUtils
import app.util.ResourceUtil
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.machine.adapter.QuestionAdapter
import app.module.machine.network.MachineNetWork
import app.core.trade.adapter.DrainageBannerAdapter
import app.core.trade.network.TradeNetWork
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.TitleSplitAndLineView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.CouponInfo
import com.galbevo.machine.entity.QuestionListBean
import com.galbevo.machine.entity.RewardInfo
import com.galbevo.trade.entity.DrainageBean
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.util.ArrayList
import java.util.HashMap

@Route(path = "/machine/actDetail")
class MachineActDetailActivity : BaseActivity() {

    /**
     * Created once with the activity; setupQuestionList attaches it to the RecyclerView and
     * loadQuestions later sets its list, and both reach it through getAdapter.
     */
    private var adapter = QuestionAdapter()

    /**
     * 查询活动状态
     */
    private fun loadCouponInfo() {
        // Coupon info takes no parameters, so an empty request body is sent; this runs at startup
        // and again after a successful activation.
        val reqBody = ApiRequestFactory.buildEmptyRequest()
        val observable = MachineNetWork.getMachineApi().getCouponInfo(reqBody)
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<CouponInfo>>(this) {
            override fun onNext(t: ResponseInfo<CouponInfo>) {
                // A failed result or a missing payload leaves every view as it is, so the screen
                // keeps its layout defaults or the values from an earlier response.
                if (t.isSuccessResult && t.data != null) {
                    showCouponInfo(t.data)
                }
            }
        })
    }

    /**
     * 请求奖励信息
     */
    fun loadRewardInfo() {
        val map = HashMap<String, Any>()
        // The loading indicator is raised before the request goes out, and the body carries an
        // empty parameter map.
        showLoading()
        val observable = MachineNetWork.getMachineApi().getRewardInfo(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<RewardInfo>>(this) {
            override fun onNext(t: ResponseInfo<RewardInfo>) {
                // On success the payload fills the reward card; on failure nothing is redrawn.
                if (t.isSuccessResult) {
                    showRewardInfo(t.data)
                }
            }
        })
    }

    /**
     * 获取问答适配器
     */
    fun getAdapter(): QuestionAdapter {
        return adapter
    }

    /**
     * 加载问题列表
     */
    fun loadQuestions() {
        val map = HashMap<String, Any>()
        // faqType is sent as given and selects which question set the server returns.
        map["faqType"] = 300
        val observable = MachineNetWork.getMachineApi().getQuestions(ApiRequestFactory.buildRequestBody(map))
        // Only reached from showCouponInfo when showFlag is set, so the adapter is already
        // attached to the list before this data arrives.
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<ArrayList<QuestionListBean>>>() {
            override fun onNext(t: ResponseInfo<ArrayList<QuestionListBean>>) {
                if (t.isSuccessResult) {
                    // getAdapter returns the same instance attached in setupQuestionList, so
                    // setting the list here updates the visible RecyclerView.
                    getAdapter().setList(t.data)
                }
            }
        })
    }

    /**
     * 点击打开引导活动
     */
    fun openGuideLink(bean: DrainageBean) {
        val guideLinkUrl = bean.guideLinkUrl
        // A banner item with no link does nothing on tap: no navigation and no analytics event.
        if (TextUtils.isEmpty(guideLinkUrl)) {
            return
        }

        //跳转
        val postcard = ARouter.getInstance().build("/business/commonWeb")
        // The web page route receives the transparency flag, the URL as path and the headline as
        // title.
        postcard.withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
        postcard.withString("path", guideLinkUrl)
        postcard.withString("title", bean.headline)
        postcard.navigation()
        // The click event is recorded only after navigation has been started, with a fixed label
        // for this screen.
        MobclickAgent.onEvent(this@MachineActDetailActivity, "BannerClick", "机具活动")
    }

    /**
     * 加载 banner 数据
     */
    fun loadBanners() {
        val map = HashMap<String, Any?>()
        // functionType is sent as given and picks the banner set requested for this screen.
        map["functionType"] = 700
        val requestBody = ApiRequestFactory.buildRequestBody(map)
        val observable = TradeNetWork.getTradeApi().queryBanner(requestBody)
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<List<DrainageBean>>>(this) {
            override fun onNext(t: ResponseInfo<List<DrainageBean>>) {
                if (t.isSuccessResult) {
                    //隐藏banner
                    if (t.data == null || t.data.isEmpty()) {
                        // With a null or empty list the banner view is hidden and none of the
                        // setup below runs.
                        findViewById<View>(R.id.banner).visibility = View.GONE
                        return
                    }
                    val banner = findViewById<Banner<Any, DrainageBannerAdapter>>(R.id.banner)
                    if (banner != null) {
                        // The items go to DrainageBannerAdapter with a dimension resource, and the
                        // lifecycle observer ties the banner to this activity's lifecycle.
                        banner.setAdapter(DrainageBannerAdapter(t.data, R.dimen.dp_8))
                        banner.addBannerLifecycleObserver(this@MachineActDetailActivity)
                        banner.setIndicator(CircleIndicator(this@MachineActDetailActivity))
                        // The click callback hands the item back as Any, so it is cast to
                        // DrainageBean before its link is opened.
                        banner.setOnBannerListener { data, _ -> openGuideLink(data as DrainageBean) }
                    }
                }
            }
        })
    }

    /**
     * 设置问题列表
     */
    fun setupQuestionList() {
        // Needs setContentView to have run first, since every view here is looked up by id in the
        // inflated layout.
        findViewById<RecyclerView>(R.id.rlQuestion).apply {
            layoutManager = LinearLayoutManager(this@MachineActDetailActivity, RecyclerView.VERTICAL, false)
            // Inside apply, adapter means RecyclerView.adapter, which is why the activity's
            // adapter is reached through the qualified getAdapter call.
            adapter = this@MachineActDetailActivity.getAdapter()
        }
        // The two requests run independently; their responses may arrive in either order, and each
        // fills only its own views.
        loadRewardInfo()
        loadCouponInfo()
    }

    /**
     * 激活机会接口
     */
    fun activateVip() {
        val reqBody = ApiRequestFactory.buildEmptyRequest()
        val observable = MachineNetWork.getMachineApi().activate(reqBody)
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<Any>>(this) {
            override fun onNext(t: ResponseInfo<Any>) {
                if (t.isSuccessResult) {
                    // Success fetches coupon info again so the button, sections and progress show
                    // the new status, and refreshes the app-wide cache; a failure leaves the
                    // screen unchanged.
                    loadCouponInfo()
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    /**
     * 将开通按钮设为不可点击的灰色样式
     */
    fun styleOpenVipButton() {
        findViewById<HcTextView>(R.id.tvOpenVip).apply {
            // With clicks disabled, taps on this button no longer reach activateVip through
            // onClick.
            isClickable = false
            setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_0_5))
            setStrokeColor(ResourceUtil.getColor(R.color.common_color_FFA9A9B9))
            setStartColor(ResourceUtil.getColor(R.color.white))
            setEndColor(ResourceUtil.getColor(R.color.white))
            setTextColor(ResourceUtil.getColor(R.color.common_color_FFA9A9B9))
            // applyStyle is called last, after the stroke, both gradient colours and the text
            // colour have been set.
            applyStyle()
        }
    }

    fun showCouponInfo(data: CouponInfo) {
        // showFlag both shows the llFlag section and is the only trigger for loading the question
        // list.
        if (data.showFlag) {
            findViewById<LinearLayout>(R.id.llFlag).visibility = View.VISIBLE
            //加载问题列表
            loadQuestions()
        } else {
            findViewById<LinearLayout>(R.id.llFlag).visibility = View.GONE
        }
        if (data.showRecord) {
            findViewById<LinearLayout>(R.id.llCollection).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llCollection).visibility = View.GONE
        }
        // Status 100 shows the button unchanged; 300 and 400 hide it; 200 and 600 show it with a
        // fixed label in the disabled grey style. Any other value leaves the button as the layout
        // or an earlier call set it.
        when (data.coupon_status) {
            100 -> findViewById<HcTextView>(R.id.tvOpenVip).apply {
                visibility = View.VISIBLE
            }
            300, 400 -> findViewById<HcTextView>(R.id.tvOpenVip).apply {
                visibility = View.GONE
            }
            200 -> findViewById<HcTextView>(R.id.tvOpenVip).apply {
                visibility = View.VISIBLE
                text = "奖励已领取"
                styleOpenVipButton()
            }
            600 -> findViewById<HcTextView>(R.id.tvOpenVip).apply {
                visibility = View.VISIBLE
                text = "活动已到期"
                styleOpenVipButton()
            }
        }
        // The coupon day count is placed into the machine_quan string and parsed as HTML, so
        // markup in that resource is rendered.
        findViewById<TextView>(R.id.tvStatisticsDay).text = HtmlCompat.fromHtml(getString(R.string.machine_quan, data.couponDay.toString()), HtmlCompat.FROM_HTML_MODE_COMPACT)
        findViewById<TextView>(R.id.tvTradeMoney).text = DeviceUtils.formatAmount(data.amount).toString()
        // The start label of the progress scale is always a formatted zero, while the end label
        // uses reachAmount.
        findViewById<TextView>(R.id.tvStartAmount).text = DeviceUtils.formatAmount(0).toString()
        findViewById<TextView>(R.id.tvReachAmount).text = DeviceUtils.formatAmount(data.reachAmount).toString()

        // The title combines statisticsDay with reachAmount formatted by formatYuan, not by
        // formatAmount as in the labels above.
        findViewById<TitleSplitAndLineView>(R.id.lineTitle).setTitleText("${data.statisticsDay}天内贷记卡交易满${DeviceUtils.formatYuan(data.reachAmount)}")

        findViewById<TextView>(R.id.tvDay).text = data.couponDay.toString()
        findViewById<TextView>(R.id.tvAllDay).text = "满${data.statisticsDay}天交易达标后系统将自动核算及发放，请留意查看。"
        findViewById<TitleSplitAndLineView>(R.id.tlvDate).setTitleText("统计截至日：${data.deadline_time}")

        // Progress is amount divided by reachAmount as a double; for example amount 2500 with
        // reachAmount 10000 gives a weight of 0.25.
        setProgressWeight(findViewById(R.id.hcProgressView), data.amount.toDouble() / data.reachAmount)
    }

    fun showRewardInfo(rewardInfo: RewardInfo) {
        findViewById<TextView>(R.id.tvDealAmount).text = DeviceUtils.formatAmount(rewardInfo.dealAmount).toString()
        findViewById<TextView>(R.id.tvTotalReward).text = DeviceUtils.formatAmount(rewardInfo.totalReward).toString()
        findViewById<TextView>(R.id.tvMerchantNo).text = rewardInfo.merchantNo
        findViewById<TextView>(R.id.tvDeviceName).text = rewardInfo.deviceType.name
        findViewById<TextView>(R.id.tvSn).text = rewardInfo.sn
        findViewById<TextView>(R.id.tvServiceAmount).text = DeviceUtils.formatAmount(rewardInfo.service).toString()
        // activeTime is turned into text and reformatted from the yyyyMMddHHmmss pattern to
        // yyyy-MM-dd HH:mm:ss.
        findViewById<TextView>(R.id.tvActiveTime).text = DateFormatUtil.formatDate(rewardInfo.activeTime.toString(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")

        // The first-activation row is only ever made visible here; when the value is empty the row
        // keeps whatever visibility the layout gave it.
        if (!TextUtils.isEmpty(rewardInfo.firstActiveTime)) {
            findViewById<LinearLayout>(R.id.rlFirstActTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFirstActTime).text = DateFormatUtil.formatDate(rewardInfo.firstActiveTime, "yyyyMMdd", "yyyy-MM-dd")
        }
        // A null or empty remark is replaced by fixed placeholder text.
        findViewById<TextView>(R.id.tvRewardRemark).text = if (rewardInfo.rewardRemark.isNullOrEmpty()) "暂无消息" else rewardInfo.rewardRemark

        // isActive toggles the activation-time row, while the activation time text above is filled
        // in either way.
        if (rewardInfo.isActive) {
            findViewById<LinearLayout>(R.id.rlActTime).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.rlActTime).visibility = View.GONE
        }
    }

    fun setProgressWeight(v: View, weight: Double) {
        // The cast requires v to sit directly in a LinearLayout; with any other layout params it
        // throws ClassCastException.
        val layoutParams = v.layoutParams as LinearLayout.LayoutParams
        // 进度大于 0 但不足 1% 时至少显示 1%
        if (weight > 0 && weight < 0.01) {
            layoutParams.weight = 0.01f
        } else {
            layoutParams.weight = weight.toFloat()
        }
        // Assigning the layout params back makes the view lay itself out again with the new
        // weight.
        v.layoutParams = layoutParams
    }

    fun onClick(v: View) {
        // Dispatches by view id; ids not listed here are ignored.
        when (v.id) {
            R.id.llAccumulatedPrize -> ARouter.getInstance().build("/trade/reward").navigation()
            R.id.tvOpenVip -> activateVip()
            R.id.llCollection -> startActivity(Intent(this, CollectionRecordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_machine_act_detail)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "机具奖励")
        // The reward and coupon requests start before the banner request, but the order in which
        // the responses arrive is not fixed.
        setupQuestionList()
        loadBanners()
    }
}
