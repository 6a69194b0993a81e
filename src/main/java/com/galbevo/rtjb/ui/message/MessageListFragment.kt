package com.galbevo.rtjb.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.network.BaseObserver
import app.resource.RequestHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.MsgPageBean
import io.reactivex.Observable
import kotlinx.android.synthetic.main.frg_message_list.*

/**
 * One tab of MessageActivity: the merchant's messages of one kind, newest first, a page at a time. Each loaded page
 * also tells the activity how many of them are unread.
 */
abstract class MessageListFragment<T> : BaseFragment(), MessageView {

    /** This list's tab index in MessageActivity. */
    abstract val tab: Int

    /** The request for one page; params hold pageIndex (from 1) and pageSize. */
    abstract fun query(params: HashMap<String, Any>): Observable<ResponseInfo<MsgPageBean<T>>>

    abstract fun convert(holder: BaseViewHolder, item: T)

    private var pageIndex = 1

    private val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_message), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: T) {
            this@MessageListFragment.convert(holder, item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMessage.layoutManager = LinearLayoutManager(context)
        rvMessage.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(pageIndex + 1) }
        refresh()
    }

    override fun refresh() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        val params = hashMapOf<String, Any>("pageIndex" to page, "pageSize" to 10)
        RequestHelper.subscribe(query(params), this, object : BaseObserver<ResponseInfo<MsgPageBean<T>>>() {
            override fun onNext(t: ResponseInfo<MsgPageBean<T>>) {
                // A failed page leaves the list as it is; the next scroll to the end asks for it again.
                if (!t.isSuccessResult) {
                    adapter.loadMoreModule.loadMoreFail()
                    return
                }
                pageIndex = page
                if (page == 1) adapter.setList(t.data.pageData.data) else adapter.addData(t.data.pageData.data)
                if (adapter.data.size >= t.data.pageData.dataTotal) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                (activity as? MessageActivity)?.updateUnreadBadge(tab, t.data.unreadNo)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }
}
