/*
 * Lets a merchant replace the settlement bank card. The user uploads a card photo, which is
 * recognised into a card number and bank name. A number typed by hand is looked up when the
 * keyboard closes. The user then picks a zone and a branch bank and submits. bankCardResult is the
 * shared state: recognition and the card lookup set it, picking a branch overwrites its bankId,
 * and both validateInput and the branch picker require it. A new card clears the zone and branch,
 * and a new zone clears the branch. A successful submit refreshes AppCache and shows an in-page
 * success panel instead of closing.
 */
package com.galbevo.auth.ui.settlement

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import auth.injection.settlement.ModifyCardBaseActivity
import com.galbevo.auth.net.AuthNetWork
import auth.picker.ZonePickerPresenter
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.business.widget.upload.UploadController
import app.network.BaseObserver
import app.network.ApiRequestFactory
import app.core.common.widget.ThreeLinePickView
import com.galbevo.auth.R
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.auth_activity_modify_card.*

class ModifyCardActivity : ModifyCardBaseActivity() {

    // The card number as it stood when the keyboard last opened. When the keyboard closes with the
    // same text, no lookup is made.
    private var lastBankCardNo = ""
    private var bankCardResult: BankCardResult? = null
    private var cardImagePath: String? = null
    private var merchantInfo: MerchantInfo? = null
    private var disposable: Disposable? = null
    // The last picked province, city and district, each set only when the picker item is a
    // ZoneInfo.
    private var provinceInfo: ZoneInfo? = null
    private var cityInfo: ZoneInfo? = null
    private var districtInfo: ZoneInfo? = null
    lateinit var appCache: AppCache
    // Created in initPage before setupPickers, which reads its threeLinePickView.
    private lateinit var cityPickPopup: ZonePickerPresenter
    // Last measured gap between root height and visible frame height, starting at 0. A change in
    // this value is what signals that the keyboard opened or closed.
    private var keyboardHeight = 0

    // The observer stores merchantInfo as well as filling the name and phone, and fires again
    // whenever the cached value changes.
    private fun initPage() {
        appCache.getMerchantInfo().observe(this,
            Observer { merchantInfo ->
                this.merchantInfo = merchantInfo
                tvName.text = merchantInfo?.realName
                tvPhone.text = merchantInfo?.phone
            })
        cityPickPopup = ZonePickerPresenter(this)
        setupPickers()
        registerKeyboardListener()
    }

    private fun registerKeyboardListener() {
        // Without a decor view no keyboard listener is registered, so typed card numbers are never
        // looked up.
        val decorView = window.decorView ?: return
        // Stays registered for the window's lifetime and runs on every global layout pass.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            private val contentR = Rect()

            override fun onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(contentR)
                val rootView = decorView.rootView
                val screenHeight = rootView.height
                val contentHeight: Int = contentR.height()
                // Example: a root height of 2000 and a visible frame of 1200 give a gap of 800,
                // above 200, so the keyboard counts as open; a gap of 0 counts as closed.
                val isOpen = screenHeight - contentHeight > 200
                // Layout passes that leave the gap unchanged are ignored, so one keyboard close
                // triggers at most one lookup.
                if (screenHeight - contentHeight != keyboardHeight) {
                    if (!isOpen) {
                        if (etBankCardNo.isFocused) {
                            // The lookup runs only for 16 or more characters that differ from the
                            // text seen when the keyboard opened.
                            if (etBankCardNo.text.toString().length >= 16
                                && etBankCardNo.text.toString() != lastBankCardNo
                            ) {
                                queryBankName(etBankCardNo.text.toString())
                            }
                        }
                    } else {
                        if (etBankCardNo.isFocused) {
                            lastBankCardNo = etBankCardNo.text.toString()
                        }
                    }
                    // Stored after handling, so the next pass compares against this state.
                    keyboardHeight = screenHeight - contentHeight
                }
            }
        })
    }

    // Called from onUploadSuccess with the server filepath.
    fun recognizeBankCard(filePath: String) {
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        showLoadingWithText("识别中")
        val observable = AuthNetWork.getAuthApi().recognizeBankCard(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(
            observable, this,
            object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(response: ResponseInfo<BankCardResult>) {
                    //修改时清空位置和所属支行
                    resetZoneView()
                    // resetZoneView has already run, so the zone and branch are cleared even when
                    // recognition fails. On failure the previous number and bank name stay on
                    // screen.
                    if (response.isSuccessResult) {
                        bankCardResult = response.data
                        etBankCardNo.setText(response.data.bankcardNo)
                        tvBankName.text = response.data.bankName
                    }
                }
            }
        )
    }

    /**
     *  根据银行卡查询银行名称
     */
    private fun queryBankName(cardNo: String) {

        // A failed lookup nulls bankCardResult, which blocks the branch picker and validateInput
        // until a later lookup or recognition succeeds.
        val params = HashMap<String, Any>()
        // 银行卡 参数
        params["cardNo"] = cardNo
        showLoadingWithText("识别中")
        val observable = AuthNetWork.getAuthApi().queryBankCardBin(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(response: ResponseInfo<BankCardResult>) {
                //修改时清空位置和所属支行
                resetZoneView()
                if (response.isSuccessResult) {
                    bankCardResult = response.data
                    tvBankName.text = response.data.bankName
                    //修改时清空位置和所属支行
                    resetZoneView()
                } else {
                    bankCardResult = null
                    tvBankName.text = null
                }
            }
        })
    }

    // Request code 200 is the one onActivityResult matches to read the chosen branch.
    private fun openBranchBankPicker() {
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }
        val intent = Intent(this@ModifyCardActivity, BranchBankActivity::class.java)
        startActivityForResult(intent, 200)
    }

    private fun setupPickers() {
        // Each name falls back to an empty string when its item is not a ZoneInfo.
        cityPickPopup.threeLinePickView.setCityPickCallback(object : ThreeLinePickView.CityPickCallback {
            override fun onCityPicked(
                provPosition: Int,
                provItem: Any?,
                cityPosition: Int,
                cityItem: Any?,
                districtPosition: Int,
                districtItem: Any?,
            ) {

                val provinceName = if (provItem is ZoneInfo) {
                    provinceInfo = provItem
                    provinceInfo?.name ?: ""
                } else {
                    ""
                }

                val cityName = if (cityItem is ZoneInfo) {
                    cityInfo = cityItem
                    cityInfo?.name ?: ""
                } else {
                    ""
                }

                val districtName: String = if (districtItem is ZoneInfo) {
                    districtInfo = districtItem
                    districtInfo?.name ?: ""
                } else {
                    ""
                }

                // Avoids repeating a name: with province "A", city "A" and district "B", the text
                // is "AB" rather than "AAB".
                if (provinceName == cityName) {
                    tvZone.text = cityName + districtName
                } else {
                    tvZone.text = provinceName + cityName + districtName

                }

                // A new zone invalidates any chosen branch.
                resetBranchBankView()
            }
        })


        val uploadView = findViewById<UploadPhotoView>(R.id.bankCardView)
        uploadView.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadFail() {
            }

            override fun onUploadSuccess(uploadImgBackBean: UploadImgBackBean) {
                cardImagePath = uploadImgBackBean.filepath
                recognizeBankCard(uploadImgBackBean.filepath)
            }

            override fun onImageSelected(path: String) {
                cardImagePath = path
            }

            // Unlike recognizeBankCard, this path leaves the zone and branch as they are.
            override fun onRecognizeSuccess(uploadImgBackBean: UploadImgBackBean) {
                bankCardResult = uploadImgBackBean.backBean
                etBankCardNo.setText(uploadImgBackBean.backBean?.bankcardNo)
                tvBankName.text = uploadImgBackBean.backBean?.bankName
            }
        })
    }

    private fun showModifySuccessView() {
        llModifySuccessView.visibility = View.VISIBLE
        // Back closes the activity without setting a result.
        tvBack.setOnClickListener { finish() }
    }

    private fun submitModify() {
        if (!validateInput()) return

        // bank sends whatever bankId bankCardResult holds: the lookup's value, a branch id after a
        // pick, or "" after a reset. The fallback 0 is unreachable once validateInput passes.
        val params = HashMap<String, Any>()
        // 银行卡图片
        params["cardImg"] = cardImagePath ?: ""
        // 银行卡
        params["cardNo"] = etBankCardNo.text.toString().trim()
        // 银行
        params["bank"] = bankCardResult?.bankId ?: 0
        // 银行预留手机号
        params["phone"] = etPhone.text.toString()

        showLoading()
        val observable = AuthNetWork.getAuthApi().modifySettleCard(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(
            observable,
            this,
            object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    if (response.isSuccessResult) {
                        // Uses the AppCache singleton rather than the appCache field.
                        AppCache.getInstance().refresh()
                        showToast("修改成功")
                        showModifySuccessView()
                    }
                }
            }
        )
    }

    // Checks run in order: the photo path, then a recognised card, then a non-empty number. The
    // first failure toasts and returns false.
    private fun validateInput(): Boolean {
        if (cardImagePath.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }
        if (bankCardResult == null) {
            showToast("银行卡未正常识别")
            return false
        }
        if (etBankCardNo.text.toString().isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_modify_card)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "修改银行卡")

        // Logs an analytics event each time the activity is created, including recreation.
        MobclickAgent.onEvent(this, "SettlementCardClick", "修改结算卡")
        initPage()
    }

    // Clears the city and district selection and the zone text, but provinceInfo is kept.
    private fun resetZoneView() {
        cityInfo = null
        districtInfo = null
        tvZone.text = null
        resetBranchBankView()
    }

    private fun resetBranchBankView() {
        // A chosen branch's id stood in bankId: with the branch dropped it is not sent either.
        if (!tvBranchBank.text.isNullOrEmpty()) bankCardResult?.bankId = ""
        tvBranchBank.text = null
    }

    // Handles only request 200 with RESULT_OK and data. If bankCardResult is null, the branch name
    // still shows but no id is kept.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra casts to null, which leaves bankId as "" and the branch text empty.
            val branchBank = data.getSerializableExtra("branchBank") as BranchBankInfo?
            bankCardResult?.let {
                it.bankId = branchBank?.id ?: ""
            }
            tvBranchBank.text = branchBank?.name
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.llZone -> {
                cityPickPopup.showPicker()
            }
            R.id.llBranchBank -> {
                openBranchBankPicker()
            }
            R.id.tvSubmit -> {
                submitModify()
            }
            R.id.tvBack -> {
                finish()
            }
        }
    }

    // Disposes before super so the subscription is released while the activity still exists.
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
