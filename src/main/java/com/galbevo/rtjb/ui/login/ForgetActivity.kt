/*
 * Screen for resetting a password with a phone number and an SMS code. Text watchers on the four
 * inputs call updateSubmitButton, so the confirm button is only active when every field has text.
 * Pressing the code button sends an SMS request, and on success it starts a countdown whose
 * subscription is kept in disposable. Pressing confirm runs validateInput and then the reset
 * request, which closes the screen on success. The protocol links read two beans that are filled
 * in whenever the static resources finish loading.
 */
package com.galbevo.rtjb.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.network2.KssApiHolder
import app.resource.AppResources
import app.resource.RequestHelper
import app.resource.StaticResourceLoader
import app.router.ApiService
import app.util.CountdownTimer
import app.util.DeviceUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.rtjb.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_forget.*
import java.util.HashMap

/**
 * 忘记密码
 */
@Route(path = "/app/forgetPwd")
class ForgetActivity : BaseActivity() {

    /**
     * Subscription of the running SMS countdown, set in onSubscribe. It is disposed when the count
     * reaches 60 and in onDestroy.
     */
    private var disposable: Disposable? = null

    //隐私政策
    private var privacyBean: StaticCommonBean? = null
    //用户服务协议
    private var agreementBean: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)

        initNavigationBar(true, "忘记密码")
        initStatusBarColor(R.color.white, darkMod = true)

        bindTextWatchers()
        initProtocolText()
    }

    /**
     * Only checks that each field is non-empty, without trimming, so input made only of spaces
     * still enables the button. The real checks are left to validateInput. The half alpha marks
     * the disabled state.
     */
    fun updateSubmitButton() {
        val phoneStr = etPhone.text.toString()
        if (phoneStr.isNotEmpty()) {
            val codeStr = etCode.text.toString()
            if (codeStr.isNotEmpty()) {
                val newPwdStr = etNewPwd.text.toString()
                if (newPwdStr.isNotEmpty()) {
                    val newPwdTwoStr = etNewPwdTwo.text.toString()
                    if (newPwdTwoStr.isNotEmpty()) {
                        rlSure.isClickable = true
                        rlSure.alpha = 1f
                        return
                    }
                }
            }
        }

        rlSure.isClickable = false
        rlSure.alpha = 0.5f
    }

    /**
     * Starts the resource load and builds the protocol text at once, without waiting for the load.
     * The spans read the beans only when tapped.
     */
    private fun initProtocolText() {
        StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                privacyBean = resources.privacyProtocol
                agreementBean = resources.userProtocol
            }
        })


        val spannableString = SpannableStringBuilder()
        spannableString.append("我已阅读并同意《示例应用用户协议》、《示例应用隐私政策》")
        // Covers from index 18 to the end (length 28), the second bracketed title, and opens the
        // privacy bean.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyBean?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Recolours the span and removes the default link underline.
                ds.color = ContextCompat.getColor(this@ForgetActivity, R.color.common_app_color)
                ds.isUnderlineText = false
            }
        }, 18, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Covers indices 7 to 16, the first bracketed title, and opens the user agreement. The
        // separator at index 17 is not clickable.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementBean?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@ForgetActivity, R.color.common_app_color)
                ds.isUnderlineText = false
            }
        }, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvProtocol.text = spannableString
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * All four inputs share the same watcher logic, so the button state follows every edit.
     */
    private fun bindTextWatchers() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        etNewPwdTwo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    /**
     * Dispatches on the clicked view's id. Any other id is ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvCode -> {
                sendSmsCode()
            }
            R.id.rlSure -> {
                submitNewPassword()
            }
        }
    }

    /**
     * Checks the phone before the agreement, so only the first failing check shows a toast.
     */
    private fun sendSmsCode() {
        val phone = etPhone.text.toString().trim()
        if (!DeviceUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }
        if (!cvAgree.isChecked) {
            showToast("请阅读并同意协议")
            return
        }
        val params = HashMap<String, Any>()
        params["phone"] = phone
        showLoading()
        val observable: Observable<ResponseInfo<*>> =
            ApiService.getMerchantApi().sendSmsCode(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(result: ResponseInfo<*>) {
                if (result.isSuccessResult) {
                    // The code button is locked only after the server reports success, so a failed
                    // send leaves it usable for a retry.
                    tvCode.isClickable = false
                    startCountdownTimer()
                    showToast("短信发送成功")
                }
            }
        })
    }

    /**
     * The label shows the seconds left as 60 minus the tick value. For example, tick 15 shows
     * (45).
     */
    private fun startCountdownTimer() {
        CountdownTimer.start(1000, object : CountdownTimer.Callback {
            override fun onTick(time: Long) {
                // This guards against the view being gone when a tick arrives.
                if (tvCode != null) {
                    tvCode.text =
                        "重新发送" + "(" + (60 - time) + ")"
                }
                // The stop needs onSubscribe to have stored the subscription. At tick 60 the label
                // resets, the timer is disposed and the button is unlocked again.
                if (time == 60L && disposable != null) {
                    tvCode.text = "重新发送"
                    disposable?.dispose()
                    tvCode.isClickable = true
                }
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

        })
    }

    /**
     * Stops on the first validation failure. The reset request uses a different API holder from
     * the SMS request, and the values it sends are trimmed.
     */
    private fun submitNewPassword() {
        if (!validateInput()) {
            return
        }
        val params = HashMap<String, Any>()
        params["phone"] = etPhone.text.toString().trim()
        params["smsCode"] = etCode.text.toString().trim()
        params["newPwd"] = etNewPwd.text.toString().trim()
        showLoading()
        val observable: Observable<ResponseInfo<*>> =
            KssApiHolder.getApi().resetPassword(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(result: ResponseInfo<*>) {
                if (result.isSuccessResult) {
                    showToast("修改成功")
                    finish()
                }
            }
        })
    }

    /**
     * Checks run in this order: phone, code, password length, password match, agreement. Each
     * failure shows its own toast and returns false.
     */
    private fun validateInput(): Boolean {
        val phoneInput = etPhone.text.toString()
        if (!DeviceUtils.isValidPhone(phoneInput.trim())) {
            showToast("手机号填写有误")
            return false
        }
        val codeStr = etCode.text.toString()
        // A code of only spaces counts as empty.
        if (TextUtils.isEmpty(codeStr.trim())) {
            showToast("请填写验证码")
            return false
        }
        val newPwd = etNewPwd.text.toString().trim()
        // Length is taken from the trimmed password that is sent, 6 to 20 inclusive. The later
        // match compares trimmed values.
        val newPwdLen = newPwd.length
        if (newPwdLen < 6 || newPwdLen > 20) {
            showToast("密码长度应为6~20位")
            return false
        }
        val newPwdTwo = etNewPwdTwo.text.toString().trim()
        // Both values are trimmed, so "abc123 " matches "abc123".
        if (newPwdTwo != newPwd) {
            showToast("两次输入密码不一致")
            return false
        }
        // The agreement is checked again here, since it may have been unchecked after the code was
        // sent.
        if (!cvAgree.isChecked) {
            showToast("请阅读并同意协议")
            return false
        }
        return true
    }


    override fun onDestroy() {
        // This stops the countdown so no tick updates views after the activity is destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

}
