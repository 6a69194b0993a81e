/*
 * Hosts three bottom tabs (home, VIP center and mine) in flMain and switches among them by hiding
 * the current fragment and adding or showing the target. currentTab and currentFragment are kept
 * in step, and the tab index is saved across recreation. When the PRIVACY_LOCATION preference is
 * set, merchant info from AppCache is observed and drives a chain of popups: password setup,
 * expiry, binding and VIP visibility, then a throttled certificate renewal tip. EventBus messages,
 * new intents and the back key can also switch tabs, show popups or close the screen; the EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.galbevo.rtjb.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import app.core.base.util.DateFormatUtil
import app.util.PreferenceUtils
import app.core.base.widget.PrivacyTipPopup
import app.cache.AppCache
import app.home.BaseInjectActivity
import app.home.HomeFragment
import app.home.Presenter
import app.home.PresenterView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.event.MessageEvent
import app.ui.CompleteInfoPopup
import com.galbevo.rtjb.R
import app.mine.main.MineFragment
import app.svip.center.SvipCenterFragment
import com.galbevo.rtjb.widget.popup.BindPopup
import com.galbevo.rtjb.widget.popup.SetPwdPopup
import com.galbevo.rtjb.widget.popup.VipPopup
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/main")
class MainActivity : BaseInjectActivity(), PresenterView {
    @JvmField var presenter: Presenter? = null
    /**
     * Index of the selected tab, matching INDEX_HOME, INDEX_VIP and INDEX_MY; it starts at 0
     * because the home fragment is shown first.
     */
    private var currentTab = 0
    private var homeFragment: Fragment? = null
    private var vipFragment: Fragment? = null
    private var myFragment: Fragment? = null
    /**
     * Fragment currently visible in flMain; switchFragment hides it before showing the next one.
     */
    private var currentFragment: Fragment? = null
    private var expiryPopup: CompleteInfoPopup? = null
    private var bindPopup: BindPopup? = null
    /**
     * Non-null only after a bound merchant with VIP open has been handled, so message type 3 shows
     * it only in that case.
     */
    private var vipPopup: VipPopup? = null
    private lateinit var mSetPwdPopup: SetPwdPopup
    /**
     * Must be initialized before onCreate calls observeMerchantInfo, otherwise accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAppCache: AppCache
    private var tipDialog: PrivacyTipPopup? = null
    //按两次退出功能
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        initStatusBar(false)
        initFragments(savedInstanceState)
        // These popups are built before observation starts, because handleMerchantInfo
        // dereferences them with !!.
        expiryPopup = CompleteInfoPopup(this)
        bindPopup = BindPopup(this)

        // Merchant info is observed only once this preference is true; otherwise none of the
        // merchant popups appear.
        if (PreferenceUtils.getBoolean("PRIVACY_LOCATION", false)) {
            observeMerchantInfo()
        }

    }


    fun observeMerchantInfo() {
        // The observer is bound to this activity's lifecycle and skips null values, so each
        // non-null update reruns the whole popup chain.
        mAppCache.getMerchantInfo().observe(this, Observer { merchantInfo ->
            if (merchantInfo != null) handleMerchantInfo(merchantInfo)
        })
    }

    fun handleMerchantInfo(merchantInfo: MerchantInfo) {
        // The password popup takes priority over every other step, and the flag stored right after
        // showing it keeps it from appearing again; returning here skips the remaining checks for
        // this update.
        if (merchantInfo.isNullPwd && !PreferenceUtils.getBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", false)) {
            mSetPwdPopup = SetPwdPopup(this)
            mSetPwdPopup.showPopupWindow()
            PreferenceUtils.putBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", true)
            return
        }

        // Any status id other than 400 shows the expiry popup (unless it is already showing) and
        // stops, so the binding, VIP and renewal checks run only for status 400.
        if (merchantInfo.status.id != 400) {
            if (!expiryPopup!!.isShowing) expiryPopup?.showPopupWindow()
            return
        }

        // The VIP entry is hidden for an unbound merchant; for a bound merchant with VIP open it
        // is shown unless the stored LOGIN_NAME equals the listed number; otherwise it is hidden
        // and vipPopup is cleared.
        if (!merchantInfo.isBind) {
            if (!bindPopup!!.isShowing) bindPopup?.showPopupWindow()
            llVip.visibility = View.GONE
        } else if (merchantInfo.isOpenVip) {
            vipPopup = VipPopup(this)
            if (PreferenceUtils.getString("LOGIN_NAME") != "13800000000"){
                llVip.visibility = View.VISIBLE
            }else {
                llVip.visibility = View.GONE
            }
        } else {
            vipPopup = null
            llVip.visibility = View.GONE
        }
        // Expiry status 200 asks for a 15-day gap between renewal tips and 300 for a 3-day gap;
        // any other status shows no tip.
        when (merchantInfo.expirateStatus) {
            200 -> showRenewTip(15, merchantInfo.expirateRemark)
            300 -> showRenewTip(3, merchantInfo.expirateRemark)
            else -> {
            }
        }
    }

    /**
     * day is the minimum gap, compared against DateFormatUtil.diff between today and the date last
     * stored under MERCHANT_ID_CARD.
     */
    private fun showRenewTip(day: Long, content: String?) {
        if (tipDialog == null) tipDialog = PrivacyTipPopup(this)

        val date = DateFormatUtil.currentDate()
        val lastDate = PreferenceUtils.getString("MERCHANT_ID_CARD")
        // 没有记录时直接提示
        val diff = if (lastDate == null || lastDate.isEmpty()) day else DateFormatUtil.diff(date, lastDate)
        // Example with day 3: a diff of 2 shows nothing, while a diff of 3 or more shows the tip;
        // with no stored date diff equals day, so the tip passes this check.
        if (diff >= day) {
            val tip = TipMsgBean()
            tip.tipTitle = "证件更新提示"
            tip.tipContent = content
            tip.tipSure = "去更新"
            tip.tipCancel = "取消"
            tipDialog?.setTipMsg(tip)
            tipDialog?.setOnButtonClickListener(View.OnClickListener { v: View ->
                when (v.id) {
                    // Either button stores today's date, which restarts the wait before the next
                    // tip.
                    R.id.tvCancel -> {
                        PreferenceUtils.put("MERCHANT_ID_CARD", date)
                        tipDialog?.dismiss()
                    }
                    R.id.tvSure -> {
                        PreferenceUtils.put("MERCHANT_ID_CARD", date)
                        ARouter.getInstance().build("/auth/merchantRenew").navigation()
                        tipDialog?.dismiss()
                    }
                   else -> {
                    }
                }
            })
            tipDialog?.showPopupWindow()
        }
    }

    /**
     * On a fresh start only the home fragment is added; the VIP and mine fragments are created
     * here but added by switchFragment on their first selection.
     */
    private fun initFragments(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (savedInstanceState == null) {
            homeFragment = HomeFragment.HomeFragmentFactory.create()
            vipFragment = SvipCenterFragment.newInstance()
            myFragment = MineFragment.newInstance()
            currentFragment = homeFragment
            transaction.add(
                R.id.flMain,
                homeFragment!!,
                HomeFragment::class.java.name
            )
            transaction.commit()
        } else {
            // After recreation the fragment manager already holds the added fragments, so they are
            // looked up by their class-name tags and created only when missing.
            homeFragment =
                supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
                    ?: HomeFragment.HomeFragmentFactory.create()

            vipFragment =
                supportFragmentManager.findFragmentByTag(SvipCenterFragment::class.java.name)
                    ?: SvipCenterFragment.newInstance()


            myFragment =
                supportFragmentManager.findFragmentByTag(MineFragment::class.java.name)
                    ?: MineFragment.newInstance()


            // currentFragment is reset to home so that selectTab hides home and shows the saved
            // tab; a saved index of 0 changes nothing, because currentTab is already 0.
            currentFragment = homeFragment
            selectTab(savedInstanceState.getInt("selectIndex"))
        }
    }

    private fun switchFragment(
        from: Fragment,
        to: Fragment
    ) {
        // The class name serves as the tag, matching the tags initFragments looks up after
        // recreation.
        val toFragmentClsName = to.javaClass.name
        // Switching to the fragment already shown does nothing; hidden fragments stay added, so
        // their state survives tab changes.
        if (currentFragment !== to) {
            currentFragment = to
            val transaction = supportFragmentManager.beginTransaction()
            if (!to.isAdded) {
                transaction.hide(from)
                    .add(R.id.flMain, to, toFragmentClsName)
                    .commit()
            } else {
                transaction.hide(from)
                    .show(to)
                    .commit()
            }
        }
    }

    /**
     * Clicks on the three tab containers; other ids are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.rlHome -> selectHome()
            R.id.rlVip -> selectVip()
            R.id.rlMy -> selectMy()
        }
    }

    private fun selectHome() {
        // Repeated taps on the selected tab do nothing; otherwise the fragment switches and every
        // tab's icon and text color is reset, so only home is highlighted.
        if (currentTab != 0) {
            currentTab = 0
            switchFragment(currentFragment!!, homeFragment!!)
            initStatusBar(false)
            ivHome.setImageResource(R.drawable.ic_tab_home)
            txtHome.setTextColor(resources.getColor(R.color.text_select))
            ivVip.setImageResource(R.drawable.ic_tab_vip)
            txtVip.setTextColor(resources.getColor(R.color.text_normal))
            ivMy.setImageResource(R.drawable.ic_my)
            txtMy.setTextColor(resources.getColor(R.color.text_normal))
        }
    }

    private fun selectVip() {
        // Same pattern as selectHome, with the VIP tab highlighted.
        if (currentTab != 1) {
            currentTab = 1
            switchFragment(currentFragment!!, vipFragment!!)
            initStatusBar(false)
            ivHome.setImageResource(R.drawable.ic_home)
            txtHome.setTextColor(resources.getColor(R.color.text_normal))
            ivVip.setImageResource(R.drawable.ic_vip)
            txtVip.setTextColor(resources.getColor(R.color.text_select))
            ivMy.setImageResource(R.drawable.ic_my)
            txtMy.setTextColor(resources.getColor(R.color.text_normal))
        }
    }

    private fun selectMy() {
        // Same pattern again, with the mine tab highlighted.
        if (currentTab != 2) {
            currentTab = 2
            switchFragment(currentFragment!!, myFragment!!)
            initStatusBar(false)
            ivHome.setImageResource(R.drawable.ic_home)
            txtHome.setTextColor(resources.getColor(R.color.text_normal))
            ivVip.setImageResource(R.drawable.ic_tab_vip)
            txtVip.setTextColor(resources.getColor(R.color.text_normal))
            ivMy.setImageResource(R.drawable.ic_my_select)
            txtMy.setTextColor(resources.getColor(R.color.text_select))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Message type 1 carries the tab index in data as an Int; types 2 and 3 show the bind and VIP
     * popups if they exist; type 5 closes the screen; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            1 -> selectTab(event.data as Int)
            2 -> if (bindPopup != null) bindPopup!!.showPopupWindow()
            3 -> if (vipPopup != null) vipPopup!!.showPopupWindow()
            5 -> finish()
            else -> {
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The returned value is not used here; the home presenter is then asked to reload its
        // icons, which requires homeFragment to be a HomeFragment.
        AppCache.getInstance().getMerchantInfo()
        (homeFragment as HomeFragment).presenter.loadHomeIcons()
        val messageType = intent.getIntExtra("type", 0) //1 跳转登录


        // toPage defaults to -1, meaning stay on the current tab; any other value goes through
        // selectTab, which ignores unknown indexes.
        val toPage = intent.getIntExtra("toPage", -1)
        if (toPage != -1) {
            selectTab(toPage)
        }

        // Type 1 opens the login route and closes this screen, after any tab switch above.
        if (messageType == 1) {
            ARouter.getInstance().build("/app/login").navigation()
            finish()
        }
    }

    fun selectTab(index: Int) {
        when (index) {
            INDEX_HOME -> selectHome()
            INDEX_VIP -> selectVip()
            INDEX_MY -> selectMy()
            else -> {
            }
        }
    }

    /**--------------------重写返回键实现按两次退出功能--------------------*/
    /**
     * 显示Toast
     */
    private fun handleBackPress() {
        //两次按键时间间隔大于2秒时，重置lastBackPressTime
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // Example: a press at 10,000 ms shows the toast and stores the time; a second press at
            // 11,500 ms falls within 2,000 ms and finishes, while one at 12,500 ms shows the toast
            // again and restarts the window. Because lastBackPressTime starts at 0, the first
            // press always shows the toast.
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else { //应用关闭走finish
            finish()
        }
    }

    /**
     * 来自父类的回调，用于监听按下返回键的事件
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Back is routed to handleBackPress instead of super.onKeyDown; every other key keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 保存状态  */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back as selectIndex by initFragments when the activity is recreated.
        outState.putInt("selectIndex", currentTab)
    }

    companion object {
        /**
         * Tab indexes shared by currentTab, selectTab, onSaveInstanceState and message type 1.
         */
        private const val INDEX_HOME = 0
        private const val INDEX_VIP = 1
        private const val INDEX_MY = 2
    }

}
