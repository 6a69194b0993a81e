/*
 * Shows the user's paged list of member orders and lets them cancel an order from a confirmation
 * popup. Pull-to-refresh and load-more both go through loadPage, which tracks the page number and
 * the server-reported total in fields shared between the two paths. onLoadMore compares the loaded
 * row count with that total to decide whether to request another page. Tapping an item's tvGo view
 * opens the shared popup, whose cancel button calls cancelOrder; a successful cancel refreshes
 * AppCache and closes the screen.
 */
package com.galbevo.rtjb.ui.vip

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.base.LoadModel
import app.cache.AppCache
import app.resource.RequestHelper
import app.network2.KssApiHolder
import app.svip.center.BaseInjectActivity
import app.svip.center.MessageTipPopup
import app.shared.member.ui.order.adapter.SvipOrderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipOrderBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_svip_order.*
import java.util.Objects

class SvipOrderActivity : BaseInjectActivity(), OnRefreshListener, OnLoadMoreListener {

    private val adapter: SvipOrderAdapter by lazy { SvipOrderAdapter() }

    /**
     * Created once in initView and reused for every tap, so it must not be touched before initView
     * runs.
     */
    private lateinit var msgTipPopup: MessageTipPopup

    /**
     * One-based page number; refresh resets it to 1, and load-more raises it before sending.
     */
    private var pageIndex = 1

    /**
     * Server's dataTotal from the last successful page; it stays 0 until one succeeds, so a
     * load-more before then reports no more data.
     */
    private var total = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_svip_order)
        initNavigationBar(true, "会员订单")
        initStatusBarColor(R.color.white, true)
        initView()
    }

    private fun initView() {
        rvOrderList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvOrderList.adapter = adapter

        msgTipPopup = MessageTipPopup(this)

        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.getItem(position) as SvipOrderBean
                // The merchant info may be null, and null takes the else branch; both branches set
                // the same buttons and differ only in the warning text: mandatory-VIP merchants
                // are told the POS will stop taking payments, others that they lose member
                // benefits.
                val merchantInfo: MerchantInfo? = AppCache.getInstance().getMerchantInfo().value
                if (merchantInfo != null && merchantInfo.isMandatoryOpenVip) {
                    // Buttons are reset on each tap because the popup instance is shared.
                    msgTipPopup.setLeftButton("取消订单") {
                        cancelOrder()
                    }
                    msgTipPopup.setRightButton("继续支付") {
                        msgTipPopup.dismiss()
                    }
                    msgTipPopup.setMessage("取消订单后，您的POS机将无法正常收款交易")
                    msgTipPopup.showPopupWindow()
                } else {
                    msgTipPopup.setLeftButton("取消订单") {
                        cancelOrder()
                    }
                    msgTipPopup.setRightButton("继续支付") {
                        msgTipPopup.dismiss()
                    }
                    msgTipPopup.setMessage("取消订单后，无法享受优惠费率，免费售后换新等会员福利")
                    msgTipPopup.showPopupWindow()
                }
            }
        })

        // Starts the first refresh, which loads page 1 through onRefresh.
        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
    }

    /**
     * 执行取消订单操作
     */
    private fun cancelOrder() {
        // Sends an empty request body, so no field of the tapped order is passed.
        val request = KssApiHolder.getApi().cancelOrder(ApiRequestFactory.buildEmptyRequest())
        RequestHelper.subscribe(request, this, object : BaseObserver<ResponseInfo<Objects>>(this) {
            override fun onNext(t: ResponseInfo<Objects>) {
                if (t.isSuccessResult()) {
                    // Only a successful result refreshes the cache and closes the screen; a failed
                    // result changes nothing here.
                    AppCache.getInstance().refresh()
                    finish()
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(LoadModel.PulltoRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With total 25 and 20 rows shown, page 3 is requested; once 25 rows are shown, no more
        // data is flagged.
        if (adapter.data.size >= total) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadPage(LoadModel.LoadMore)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun loadPage(mode: LoadModel) {
        when (mode) {
            LoadModel.PulltoRefresh -> pageIndex = 1
            // The page number advances before the request is sent; a failed page steps it back.
            LoadModel.LoadMore -> pageIndex++
            else -> {
            }
        }
        val map = hashMapOf<String, Any>("pageIndex" to pageIndex)
        // Page size is fixed at 10, so pageIndex 3 asks for rows 21 to 30.
        map["pageSize"] = 10

        val request = KssApiHolder.getApi().queryOpenVipRecords(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(request, this, object : BaseObserver<ResponseInfo<PagingBean<SvipOrderBean>>>() {
            override fun onNext(t: ResponseInfo<PagingBean<SvipOrderBean>>) {
                // Loading state is closed before the data is applied, with the success flag passed
                // along.
                finishLoading(mode, t.isSuccessResult(), refreshLayout)
                if (t.isSuccessResult()) {
                    total = t.data.dataTotal
                    when (mode) {
                        // Refresh replaces the whole list; load-more appends to it.
                        LoadModel.PulltoRefresh -> adapter.setList(t.data.data)
                        LoadModel.LoadMore -> adapter.addData(t.data.data)
                        else -> {
                        }
                    }
                } else if (mode == LoadModel.LoadMore) {
                    // Restoring the page number makes the next load-more retry the same page.
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                finishLoading(mode, false, refreshLayout)
                // A failed load-more steps back here as well, before the base observer handles the
                // error.
                if (mode == LoadModel.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }
}
