/*
 * Prompts the merchant to bind a device: the confirm button routes to /machine/bindSn through
 * ARouter, and a click on either button closes the popup.
 */
package com.galbevo.rtjb.widget.popup

import android.content.Context
import app.core.base.widget.PrivacyTipPopup
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.rtjb.R

/**
 * Asks a merchant with no bound POS device to bind one.
 */
class BindPopup(context: Context) : PrivacyTipPopup(context) {
    init {
        setTipMsg(TipMsgBean("绑定机具", "您还未绑定机具，绑定后即可开始收款", "去绑定", "稍后"))
        setOnButtonClickListener {
            if (it.id == R.id.tvSure) ARouter.getInstance().build("/machine/bindSn").navigation()
            dismiss()
        }
    }
}
