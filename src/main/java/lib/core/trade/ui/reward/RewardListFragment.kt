/*
 * Drives a paged list for the reward screens: subclasses give the row adapter and the request, and
 * this class builds the page body and fills the adapter. A pull calls refresh, which asks for page
 * 1 and replaces the rows, while a load-more asks for the next page and appends it. pageIndex and
 * dataTotal are shared across these calls, so a failed load-more steps pageIndex back to retry the
 * same page.
 */
package lib.core.trade.ui.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.LoadModel
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.resource.RequestHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * A list of the reward account, ten a page: pull to refresh, load more until all dataTotal are shown.
 */
abstract class RewardListFragment<T> : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>
    private lateinit var refreshLayout: SmartRefreshLayout
    private var pageIndex = 1
    private var dataTotal = 0

    abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun request(body: RequestBody): Observable<ResponseInfo<PagingBean<T>>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trade_fragment_reward_list, container, false)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(context)
        adapter = createAdapter()
        list.adapter = adapter
        refresh()
        return view
    }

    /** Loads the first page again. */
    fun refresh() {
        loadData(LoadModel.PulltoRefresh)
    }

    fun loadData(type: LoadModel) {
        // A load-more moves one page on, and any other type restarts at 1, so the third load-more
        // after a refresh asks for page 4.
        pageIndex = if (type == LoadModel.LoadMore) pageIndex + 1 else 1
        val map = HashMap<String, Any>()
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        RequestHelper.subscribe(request(ApiRequestFactory.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<PagingBean<T>>>() {
            override fun onNext(t: ResponseInfo<PagingBean<T>>) {
                // The refresh or load-more indicator is closed first, whatever the result.
                finishLoading(type, true, refreshLayout)
                if (t.isSuccessResult) {
                    dataTotal = t.data.dataTotal
                    // A refresh replaces the rows and a load-more appends them; dataTotal is the
                    // server's total, not the number of rows shown.
                    if (type == LoadModel.LoadMore) adapter.addData(t.data.data) else adapter.setList(t.data.data)
                } else if (type == LoadModel.LoadMore) {
                    // A refused load-more undoes the increment, so the next attempt asks for the
                    // same page again.
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                finishLoading(type, false, refreshLayout)
                if (type == LoadModel.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = refresh()

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Stops asking once the adapter holds the server's total: with dataTotal 23, once pages 1
        // to 3 have brought in 23 rows, the next pull shows no more data.
        if (adapter.data.size >= dataTotal) refreshLayout.finishLoadMoreWithNoMoreData() else loadData(LoadModel.LoadMore)
    }
}
