package app.core.business.widget.upload

import android.content.Intent
import app.base.BaseActivity
import app.network.BaseObserver
import app.resource.ImageUploader
import app.resource.RequestHelper
import app.ui.SelectPhotoPopup
import app.util.ImageLoader
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import io.reactivex.disposables.Disposable

/**
 * Takes or picks one photo for its UploadPhotoView (SelectPhotoPopup and the image picker), uploads it
 * compressed with the view's file type and reports each stage to the one callback.
 */
class UploadController(private val view: UploadPhotoView) : SelectPhotoPopup.ActivityResultListener {
    private var fileType = 100
    private var callback: UploadCallback? = null
    private var disposable: Disposable? = null

    interface UploadCallback {
        /** The local path of the photo taken or picked, before it is uploaded. */
        fun onImageSelected(path: String)

        /** The server's filepath and uri of the uploaded photo. */
        fun onUploadSuccess(bean: UploadImgBackBean)

        /** The upload's answer carried recognized card data (bank card or ID card side). */
        fun onRecognizeSuccess(bean: UploadImgBackBean)

        fun onUploadFail()
    }

    fun setFileType(type: Int) {
        fileType = type
    }

    fun setUploadCallback(callback: UploadCallback) {
        this.callback = callback
    }

    fun choosePhoto() {
        val popup = SelectPhotoPopup(view.context as BaseActivity, false)
        popup.setResultListener(this)
        popup.showPopupWindow()
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val items = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as? ArrayList<ImageItem>
        val path = items?.firstOrNull()?.path
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS || path == null) {
            return
        }
        callback?.onImageSelected(path)
        upload(path)
    }

    private fun upload(path: String) {
        view.setUploadLoading()
        RequestHelper.subscribe(ImageUploader.compressAndUploadImage(path, fileType, MAX_SIZE),
            object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    if (!t.isSuccessResult) {
                        failed()
                        return
                    }
                    view.setUploadSuccess()
                    ImageLoader.load(t.data.uri, view.getPhotoView())
                    callback?.onUploadSuccess(t.data)
                    if (t.data.backBean != null || t.data.idCardFrontSide != null || t.data.idCardBackSide != null) {
                        callback?.onRecognizeSuccess(t.data)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    failed()
                }
            })
    }

    private fun failed() {
        view.setUploadFailed()
        callback?.onUploadFail()
    }

    fun release() {
        disposable?.dispose()
    }

    companion object {
        /** Photos larger than this many bytes are compressed before upload. */
        const val MAX_SIZE = 1024 * 1024L
    }
}
