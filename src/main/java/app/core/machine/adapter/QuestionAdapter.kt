/*
 * Binds each QuestionListBean into machine_item_question, putting its subject and content into two
 * text views; BaseQuickAdapter handles inflation and recycling.
 */
package app.core.machine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.machine.R
import com.galbevo.machine.entity.QuestionListBean

/**
 * One question a row: its subject and answer.
 */
class QuestionAdapter : BaseQuickAdapter<QuestionListBean, BaseViewHolder>(R.layout.machine_item_question) {
    override fun convert(holder: BaseViewHolder, item: QuestionListBean) {
        holder.setText(R.id.tvSubject, item.subject).setText(R.id.tvContent, item.content)
    }
}
