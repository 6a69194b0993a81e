/*
 * Base activity that each screen extends for shared plumbing. `onCreate` starts the push agent,
 * locks the screen to portrait and colours the navigation bar. Rx requests are bound to the
 * activity's destroy event. Font scaling is held at 1 through `getResources`. One lazily built
 * loading dialog backs both loading calls. Activity results are dispatched to listeners kept in a
 * map keyed by request code. `EventManager` registration spans the resumed period.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.galbevo.commonbase.R
import com.umeng.message.PushAgent
import app.util.DeviceUtils
import app.module.common.util.EventManager
import app.util.ToastUtils
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * BaseActivity基类
 */
open class BaseActivity : RxAppCompatActivity(), BaseView {

    /**
     * Built on the first `showLoading` or `showLoadingWithText` call and reused afterwards;
     * `loadingText` belongs to the same inflated view.
     */
    private var loadingDialog: Dialog? = null //加载页面弹窗
    private var loadingText: TextView? = null
    /**
     * Created on first registration. It holds one listener per request code, so registering a code
     * again replaces the earlier listener. It is emptied in `onDestroy`.
     */
    private var resultListeners: MutableMap<Int, ActivityResultListener>? = null

    /**
     * Does nothing when the layout has no `navigation_bar`, but assumes `ll_back` and `tv_title`
     * exist when it does. `INVISIBLE` hides the back button while keeping its space, so the title
     * position does not shift.
     */
    fun initNavigationBar(showBack: Boolean, title: String = "") {
        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar)
        if (navigationBar != null) {
            val llBack = findViewById<LinearLayout>(R.id.ll_back)
            llBack.visibility = if (showBack) View.VISIBLE else View.INVISIBLE
            llBack.setOnClickListener { onBackPressed() }
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }

    /**
     * 初始化状态栏
     */
    fun initStatusBar(darkModel: Boolean) {
        // On devices where dark status bar text is unsupported, the `darkModel` argument is
        // ignored and light text is forced.
        if (DeviceUtils.isDarkFontUnsupported()) {
            ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(false, 0.2F).init()
        } else {
            ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(darkModel, 0.2F).init()
        }
    }

    open fun showToast(txt: String) {
        ToastUtils.show(txt)
    }

    /**
     * The listener is stored before the activity starts, so the result dispatched in
     * `onActivityResult` can find it.
     */
    open fun startActivityWithCallback(
        intent: Intent,
        requestCode: Int,
        listener: ActivityResultListener
    ) {
        if (resultListeners == null) {
            this.resultListeners = mutableMapOf()
        }
        resultListeners?.set(requestCode, listener)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Registers a listener without starting anything, for results of requests launched another way
     * with the same code.
     */
    open fun addResultListener(requestCode: Int, listener: ActivityResultListener) {
        if (resultListeners == null) {
            this.resultListeners = mutableMapOf()
        }
        resultListeners?.set(requestCode, listener)
    }

    /**
     * 根据刷新模式结束加载
     */
    fun finishLoading(model: LoadModel, success: Boolean, refreshLayout: RefreshLayout) {
        // `NoPullToRefresh` closes the loading dialog. The two refresh modes end the layout's
        // refresh or load-more animation with the given success flag. Any other value does
        // nothing.
        when (model) {
            LoadModel.NoPullToRefresh -> dismissLoading()
            LoadModel.PulltoRefresh -> refreshLayout.finishRefresh(success)
            LoadModel.LoadMore -> refreshLayout.finishLoadMore(success)
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val instance = PushAgent.getInstance(applicationContext)
        instance.onAppStart()
        setPortrait()
        ImmersionBar.with(this).navigationBarColor(R.color.common_bg).init()
    }

    /**
     * Requests bound with this transformer stop delivering once `onDestroy` is reached.
     */
    override fun <T> getLifecycleProvider(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.DESTROY) //当前对应的生命周期销毁后，请求不会回调
    }

    /**
     * When the font scale differs from 1, `setToDefaults` resets every configuration field,
     * fontScale included, and applies the result. For example, a system scale of 1.3 is pushed
     * back to 1.0 before the resources are returned.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        //禁止app字体大小跟随系统字体大小调节
        if (resources.configuration.fontScale != 1F) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    /**
     * The bare `resources` read exists only to trigger the reset in `getResources` before `super`
     * handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1F)
            resources
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The dialog is only shown while the activity is not destroyed; the text is set either way.
     */
    override fun showLoadingWithText(str: String) {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.text = str
        loadingText?.visibility = View.VISIBLE
        if (!isDestroyed) {
            loadingDialog?.show()
        }
    }

    /**
     * Cancels only a dialog that is currently showing; before the first creation this is a no-op.
     */
    override fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
    }

    override fun onDestroy() {
        if (resultListeners?.isNotEmpty() == true) {
            resultListeners?.clear()
        }
        super.onDestroy()
    }

    /**
     * `super` runs first, then the listener stored for this request code; codes with no listener
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultListeners?.get(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        EventManager.getInstance().register()
        super.onResume()
    }

    override fun onPause() {
        EventManager.getInstance().unregister(this)
        super.onPause()
    }

    /**
     * Shares the dialog with `showLoadingWithText` but hides the text line.
     */
    override fun showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText!!.visibility = View.GONE
        loadingDialog!!.show()
    }

    override fun getContext(): Context {
        return this
    }

    fun setPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(mContext: Activity) {
        val view = mContext.currentFocus
        if (view != null) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 设置Navigation头标题
     */
    fun setNavigationTitle(title: String) {
        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar)
        if (navigationBar != null) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }

    /**
     * The dialog can be cancelled with back but not by touching outside, and its content fills the
     * dialog window. Calling this again replaces the previous dialog and text view.
     */
    fun createLoadingDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.common_dialog_loading, null)
        loadingText = view.findViewById<TextView>(R.id.tv_loading_dialog_text)
        loadingDialog = Dialog(this, R.style.dialog)
        loadingDialog?.setCancelable(true)
        loadingDialog?.setCanceledOnTouchOutside(false)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        loadingDialog?.setContentView(view, lp)
    }

    /**
     * Dark text is used only when requested and supported. For example, `darkMod` true on an
     * unsupported device ends in a plain `init`. `fitsSystemWindows(true)` keeps content below the
     * coloured status bar.
     */
    fun initStatusBarColor(color: Int, darkMod : Boolean) {
        var mDarkMode = darkMod
        if (DeviceUtils.isDarkFontUnsupported()) {
            mDarkMode = false
        }
       val immersionBar = ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(color)
        if (mDarkMode) {
            immersionBar.statusBarDarkFont(true, 0.2F).init()
        } else {
            immersionBar.init()
        }
    }
}
