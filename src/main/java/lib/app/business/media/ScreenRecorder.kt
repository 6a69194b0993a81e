package lib.app.business.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import java.io.File

/**
 * Records the screen and the microphone while the will check runs: startRecording asks the user to
 * allow screen capture (MediaProjection), handleResult records to an MP4 in the cache, stop ends it.
 * Where the host hands out no MediaProjection, nothing is recorded.
 */
object ScreenRecorder {
    private const val MAX_DURATION_MS = 5 * 60 * 1000
    private const val MAX_FILE_SIZE = 50L * 1024 * 1024

    private var context: Context? = null
    private var infoListener: MediaRecorder.OnInfoListener? = null
    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var recorder: MediaRecorder? = null

    fun setInfoListener(listener: MediaRecorder.OnInfoListener) {
        infoListener = listener
    }

    fun startRecording(activity: Activity, requestCode: Int) {
        context = activity.applicationContext
        val manager = activity.getSystemService(MediaProjectionManager::class.java)
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode)
    }

    /** Starts recording with the capture the user allowed; started gets the file being written. */
    fun handleResult(resultCode: Int, data: Intent, started: ((File) -> Unit)?) {
        val context = context ?: return
        val projection = context.getSystemService(MediaProjectionManager::class.java).getMediaProjection(resultCode, data) ?: return
        val metrics = context.resources.displayMetrics
        val file = File(context.cacheDir, "will-${System.currentTimeMillis()}.mp4")
        val recorder = MediaRecorder(context).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setVideoSize(metrics.widthPixels, metrics.heightPixels)
            setVideoFrameRate(15)
            setVideoEncodingBitRate(1_000_000)
            setMaxDuration(MAX_DURATION_MS)
            setMaxFileSize(MAX_FILE_SIZE)
            setOnInfoListener(infoListener)
            setOutputFile(file.path)
            prepare()
        }
        // A projection needs a callback before its virtual display
        projection.registerCallback(object : MediaProjection.Callback() {}, null)
        display = projection.createVirtualDisplay("ScreenRecorder", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null)
        recorder.start()
        this.projection = projection
        this.recorder = recorder
        started?.invoke(file)
    }

    fun stop() {
        recorder?.stop()
        recorder?.release()
        display?.release()
        projection?.stop()
        recorder = null
        display = null
        projection = null
    }
}
