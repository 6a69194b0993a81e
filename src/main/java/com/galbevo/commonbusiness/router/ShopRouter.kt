package com.galbevo.commonbusiness.router

import android.content.Intent
import android.net.Uri
import app.base.BaseApplication

/**
 * Opens a message's shop: extendColumn holds the shop's scheme address, which the app that handles it opens.
 */
object ShopRouter {

    fun goSchemeWebActivity(extendColumn: String?) {
        if (extendColumn.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(extendColumn)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getAppInstance().startActivity(intent)
    }
}
