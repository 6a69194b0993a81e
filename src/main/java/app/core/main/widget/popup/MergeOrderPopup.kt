/*
 * A bottom popup whose cancel button is wired once, at construction. Each showMergeOrders call
 * fills in the amount, count and order list again, rebinds the submit button and shows the popup.
 * Submitting posts an empty request to entryCash, shows the server message as a toast and passes
 * the success flag to onMerged.
 */
package app.core.main.widget.popup

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.ui.adapter.MergeRecordAdapter
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.resource.RequestHelper
import app.util.DeviceUtils
import app.util.ToastUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.EntryHomeBean
import com.galbevo.rtjb.entity.EntryOrderBean
import razerdp.basepopup.BasePopupWindow

/**
 * The orders waiting to be merged, with the amount to settle; submitting merges them into one entry
 * (entry/entryCash) and reports true to the callback.
 */
class MergeOrderPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.popup_merge_order)
        setPopupGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tvMergeCancel).setOnClickListener { dismiss() }
    }

    fun showMergeOrders(bean: EntryHomeBean?, orders: List<EntryOrderBean>, onMerged: (Boolean) -> Unit) {
        // A null bean shows the amount as formatted 0.
        findViewById<TextView>(R.id.tvMergeAmount).text = "待合并金额：¥${DeviceUtils.formatAmount(bean?.settleAmount ?: 0)}"
        // The count is the size of the orders list passed in, not a value taken from bean.
        findViewById<TextView>(R.id.tvMergeCount).text = "共${orders.size}笔"
        val rvOrders = findViewById<RecyclerView>(R.id.rvMergeOrders)
        rvOrders.layoutManager = LinearLayoutManager(context)
        rvOrders.adapter = MergeRecordAdapter().apply { setList(orders) }
        // The listener is set again on each call, so only the latest onMerged receives results.
        findViewById<TextView>(R.id.tvMergeSubmit).setOnClickListener {
            RequestHelper.subscribe(KssApiHolder.getApi().entryCash(ApiRequestFactory.buildEmptyRequest()),
                object : BaseObserver<ResponseInfo<*>>() {
                    override fun onNext(t: ResponseInfo<*>) {
                        ToastUtils.show(t.msg)
                        // Only a success closes the popup; after a failure it stays open and
                        // onMerged still gets false.
                        if (t.isSuccessResult) {
                            dismiss()
                        }
                        // A transport error goes to BaseObserver's own onError instead of onNext,
                        // so onMerged is not called in that case.
                        onMerged(t.isSuccessResult)
                    }
                })
        }
        showPopupWindow()
    }
}
