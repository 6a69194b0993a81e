/*
 * Despite its name, this is a centered popup: init loads popup_notice, gives its RecyclerView an
 * inner quick adapter and closes on tvNoticeClose. Callers hand it notices through setNewData,
 * then call show.
 */
package app.notice

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.rtjb.R
import com.galbevo.rtjb.entity.SysMsgBean
import razerdp.basepopup.BasePopupWindow

/**
 * 首页公告弹窗：列出热门活动的标题、内容与时间，点"我知道了"关闭
 */
class NoticeAdapter(context: Context) : BasePopupWindow(context) {

    /**
     * The inner list adapter fills one row per SysMsgBean with its title, content and push time.
     */
    private val noticeAdapter = object : BaseQuickAdapter<SysMsgBean, BaseViewHolder>(R.layout.item_notice) {
        override fun convert(holder: BaseViewHolder, item: SysMsgBean) {
            holder.setText(R.id.tvNoticeTitle, item.title)
                .setText(R.id.tvNoticeContent, item.content)
                .setText(R.id.tvNoticeTime, item.pushTime)
        }
    }

    /**
     * Property initializers and init blocks run in order, so noticeAdapter already exists when it
     * is set on the RecyclerView here.
     */
    init {
        setContentView(R.layout.popup_notice)
        setPopupGravity(Gravity.CENTER)
        val rvNotice = findViewById<RecyclerView>(R.id.rvNotice)
        rvNotice.layoutManager = LinearLayoutManager(context)
        rvNotice.adapter = noticeAdapter
        findViewById<View>(R.id.tvNoticeClose).setOnClickListener { dismiss() }
    }

    fun setNewData(noticeList: List<SysMsgBean>) {
        // setList replaces every row, so an empty list leaves the popup with no rows.
        noticeAdapter.setList(noticeList)
    }

    fun show() {
        // Showing loads nothing, so setNewData is what fills the list.
        showPopupWindow()
    }
}
