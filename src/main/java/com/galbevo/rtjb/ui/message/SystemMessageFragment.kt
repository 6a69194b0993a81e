/*
 * Lists system announcements as a MessageListFragment page: its overrides supply the request,
 * which adds messageType 100, and fill each row's title, content and push time.
 */
package com.galbevo.rtjb.ui.message

import app.network.ApiRequestFactory
import app.network2.KssApiHolder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SysMsgBean

/**
 * 系统公告
 */
class SystemMessageFragment : MessageListFragment<SysMsgBean>() {

    override val tab = 1

    /**
     * apply puts messageType into the caller's own map before the body is built, so that map keeps
     * the entry afterwards.
     */
    override fun query(params: HashMap<String, Any>) = KssApiHolder.getApi()
        .queryPlacardActivities(ApiRequestFactory.buildRequestBody(params.apply { put("messageType", 100) }))

    override fun convert(holder: BaseViewHolder, item: SysMsgBean) {
        holder.setText(R.id.tvMsgTitle, item.title)
            .setText(R.id.tvMsgContent, item.content)
            .setText(R.id.tvMsgTime, item.pushTime)
    }

    companion object {
        fun newInstance() = SystemMessageFragment()
    }
}
