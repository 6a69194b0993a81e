/*
 * Shows a bottom sheet where the user picks an SVIP plan from a horizontal list, accepts the
 * renewal agreement and submits a request to open it. The plan list arrives through svipList,
 * whose setter feeds the adapter built in initViews. Row taps and selectVipType keep selectedSvip
 * and the adapter's selectedPosition in step. The open button first checks the agreement box;
 * submitOpenSvip then posts the chosen plan and, on success, refreshes AppCache and hands the
 * converted price to selectionCallback. The agreement link and the button label depend on values
 * that arrive later: the protocol resource and the merchant info observed from AppCache.
 */
package app.svip.popup

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.cache.AppCache
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.resource.RequestHelper
import app.network2.KssApiHolder
import app.resource.AppResources
import app.resource.StaticResourceLoader
import app.svip.adapter.SvipListAdapter
import app.svip.dialog.VipTypePopup
import app.util.DeviceUtils
import app.util.ToastUtils
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SvipListBean
import com.alibaba.android.arouter.launcher.ARouter
import razerdp.basepopup.BasePopupWindow

class OpenSvipPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    init {
        // The content view comes first: the view properties below look their views up in it.
        setContentView(R.layout.popup_open_svip)
    }

    /**
     * Assigning a list replaces it and pushes it into the adapter. Before initViews has run the
     * adapter is null, so only the field changes. The initial empty list does not go through the
     * setter.
     */
    var svipList: ArrayList<SvipListBean> = arrayListOf()
        set(value) {
            field = value
            vipTypeAdapter?.setNewData(value)
        }
    /**
     * These lookups search the content view set by the first init block, which runs before them
     * because Kotlin runs init blocks and property initializers in declaration order.
     */
    private var vipRecyclerView: RecyclerView = findViewById(R.id.rvVipType)
    private var priceDetailView: TextView = findViewById(R.id.tvPriceDetail)
    var openSvipView: HcTextView = findViewById(R.id.tvOpenSvip)
    private var agreeCheckBox: CheckBox = findViewById(R.id.cvAgree)
    private var privacyView: TextView = findViewById(R.id.tvPrivacy)

    var vipTypePopup: VipTypePopup? = null
    var vipTypeAdapter: SvipListAdapter? = null
    /**
     * Stays null until the merchant info LiveData delivers a value; while it is null the open
     * button keeps the text from its layout.
     */
    private var historyOpenVip: Boolean? = null
    /**
     * Plan sent by submitOpenSvip. It is set by a row tap or by selectVipType, and is null until
     * one of them runs.
     */
    var selectedSvip: SvipListBean? = null
    var agreementBean: StaticCommonBean? = null
    /**
     * Set by selectVipType. It receives the selected plan's price after
     * DeviceUtils.convertYuanNoMark, and only when the open request succeeds.
     */
    var selectionCallback : ((String) -> Unit)? = null


    init {
        setPopupGravity(Gravity.BOTTOM)
        // the host is expected to be a BaseActivity
        context as BaseActivity
        openSvipView.setOnClickListener(this@OpenSvipPopup)

        // agreementBean is filled in once the resources load; until then, tapping the agreement
        // link does nothing.
        StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                agreementBean = resources.svipProtocol
            }
        })
        initViews()
    }

    private fun initViews() {
        vipTypeAdapter = SvipListAdapter()
        vipRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        vipRecyclerView.adapter = vipTypeAdapter
        // Builds a fresh VipTypePopup on each tap, so it shows the list that is current at that
        // moment.
        priceDetailView.setOnClickListener {
            vipTypePopup = VipTypePopup(context).also {
                it.setSvipList(svipList)
            }
            vipTypePopup?.showPopupWindow()
        }
        vipTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            selectedSvip = adapter.data[position] as SvipListBean
            // Both rows are rebound so the old one loses the selected look and the new one gains
            // it. Tapping the already selected row changes only selectedSvip.
            val lastPosition = vipTypeAdapter!!.selectedPosition
            if (lastPosition != position) {
                vipTypeAdapter!!.selectedPosition = position
                vipTypeAdapter!!.notifyItemChanged(position)
                vipTypeAdapter!!.notifyItemChanged(lastPosition)
            }
        }

        // The clickable span below runs from index 5, the opening title bracket, to 18, the text
        // length, so the whole bracketed title is the link. Editing this text means updating those
        // offsets.
        val agreementText = SpannableStringBuilder()
        agreementText.append("阅读并同意《SVIP及自动续费协议》")
        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementBean?.let {
                    // Opens the common web route, passing the protocol's resValue as path and
                    // resName as title.
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue).withString("title", it.resName)
                        .navigation()
                }
            }

            // Colours the link with main_color and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.main_color)
                ds.isUnderlineText = false
            }

        }, 5, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyView.text = agreementText
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        privacyView.movementMethod = LinkMovementMethod.getInstance()
        // Observed with the host activity's lifecycle, so the host must be a FragmentActivity.
        AppCache.getInstance().getMerchantInfo().observe(context as FragmentActivity, Observer<MerchantInfo> {
            this.historyOpenVip = it?.isHistoryOpenVip
            historyOpenVip?.let{
                // true selects the renew label and false the open label; both get the same payment
                // suffix.
                openSvipView.text =
                    (if (it) "立即续费" else "立即开通") + "（刷卡支付）"
            }
        })

    }

    /**
     * Builds the request from selectedSvip, falling back to amount 0 and vipConfigId "0" when no
     * plan is chosen. Auto-renew is always sent as 0.
     */
    private fun submitOpenSvip(){
        val params = HashMap<String, Any>()
        params["isAutoRenew"] = 0
        params["amount"] = selectedSvip?.vipPrice ?: 0
        params["vipConfigId"] = selectedSvip?.id ?: "0"
        (context as BaseActivity).showLoading()
        val observable = KssApiHolder.getApi().openVip(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(observable, context as BaseActivity, object : BaseObserver<ResponseInfo<*>>(context as BaseActivity) {
            override fun onNext(t: ResponseInfo<*>) {
                (this@OpenSvipPopup.context as BaseActivity).dismissLoading()
                if (t.isSuccessResult) {
                    AppCache.getInstance().refresh()
                    selectionCallback?.invoke(
                       DeviceUtils.convertYuanNoMark(selectedSvip?.vipPrice ?: 0)
                    )
                }
            }

            override fun onError(e: Throwable) {
                (this@OpenSvipPopup.context as BaseActivity).dismissLoading()
                super.onError(e)
            }
        })
    }

    /**
     * Stores callback, marks position as selected and shows the popup. position must be a valid
     * index into the adapter's data, or the lookup below throws. When it differs from the current
     * selection, both rows are notified so the old highlight clears.
     */
    fun selectVipType(position: Int, callback : ((String)->Unit)?) {
        this.selectionCallback = callback
        vipTypeAdapter?.let{
            if (position == it.selectedPosition) {
                it.selectedPosition = position
            } else {
                it.notifyItemChanged(it.selectedPosition)
                it.selectedPosition = position
                it.notifyItemChanged(it.selectedPosition)
            }
        }

        vipTypeAdapter?.selectedPosition = position
        // The plan is read from the adapter's data, so svipList must already have been assigned
        // for this index to exist.
        selectedSvip = vipTypeAdapter?.data?.get(position)
        showPopupWindow()

    }

    /**
     * Submitting requires the agreement box to be ticked. The popup dismisses as soon as the
     * request starts and does not wait for its result.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOpenSvip -> {
                if (agreeCheckBox.isChecked()) {
                    submitOpenSvip();
                    dismiss();
                } else {
                    ToastUtils.show("请阅读并勾选自动续费协议后支付");
                }
            }
        }
    }
}
