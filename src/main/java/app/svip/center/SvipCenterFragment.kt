/*
 * Shows the merchant's SVIP membership page: current status, rate comparison, a horizontal list of
 * purchasable packages and an agreement checkbox. onViewCreated calls setupLists, which wires
 * listeners and the merchant-info observer and then starts an automatic pull-to-refresh. That
 * refresh reloads the cached merchant info, the rates and the package list. Package clicks store
 * the choice in selectedPackage, which the open button later sends to the openVip request. When
 * the merchant requires a deduction amount, both purchase buttons skip the package request and go
 * straight to PaySvipActivity with that amount.
 */
package app.svip.center

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.MyScrollView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.RateBean
import com.galbevo.rtjb.entity.SvipListBean
import com.galbevo.rtjb.ui.vip.PaySvipActivity
import com.galbevo.rtjb.ui.vip.SvipOrderActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import app.cache.AppCache
import app.core.base.util.DateFormatUtil
import app.util.DeviceUtils
import app.util.ResourceUtil
import app.util.ToastUtils
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.resource.AppResources
import app.resource.RequestHelper
import app.resource.StaticResourceLoader
import app.svip.adapter.SvipListAdapter
import app.svip.dialog.RateDialog
import app.svip.popup.OpenSvipPopup

/**
 * SVIP中心
 *
 */
class SvipCenterFragment : BaseInjectFragment(), OnRefreshListener {

  @JvmField
  var userStore: AppCache? = null
  var openSvipPopup: OpenSvipPopup? = null
  /**
   * Set to the first package after each successful list load and replaced by item clicks;
   * requestOpenSvip reads it for the amount and config id.
   */
  var selectedPackage: SvipListBean? = null
  var rateDialog: RateDialog? = null
  /**
   * Filled only in the resource loader callback, so until then the checkbox toast and the label
   * link have no remark or path to use.
   */
  var agreement: StaticCommonBean? = null
  /**
   * Replaced by a new list on every successful loadSvipList, so holders of the old reference, such
   * as a dialog given it earlier, keep the old contents.
   */
  var packageList: ArrayList<SvipListBean> = ArrayList()
  val adapter: SvipListAdapter by lazy { SvipListAdapter() }

  /**
   * Fades the top bar from transparent to white over the first eighth of the screen height, then
   * shows the page title.
   */
  private fun setupScrollTitle() {
    val wm = requireActivity().windowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)
    val height = metrics.heightPixels
    val argbEvaluator = ArgbEvaluator()
    requireView().findViewById<MyScrollView>(R.id.scMain).setScrollViewListener(object : MyScrollView.ScrollViewListener {
      override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        // For example, a 1920 px high screen gives a threshold of 240, so at y = 120 t is 0.5 and
        // the bar is half-opaque white.
        if (y < height / 8) {
          var t = y.toFloat() / (height / 8)
          if (t < 0) t = 0f
          // ArgbEvaluator interpolates each ARGB channel separately, so only the alpha changes
          // between the two white colours.
          requireView().findViewById<RelativeLayout>(R.id.rlTab).setBackgroundColor(argbEvaluator
            .evaluate(
              t,
              Color.parseColor("#00ffffff"),
              Color.parseColor("#ffffff")
            ) as Int)
          requireView().findViewById<TextView>(R.id.tvPageTitle).text = ""
        } else {
          requireView().findViewById<RelativeLayout>(R.id.rlTab)
            .setBackgroundColor(Color.parseColor("#ffffff"))
          requireView().findViewById<TextView>(R.id.tvPageTitle).text = "SVIP中心"
        }
      }
    })
  }

  /**
   * Wires the buy button and loads the agreement label; it runs after setupLists, so the
   * merchant-info observer is already registered.
   */
  private fun bindViews() {
    requireView().findViewById<HcTextView>(R.id.openSvip).setOnClickListener {
      // The agreement checkbox gates every purchase path; unchecked, only a toast naming the
      // agreement is shown.
      if (requireView().findViewById<CheckBox>(R.id.cvAgree).isChecked) {
        val merchantInfo = AppCache.getInstance().getMerchantInfo().value
        // If the cached merchant info has no value yet, the click does nothing.
        merchantInfo?.apply {
          //判断SVIP是否开启了强制金
          if (isSVipOpenDeduct) {
            val vipPrice: String = DeviceUtils.formatAmount(sVipOpenDeductAmount)
            val intent = Intent(activity, PaySvipActivity::class.java)
            intent.putExtra("vipPrice", vipPrice)
            startActivity(intent)
          } else {
            if (selectedPackage != null) {
              doOpenSvip()
            } else {
              showToast("请选择套餐")
            }
          }
        }
      } else {
        ToastUtils.show("请阅读并勾选${agreement?.remark}后支付")
      }
    }

    StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback {
      // The agreement and its label are filled in only when the loader calls back. Until then, the
      // label keeps the layout's text.
      override fun onLoaded(res: AppResources) {
        agreement = res.svipProtocol
        // The label reads "read and agree to 《remark》"; trimIndent strips the surrounding blank
        // lines and indentation from the raw string.
        var builder = SpannableStringBuilder()
        val trimStr = """
                    阅读并同意《${agreement?.remark}》
                """.trimIndent()
        builder.append(trimStr)
        builder.setSpan(object : ClickableSpan() {
          override fun onClick(widget: View) {
            agreement?.apply {
              // Opens the common web page route with the agreement's resource value as the path
              // and its remark as the title.
              ARouter
                .getInstance()
                .build("/business/commonWeb")
                .withString("path", resValue)
                .withString("title", remark)
                .navigation()
            }
          }

          // Overrides the default link styling so the clickable part uses the normal text colour
          // and no underline.
          override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(requireContext(), R.color.desc_333)
            ds.isUnderlineText = false
          }
        }, 5, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvPrivacy).text = builder
        // LinkMovementMethod is required for the ClickableSpan to receive touches.
        requireView().findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance();
      }
    })
  }

  /**
   * Builds the package list, dialogs and click handlers, subscribes to merchant info and then
   * triggers the first data load, so it must run after the view exists.
   */
  private fun setupLists() {
    //初始化标题栏
    setupScrollTitle()
    //当前页面下拉刷新的时候同步用户的最新消息
    requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).setOnRefreshListener(this)
    // Created here, before autoRefresh, so loadSvipList can hand it the package list.
    openSvipPopup = OpenSvipPopup(requireActivity())
    //svip套餐的列表
    requireView().findViewById<RecyclerView>(R.id.rvVipPrice).layoutManager =
      LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    adapter.setNewData(packageList)
    requireView().findViewById<RecyclerView>(R.id.rvVipPrice).adapter = adapter
    requireView().findViewById<RecyclerView>(R.id.rvVipPrice).isNestedScrollingEnabled = false
    val footView = LayoutInflater.from(requireContext())
      .inflate(R.layout.item_svip_foot, requireView().findViewById<RecyclerView>(R.id.rvVipPrice), false)
    val tvLineCareInfo = footView.findViewById<HcTextView>(R.id.tvLineCareInfo)
    tvLineCareInfo.visibility = View.VISIBLE
    // The footer view is added after the current package entries, and the horizontal orientation
    // matches the list's layout manager.
    adapter.addFooterView(
      footView,
      packageList.size,
      LinearLayout.HORIZONTAL
    )
    // Only when the tapped position differs are both the new and the previous rows redrawn, so the
    // highlight moves in one step.
    adapter.setOnItemClickListener { adapter, view, position ->
      selectedPackage = adapter.data[position] as SvipListBean
      val selected = this.adapter.selectedPosition
      if (selected != position) {
        this.adapter.selectedPosition = position
        this.adapter.notifyItemChanged(position)
        this.adapter.notifyItemChanged(selected)
      }
    }
    //弹出svip费率表
    requireView().findViewById<RelativeLayout>(R.id.rvCustomerRate).setOnClickListener {
      // The rate dialog is built on first click with the package list at that moment and reused on
      // later clicks.
      if (null == rateDialog) {
        rateDialog = RateDialog(activity as Context).apply {
          setPackageList(packageList)
        }
        rateDialog?.showPopupWindow()
      } else {
        rateDialog?.showPopupWindow()
      }
      MobclickAgent.onEvent(requireActivity(), "OpenVipClick", "查看商户费率")
    }
    //跳转到订单
    requireView().findViewById<TextView>(R.id.tvSvipOrder).setOnClickListener {
      startActivity(Intent(activity, SvipOrderActivity::class.java))
    }
    // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and rebinds
    // status text on every merchant-info change.
    AppCache.getInstance().getMerchantInfo().observe(viewLifecycleOwner, Observer {
      bindUserInfo(it)
    })
    //页面开始加载就拉去一次最新数据
    requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).autoRefresh()
  }

  /**
   * Sends the open request without auto-renew; a missing selection sends amount 0 and config id
   * "0".
   */
  private fun requestOpenSvip() {
    val params = HashMap<String, Any>()
    params["isAutoRenew"] = 0
    params["amount"] = selectedPackage?.vipPrice ?: 0
    params["vipConfigId"] = selectedPackage?.id ?: "0"
    showLoading()
    val request =
      KssApiHolder.getApi().openVip(ApiRequestFactory.buildRequestBody(params))
    RequestHelper.subscribe(request, this, object : BaseObserver<ResponseInfo<*>>(this@SvipCenterFragment) {
      override fun onNext(response: ResponseInfo<*>) {
        dismissLoading()
        // Only a success result refreshes the merchant cache and moves on to payment; other
        // results just end the loading state here.
        if(response.isSuccessResult){
          //刷新商户的svip数据状态
          AppCache.getInstance().refresh()
          val originPrice = DeviceUtils.formatAmount(selectedPackage?.vipPrice?:0L)
          val intent = Intent(requireContext(), PaySvipActivity::class.java)
          intent.putExtra("vipPrice",originPrice)
          startActivity(intent)
          MobclickAgent.onEvent(requireActivity(), "OpenVipClick", "SVIP开通成功")
        }
      }

      override fun onError(e: Throwable) {
        dismissLoading()
        super.onError(e)
      }
    })
  }

  /**
   * Fetches the packages, replaces the adapter data and popup list and preselects the first
   * package when the list is not empty.
   */
  private fun loadSvipList() {
    showLoading()
    val request =
      KssApiHolder.getApi().getVipList(ApiRequestFactory.buildEmptyRequest())
    RequestHelper.subscribe(
      request,
      this,
      object : BaseObserver<ResponseInfo<ArrayList<SvipListBean>>>(this@SvipCenterFragment) {
        override fun onNext(response: ResponseInfo<ArrayList<SvipListBean>>) {
          if(response.isSuccessResult){
            dismissLoading()
            packageList = response.data
            adapter.setNewData(packageList)
            openSvipPopup?.svipList = packageList
            if(response.data.size>0){
              selectedPackage = packageList[0]
            }
          }
        }
        override fun onError(e: Throwable) {
          dismissLoading()
          super.onError(e)
        }
      })
  }

  /**
   * Fills the SVIP and standard rate texts. Rates arrive scaled by 10000 and are shown as
   * percentages, so 5500 appears as 0.55%. A positive fixed amount is divided by 100 and appended,
   * for example 300 gives "+3" if the field is an integer.
   */
  private fun loadRates() {
    val request =
      KssApiHolder.getApi().getRateComparison(ApiRequestFactory.buildEmptyRequest())
    RequestHelper.subscribe(request, this, object : BaseObserver<ResponseInfo<RateBean>>() {
      override fun onNext(t: ResponseInfo<RateBean>) {
        if (t.isSuccessResult) {
          t.data.apply {
            // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument fromHtml
            // with the same formatted string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              requireView().findViewById<TextView>(R.id.tvSvipRate).text = Html
                .fromHtml(
                  getString(
                    R.string.svip_rate,
                    "${vipNormalCreditRate / 10000f}%${if (vipDebitCreditNowAmount > 0) "+${vipDebitCreditNowAmount / 100}" else ""}",
                    "${vipNormalCloudRate / 10000f}%${if (vipNormalCloudNowAmount > 0) "+${vipNormalCloudNowAmount / 100}" else ""}"
                  ), Html.FROM_HTML_MODE_COMPACT
                )
            } else {
              requireView().findViewById<TextView>(R.id.tvSvipRate).text = Html
                .fromHtml(
                  getString(
                    R.string.svip_rate,
                    "${vipNormalCreditRate / 10000f}%${if (vipDebitCreditNowAmount > 0) "+${vipDebitCreditNowAmount / 100}" else ""}",
                    "${vipNormalCloudRate / 10000f}%${if (vipNormalCloudNowAmount > 0) "+${vipNormalCloudNowAmount / 100}" else ""}"
                  )
                )
            }
            requireView().findViewById<TextView>(R.id.tvNormalRate).text =
              "刷卡费率${
                plainNormalCreditRate / 10000f
              }%${
                if (plainDebitCreditNowAmount > 0) "+${
                  plainDebitCreditNowAmount / 100
                }" else ""
              }" +
                "\n扫码费率${
                  plainNormalCloudRate / 10000f
                }%${
                  if (plainNormalCloudAmount > 0) "+${
                    plainNormalCloudAmount / 100
                  }" else ""
                }"
          }
        }
      }
    })
  }

  /**
   * Applies cached merchant state. The date line has three cases: active SVIP shows the validity
   * end, a lapsed past SVIP shows the date as expired, and anyone else is asked to buy a package.
   */
  fun bindUserInfo(merchantInfo: MerchantInfo?) {
    merchantInfo?.apply {
      requireView().findViewById<TextView>(R.id.tvUserName).text = realName
      if (isSuperVip) {
        // vipValidityPeriod is parsed as yyyyMMdd and shown as yyyy-MM-dd, so 20240131 becomes
        // 2024-01-31.
        requireView().findViewById<TextView>(R.id.tvSvipEndDate).text =
          "有效期至  ${
            DateFormatUtil.formatDate(
              vipValidityPeriod, "yyyyMMdd", "yyyy-MM-dd"
            )
          }"
      } else {
        if (!isSuperVip && isHistoryOpenVip) {
          requireView().findViewById<TextView>(R.id.tvSvipEndDate).text =
            "${
              DateFormatUtil.formatDate(
                vipValidityPeriod, "yyyyMMdd", "yyyy-MM-dd"
              )
            } 已过期"
        } else {
          requireView().findViewById<TextView>(R.id.tvSvipEndDate).text =
            "您当前还不是SVIP，请购买会员套餐"
        }
      }
      // Anyone who has held SVIP before loses the package purchase section. An active member sees
      // a "renewal limit reached" label instead, and a lapsed one sees neither.
      if (isHistoryOpenVip) {
        if (isSuperVip) {
          requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).text = "续费达上限"
          requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).visibility = View.VISIBLE
        } else {
          requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).visibility = View.GONE
        }
        //去除购买套餐的界面显示
        requireView().findViewById<LinearLayout>(R.id.llAgreement).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvVipPrice).visibility = View.GONE
        requireView().findViewById<HcTextView>(R.id.openSvip).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.vipLine).visibility = View.GONE
      }
      // The button's displayed text doubles as its state: the limit label makes clicks do nothing.
      // Each call replaces the previous listener, so it reflects the latest merchant info.
      requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).setOnClickListener {
        if ("续费达上限" == requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).text.toString()
        ) {
          // 续费已达上限，不做处理
        } else {
          //判断当前的svip是否是强制金形式
          if (isSVipOpenDeduct) {
            val vipPrice: String = DeviceUtils.formatAmount(sVipOpenDeductAmount)
            val intent = Intent(activity, PaySvipActivity::class.java)
            intent.putExtra("vipPrice", vipPrice)
            startActivity(intent)
          } else {
            // Without a required deduction, the popup picks the price and the callback opens
            // payment with it.
            openSvipPopup?.selectVipType(0) { price ->
              val intent = Intent(activity, PaySvipActivity::class.java)
              intent.putExtra("vipPrice", price)
              startActivity(intent)
            }
          }
        }
      }
    }
  }

  /**
   * 开通svip
   */
  private fun doOpenSvip() {
    requestOpenSvip()
  }

  companion object {

    /**
     * Attaches an empty argument bundle; onCreate reads no values from it.
     */
    fun newInstance(): SvipCenterFragment {
      val fragment = SvipCenterFragment()
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Refreshes the merchant cache, rates and packages in parallel, then closes the refresh spinner
   * after a fixed one-second delay, whether or not the requests have finished.
   */
  override fun onRefresh(refreshLayout: RefreshLayout) {
    AppCache.getInstance().refresh()
    loadRates()
    loadSvipList()
    requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).finishRefresh(1000)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {

    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_svip_center, container, false)

  /**
   * Both spacer views are sized to the status bar height so content starts below it. setupLists
   * must run before bindViews because the button handlers use state it sets up.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val barHeight = ResourceUtil.getStatusBarHeight()
    view.findViewById<View>(R.id.vipStatusBar).layoutParams.height = barHeight
    view.findViewById<View>(R.id.vFillView).layoutParams.height = barHeight
    setupLists()
    bindViews()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
