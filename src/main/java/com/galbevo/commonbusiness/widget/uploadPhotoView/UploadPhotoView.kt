/*
 * A compound view that lets the user pick a photo for upload and shows the state of that upload.
 * Custom XML attributes set the background drawable, the description and a file type, and the file
 * type is forwarded to an UploadController. A tap calls controller.choosePhoto only after the
 * "PRIVACY_PHOTO" preference flag is set. Until then a privacy dialog is created, and agreeing to
 * it triggers a camera and storage permission request. A grant stores the flag and a denial offers
 * the app settings page. Callers drive the status through the setUpload methods, and the LOADING
 * status blocks new picks. The controller is released when the view detaches.
 */
package com.galbevo.commonbusiness.widget.uploadPhotoView

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseActivity
import com.galbevo.commonbase.entity.TipMsgBean
import app.privacy.PrivacyDialog
import app.util.ImageLoader
import app.util.PreferenceUtils
import app.core.base.widget.PrivacyTipPopup
import com.galbevo.commonbusiness.R
import app.core.business.widget.upload.UploadController
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class UploadPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr:Int = 0)
    :RelativeLayout(context,attrs,defStyleAttr),View.OnClickListener
{
    // These defaults are replaced by readAttributes during init. bgSrc and desc are not re-read
    // afterwards, so changing them later has no effect on the views.
    var bgSrc:Int = R.drawable.business_upload_error
    var desc:String = ""
    var fileType: Int = 100
    // Kotlin runs property initializers and init blocks in declaration order. The controller
    // therefore exists before init, and readAttributes can call setFileType on it.
    var controller = UploadController(this)
    var mStatus = UploadStatus.NORMAL

    var clickUpViewListener: OnUploadViewClickListener? = null

    var mPrivacyAgreementPopup: PrivacyDialog? = null
    // The layout is inflated first so that findViewById works. Attributes are read before
    // initViews because initViews uses bgSrc and desc.
    init {
        LayoutInflater.from(context).inflate(R.layout.business_view_upload, this, true)
        readAttributes(attrs)
        mStatus = UploadStatus.NORMAL
        initViews()
    }

    private fun initViews() {
        // The corner radius comes from the dp_8 dimension, truncated to whole pixels.
        ImageLoader.loadRoundImage(bgSrc, findViewById(R.id.ivPhoto), context.resources.getDimension(R.dimen.dp_8).toInt())
        findViewById<TextView>(R.id.tvDesc).text = desc
        findViewById<ImageView>(R.id.ivPhoto).setOnClickListener(this)

    }

    private fun readAttributes(attrs: AttributeSet?){
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.UploadPhotoView)
        bgSrc = attributes.getResourceId(R.styleable.UploadPhotoView_upload_bgSrc, R.drawable.business_upload_error)
        // When the attribute is missing, the description defaults to "请上传照片" and the file type to
        // 100. The TypedArray is recycled once all values are read.
        desc = attributes.getString(R.styleable.UploadPhotoView_upload_desc) ?: "请上传照片"
        fileType = attributes.getInteger(R.styleable.UploadPhotoView_upload_type, 100)
        controller.setFileType(fileType)
        attributes.recycle()
    }

    @SuppressLint("CheckResult")
    private fun requestPhotoPermissions(){
        // The cast throws a ClassCastException if the view's context is not a BaseActivity.
        val activity = context as BaseActivity
        // RxPermissions emits a single true only when all three permissions are granted.
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(
                object : Consumer<Boolean> {
                    override fun accept(permission: Boolean) {
                        if (permission) {
                            // Storing the flag lets later taps skip both the privacy dialog and
                            // the permission request.
                            PreferenceUtils.putBoolean("PRIVACY_PHOTO",true)
                            // The upload status is checked again here, so no new pick starts while
                            // an upload is loading.
                            if(mStatus != UploadStatus.LOADING){
                                controller.choosePhoto()
                                clickUpViewListener?.onUploadViewClick(this@UploadPhotoView)
                            }
                        } else {
                            showSettingsDialog()
                        }
                    }
                }
            )
    }

    // "去设置" opens this app's system details page, built from a "package" URI. A failure to start
    // that activity is caught and only printed.
    private fun showSettingsDialog(){
        val bean = TipMsgBean()
        val privacyTipPopup = PrivacyTipPopup(context)
        bean.tipContent = "为了完成上传资料，需要访问相机或存储权限，是否去设置？"
        bean.tipTitle = "提示"
        bean.tipSure = "去设置"
        privacyTipPopup.setTipMsg(bean)
        privacyTipPopup.setOnButtonClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                when(v.id){
                    R.id.tvSure->{
                        privacyTipPopup.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri
                        try {
                            context.startActivity(intent)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    R.id.tvCancel->{
                        privacyTipPopup.dismiss()
                    }
                }
            }
        })
        privacyTipPopup.showPopupWindow()
    }


    // Gives callers the photo ImageView, for example to load a picked image into it.
    fun getPhotoView(): ImageView {
        return findViewById(R.id.ivPhoto)
    }

    // Success only hides the loading overlay, so whatever image is already in the view stays
    // there.
    fun setUploadSuccess(){
        mStatus = UploadStatus.SUCCESS
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    fun setUploadFailed(){
        mStatus = UploadStatus.FAIL
        // Failure always shows the built-in error drawable, whatever bgSrc the attributes set.
        ImageLoader.loadRoundImage(R.drawable.business_upload_error, findViewById(R.id.ivPhoto), context.resources.getDimension(R.dimen.dp_8).toInt())
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    fun setUploadLoading(){
        // While the status is LOADING, onClick and the permission callback both skip choosePhoto.
        mStatus = UploadStatus.LOADING
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
    }


    interface OnUploadViewClickListener{
        fun onUploadViewClick(view: View)
    }

    enum class UploadStatus{
        NORMAL,//无状态
        SUCCESS,//上传成功
        FAIL,//上传失败
        LOADING//上传中
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ivPhoto->{
                // The tap goes straight to the picker only after the flag was stored by an earlier
                // permission grant.
                if (PreferenceUtils.getBoolean("PRIVACY_PHOTO", false)) {
                    if(mStatus != UploadStatus.LOADING){
                        controller.choosePhoto()
                        clickUpViewListener?.onUploadViewClick(this)
                    }
                } else {
                    // A new PrivacyDialog is created on each such tap. Only an agree result leads
                    // on to the permission request, and declining does nothing.
                    mPrivacyAgreementPopup = PrivacyDialog(context)
                    mPrivacyAgreementPopup?.updateContent(2)
                    mPrivacyAgreementPopup?.setCallback { isAgree ->
                        if (isAgree){
                            requestPhotoPermissions()
                        }
                    }
                }

            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The controller is released whenever the view leaves the window.
        controller.release()
    }

    fun setViewDesc(desc:String) {
        findViewById<TextView>(R.id.tvDesc).text =desc
    }
    fun setVisibilityImg(isShow:Boolean) {
     // GONE hides imgXh and also removes its space from the layout.
     if (isShow)   {
         findViewById<ImageView>(R.id.imgXh).visibility=View.VISIBLE
     }else{
         findViewById<ImageView>(R.id.imgXh).visibility=View.GONE
     } }
}
