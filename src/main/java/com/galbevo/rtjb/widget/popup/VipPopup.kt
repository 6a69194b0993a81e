/*
 * Offers SVIP membership: the confirm button posts MessageEvent(1) on the default EventBus rather
 * than starting a screen, so a subscriber elsewhere reacts to it; a click on either button closes
 * the popup.
 */
package com.galbevo.rtjb.widget.popup

import android.content.Context
import app.core.base.widget.PrivacyTipPopup
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.event.MessageEvent
import com.galbevo.rtjb.R
import org.greenrobot.eventbus.EventBus

/**
 * Offers SVIP to a bound merchant; "去开通" opens the VIP tab.
 */
class VipPopup(context: Context) : PrivacyTipPopup(context) {
    init {
        setTipMsg(TipMsgBean("开通SVIP", "开通SVIP会员，享受更低费率", "去开通", "稍后"))
        setOnButtonClickListener {
            if (it.id == R.id.tvSure) EventBus.getDefault().post(MessageEvent(1))
            dismiss()
        }
    }
}
