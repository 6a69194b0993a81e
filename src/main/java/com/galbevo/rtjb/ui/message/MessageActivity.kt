/*
 * Shows three message categories as swipeable pages under a tab strip, and lets the user mark the
 * current category's messages read on the server. initView fills mFragments in the same order as
 * tabTitles, so a tab index, a pager position and a list index all name the same category. The
 * menu button passes the current tab index to loadMessages, which posts a mark-read request and,
 * on success, asks that page's fragment to refresh. updateUnreadBadge, callable from outside,
 * toggles a per-tab dot from an unread count and posts an event bus message on every call.
 */
package com.galbevo.rtjb.ui.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import app.base.BaseActivity
import app.network.ApiRequestFactory
import app.network.BaseObserver
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.event.MessageEvent
import com.galbevo.rtjb.R
import app.network2.KssApiHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_message.*
import org.greenrobot.eventbus.EventBus

class MessageActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {

            }
        }
    }

    /**
     * Order must match the fragment order in initView, because getPageTitle and the tab strip
     * index this array by the same position as mFragments.
     */
    private val tabTitles = arrayOf("服务通知", "系统公告", "热门活动")
    private val mFragments = ArrayList<Fragment>()

    lateinit var mAdapter: MessageFragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_message)
        initNavigationBar(true, "消息")
        initStatusBarColor(R.color.colorPrimary, true)
        initView()
    }

    private fun initView() {

        findViewById<TextView>(R.id.tvMenu).run {
            visibility = View.VISIBLE
            text = "全部已读"
            setOnClickListener {
                // The tab index is read at click time, not at setup, so the request targets
                // whichever page is showing.
                loadMessages(tab.currentTab)
            }
        }

        // Fragments are added before the adapter is attached because getCount and getItem read
        // this list directly.
        mFragments.add(PersonalMessageFragment.newInstance())
        mFragments.add(SystemMessageFragment.newInstance())
        mFragments.add(ActivityMessageFragment.newInstance())

        mAdapter = MessageFragmentAdapter(supportFragmentManager)
        vp.adapter = mAdapter
        // With three pages, a limit of 3 keeps every fragment alive, so refresh() and badge
        // updates reach pages that are off screen.
        vp.offscreenPageLimit = 3
        tab.setTabData(tabTitles)
        // This listener and the page-change listener below keep tab strip and pager in step both
        // ways: a tab tap moves the pager, a swipe moves the tab.
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tab.currentTab = position
            }

            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    private fun loadMessages(type: Int) {

        showLoading()
        val params = HashMap<String, Any>()
        // Maps the page index to the server's messageType, e.g. tab 1 sends messageType 100; an
        // index outside 0 to 2 leaves params empty.
        when (type) {
            0 -> params["messageType"] = 300//服务通知
            1 -> params["messageType"] = 100//系统公告
            2 -> params["messageType"] = 200//活动信息
        }

        // The request runs on an IO thread and the result is delivered on the main thread, so
        // onNext can touch fragments directly.
        KssApiHolder.getApi().markMessageRead(ApiRequestFactory.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<Any>>(this) {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onNext(responseInfo: ResponseInfo<Any>) {
                        // Refresh happens only when the server reports success and the fragment at
                        // that index implements MessageView; otherwise the page keeps what it
                        // shows.
                        if (responseInfo.isSuccessResult && mFragments[type] is MessageView) {
                            (mFragments[type] as MessageView).refresh()
                        }
                    }

                })

    }

    fun updateUnreadBadge(tab: Int, unread: Int) {
        // Posted on every call, whatever the tab or count.
        EventBus.getDefault().post(MessageEvent(4))
        when (tab) {
            // A count of zero or less uses INVISIBLE, so the dot keeps its layout space; e.g.
            // updateUnreadBadge(2, 3) shows vActMsgNum.
            0 -> vPersonalMsgNum.visibility = if (unread > 0) View.VISIBLE else View.INVISIBLE
            1 -> vSysMsgNum.visibility = if (unread > 0) View.VISIBLE else View.INVISIBLE
            2 -> vActMsgNum.visibility = if (unread > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Returns the fixed instances held in mFragments rather than creating new ones, so the pager
     * shows the same fragments that loadMessages refreshes.
     */
    inner class MessageFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getItem(position: Int): Fragment {

            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }
}
