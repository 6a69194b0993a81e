/*
 * Collects the credit card photo and card number for one authentication step, then submits them to
 * the auth API. Picking an image stores its local path in `cardImagePath`. A successful upload
 * replaces that path with the uploaded one and starts a recognition request, which writes the card
 * number into `etCreditCardNo`. `fillStepThreeData` can prefill the same field and path from saved
 * `StepThree` data. `bindViews` must run once the view exists, which `onViewCreated` guarantees,
 * because every member reaches widgets through `requireView`.
 */
package app.auth.stepTwo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.base.BaseFragment
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.resource.RequestHelper
import app.core.business.widget.upload.UploadController.UploadCallback
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepThree
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import app.module.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import app.util.ImageLoader
import org.greenrobot.eventbus.EventBus

class AuthStepThreeFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun create() = AuthStepThreeFragment().apply {
            arguments = Bundle().also {

            }
        }
    }

    /**
     * Holds the local path after selection, the uploaded path after upload, or `creditCardImg`
     * after prefill; `submitCardInfo` sends whatever value is held at that moment.
     */
    private var cardImagePath: String? = null
    /**
     * Last recognition result, written by both `recognizeBankCard` and the controller's
     * `onRecognizeSuccess`.
     */
    private var bankCardResult: BankCardResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_three, container, false)
    }

    fun handleName(name: String) {

    }

    /**
     * Posts the path under key `filepath` with a loading message. Only a success result changes
     * state: it stores the result and overwrites the card number field; any other result leaves
     * both untouched.
     */
    private fun recognizeBankCard(filePath: String) {
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        showLoadingWithText("识别中")
        RequestHelper.subscribe(AuthNetWork.getAuthApi().recognizeBankCard(ApiRequestFactory.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(data: ResponseInfo<BankCardResult>) {
                    if (data.isSuccessResult()) {
                        bankCardResult = data.data
                        requireView().findViewById<EditText>(R.id.etCreditCardNo).setText(data.data.bankcardNo)
                    }
                }
            })
    }

    /**
     * Wires both buttons to `onClick` and installs the callback that keeps `cardImagePath` and the
     * card number field in step with the upload widget.
     */
    fun bindViews() {

        requireView().findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvPreview).setOnClickListener(this)
        val uploadView = requireView().findViewById<UploadPhotoView>(R.id.creditCardView)
        uploadView.controller.setUploadCallback(object : UploadCallback {
            // Storing the local path at once lets `submitCardInfo`'s emptiness check pass even
            // before any upload finishes.
            override fun onImageSelected(filePath: String) {
                cardImagePath = filePath
            }

            override fun onUploadFail() {

            }

            // Same effect as a successful `recognizeBankCard`; a null `bankcardNo` reaches
            // `setText` as null, which `TextView` shows as empty text.
            override fun onRecognizeSuccess(backBean: UploadImgBackBean) {
                bankCardResult = backBean.backBean
                requireView().findViewById<EditText>(R.id.etCreditCardNo).setText(backBean.backBean?.bankcardNo)
            }

            // The uploaded file path replaces the local path stored in onImageSelected. That
            // uploaded path is what recognition uses and what submitCardInfo sends.
            override fun onUploadSuccess(backBean: UploadImgBackBean) {
                cardImagePath = backBean.filepath
                recognizeBankCard(backBean.filepath)
            }

        })
    }

    /**
     * A null argument does nothing. Any exception, such as `requireView` failing before the view
     * exists, is swallowed and leaves later fields unfilled. The image and number are only written
     * when non-empty, so a blank saved value keeps what is already shown.
     */
    fun fillStepThreeData(stepThree: StepThree?) {
        try {
            stepThree?.let {
                requireView().findViewById<UploadPhotoView>(R.id.creditCardView)
                    .setViewDesc("请上传" + stepThree.realName + "的信用卡卡号面照")
                // `creditCardImg` is the value later submitted; `creditCardUrl` is only used to
                // display the picture.
                cardImagePath = stepThree.creditCardImg
                if (!stepThree.creditCardUrl.isNullOrEmpty()) {
                    ImageLoader.load(
                        stepThree.creditCardUrl,
                        requireView().findViewById<UploadPhotoView>(R.id.creditCardView).getPhotoView()
                    )
                }
                if (!stepThree.creditCardNo.isNullOrEmpty()) {
                    requireView().findViewById<EditText>(R.id.etCreditCardNo).setText(stepThree.creditCardNo)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Checks run in order, each ending with a toast and return: no image path, then an empty
     * number. The number is not trimmed, so a value of only spaces passes.
     */
    fun submitCardInfo() {
        if (cardImagePath.isNullOrEmpty()) {
            showToast("请上传信用卡照片")
            return
        }
        val etCreditCardNo = requireView().findViewById<EditText>(R.id.etCreditCardNo)
        if (etCreditCardNo.text.toString().isEmpty()) {
            showToast("请填写信用卡号")
            return
        }
        showLoading()
        val params = HashMap<String, Any>()
        // The `?: ""` fallback cannot apply here, since the path was checked non-empty above.
        params.put("cardImg", cardImagePath ?: "")
        params.put("cardNo", etCreditCardNo.text.toString())
        RequestHelper.subscribe(
            AuthNetWork.getAuthApi().submitStep3(
                ApiRequestFactory.buildRequestBody(
                    params
                )
            ), this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(data: ResponseInfo<*>) {
                    if (data.isSuccessResult()) {
                        EventBus.getDefault().post(AuthEvent(0, 2))
                    }
                    // Checked independently of the success test. Code 7000 overwrites the message
                    // and calls the host's `requestPermissions`, which assumes the host is
                    // `AuthMainActivity` and fails on the cast otherwise.
                    if (data.code == 7000) {
                        data.msg = "认证状态变更"
                        (requireActivity() as AuthMainActivity).requestPermissions()
                    }
                }
            }
        )
    }

    /**
     * Handles only request code 100. `RESULT_OK` finishes the host through `finishHost`; any other
     * result asks the host to `loadAuthStep(false)`, and only when the host is an
     * `AuthMainActivity`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                finishHost()
            } else {
                if (activity is AuthMainActivity) {
                    (activity as AuthMainActivity).loadAuthStep(false)
                }
            }
        }
    }

    /**
     * `tvLastStep` only posts `AuthEvent(1, 2)` and leaves the actual step change to whoever
     * receives it; `tvPreview` runs the full validation and submission.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLastStep -> {
                EventBus.getDefault().post(AuthEvent(1, 2))
            }
            R.id.tvPreview -> {
                submitCardInfo()
            }
            else -> {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
    }
}
