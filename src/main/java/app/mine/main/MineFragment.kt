/*
 * Shows the merchant's "mine" screen. Once the view exists, every row is wired to one click
 * handler, and observeMerchant subscribes to the cached merchant info so that each new value
 * redraws the name, avatar, scan-code entry state, rate badge, SVIP panel, merge-entry switch and
 * real-name row. A click either routes to another screen, through ARouter paths or explicit
 * activities, or starts a network call built by ApiRequestFactory and sent through KssApiHolder
 * and RequestHelper. The merge toggle and rate switch share a pattern: a successful answer
 * refreshes the cache, and the observer redraws the screen. The logout and close-merge dialogs
 * share the logoutPopup field, which each show method replaces with a new popup.
 */
package app.mine.main

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.rtjb.R
import com.galbevo.rtjb.ui.merge.MergeAccountActivity
import com.galbevo.rtjb.ui.my.AlipayWeixinEnterResultActivity
import com.galbevo.rtjb.ui.security.SecurityActivity
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import app.base.BaseFragment
import app.cache.AppCache
import com.galbevo.commonbusiness.event.MessageEvent
import app.mine.popup.MergeAccountPopup
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.core.base.widget.PrivacyTipPopup
import app.resource.AppResources
import app.resource.BannerClickHandler
import app.resource.CacheCleaner
import app.resource.RequestHelper
import app.resource.StaticResourceLoader
import app.util.DeviceUtils
import app.util.ImageLoader
import app.util.PreferenceUtils
import app.util.ResourceUtil
import java.util.HashMap

/**
 * The fragment is its own click listener, and onClick dispatches on view id, so a view registered
 * in onViewCreated does nothing on click unless its id also appears in the when.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * observeMerchant reads merchant info through this field, while onClick and the network
     * callbacks call AppCache.getInstance() again.
     */
    private var appCache: AppCache = AppCache.getInstance()
    /**
     * Filled asynchronously by StaticResourceLoader in observeMerchant. Until that callback runs
     * it is null, and bindMerchantInfo then sets the scan-code entry text to null.
     */
    var staticInfo: StaticCommonBean? = null
    /**
     * Reading this before showLogoutPopup or showCloseMergePopup has run throws
     * UninitializedPropertyAccessException. Each of those calls replaces it, so every dismiss acts
     * on the most recently created dialog.
     */
    private lateinit var logoutPopup: PrivacyTipPopup
    /**
     * Created anew on each showMergeAccountPopup call and only used inside that popup's own
     * listener.
     */
    private lateinit var mergeAccountPopup: MergeAccountPopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(2131493011, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The vStatusBar spacer takes the status bar's height before the first layout pass, so the
        // content below starts under the status bar.
        val statusBarHeight = ResourceUtil.getStatusBarHeight()
        requireView().findViewById<View>(R.id.vStatusBar).layoutParams.height = statusBarHeight
        requireView().findViewById<RelativeLayout>(R.id.rlSetting).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMachineAct).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llReward).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAuthCard).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlKefu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAbout).setOnClickListener(this)
        requireView().findViewById<HcRelativeLayout>(R.id.rlLogout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAliWeixin).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAboutUs).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgSwitch).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMergeInfo).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlSettingRenew).setOnClickListener(this)
        // Must run here and not in onCreate, because the observer is bound to viewLifecycleOwner,
        // which exists only once the view has been created and stops delivering when the view is
        // destroyed.
        observeMerchant()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments are an empty Bundle, and onCreate reads nothing from them.
         */
        fun newInstance() = MineFragment().apply { arguments = Bundle() }
    }

    /**
     * The sure branch starts requestLogout but does not dismiss the dialog itself. The cancel
     * branch only dismisses.
     */
    fun showLogoutPopup() {
        TipMsgBean().apply {
            tipContent = "确定退出登录?"
            tipSure = "确定"
            logoutPopup = PrivacyTipPopup(context)
            logoutPopup.setTipMsg(this)
        }.let {

            logoutPopup.setOnButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.tvSure -> {
                            MobclickAgent.onEvent(this@MineFragment.requireActivity(), "LoginOutClick", "退出登录")
                            // The logout request goes out with the session; once it has been
                            // answered or has failed, LogoutCallback resets the session and the
                            // app navigates to /app/main with type 1. The answer itself is ignored.
                            // (The token is read when the request is sent, so resetting the
                            // session right away would send the logout without it.)
                            requestLogout()
                        }
                        R.id.tvCancel -> logoutPopup.dismiss()
                    }
                }
            })
            logoutPopup.showPopupWindow()
        }
    }
//退出登录
    private inner class LogoutCallback : BaseObserver<ResponseInfo<*>>(){
        override fun onNext(t: ResponseInfo<*>) {

        }

        override fun onComplete() {
            super.onComplete()
            endSession()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            endSession()
        }

    }

    /**
     * The session is reset before navigating, so /app/main (opened with the int extra type = 1)
     * starts after the cleared session state is in place.
     */
    private fun endSession() {
        CacheCleaner.resetSession()
        ARouter.getInstance().build("/app/main").withInt("type", 1).navigation()
    }
//退出登录
    fun requestLogout() {
        val request = ApiRequestFactory.buildEmptyRequest()
        val observable = KssApiHolder.getApi().logout(request)
        RequestHelper.subscribe(observable, LogoutCallback())
    }

    /**
     * tvReset dismisses first and then turns the merge entry on through syncStatus. tvNextTime
     * only dismisses and sends nothing.
     */
    fun showMergeAccountPopup() {
        mergeAccountPopup = MergeAccountPopup(requireContext())
        mergeAccountPopup.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tvReset -> { //合并入账开启
                        mergeAccountPopup.dismiss()
                        syncStatus()
                        MobclickAgent.onEvent(this@MineFragment.requireActivity(), "MergerAccountClick", "合并入账开启")
                    }
                    R.id.tvNextTime -> {
                        mergeAccountPopup.dismiss()
                    }
                }
            }

        })
        mergeAccountPopup.showPopupWindow()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlSelfInfo -> {
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "MerchantInfoClick", "商户信息")
                ARouter.getInstance().build("/app/merchantInfo").navigation()
            }
            R.id.rlRealNameAuth -> {
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "realName", "实名认证")
                ARouter.getInstance().build("/app/realname").navigation()
            }
            R.id.rlAliWeixin -> {
                startActivity(Intent(requireContext(), AlipayWeixinEnterResultActivity::class.java))
            }
            // rlSetting and rlAboutUs open the same SecurityActivity and differ only in the flag
            // extra: 0 here, 1 for rlAboutUs.
            R.id.rlSetting -> {
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "SettingClick", "安全设置")
                val intent = Intent(requireActivity(), SecurityActivity::class.java)
                intent.putExtra("flag", 0)
                startActivity(intent)
            }
            R.id.llMachineAct -> {
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "ActDetailClick", "机具活动")
                ARouter.getInstance().build("/machine/actDetail").navigation()
            }
            R.id.rlAbout -> { //关于
                // Opens the common web screen, passing the page address as the "path" extra and
                // the heading as the "title" extra.
                val postcard = ARouter.getInstance().build("/business/commonWeb").withString("path", "https://www.company.example").withString("title", "官网")
                postcard.navigation()
            }
            R.id.llReward -> {
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "TradeReward", "我的奖励")
                ARouter.getInstance().build("/trade/reward").navigation()
            }

            R.id.rlLogout -> {//退出登录
                showLogoutPopup() }
            R.id.llAuthCard -> {
                ARouter.getInstance().build("/auth/magneticCard").navigation()
            }
            R.id.rlKefu -> {
                BannerClickHandler.INSTANCE.openOnlineService()
            }
            R.id.rlSettingRenew -> { //更新身份证
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "RenewIdCardClick", "更新身份证")
                ARouter.getInstance().build("/auth/merchantRenew").navigation()
            }

            R.id.rlAboutUs -> {
                // Logged under the same event id as rlSetting, and told apart only by its label.
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "SettingClick", "关于我们")
                val intent = Intent(requireActivity(), SecurityActivity::class.java)
                intent.putExtra("flag", 1)
                startActivity(intent)
            }

            R.id.imgSwitch -> {
                    // Reads the LiveData's current value at click time. If no merchant info has
                    // arrived yet, info is null, the comparison with true fails, and the
                    // open-merge popup is shown.
                    val info = AppCache.getInstance().getMerchantInfo().value
                if (info?.isSettleEntryOpen == true) { //已开启|关闭入账
                    showCloseMergePopup()
                }
                else {
                    showMergeAccountPopup()
                }
            }
            R.id.llMergeInfo -> { //合并入账说明
                MobclickAgent.onEvent(this@MineFragment.requireActivity(), "MergerAccountClick", "合并入账")
                startActivity(Intent(requireActivity(), MergeAccountActivity::class.java))
            }
        }
    }

    //切换合并入账状态
    private fun syncStatus() {
        // openSettleEntry (a switch on the server) takes only the common params and no target
        // state. The same call is used both to open the merge (showMergeAccountPopup) and to
        // close it (showCloseMergePopup).
        val request = ApiRequestFactory.buildEmptyRequest()
        val observable = KssApiHolder.getApi().openSettleEntry(request)
        // This subscribe overload also takes the fragment. onNext ignores a response whose
        // isSuccessResult is false. On success it toasts the server's msg and refreshes the cache,
        // and the observer then redraws imgSwitch and llMergeInfo from the new isSettleEntryOpen.
        RequestHelper.subscribe( observable,this@MineFragment,object : BaseObserver<ResponseInfo<*>>(this@MineFragment){
            override fun onNext(t: ResponseInfo<*>) {
              if (t.isSuccessResult){
                  showToast(t.msg)
                  AppCache.getInstance().refresh()
              }

            }

        })

    }

    //关闭合并入账的提醒弹窗
    fun showCloseMergePopup() {
        // Unlike the logout dialog, the sure branch here sends syncStatus and then dismisses the
        // dialog itself.
        TipMsgBean().apply {
            tipContent = "确认关闭合并入账？"
            tipSure = "确认关闭"
            logoutPopup = PrivacyTipPopup(context)
            logoutPopup.setTipMsg(this)
        }.let {

            logoutPopup.setOnButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.tvSure -> { syncStatus()
                            MobclickAgent.onEvent(this@MineFragment.requireActivity(), "MergerAccountClick", "合并入账关闭")
                            logoutPopup.dismiss()
                        }
                        R.id.tvCancel -> logoutPopup.dismiss()
                    }
                }
            })
            logoutPopup.showPopupWindow()
        }
    }
    //绑定商户信息到界面
    fun bindMerchantInfo(merchantInfo: MerchantInfo) {
        // Each text is written only when its source field is non-empty, so an empty value leaves
        // the text from an earlier bind on screen.
        if (!TextUtils.isEmpty(merchantInfo.realName)) {
            requireView().findViewById<TextView>(R.id.tvName)?.text = DeviceUtils.maskName(merchantInfo.realName)

        }
        if (!TextUtils.isEmpty(merchantInfo.code)) {
            requireView().findViewById<TextView>(R.id.tvMerNo)?.text= DeviceUtils.maskPhone(merchantInfo.phone).toString()

        }
        ImageLoader.load(merchantInfo.avatarImgUrl,requireView().findViewById<ImageView>(R.id.ivHead),2131230890)

        // isHaveScanCode drives the entry label and whether the promo text or the arrow is shown.
        // The end of this method sets the arrow again and sets whether rlAliWeixin accepts clicks.
        if (merchantInfo.isHaveScanCode) {
            requireView().findViewById<TextView>(R.id.tvIsEnter).text= "已入驻"
            requireView().findViewById<HcTextView>(R.id.tvWxAliEnter).visibility= View.GONE
            requireView().findViewById<ImageView>(R.id.ivWxAliArrow).visibility= View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvIsEnter).text= "未入驻"
            // Before StaticResourceLoader has delivered, staticInfo is null, so this clears the
            // text instead of showing a description.
            requireView().findViewById<HcTextView>(R.id.tvWxAliEnter).text= staticInfo?.resValue
            requireView().findViewById<ImageView>(R.id.ivWxAliArrow).visibility= View.GONE
        }
        // The current isVip flag is stored as the view's tag. The click listener set below reads
        // it back and requests the opposite, for example tag true gives switchRate(false).
        requireView().findViewById<ImageView>(R.id.ivChangeRate).tag = merchantInfo.isVip
        if (merchantInfo.isVip) requireView().findViewById<ImageView>(R.id.ivChangeRate).setImageResource(2131230889) else requireView().findViewById<ImageView>(R.id.ivChangeRate).setImageResource(2131230919)

        // isOpenVip decides whether the SVIP panel is used at all. Inside it, isSuperVip chooses
        // between the owned-SVIP layout and the offer layout.
        if (merchantInfo.isOpenVip) {
            //显示svip
            if ("19900000000" != PreferenceUtils.getString("LOGIN_NAME")) requireView().findViewById<LinearLayout>(R.id.rlSvip).visibility= View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.rlSvip).visibility= View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setBackgroundResource(2131230997)
            if (merchantInfo.isSuperVip) {
                //已购买超级vip
                requireView().findViewById<ImageView>(R.id.ivSvip).visibility= View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivRightArrow).visibility= View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSvipInfo).text= "我的SVIP"
                requireView().findViewById<TextView>(R.id.tvSvipTip).text= "·尊享超低费率"
                requireView().findViewById<HcTextView>(R.id.tvOpenSvip).visibility= View.GONE
            } else {
                requireView(). findViewById<ImageView>(R.id.ivSvip).visibility= View.GONE
                requireView().findViewById<ImageView>(R.id.ivRightArrow).visibility= View.GONE
                requireView().findViewById<TextView>(R.id.tvSvipInfo).text= "开通SVIP"
                requireView().findViewById<TextView>(R.id.tvSvipTip).text= "·享超低费率"
                requireView().findViewById<HcTextView>(R.id.tvOpenSvip).visibility= View.VISIBLE

            }

            // The click only posts a MessageEvent of type 1 on the default EventBus, with the VIP
            // tab's index (1) as data. Any screen change depends on its subscriber.
            requireView().findViewById<LinearLayout>(R.id.rlSvip).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    EventBus.getDefault().post(MessageEvent(1).apply { setType(1) })
                    MobclickAgent.onEvent(this@MineFragment.requireActivity(), "OpenVipClick", "我的-开通SVIP")

                }

            })

        } else {
            //不显示svip
            requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setBackgroundResource(2131230996)
            requireView().findViewById<LinearLayout>(R.id.rlSvip).visibility= View.GONE
        }
        // The listener is replaced on every bind. It reads the tag at click time, so it always
        // acts on the isVip value from the most recent bind.
        requireView().findViewById<ImageView>(R.id.ivChangeRate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (v.tag is Boolean) {
                    val isDiffRate = !(v.tag as Boolean)
                    switchRate(isDiffRate)
                }

            }

        })
        // rlAliWeixin got its click listener in onViewCreated. Here it reacts to clicks only when
        // a scan code exists.
        requireView().findViewById<RelativeLayout>(R.id.rlAliWeixin).isClickable= merchantInfo.isHaveScanCode
        requireView().findViewById<ImageView>(R.id.ivWxAliArrow).setVisibility(if (merchantInfo.isHaveScanCode) View.VISIBLE else View.GONE)
    }

    /**
     * The two sources are independent. The static resource callback only fills staticInfo and does
     * not redraw, so if merchant info is bound first, the scan-code text stays empty until the
     * next emission.
     */
    fun observeMerchant() {
        StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback{
            override fun onLoaded(appResources: AppResources) {
                staticInfo = appResources.stationDesc
            }

        })
        //监听商户信息并绑定到界面，同时判断是否合并入账
        appCache.getMerchantInfo().observe(viewLifecycleOwner, Observer { merchantInfo: MerchantInfo? ->
            if (merchantInfo != null) {
                bindMerchantInfo(merchantInfo)

                // The switch image and the underlined merge-info link follow isSettleEntryOpen.
                // onClick's imgSwitch branch reads the same flag to choose which popup to show.
                if (merchantInfo.isSettleEntryOpen) { //已开启|关闭入账
                    requireView().findViewById<ImageView>(R.id.imgSwitch).setImageResource(2131231030)

                    requireView().findViewById<LinearLayout>(R.id.llMergeInfo).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMergeInfo).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    requireView().findViewById<TextView>(R.id.tvMergeInfo).paint.isAntiAlias = true //抗锯齿

                } else {
                    requireView().findViewById<ImageView>(R.id.imgSwitch).setImageResource(2131231029)
                    requireView().findViewById<LinearLayout>(R.id.llMergeInfo).visibility = View.GONE

                }

                // isAuthDy only toggles the real-name row. The row's click listener stays
                // registered either way.
                if (merchantInfo.isAuthDy) { //开启
                    requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).visibility = View.VISIBLE
                } else { //关闭
                    requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).visibility = View.GONE

                }
            }
        })
    }

    //切换费率
    fun switchRate(checked: Boolean) {
        val map = HashMap<String, Any>()
        map["isVip"] = checked
        val body = ApiRequestFactory.buildRequestBody(map)
        val observable = KssApiHolder.getApi().switchVip(body)

        // This observer is built with the fragment and a loading text. On success it toasts and
        // refreshes the cache, whose new isVip value rebinds the badge image and its tag through
        // observeMerchant.
        RequestHelper.subscribe(observable, object : BaseObserver<ResponseInfo<*>>(this@MineFragment, "正在切换...") {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    showToast("切换费率成功")
                    AppCache.getInstance().refresh()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)

            }

        })

    }


}
