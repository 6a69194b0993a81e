/*
 * Shows a paged list of trades for one month, with pull-to-refresh, load-more, a month picker and
 * a popup anchored to rlQuota. Every load goes through loadData. It builds the request from
 * mSelectTimeParam and pageIndex, sends it through TradeNetWork and, on success, replaces or
 * appends the adapter's TradeInfo list according to the LoadModel. The refresh layout's callbacks
 * and the picker's finish button all lead into loadData. The dataTotal from the last successful
 * response decides when load-more stops asking. Tapping a row opens TradeDetailActivity with the
 * trade's id and a six-character prefix of its createTime.
 */
package com.galbevo.trade.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache.AppCache
import app.resource.RequestHelper
import app.base.BaseActivity
import app.base.LoadModel
import app.network.BaseObserver
import app.network.ApiRequestFactory
import app.core.base.util.DateFormatUtil
import app.util.ToastUtils
import app.core.trade.adapter.TradeAdapter
import app.core.trade.network.TradeNetWork
import app.trade.popup.QuotaPopup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.TradeInfo
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.trade_activity_account_book.*
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar
import java.util.Date

@Route(path = "/trade/accountBook")
class AccountBookActivity : BaseActivity(), OnTimeSelectListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Built once in initTimePicker and shared by the picker's own finish and cancel buttons and by
     * onClick.
     */
    private lateinit var mTimePicker: TimePickerView

    /**
     * Month sent as the "month" request field in yyyyMM form; it is first set to the current month
     * in initTimePicker and replaced in onTimeSelect.
     */
    private lateinit var mSelectTimeParam: String

    private lateinit var mQuotaPopup: QuotaPopup

    private lateinit var mAdapter: TradeAdapter

    /**
     * Total count reported by the last successful response; it stays 0 until then, so a load-more
     * before any data arrives marks the list as having no more data.
     */
    private var dataTotal = 0
    /**
     * One-based page number; a pull refresh resets it to 1, a load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_account_book)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "我的账本")
        // Must run before initView, because the refresh started there reaches loadData, which
        // reads the lateinit mSelectTimeParam set here.
        initTimePicker()

        initView()
    }

    fun initView() {
        mQuotaPopup = QuotaPopup(this)
        mQuotaPopup.setOutSideTouchable(true)
        initQuotaPopup()

        rvList.layoutManager = LinearLayoutManager(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        mAdapter = TradeAdapter()
        rvList.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val trade = mAdapter.data[position] as TradeInfo
            val intent = Intent(this, TradeDetailActivity::class.java)
            intent.putExtra("id", trade.id)
            // Keeps the first six digits of createTime, e.g. 20210315120000 gives "202103"; a
            // value with fewer than six digits would throw StringIndexOutOfBoundsException.
            intent.putExtra("time", trade.createTime.toString().substring(0, 6))

            startActivity(intent)
        }

        // Triggers onRefresh, so the first page is loaded as a PulltoRefresh.
        refreshLayout.autoRefresh()
    }

    fun initQuotaPopup() {
        mQuotaPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {

            override fun onBeforeDismiss(): Boolean {
                // Turns the arrow back from -90 to 0 degrees, mirroring the turn made in
                // onBeforeShow.
                val objectAnim = ObjectAnimator.ofFloat(ivQuota, "rotation", -90f, 0f)
                objectAnim.duration = 500
                objectAnim.start()
                return super.onBeforeDismiss()
            }

            override fun onDismiss() {
                tvQuota.setTextColor(ContextCompat.getColor(this@AccountBookActivity, R.color.common_text_color_five))
            }
        })

        mQuotaPopup.setOnBeforeShowCallback(object : BasePopupWindow.OnBeforeShowCallback {

            override fun onBeforeShow(popupView: View?, anchorView: View?, showAnimation: Boolean): Boolean {
                tvQuota.setTextColor(ContextCompat.getColor(this@AccountBookActivity, R.color.common_theme_color))
                val objectAnim = ObjectAnimator.ofFloat(ivQuota, "rotation", 0f, -90f)
                objectAnim.duration = 500
                objectAnim.start()
                // Returning true lets the popup go on to show.
                return true
            }
        })
    }

    fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the 2 here is the third month; this is the earliest
        // month the picker allows.
        startDate.set(2021, 2, 1)
        tvTime.text = DateFormatUtil.getTime(selectedDate.time, "yyyy-MM")
        mSelectTimeParam = DateFormatUtil.getTime(selectedDate.time, "yyyyMM")

        val timePickerBuilder = TimePickerBuilder(this, this).apply {
            setDate(selectedDate)
            // The range ends at the current month, so future months cannot be chosen.
            setRangDate(startDate, selectedDate)
            // Only the year and month columns are shown, matching the yyyyMM parameter.
            setType(booleanArrayOf(true, true, false, false, false, false))
            setDividerColor(ContextCompat.getColor(this@AccountBookActivity, R.color.common_line))
            setTextColorCenter(ContextCompat.getColor(this@AccountBookActivity, R.color.common_text_color_five))
            setTextColorOut(ContextCompat.getColor(this@AccountBookActivity, R.color.custom_light_txt_color))
            setContentTextSize(16)
            setLineSpacingMultiplier(2.5f)
            isDialog(false)
            setLayoutRes(R.layout.custom_time_pick_view, object : CustomListener {
                override fun customLayout(view: View?) {
                    val tvFinish = view!!.findViewById<TextView>(R.id.tv_finish)
                    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                    tvFinish.setOnClickListener {
                        // returnData passes the chosen date to onTimeSelect, which updates the
                        // month; autoRefresh then reloads from page 1 with that month.
                        mTimePicker.returnData()
                        mTimePicker.dismiss()
                        refreshLayout.autoRefresh()
                    }
                    tvCancel.setOnClickListener {
                        mTimePicker.dismiss()
                    }
                }
            })

        }

        mTimePicker = timePickerBuilder.build()
    }

    override fun onTimeSelect(date: Date?, view: View?) {
        tvTime.text = DateFormatUtil.getTime(date, "yyyy-MM")
        mSelectTimeParam = DateFormatUtil.getTime(date, "yyyyMM")
        // With NoPullToRefresh, pageIndex is left as it is, and a successful response updates only
        // dataTotal, not the adapter's list.
        loadData(LoadModel.NoPullToRefresh)
    }

    fun loadData(type: LoadModel) {
        when (type) {
            LoadModel.PulltoRefresh -> {
                pageIndex = 1
            }
            LoadModel.LoadMore -> {
                // Raised before the request so the next page is asked for; onNext and onError undo
                // this if the page fails.
                pageIndex++
            }
            else -> {

            }
        }

        val map = HashMap<String, Any>()
        map["month"] = mSelectTimeParam
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10

        val observable = TradeNetWork.getTradeApi().queryTradeList(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<PagingBean<TradeInfo>>>() {

            override fun onNext(t: ResponseInfo<PagingBean<TradeInfo>>) {
                // Called before the result is checked, so it runs for successful and unsuccessful
                // responses alike.
                finishLoading(type, true, refreshLayout)
                if (t.isSuccessResult()) {
                    dataTotal = t.data.dataTotal
                    when (type) {
                        // setNewData replaces the whole list after a refresh; addData appends the
                        // new page after the items already loaded.
                        LoadModel.PulltoRefresh -> mAdapter.setNewData(t.data.data)
                        LoadModel.LoadMore -> mAdapter.addData(t.data.data)
                        else -> {
                        }
                    }
                } else if (type == LoadModel.LoadMore) {
                    // the failed page is asked again by the next load-more
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                finishLoading(type, false, refreshLayout)
                // Network errors roll back a load-more the same way a failed result does, so the
                // same page is retried next time.
                if (type == LoadModel.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(LoadModel.PulltoRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // E.g. with dataTotal 23, pages of 10, 10 and 3 leave 23 items, so the next load-more
        // marks no more data instead of requesting page 4.
        if (mAdapter.data.size >= dataTotal) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadData(LoadModel.LoadMore)
        }
    }

    /**
     * Dispatches taps by view id to the popup, the month picker or the rate screen.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.rlQuota -> mQuotaPopup.showPopupWindow(rlQuota)
            R.id.llTime -> mTimePicker.show()
            R.id.rlQuotaRate -> {
                // When no merchant info is cached, the tap does nothing; otherwise the rate screen
                // opens only if isBind is true.
                val merchantInfo = AppCache.getInstance().getMerchantInfo().value
                if (merchantInfo != null) {
                    if (merchantInfo.isBind) {
                        ARouter.getInstance().build("/trade/quotaRate").navigation()
                    } else {
                        ToastUtils.show("未绑定机具")
                    }
                }
            }
        }
    }
}
