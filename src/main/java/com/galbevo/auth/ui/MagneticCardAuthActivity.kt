/*
 * Collects a bank card image and a front ID card image through two upload views, and uses server
 * recognition to fill in the card number and ID number before posting them with a phone number as
 * a card verification request. Each view's upload callback first stores the picked local path,
 * then replaces it with the uploaded file path and either sends a recognition request or reads
 * recognition data already carried in the upload result. These shared fields are read by
 * validateInput and submitAuth. Any click on a view other than tvCode submits; a successful
 * response sets RESULT_OK and reveals the success panel.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.galbevo.auth.net.AuthNetWork
import app.network.BaseObserver
import app.resource.RequestHelper
import app.base.BaseActivity
import app.network.ApiRequestFactory
import app.core.business.widget.upload.UploadController
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.auth_activity_magnetic_card_auth.*

/*
* 磁条卡认证
* */
class MagneticCardAuthActivity : BaseActivity() {

    // Holds the picked local path, then the uploaded path; validateInput requires it and
    // submitAuth sends it as card_img.
    private var cardImgPath: String? = null
    // Latest bank card recognition result, from either recognizeBankCard or the upload's backBean;
    // it is only stored, never submitted.
    private var bankCardResult: BankCardResult? = null
    private var idCardImgPath: String? = null
    // Recognized name sent as realname; validateInput does not check it, so a null value does not
    // block submission.
    private var idCardName: String? = null

    private var disposable: Disposable? = null

    private fun initUploads() {
        setupUploadListeners()
    }

    // Sends the uploaded file's path for recognition; on a successful result it keeps the data and
    // writes the card number into an editable field, where the user can still change it.
    private fun recognizeBankCard(filepath: String) {
        val params = HashMap<String, Any>()
        params["filepath"] = filepath
        showLoadingWithText("识别中")
        val observable = AuthNetWork.getAuthApi().recognizeBankCard(
            ApiRequestFactory.buildRequestBody(params)
        )
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<BankCardResult>>(this) {

            override fun onNext(t: ResponseInfo<BankCardResult>) {
                if (t.isSuccessResult()) {
                    bankCardResult = t.data
                    etCreditCardNo.setText(t.data.bankcardNo)
                }
            }
        })
    }

    // Asks for front-side ID recognition; on success the name goes to idCardName and the number to
    // tvIdCardNo, which validateInput requires. Any other result leaves both unchanged.
    fun recognizeIdCard(filePath: String) {
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        params["isFront"] = true

        val observable = AuthNetWork.getAuthApi().recognizeIdCard(
            ApiRequestFactory.buildRequestBody(params)
        )
        RequestHelper.subscribe(observable, this, object :
            BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(t: ResponseInfo<IdCardResult>) {
                if (t.isSuccessResult()) {
                    idCardName = t.data.name
                    tvIdCardNo.setText(t.data.idcard)
                }
            }
        })
    }

    private fun setupUploadListeners() {
        // 银行卡
        creditCardView.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onImageSelected(path: String) {
                // Setting the path at selection means validation of the image already passes
                // before the upload completes.
                cardImgPath = path
            }

            override fun onUploadSuccess(uploadResult: UploadImgBackBean) {
                cardImgPath = uploadResult.filepath
                recognizeBankCard(uploadResult.filepath)
            }

            // Takes recognition data from the upload result itself, without a separate request; a
            // null backBean passes null to setText.
            override fun onRecognizeSuccess(uploadResult: UploadImgBackBean) {
                bankCardResult = uploadResult.backBean
                etCreditCardNo.setText(uploadResult.backBean?.bankcardNo)
            }

            override fun onUploadFail() {

            }
        })
        // 身份证
        frontCertIdCardView.controller.setUploadCallback(object :
            UploadController.UploadCallback {
            override fun onImageSelected(path: String) {
                idCardImgPath = path
            }

            override fun onUploadSuccess(uploadResult: UploadImgBackBean) {
                idCardImgPath = uploadResult.filepath
                recognizeIdCard(uploadResult.filepath)
            }

            override fun onRecognizeSuccess(uploadResult: UploadImgBackBean) {
                // Both values are null-safe reads, so a missing front-side result clears the name
                // and passes null to the ID field.
                idCardName = uploadResult.idCardFrontSide?.name
                tvIdCardNo.setText(uploadResult.idCardFrontSide?.cardNum)
            }

            override fun onUploadFail() {

            }
        })
    }

    // 成功视图
    private fun showAuthSuccess() {
        // Reveals the success panel on this screen; the result code is already set, so the back
        // button only needs to finish.
        llAuthSuccessView.visibility = View.VISIBLE
        tvBack.setOnClickListener {
            this.finish()
        }
    }

    fun onClick(v: View) {
        if (v.id != R.id.tvCode) {
            submitAuth()
        }
    }

    private fun submitAuth() {
        // Checks run in a fixed order and stop at the first failure; with both images missing,
        // only the card image message is shown.
        if (!validateInput()) return
        val params = HashMap<String, Any>()
        params["card_img"] = cardImgPath ?: ""
        // Text values are trimmed before sending, while validateInput checks them untrimmed.
        params["card_no"] = etCreditCardNo.text.toString().trim()
        params["idcard_img"] = idCardImgPath ?: ""
        params["idcard_no"] = tvIdCardNo.text.toString().trim()
        params["realname"] = idCardName ?: ""
        params["phone"] = etPhone.text.toString().trim()
        showLoading()
        val observable = AuthNetWork.getAuthApi().submitTransCard(
            ApiRequestFactory.buildRequestBody(params)
        )
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    // RESULT_OK is set only for a successful response; the caller sees no result
                    // code otherwise.
                    setResult(Activity.RESULT_OK)
                    showToast("磁条卡认证成功")
                    showAuthSuccess()
                }
            }
        })
    }

    private fun validateInput(): Boolean {
        when {

            cardImgPath.isNullOrEmpty() -> {
                showToast("未上传磁条卡图片")
                return false
            }

            etCreditCardNo.text.toString().isNullOrEmpty() -> {
                showToast("未填写磁条卡号")
                return false
            }

            idCardImgPath.isNullOrEmpty() -> {
                showToast("未上传身份证号")
                return false
            }


            tvIdCardNo.text.toString().isNullOrEmpty() -> {
                showToast("身份证号识别有误")
                return false
            }
            etPhone.text.toString().isNullOrEmpty() -> {
                showToast("未填写银行预留手机号")
                return false
            }
            else -> {
                return true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initUploads, because the upload views are looked up from
        // it.
        setContentView(R.layout.auth_activity_magnetic_card_auth)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "磁条卡认证")
        initUploads()
    }

    override fun onDestroy() {
        // Disposes before calling super so that the subscription ends while the activity is still
        // alive.
        disposable?.dispose()
        super.onDestroy()
    }
}
