/*
 * Runs the credit-card step of merchant authentication: it shows the merchant's real name from the
 * cache and lets the user pick a card photo and upload it. Upload triggers a server recognition
 * that fills the card-number field, and the user can still edit that field. Submitting checks that
 * a photo path and a number exist, then posts both. On a successful response the screen returns
 * RESULT_OK and closes. onCreate must set the layout before loadMerchantInfo, because the later
 * view lookups depend on it.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.auth.stepTwo.MerchantCardAuthBaseActivity
import com.galbevo.auth.net.AuthNetWork
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.business.widget.upload.UploadController
import app.network.BaseObserver
import app.network.ApiRequestFactory
import com.galbevo.auth.R
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import kotlinx.android.synthetic.main.auth_activity_merchant_card_auth.*

class MerchantCardAuthActivity : MerchantCardAuthBaseActivity() {

    // Must be assigned before onCreate reaches loadMerchantInfo; otherwise the first access throws
    // UninitializedPropertyAccessException.
    lateinit var appCache: AppCache
    // Holds the local path from onImageSelected at first, then the server filepath once the upload
    // succeeds; submitAuth refuses to continue while it is null or empty.
    private var cardPath: String? = null
    // Holds the latest recognition result from either the network call or the controller's own
    // recognition.
    private var bankCardResult: BankCardResult? = null

    // Observes with this activity as lifecycle owner, so updates stop once it is destroyed; a null
    // merchantInfo leaves the name blank.
    private fun loadMerchantInfo() {
        appCache.getMerchantInfo().observe(this, Observer { merchantInfo ->
            findViewById<TextView>(R.id.tvName).text = merchantInfo?.realName
        })
        initUploadView()
    }

    // Sends the uploaded server path, not the local one. Only a success response overwrites the
    // number field; a failed response changes nothing.
    private fun recognizeCard(path: String) {
        val params = HashMap<String, Any>()
        params["filepath"] = path
        showLoadingWithText("识别中")
        val observable = AuthNetWork.getAuthApi().recognizeBankCard(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(
            observable, this,
            object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(response: ResponseInfo<BankCardResult>) {
                    if (response.isSuccessResult) {
                        bankCardResult = response.data
                        findViewById<EditText>(R.id.etCreditCardNo).setText(response.data.bankcardNo)
                    }
                }
            }
        )
    }

    private fun initUploadView() {
        val uploadView = findViewById<UploadPhotoView>(R.id.creditCardView)
        // Flow: selecting an image stores its path, a finished upload replaces it and starts
        // recognizeCard, and onRecognizeSuccess fills the number when the controller reports a
        // result itself.
        uploadView.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadFail() {}
            override fun onUploadSuccess(uploadImgBackBean: UploadImgBackBean) {
                cardPath = uploadImgBackBean.filepath
                recognizeCard(uploadImgBackBean.filepath)
            }

            override fun onImageSelected(path: String) {
                cardPath = path
            }

            override fun onRecognizeSuccess(uploadImgBackBean: UploadImgBackBean) {
                bankCardResult = uploadImgBackBean.backBean
                findViewById<EditText>(R.id.etCreditCardNo).setText(uploadImgBackBean.backBean?.bankcardNo)
            }
        })
    }

    // Checks run in order and the first failure toasts and returns, so at most one message
    // appears. The emptiness check uses the raw text, while the value sent is trimmed.
    private fun submitAuth() {
        // 校验未上传照片
        if (cardPath.isNullOrEmpty()) {
            showToast("未上传信用卡照片")
            return
        }
        // 校验卡号信息
        if (etCreditCardNo.text.toString().isEmpty()) {
            showToast("未填写信用卡卡号")
            return
        }

        val params = HashMap<String, Any>()
        // 信用卡图片
        params["cardImg"] = cardPath ?: ""
        // 信用卡
        params["cardNo"] = etCreditCardNo.text.toString().trim()

        showLoading()
        val observable = AuthNetWork.getAuthApi().submitCreditCard(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(
            observable, this,
            object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    if (response.isSuccessResult) {
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        showToast("认证成功")
                        finish()
                    }
                }
            }
        )
    }

    fun onClick(v: View) {
        // Only tvSubmit is handled; clicks from any other view id are ignored.
        when (v.id) {
            R.id.tvSubmit -> {
                submitAuth()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_merchant_card_auth)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "")
        loadMerchantInfo()
    }

}
