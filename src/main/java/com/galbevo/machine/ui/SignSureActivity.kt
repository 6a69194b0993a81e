/*
 * Screen where the user reads a promise text, signs by hand, and then starts screen recording and
 * face verification. On confirm, it either reuses a signature image already uploaded for the same
 * signKey, which it finds through the is99 file and the MACHINE_PROMISE preference, or it renders
 * the text and signature offscreen into a JPEG, uploads it, stores the returned path and renames
 * the file from is98 to is99. On both paths the task gets sn and the image URL before the
 * microphone request and screen recording (request code 200) begin. onActivityResult then starts
 * the task, and when the task succeeds the activity ends with RESULT_OK.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.galbevo.commonbase.widget.SignNameView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.services.ScreenRecordService
import com.galbevo.face.task.WillFaceTask
import com.galbevo.machine.R
import com.galbevo.machine.entity.WillFaceBean
import app.base.BaseActivity
import app.base.BaseApplication
import app.base.callback.FaceVerifyCallback
import app.shared.common.util.FileUtils
import app.util.PreferenceUtils
import app.util.ToastUtils
import app.network.BaseObserver
import app.resource.ImageUploader
import lib.app.business.media.ScreenRecorder
import app.cache.AppCache
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.machine_activity_sing_sure.*
import java.io.File

class SignSureActivity : BaseActivity(), View.OnClickListener {

    private lateinit var bean: WillFaceBean
    private var task: WillFaceTask? = null
    private val rxPermissions by lazy { RxPermissions(this) }
    private var sn = ""
    /**
     * Joins the merchant id and activeId with "v", so a saved file or preference counts only for
     * that same pair; for example, 12 and 5 give "12v5".
     */
    private var signKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_sing_sure)
        initNavigationBar(true, "签字确认")
        initStatusBarColor(R.color.common_bg_white, true)
        initData()
    }

    private fun initData() {
        sn = intent.getStringExtra("sn").orEmpty()
        // The bean extra is required, and the !! throws if it is absent.
        bean = intent.getParcelableExtra("bean")!!
        val userId = AppCache.getInstance().getMerchantInfo().value?.merchantId ?: "333"
        signKey = "${userId}v${bean.sysVo?.activeId ?: "666"}"
        initPromiseView()
        initFaceTask()
        // When a signature was stored earlier for this signKey, the user can confirm without
        // drawing again, so the placeholder is hidden and tvSure is enabled.
        if (hasSavedSignature()) {
            ivSignBg.visibility = View.GONE
            tvSure.isClickable = true
            tvSure.alpha = 1f
        }
        // When the listener reports true, the button state depends on whether a saved signature
        // exists; when it reports false, the placeholder is hidden and the button is enabled.
        snvInfo.setPathChangeListener {
            if (it) {
                if (!hasSavedSignature()) {
                    ivSignBg.visibility = View.VISIBLE
                    tvSure.isClickable = false
                    tvSure.alpha = 0.3f
                } else {
                    ivSignBg.visibility = View.GONE
                    tvSure.isClickable = true
                    tvSure.alpha = 1f
                }
            } else {
                ivSignBg.visibility = View.GONE
                tvSure.isClickable = true
                tvSure.alpha = 1f
            }
        }
    }

    private fun initFaceTask() {
        task = WillFaceTask(this, object : FaceVerifyCallback {
            // This is reached only after task.start() runs from onActivityResult, and RESULT_OK
            // tells the caller that verification passed.
            override fun onSuccess(photo: String) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun initPromiseView() {
        val realName = AppCache.getInstance().getMerchantInfo().value?.realName ?: "未认证"
        tvTip1.text = HtmlCompat.fromHtml(getString(R.string.machine_tip1, realName), HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvWebView.setBackgroundColor(Color.TRANSPARENT)
        tvWebView.background.alpha = 0
        tvWebView.loadDataWithBaseURL(null, bean.richText.orEmpty(), "text/html", "utf-8", null)
    }

    private fun requestRecordAudio() {
        // Recording starts only if the microphone permission is granted, and the 200 passed to
        // startRecording is the request code that onActivityResult checks.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe { granted ->
            if (granted) {
                ContextCompat.startForegroundService(this, Intent(this, ScreenRecordService::class.java))
                ScreenRecorder.apply {
                    setInfoListener(RecordInfoListener)
                    startRecording(this@SignSureActivity, 200)
                }
            } else {
                ToastUtils.show("需要开启麦克风才能绑定设备")
            }
        }
    }

    private fun uploadSignature() {
        // 在添加手写签字
        val pathName = renderPromiseImage()
        // A failed save returns an empty path, and that file does not exist, so this case ends in
        // the save-failure toast.
        val signFile = File(pathName)
        if (signFile.exists()) {
            showLoading()
            // The size argument is 2 * 1024 * 1024 = 2,097,152.
            ImageUploader.compressAndUploadPhoto(pathName, 2 * 1024 * 1024L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        dismissLoading()
                        if (t.isSuccessResult) {
                            // The value is stored as signKey, then "p=", then the server path, for
                            // example "12v5p=/img/a.jpeg". hasSavedSignature reads the part before
                            // "p=", and onClick reads the part after it.
                            PreferenceUtils.put("MACHINE_PROMISE", "${signKey}p=${t.data.filepath}")
                            task?.setSnAndPromiseImgUrl(sn, t.data.filepath)
                            // The is99 name, together with the preference write above, is what
                            // hasSavedSignature checks on later visits.
                            renameSignFile()
                            requestRecordAudio()
                        } else {
                            ToastUtils.show("上传签名失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        super.onError(e)
                    }
                })
        } else {
            ToastUtils.show("保存签名失败")
        }
    }

    private fun renderPromiseImage(): String {
        // This view is inflated without a parent and is never attached, so it must be measured and
        // laid out by hand before it can be drawn.
        val view = LayoutInflater.from(this).inflate(R.layout.machine_save_promise_img, null)
        val tvPromiseTip1 = view.findViewById<TextView>(R.id.tvTip1)
        val tvPromiseTip2 = view.findViewById<TextView>(R.id.tvTip2)
        val mSignPath = view.findViewById<SignNameView>(R.id.snvInfo)

        val realName = AppCache.getInstance().getMerchantInfo().value?.realName ?: "未认证"
        tvPromiseTip1.text = HtmlCompat.fromHtml(getString(R.string.machine_tip1, realName), HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvPromiseTip2.text = HtmlCompat.fromHtml(bean.richText.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Copies the path drawn on the on-screen view, scaled to 0.8 on each axis.
        mSignPath.setScaledPath(snvInfo.path, 0.8F, 0.8F)

        val decorView = window.decorView
        // The width is fixed to the window width, while the height may be at most the window
        // height.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(window.decorView.height, View.MeasureSpec.AT_MOST)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        return saveViewAsImage(view)
    }

    private fun saveViewAsImage(view: View): String {
        // The bitmap size comes from the measure pass in renderPromiseImage, and layout must run
        // before draw so that child views have positions.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)!!
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        // Saving with shouldClean set to true first deletes every other file in the image
        // directory, including any older is99 file, so only the new is98 file remains.
        val isSave = FileUtils.saveBitmap(bitmap, buildSignFilePath(true))
        // Returns the same is98 path without cleaning again, and returns an empty string when the
        // save failed.
        return if (isSave) buildSignFilePath().orEmpty() else ""
    }

    private fun renameSignFile() {
        val sourceFile = File(buildSignFilePath())
        // Paths from buildSignFilePath always end in signKey + "is98.jpeg", so after an upload
        // succeeds the file becomes signKey + "is99.jpeg".
        if (sourceFile.name.contains("is98")) {
            sourceFile.renameTo(File(sourceFile.absolutePath.replace("is98", "is99")))
        }
    }

    private fun hasSavedSignature(): Boolean {
        val rootDir = "${BaseApplication.getAppInstance().getExternalFilesDir("image")!!.path}${File.separator}"
        val targetPath = "$rootDir$signKey" + "is99" + ".jpeg"
        val targetFile = File(targetPath)
        // Returns true only if the is99 file exists and the stored text before "p=" appears in its
        // path. For example, "12v5" matches .../12v5is99.jpeg, but a key from another merchant
        // does not.
        if (!targetFile.exists()) return false
        val promise = PreferenceUtils.getString("MACHINE_PROMISE")
        return if (promise.isNullOrEmpty()) {
            false
        } else {
            val position = promise.indexOf("p=")
            targetFile.absolutePath.contains(promise.substring(0, position))
        }
    }

    /**
     * @param shouldClean boolean 是否清楚其他文件图片
     */
    private fun buildSignFilePath(shouldClean: Boolean = false): String? {
        val rootDir = "${BaseApplication.getAppInstance().getExternalFilesDir("image")!!.path}${File.separator}"
        // Returns null when external storage is not mounted or when the directory cannot be
        // created.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val dir = File(rootDir)
            val isFileCreate = if (!dir.exists()) {
                dir.mkdir()
            } else {
                if (shouldClean) {
                    // Only plain files are deleted, and subdirectories are left in place.
                    dir.listFiles().forEach { if (it.isFile) it.delete() }
                }
                true
            }
            if (isFileCreate) "$rootDir$signKey" + "is98" + ".jpeg" else null
        } else {
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The recorder receives the consent result before the face task starts.
            200 -> if (resultCode == Activity.RESULT_OK) {
                ScreenRecorder.handleResult(resultCode, data!!, null)
                task?.start()
            } else {
                ToastUtils.show("请授权后提交")
            }
            else -> {}
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReset -> {
                snvInfo.clear()
            }
            R.id.tvSure -> {
                // Reuses the uploaded URL, which is the text after "p=", and skips the upload.
                // Without a saved signature or a stored preference, the image is rendered and
                // uploaded.
                if (hasSavedSignature()) {
                    val promise = PreferenceUtils.getString("MACHINE_PROMISE")
                    if (!promise.isNullOrEmpty()) {
                        task?.setSnAndPromiseImgUrl(sn, promise.substring(promise.indexOf("p=") + 2))
                        requestRecordAudio()
                    } else {
                        uploadSignature()
                    }
                } else {
                    uploadSignature()
                }
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the foreground service and the recorder started in requestRecordAudio; this runs
        // unconditionally, even when recording never started.
        stopService(Intent(this, ScreenRecordService::class.java))
        ScreenRecorder.stop()
    }
}
