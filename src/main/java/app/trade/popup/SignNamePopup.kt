/*
 * Shows a bottom sheet where the user draws a signature for a trade and uploads it as an image.
 * setData stores the trade and a completion listener, then opens the popup. The submit button
 * renders the signature view to a bitmap, starts the upload and closes the popup. SignNameCallback
 * calls the stored listener only when the upload reports success.
 */
package app.trade.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.base.BaseView
import app.network.BaseObserver
import app.resource.ImageUploader
import app.resource.RequestHelper
import app.util.ToastUtils
import com.galbevo.commonbase.widget.SignNameView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.TradeDetail
import razerdp.basepopup.BasePopupWindow

class SignNamePopup(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(onCreateContentView())
    }

    var tradeDetail: TradeDetail? = null
    private var onSignedListener: (() -> Unit?)? = null
    private val resetButton: TextView = findViewById(R.id.tvReset)
    private val submitButton: TextView = findViewById(R.id.tvSubmit)
    private val signNameView: SignNameView = findViewById(R.id.snvName)
    private val closeButton: ImageView = findViewById(R.id.ivClose)

    init {
        setPopupGravity(Gravity.BOTTOM)
        // Taps outside do not close the popup; only the close button or a non-empty submit do.
        setOutSideDismiss(false)
        bindClickListeners()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.trade_sign_name_view)
    }

    private fun createBitmapFromView(view: View): Bitmap {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)!!
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun bindClickListeners() {
        this.closeButton.setOnClickListener {
            dismiss()
        }
        this.resetButton.setOnClickListener {
            this.signNameView.clear()
        }
        this.submitButton.setOnClickListener {
            if (this.signNameView.isEmpty()) {
                ToastUtils.show("请签名后提交")
            } else {
                // The bitmap is drawn inside uploadSign before dismiss is called.
                uploadSign()
                dismiss()
            }
        }
    }


    /**
     * The listener is stored even when detail is null, but the popup opens only for a non-null
     * detail.
     */
    fun setData(detail: TradeDetail?, onSigned : (() -> Unit)?){
        this.onSignedListener = onSigned
        detail?.let {
            this.tradeDetail = detail
            showPopupWindow()
        }
    }

    private fun uploadSign(){
        this.tradeDetail?.let { detail ->
            val bitmap = createBitmapFromView(this.signNameView)
            // The upload name is transTime followed by orderNo. The argument after orderNo is the
            // first six characters of createTime's text, and it throws if that text is shorter
            // than six characters.
            ImageUploader.uploadBitmap(
                bitmap,
                detail.transTime.toString() + detail.orderNo,
                detail.orderNo,
                detail.createTime.toString().substring(
                    0,
                    6
                ),
                20 * 1024
            ).let {
                RequestHelper.subscribe(it, context as BaseActivity, SignNameCallback(context as BaseActivity, this))
            }
        }
    }

    /**
     * This is a nested class rather than an inner one, so it receives the popup explicitly to
     * reach the listener.
     */
    class SignNameCallback(view: BaseView?, private val popup: SignNamePopup) :
        BaseObserver<ResponseInfo<*>>(view) {
        override fun onNext(t: ResponseInfo<*>) {
            if (t.isSuccessResult) {
                ToastUtils.show("签名成功")
                popup.onSignedListener?.let {
                    it()
                }
            }
        }

    }

}
