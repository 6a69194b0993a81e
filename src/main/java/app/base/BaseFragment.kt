/*
 * Base fragment mirroring the activity's loading dialog and refresh handling. It reports analytics
 * page start and end from `onResume` and `onPause`, and binds Rx requests until the fragment's
 * destroy event. `finishHost` is the single point through which a fragment closes its host
 * activity.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevo.commonbase.R
import com.umeng.analytics.MobclickAgent
import app.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxFragment

open class BaseFragment : RxFragment(), BaseView {

    private var loadingDialog: Dialog? = null
    private var loadingText: TextView? = null

    /**
     * Creates the dialog on first use, then sets and shows the text line.
     */
    override fun showLoadingWithText(txt: String) {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.text = txt
        loadingText?.visibility = View.VISIBLE
        loadingDialog?.show()
    }

    /**
     * Cancels whether or not the dialog is showing; a null dialog is skipped.
     */
    override fun dismissLoading() {
        loadingDialog?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Each subclass is reported under its own simple class name, opened here and closed in
        // `onPause`.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun <T> getLifecycleProvider(): LifecycleTransformer<T> {
        // Requests stay subscribed past `onDestroyView` and stop only at the fragment's
        // `onDestroy`.
        return bindUntilEvent(FragmentEvent.DESTROY)
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.visibility = View.GONE
        loadingDialog!!.show()
    }

    override fun getContext(): Context? {
        // Returns the host activity, which is null while the fragment is detached.
        return activity
    }

    open fun showToast(txt: String) {
        ToastUtils.show(txt)
    }

    /**
     * 根据刷新模式结束加载
     */
    fun finishLoading(model: LoadModel, success: Boolean, refreshLayout: RefreshLayout) {
        when (model) {
            LoadModel.NoPullToRefresh -> dismissLoading()
            LoadModel.PulltoRefresh -> refreshLayout.finishRefresh(success)
            LoadModel.LoadMore -> refreshLayout.finishLoadMore(success)
            else -> {
            }
        }
    }

    /**
     * `requireActivity` throws if the fragment is not attached; subclasses may override to close
     * something else.
     */
    open fun finishHost(){
        requireActivity().finish()
    }

    /**
     * The dialog is tied to the host activity and is shown as soon as it is built, so the caller's
     * following `show` finds it already showing.
     */
    fun createLoadingDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.common_dialog_loading, null)
        loadingText = view.findViewById(R.id.tv_loading_dialog_text) as TextView
        loadingDialog = Dialog(requireActivity(), R.style.dialog)
        loadingDialog?.setCancelable(true)
        loadingDialog?.setCanceledOnTouchOutside(false)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        loadingDialog?.setContentView(view, lp)
        loadingDialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
