/*
 * Explains the device deposit with a single acknowledge button: the cancel button is hidden, and a
 * click on the remaining button closes the popup.
 */
package lib.core.trade.widget.popup

import android.content.Context
import android.view.View
import app.core.base.widget.PrivacyTipPopup
import com.galbevo.commonbase.entity.TipMsgBean

/**
 * What the deposit is: one button closes it.
 */
class DepositTipPopup(context: Context) : PrivacyTipPopup(context) {
    init {
        setTipMsg(TipMsgBean(tipTitle = "押金说明", tipContent = "机具押金在达到返还条件后可提现至结算卡。", tipSure = "知道了"))
        tvCancel.visibility = View.GONE
        setOnButtonClickListener { dismiss() }
    }
}
