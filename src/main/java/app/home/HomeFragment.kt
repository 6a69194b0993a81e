package app.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.widget.PrivacyTipPopup
import app.util.DeviceUtils
import app.util.PreferenceUtils
import app.util.ResourceUtil
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.privacy.PrivacyDialog
import app.resource.BannerClickHandler
import app.resource.RequestHelper
import app.svip.adapter.HomeIconAdapter
import app.cache.AppCache
import app.banner.CommonBannerAdapter
import app.notice.NoticeAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.HcView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.event.MessageEvent
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.services.LocationService2
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.IconInfoBean
import com.galbevo.rtjb.entity.SysMsgBean
import com.galbevo.rtjb.entity.UserMsgBean
import com.galbevo.rtjb.ui.main.MainActivity
import com.galbevo.rtjb.ui.message.MessageActivity
import com.galbevo.rtjb.ui.security.SecurityActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

/**
 * 首页
 */
class HomeFragment : BaseInjectFragment(), HomeView, View.OnClickListener, OnRefreshListener {

    @Inject
    lateinit var presenter: HomePresenterContract

    @Inject
    lateinit var appCache: AppCache

    lateinit var homeIconAdapter: HomeIconAdapter

    var callDialog: PrivacyTipPopup? = null

    private var noticeAdapter: NoticeAdapter? = null

    var locationDialog: PrivacyTipPopup? = null

    private var privacyDialog: PrivacyDialog? = null

    var locationService: LocationService2? = null

    private var locationCallback: (LocationService2.LocationResult?) -> Unit = {
        if (it != null) {
            if (it.accuracyLevel == 0) {
                requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocation).text = it.locality
            } else if (it.accuracyLevel == 100) {
                requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocation).text = "定位失败,请打开位置信息重试"
            }
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceive(msg: MessageEvent) {

        if (msg.type == 4) {
            refreshUnreadMessages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.rtjb_frg_home, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        view.let {
            presenter.loadHomeIcons()
            presenter.checkStaticVersion()
            bindClickListeners()

            // 设置客服热线弹窗
            showServiceCallDialog()

            // 刷新未读消息
            refreshUnreadMessages()

            // 设置状态栏高度
            val statusBarHeight = ResourceUtil.getStatusBarHeight()
            requireView().findViewById<HcView>(R.id.vStatusBar).layoutParams.height = statusBarHeight

            // 初始化通知公告
            noticeAdapter = NoticeAdapter(requireContext())

            // 设置刷新监听器
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

            // 加载消息
            presenter.loadMessages()
        }

        //设置商家信息
        appCache.getMerchantInfo().observe(
            viewLifecycleOwner,
            Observer { merchantInfo ->
                merchantInfo?.let {
                    requireView().findViewById<LinearLayout>(R.id.llQrcodeGathering)?.visibility = if (it.isOpenCToB) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llScanGathering)?.visibility = if (it.isOpenBToC) View.VISIBLE else View.GONE

                    if (it.supply3PicturesFlag && it.status.id != 100){
                        requireView().findViewById<HcLinearLayout>(R.id.rlVerifyLicense).visibility = if (it.shopDoorImg.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }else {
                        requireView().findViewById<HcLinearLayout>(R.id.rlVerifyLicense).visibility = View.GONE
                    }

                    requireView().findViewById<HcLinearLayout>(R.id.llWxAliContainer).visibility = View.GONE

                    requireView().findViewById<HcLinearLayout>(R.id.llTopBg).visibility = View.VISIBLE
                }
            }
        )

        initHomeIcons()

        // 设置客服热线
        val tvPhone = requireView().findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = "客服热线：" + resources.getString(R.string.service_phone_number)

        //初始化定位服务
        locationService = LocationService2()
        viewLifecycleOwner.lifecycle.addObserver(locationService!!)
        locationService?.setLocationCallback(locationCallback)

        if (PreferenceUtils.getString("LOGIN_NAME") != "13000000000") {
            checkLocationPrivacy()
        } else {
            (activity as MainActivity).observeMerchantInfo()
        }
    }

    /**
     * 打开应用设置，方便用户开启位置权限
     */
    private fun openAppSettings() {
        // 使用 Settings.ACTION_APPLICATION_DETAILS_SETTINGS 跳转到应用详情设置页面
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        try {
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showLocationPermissionDialog() {
        val tipMsgBean = TipMsgBean()
        locationDialog = PrivacyTipPopup(requireContext())
        tipMsgBean.tipTitle = "地理位置授权"
        tipMsgBean.tipContent = "“示例APP”需要访问您的地理位置以方便功能正常使用，是否去设置?"
        tipMsgBean.tipSure = "去设置"
        tipMsgBean.tipCancel = "取消"
        locationDialog?.setTipMsg(tipMsgBean)
        locationDialog?.setOnButtonClickListener {
            when (it.id) {
                R.id.tvCancel -> {
                    locationDialog?.dismiss()
                }
                R.id.tvSure -> {
                    openAppSettings()
                    locationDialog?.dismiss()
                }
            }
        }
        locationDialog?.showPopupWindow()
    }

    private fun showServiceCallDialog() {
        val tipMsgBean = TipMsgBean()
        callDialog = PrivacyTipPopup(requireContext())
        tipMsgBean.tipContent = "确定拨打客服热线吗？"
        callDialog?.setTipMsg(tipMsgBean)
        callDialog?.setOnButtonClickListener {
            when (it.id) {
                R.id.tvCancel -> {
                    callDialog?.dismiss()
                }
                R.id.tvSure -> {
                    DeviceUtils.callPhone(resources.getString(R.string.service_phone_number), requireActivity())
                    callDialog?.dismiss()
                }
            }
        }
    }

    private fun requestLocationPermission() {
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe {
                if (it) {
                    PreferenceUtils.putBoolean("PRIVACY_LOCATION",true)
                    locationService?.restart()
                } else {
                    requireView().findViewById<TextView>(R.id.tvLocation).text = "为正常使用,点击更新定位"
                    showLocationPermissionDialog()
                }
            }
    }

    private fun initHomeIcons() {
        homeIconAdapter = HomeIconAdapter()
        requireView().findViewById<RecyclerView>(R.id.homeIcon).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.homeIcon).adapter = homeIconAdapter
        homeIconAdapter.setOnItemClickListener { adapter, view, position ->
            MobclickAgent.onEvent(requireActivity(), "HomeIconClick", homeIconAdapter.data[position].iconName)
            when (homeIconAdapter.data[position].iconType) {
                //磁条卡
                2 -> {
                    ARouter.getInstance().build("/auth/magneticCard")
                        .navigation()
                }
                //交易对账
                1 -> {
                    ARouter.getInstance().build("/trade/accountBook")
                        .navigation()
                }
                //额度费率
                4 -> {
                    ARouter.getInstance().build("/trade/quotaRate")
                        .navigation()
                }
                //商家信息
                3 -> {
                    ARouter.getInstance().build("/app/merchantInfo")
                        .navigation()
                }
                //安全中心
                6 -> {
                    startActivity(Intent(requireActivity(), SecurityActivity::class.java))
                }
                //机具管理
                5 -> {
                    ARouter.getInstance().build("/machine/manager")
                        .navigation()
                }
                //自助扫码
                8 -> {
                    ARouter.getInstance().build("/app/scanAuth")
                        .navigation()
                }
                //在线客服
                7 -> {
                    BannerClickHandler.INSTANCE.openOnlineService()
                }
                //顶部透明的网页
                99 -> {
                    val buildCommonWeb = ARouter.getInstance().build("/business/commonWeb")
                    buildCommonWeb.withBoolean("isNeedTopTransparent", true)
                    buildCommonWeb.withString("path", homeIconAdapter.data[position].skipUrl)
                    buildCommonWeb.withBoolean("isDirect", false)
                    buildCommonWeb.navigation()
                }
                else -> {
                    if (homeIconAdapter.data[position].skipUrl.isNotEmpty()) {
                        val buildCommonWeb = ARouter.getInstance().build("/business/commonWeb")
                        buildCommonWeb.withBoolean("isNeedTopTransparent", false)
                        buildCommonWeb.withString("path", homeIconAdapter.data[position].skipUrl)
                        buildCommonWeb.withString("title", homeIconAdapter.data[position].iconName)
                        buildCommonWeb.withBoolean("isDirect", false)
                        buildCommonWeb.navigation()
                    }
                }
            }
        }
    }

    /**
     * 统一绑定点击事件
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvPhone).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llQrcodeGathering).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llScanGathering).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLocation).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlMessageCenter).setOnClickListener(this)
        requireView().findViewById<HcLinearLayout>(R.id.rlVerifyLicense).setOnClickListener(this)
    }

    /**
     * 检查隐私协议同意
     */
    private fun checkLocationPrivacy() {
        val isPrivacyAgreed = PreferenceUtils.getBoolean("PRIVACY_LOCATION", false)
        if (isPrivacyAgreed) {
            // 已同意隐私协议，请求定位权限
            requestLocationPermission()
        } else {
            // 未同意隐私协议，创建隐私对话框
            privacyDialog = PrivacyDialog(requireContext())
            privacyDialog?.updateContent(1)
            privacyDialog?.callback = {
                if (it) {
                    requestLocationPermission()
                }
            }
            privacyDialog?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    (activity as MainActivity).observeMerchantInfo()
                }
            })
        }
    }

    /**
     * 刷新是否有未读消息
     */
    private fun refreshUnreadMessages() {

        RequestHelper.subscribe(KssApiHolder.getApi().queryUnreadMessages(ApiRequestFactory.buildEmptyRequest()), this, object : BaseObserver<ResponseInfo<UserMsgBean>>() {

            override fun onNext(t: ResponseInfo<UserMsgBean>) {
                if (t.isSuccessResult) {
                    if (t.data.unreadNo > 0) {
                        requireView().findViewById<HcTextView>(R.id.unReadCircle).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<HcTextView>(R.id.unReadCircle).visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun showCarousel(bannerList: MutableList<StaticCommonBean>) {
        val banner: Banner<Any, CommonBannerAdapter> = requireView().findViewById(R.id.banner)
        //设置适配器
        banner.setAdapter(CommonBannerAdapter(bannerList, R.drawable.ic_default_banner))
        banner.addBannerLifecycleObserver(this)
        //设置指示器
        banner.setIndicator(CircleIndicator(context))
        //设置点击事件
        banner.setOnBannerListener(BannerClickListener)
    }

    override fun showIcons(iconList: MutableList<IconInfoBean>) {
        homeIconAdapter.setNewData(iconList)
    }

    override fun showMessages(noticeList: MutableList<SysMsgBean>) {
        // 为空保护
        if (noticeList.size == 0) return

        // 设置公告数据并弹出
        noticeAdapter?.setNewData(noticeList)
        noticeAdapter?.show()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        appCache.refresh()
        presenter.loadHomeIcons()
        refreshUnreadMessages()
        refreshLayout.finishRefresh(1000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llCardAuth -> {
                ARouter.getInstance().build("/auth/magneticCard")
                    .navigation()
            }
            R.id.tvPhone -> {
                callDialog?.showPopupWindow()
            }
            R.id.llQrcodeGathering -> {
                ARouter.getInstance().build("/trade/qrcodeGathering")
                    .navigation()
            }
            R.id.llScanGathering -> {
                ARouter.getInstance().build("/trade/scanGathering")
                    .navigation()
            }
            R.id.llLocation -> {
                checkLocationPrivacy()
            }
            R.id.rlMessageCenter -> {
                startActivity(Intent(requireActivity(), MessageActivity::class.java))
            }
            R.id.rlVerifyLicense -> { //照片审核
                ARouter.getInstance()
                    .build("/auth/business/shop")
                    .navigation()
            }

        }
    }

    companion object HomeFragmentFactory {
        fun create(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    object BannerClickListener : OnBannerListener<Any> {
        override fun OnBannerClick(data: Any?, position: Int) {
            BannerClickHandler.INSTANCE.onBannerClick(data as StaticCommonBean)
        }
    }
}
