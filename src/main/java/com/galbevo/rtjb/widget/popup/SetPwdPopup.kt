/*
 * Prompts the merchant to set a login password: the confirm button opens SetLoginPwdActivity from
 * the popup's context, and a click on either button closes the popup, so 稍后 only dismisses it.
 */
package com.galbevo.rtjb.widget.popup

import android.content.Context
import android.content.Intent
import app.core.base.widget.PrivacyTipPopup
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.rtjb.R
import com.galbevo.rtjb.ui.security.SetLoginPwdActivity

/**
 * Asks a merchant who has no login password yet to set one.
 */
class SetPwdPopup(context: Context) : PrivacyTipPopup(context) {
    init {
        setTipMsg(TipMsgBean("设置登录密码", "您还未设置登录密码，为了账户安全请先设置", "去设置", "稍后"))
        setOnButtonClickListener {
            if (it.id == R.id.tvSure) context.startActivity(Intent(context, SetLoginPwdActivity::class.java))
            dismiss()
        }
    }
}
