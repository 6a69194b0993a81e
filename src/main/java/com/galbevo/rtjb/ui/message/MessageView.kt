package com.galbevo.rtjb.ui.message

/**
 * A message tab that MessageActivity can reload, e.g. after its messages were marked read.
 */
interface MessageView {

    fun refresh()
}
