/*
 * Shows one tappable text row per string passed to setItems, in array order, and reports a tapped
 * row's index to the listener.
 */
package com.galbevo.commonbase.widget

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A dialog listing menu items, one a row; tapping row n calls the listener with n.
 */
class MenuDialog(context: Context) : Dialog(context) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setItems(items: Array<String>) {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        items.forEachIndexed { position, item ->
            val row = TextView(context)
            row.text = item
            row.textSize = 16f
            row.setPadding(60, 40, 60, 40)
            // The listener field is read when the row is tapped, so a listener set after setItems
            // still hears taps; with none set, taps do nothing.
            row.setOnClickListener { listener?.onItemClick(position) }
            list.addView(row)
        }
        setContentView(list)
    }
}
