/*
 * Runs the merchant registration screen: the user enters a phone number, requests an SMS code,
 * types the code and a password, ticks the agreement box and submits. initProtocolText builds a
 * tappable agreement line whose two links open the web pages stored by the static resource loader.
 * sendSmsCode and register each validate input, send a request through RequestHelper and react
 * only to a successful response. A sent code locks the code button and starts a countdown whose
 * Disposable is kept in a field, so the countdown can stop itself at 60 and onDestroy can stop it
 * early.
 */
package com.galbevo.rtjb.ui.login

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.base.BaseActivity
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.util.CountdownTimer
import app.util.DeviceUtils
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import app.router.ApiService
import app.resource.AppResources
import app.resource.RequestHelper
import app.resource.StaticResourceLoader
import com.galbevo.rtjb.R
import app.network2.KssApiHolder
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register.*
import java.util.HashMap

/**
 * describe : 注册
 */
@Route(path = "/app/register")
class RegisterActivity : BaseActivity() {

    /**
     * Handle of the running countdown; it is set in onSubscribe and disposed when the count
     * reaches 60 or the activity is destroyed.
     */
    private var disposable: Disposable? = null
    /**
     * Both beans stay null until StaticResourceLoader calls back, and until then taps on the
     * matching link do nothing.
     */
    private var userAgreement: StaticCommonBean? = null
    private var privacyPolicy: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initStatusBarColor(R.color.white, true)
        initNavigationBar(true, "商户注册")
        initProtocolText()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun initProtocolText() {
        StaticResourceLoader.loadResources(object : StaticResourceLoader.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                privacyPolicy = resources.privacyProtocol
                userAgreement = resources.userProtocol
            }
        })
        val builder = SpannableStringBuilder()
        builder.append("我已阅读并同意《融通金宝用户协议》、《融通金宝隐私政策》")
        // Characters 18 to the end hold the second bracketed title, so this span opens
        // privacyPolicy; each link passes the bean's resValue as the page path and its remark as
        // the title.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (privacyPolicy != null) {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", privacyPolicy!!.resValue)
                        .withString("title", privacyPolicy!!.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links are drawn in the accent color with no underline, replacing the default
                // link style.
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, 18, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Indices 7 to 17 (end exclusive) cover the first bracketed title, from its opening
        // bracket at 7 to its closing one at 16, so this span opens userAgreement.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (userAgreement != null) {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", userAgreement!!.resValue)
                        .withString("title", userAgreement!!.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvProtocol.text = builder
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 获取短信验证码
     */
    private fun sendSmsCode() {
        // Here the phone is validated as typed, whereas checkInput trims it first.
        val phone = etPhone.text.toString()
        if (!DeviceUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }

        // The agreement box must be ticked before a code can be requested, not only before
        // registering.
        if (!cvAgree.isChecked) {
            showToast("请阅读并同意协议")
            return
        }

        val map = HashMap<String, Any>()
        map["phone"] = phone
        showLoading()
        // Code requests go through the merchant API, while register uses the API from
        // KssApiHolder.
        val apiService = ApiService.getMerchantApi()
        val observable = apiService.sendSmsCode(ApiRequestFactory.buildRequestBody(map))

        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // Only a successful result locks the code button and starts the countdown; on any
                // other result the button stays clickable for another try.
                if (t.isSuccessResult) {
                    tvCode.isClickable = false
                   runCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    /**
     * Each tick shows 60 minus the tick number, so tick 5 shows 55; on tick 60 the label returns
     * to its plain text, the countdown is disposed and the button unlocks.
     */
    private fun runCountdown() {
        CountdownTimer.start(1000, object : CountdownTimer.Callback {
            override fun onTick(number: Long) {
                if (tvCode != null) {
                    tvCode.text = "重新发送(" + (60 - number) + ")"
                }
                // The reset depends on the Disposable stored by onSubscribe; if none was stored,
                // the reset is skipped.
                if (number == 60L && disposable != null) {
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
     * 注册
     */
    private fun register() {
        // Every field is validated first; the trimmed phone, code and password are then sent under
        // the keys phone, password and smsCode.
        if (!checkInput()) return
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        val pwd = etPwd.text.toString().trim()

        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["password"] = pwd
        map["smsCode"] = code
        showLoading()
        val apiService = KssApiHolder.getApi()
        val observable = apiService.register(ApiRequestFactory.buildRequestBody(map))

        RequestHelper.subscribe(observable, this, object : BaseObserver<ResponseInfo<LoginResult>>(this) {
            override fun onNext(bean: ResponseInfo<LoginResult>) {
                // On success the screen simply closes; the LoginResult payload is not read here.
                if (bean.isSuccessResult) {
                    showToast("注册成功")
                    finish()
                }
            }
        })
    }

    /**
     * 输入校验
     */
    private fun checkInput(): Boolean {
        // Checks run in order and stop at the first failure with a toast, so only one message
        // shows at a time.
        val phone = etPhone.text.toString().trim()
        if (!DeviceUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return false
        }
        val code = etCode.text.toString()
        if (TextUtils.isEmpty(code.trim())) {
            showToast("请填写验证码")
            return false
        }
        val pwd = etPwd.text.toString().trim()
        // Length is counted after trimming: 5 characters fail, 6 and 20 pass, 21 fail.
        if (pwd.length <6 || pwd.length >20) {
            showToast("密码长度应为6~20位")
            return false
        }

        if (!cvAgree.isChecked){
            showToast("请阅读并同意协议")
            return false
        }

        return true
    }

    /**
     * Dispatches clicks by view id; ids not listed are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvRegister -> register()
            R.id.tvCode -> sendSmsCode()
            R.id.ivBack -> finish()
        }

    }
}
