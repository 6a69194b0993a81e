/*
 * Shows a toast when a MediaRecorder reports that its maximum duration or maximum file size was
 * reached, and ignores every other info code.
 */
package com.galbevo.machine.ui

import android.media.MediaRecorder
import app.util.ToastUtils

object RecordInfoListener : MediaRecorder.OnInfoListener {
    override fun onInfo(recorder: MediaRecorder?, what: Int, extra: Int) {
        when(what) {
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> ToastUtils.show("认证超时")
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> ToastUtils.show("认证视频过大，请重新认证")
            else -> {}
        }
    }
}
