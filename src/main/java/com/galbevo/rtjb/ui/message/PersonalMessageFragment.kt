/*
 * Fills the first tab of MessageActivity, tab index 0, with service notices, each shown as its
 * title, content and push time.
 */
package com.galbevo.rtjb.ui.message

import app.network.ApiRequestFactory
import app.network2.KssApiHolder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.UserMsgBean

/**
 * 服务通知
 */
class PersonalMessageFragment : MessageListFragment<UserMsgBean>() {

    override val tab = 0

    /**
     * The paging map goes to the request as received, holding only pageIndex and pageSize.
     */
    override fun query(params: HashMap<String, Any>) =
        KssApiHolder.getApi().queryServiceNotifications(ApiRequestFactory.buildRequestBody(params))

    override fun convert(holder: BaseViewHolder, item: UserMsgBean) {
        holder.setText(R.id.tvMsgTitle, item.title)
            .setText(R.id.tvMsgContent, item.content)
            .setText(R.id.tvMsgTime, item.pushTime)
    }

    companion object {
        fun newInstance() = PersonalMessageFragment()
    }
}
