package lib.core.trade.widget.popup

import android.content.Context
import app.core.base.widget.PrivacyTipPopup
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.trade.R

/**
 * Asks before the deposit is withdrawn; the actions run on 确定 and on 取消.
 */
class WithdrawTipPopup(context: Context) : PrivacyTipPopup(context) {
    init {
        setTipMsg(TipMsgBean(tipTitle = "押金提现", tipContent = "押金将提现至您的结算卡，确认提现？"))
    }

    fun setActions(sure: () -> Unit, cancel: () -> Unit) {
        setOnButtonClickListener { if (it.id == R.id.tvSure) sure() else cancel() }
    }
}
