/*
 * Binds a device to the merchant by serial number, entered by hand, scanned with the HMS scan kit
 * or pre-filled from the server's pre-bind record. onCreate builds the views, and initViews then
 * asks for the pre-bound sn. Each known sn (pre-bound or scanned) triggers queryWillFace, whose
 * result decides the submit path. If the bean reports isWill, submit opens SignSureActivity for
 * request 1000 and an OK result calls submitBind. Otherwise submit needs biometricsVerified, which
 * comes from merchant info, the will-face query or a successful OpenFaceTask. The fields preBound,
 * biometricsVerified, willFaceBean and errorMsg carry state between these asynchronous callbacks.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import app.base.callback.FaceVerifyCallback
import app.privacy.PrivacyDialog
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.core.base.widget.PrivacyTipPopup
import app.util.PreferenceUtils
import app.util.ToastUtils
import app.cache.AppCache
import app.resource.RequestHelper
import app.module.machine.event.MachineEvent
import app.module.machine.network.MachineNetWork
import app.common.machine.popup.SuccessPopup
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.face.task.WillFaceTask
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindSnBean
import com.galbevo.auth.entity.ExpectPos
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.machine.entity.WillFaceBean
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import java.util.Base64

/**
 * The lateinit fields are assigned in initViews, which onCreate runs before any click can reach
 * onClick.
 */
@Route(path = "/machine/bindSn")
class BindSnActivity : BaseActivity() {

    /**
     * Holds the message of the last failed will-face query; submit shows it when willFaceBean is
     * still null.
     */
    private var errorMsg = ""
    private lateinit var mRxPermissions: RxPermissions
    private lateinit var bindSnSuccessPopup: SuccessPopup
    private var privacyPopup: PrivacyDialog? = null
    private var openFaceTask: OpenFaceTask? = null

    /**
     * Set once the server returns a locked sn; onClick then refuses to start a scan so the sn
     * cannot be replaced.
     */
    private var preBound = false
    /**
     * Time in milliseconds of the last accepted submit tap, used for the two-second debounce in
     * onClick.
     */
    private var lastSubmitTime = 0L
    /**
     * Seeded from merchant info, replaced by the will-face result for a non-will sn, and set true
     * by OpenFaceTask success; gates the direct submitBind path.
     */
    private var biometricsVerified = false
    /**
     * Stays null until a will-face query succeeds; a later failed query leaves any earlier bean in
     * place.
     */
    private var willFaceBean: WillFaceBean? = null

    /**
     * 绑定设备
     */
    private fun submitBind() {
        // The text is trimmed here, so a whitespace-only sn that enabled the button is rejected
        // with a toast.
        val sn = findViewById<TextView>(R.id.tvSn).text.toString().trim()
        if (sn.isBlank()) {
            showToast("请填写sn号")
            return
        }
        val params = hashMapOf<String, Any>()
        params["sn"] = sn
        showLoading()
        val requestBody = ApiRequestFactory.buildRequestBody(params)
        val singlePosBindSn = MachineNetWork.getMachineApi().bindSn(requestBody)
        RequestHelper.subscribe(singlePosBindSn, this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                if (t.isSuccessResult()) {
                    // Posted before the merchant info reload, so listeners hear of the bind even
                    // if no popup follows.
                    EventBus.getDefault().post(MachineEvent(0))
                    AppCache.getInstance().loadMerchantInfo {
                        val info = it.value
                        if (info != null) {
                            // When an SVIP is required but not held, a purchase notice replaces
                            // the server tips. A null merchant info shows no popup, though
                            // MachineEvent 0 has already been posted.
                            if (info.isMandatoryOpenVip) {
                                if (!info.isSuperVip) {
                                    bindSnSuccessPopup.showTips("尊敬的用户，您当前绑定的设备需开通SVIP才可体验收款服务", "立即购买SVIP") {}
                                } else {
                                    // A null tips value is shown as an empty string rather than
                                    // skipped.
                                    bindSnSuccessPopup.showTips(t.data.tips ?: "", onClick = {})
                                }
                            } else {
                                bindSnSuccessPopup.showTips(t.data.tips ?: "", onClick = {})
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 查询预绑定
     */
    private fun loadExpectPos() {
        val params = hashMapOf<String, Any>()
        // The request carries no parameters; the server decides which sn is pre-bound.
        val request = AuthNetWork.getAuthApi().queryPreBind(ApiRequestFactory.buildRequestBody(params))
        RequestHelper.subscribe(request, this, object : BaseObserver<ResponseInfo<ExpectPos>>(this) {
            override fun onNext(t: ResponseInfo<ExpectPos>) {
                //  拉取预绑定sn后可以点击扫码
                findViewById<ImageView>(R.id.ivScan).isClickable = true
                // Null data and an empty lockSn both leave the field editable and preBound false.
                if (t.isSuccessResult() && t.data != null && !t.data?.lockSn.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvSn).text = t.data.lockSn
                    preBound = true
                    // Queries the will-face info at once, as a scan result would, so submit has a
                    // bean to act on.
                    t.data.lockSn?.let { queryWillFace(sn = it) }
                }
            }
        })
    }

    /**
     * Offers the way to this app's details page in system settings after camera access was denied;
     * the popup is dismissed before the intent starts, and a failed start is only printed.
     */
    private fun showCameraPermissionDialog() {
        val bean = TipMsgBean()
        val popup = PrivacyTipPopup(this@BindSnActivity)
        bean.tipContent = "缺少相机权限，是否去设置？"
        bean.tipTitle = "提示"
        bean.tipSure = "去设置"
        popup.setTipMsg(bean)
        popup.setOnButtonClickListener { v ->
            when (v.id) {
                R.id.tvSure -> {
                    popup.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                R.id.tvCancel -> {
                    popup.dismiss()
                }
            }
        }
        popup.showPopupWindow()
    }

    /**
     * java.util.Base64, used below, needs API 26; this annotation silences the lint check for that
     * call.
     */
    @SuppressLint("NewApi")
    private fun initViews() {
        mRxPermissions = RxPermissions(this)
        bindSnSuccessPopup = SuccessPopup(this)
        // On success the verified flag is set and the submit button enabled, whatever the sn field
        // holds.
        openFaceTask = OpenFaceTask(this, object : FaceVerifyCallback {
            override fun onSuccess(photo: String) {
                biometricsVerified = true
                findViewById<TextView>(R.id.tvVerify).text = "已认证"
                findViewById<HcTextView>(R.id.tvSumbit).run {
                    alpha = 1f
                    isClickable = true
                }
            }
        })

        //  初始化sn输入框
        findViewById<TextView>(R.id.tvSn).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any non-empty text enables submit, whitespace included, so submitBind's trim check
            // is the real guard.
            override fun afterTextChanged(s: Editable?) {
                findViewById<HcTextView>(R.id.tvSumbit).run {
                    if (s.toString().isNotEmpty()) {
                        isClickable = true
                        alpha = 1f
                    } else {
                        isClickable = false
                        alpha = 0.5f
                    }
                }
            }

        })

        // With no cached merchant info none of these fields is filled and biometricsVerified stays
        // false.
        AppCache.getInstance().getMerchantInfo().value?.run {
            findViewById<TextView>(R.id.tvMerchantName).text = merchantName
            findViewById<TextView>(R.id.tvRealName).text = realName
            biometricsVerified = biometricsFlag
            findViewById<TextView>(R.id.tvVerify).text = if (biometricsFlag) "已认证" else "未认证"
            if (!biometricsFlag) {
                // The stored value is Base64-decoded into a string and passed with realName to the
                // face task; java.util.Base64 throws IllegalArgumentException on malformed input.
                val idNo = String(Base64.getDecoder().decode(maussNo))
                openFaceTask?.setIdentity(realName, idNo)
            }
        }

        //  拉取期望预绑定sn
        loadExpectPos()

        // Scanning stays off until loadExpectPos gets a response, so a pre-bound sn cannot be
        // overwritten by a scan that lands first.
        findViewById<ImageView>(R.id.ivScan).isClickable = false
        startWillFaceTask()
    }

    /**
     * 查询sn对应的意愿认证信息
     */
    private fun queryWillFace(
            sn: String
    ) {
        val params = hashMapOf<String, Any>()
        params["sn"] = sn
        val willFace = MachineNetWork.getMachineApi().getWillFaceInfo(ApiRequestFactory.buildRequestBody(params))
        // dismissLoading is called in onNext, on both the success and failure branches.
        RequestHelper.subscribe(willFace, this, object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
            override fun onNext(t: ResponseInfo<WillFaceBean>) {
                dismissLoading()
                if (t.isSuccessResult()) {
                    willFaceBean = t.data
                    // For a will sn the face row and tips are hidden, since submit goes through
                    // SignSureActivity instead.
                    if (t.data.isWill()) {
                        findViewById<LinearLayout>(R.id.llFaceVerify).visibility = View.GONE
                        findViewById<TextView>(R.id.tvVerifyTips).visibility = View.GONE
                    } else {
                        // For a non-will sn the server's flag for this sn replaces whatever
                        // merchant info set earlier.
                        biometricsVerified = t.data.biometricsFlag
                        findViewById<TextView>(R.id.tvVerify).text = if (biometricsVerified) "已认证" else "未认证"
                        findViewById<LinearLayout>(R.id.llFaceVerify).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvVerifyTips).visibility = View.VISIBLE
                    }
                } else {
                    errorMsg = t.msg
                }
            }
        })
    }

    /**
     * Builds a WillFaceTask whose success callback submits the bind directly; the instance is not
     * kept in a field.
     */
    private fun startWillFaceTask() {
        WillFaceTask(this, object : FaceVerifyCallback {
            override fun onSuccess(photo: String) {
                submitBind()
            }
        })
    }

    private fun startScan() {
        // The consent flag is stored only after the camera is granted, so a refusal or denial
        // shows the privacy dialog again on the next tap.
        if (PreferenceUtils.getBoolean("PRIVACY_SN", false)) {
            ScanUtil.startScan(this@BindSnActivity, 100, null)
        } else {
            privacyPopup = PrivacyDialog(this)
            privacyPopup?.updateContent(3)
            privacyPopup?.setCallback { agree: Boolean ->
                if (agree) {
                    mRxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe { granted ->
                            if (granted) {
                                PreferenceUtils.putBoolean("PRIVACY_SN", granted)
                                // Request code 100 is matched in onActivityResult to read the scan
                                // result.
                                ScanUtil.startScan(this, 100, null)
                            } else {
                                showCameraPermissionDialog()
                            }
                        }
                }
            }
        }
    }

    /**
     * 验证sn是否输入
     */
    private fun validateSn(): Boolean {
        // The text is checked untrimmed, so a whitespace-only sn passes here though submitBind
        // would reject it.
        val sn = findViewById<TextView>(R.id.tvSn).text.toString()
        if (sn.isEmpty()) {
            showToast("请填写设备SN号")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing scan result gives an empty sn, which still fills the field and is sent to
        // queryWillFace.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val result: HmsScan? = data?.getParcelableExtra("SCAN_RESULT")
            val sn = result?.showResult ?: ""
            findViewById<TextView>(R.id.tvSn).text = sn
            queryWillFace(sn)
        }
        // Request 1000 is the SignSureActivity flow; only RESULT_OK goes on to bind.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                submitBind()
            } else {
                ToastUtils.show("认证失败")
            }
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.ivScan -> {
                // A server-locked sn cannot be rescanned, though the field's text watcher is still
                // active.
                if (preBound) {
                    ToastUtils.show("预绑定sn无法修改")
                    return
                }
                startScan()
            }
            R.id.llFaceVerify -> {
                if (validateSn()) {
                    // An already verified user gets no feedback; the face task starts only when
                    // verification is still missing.
                    if (!biometricsVerified) {
                        //  实名认证
                        openFaceTask?.start()
                    }
                }
            }
            R.id.tvSumbit -> {
                //  提交
                if (System.currentTimeMillis() - lastSubmitTime < 2000) return else lastSubmitTime = System.currentTimeMillis()
                // Without a will-face result there is no way to choose a path, so the stored error
                // is shown instead.
                if (willFaceBean == null) {
                    showToast(errorMsg)
                    return
                }
                if (willFaceBean!!.isWill()) {
                    val intent = Intent(this@BindSnActivity, SignSureActivity::class.java)
                    val sn = findViewById<TextView>(R.id.tvSn).text.toString().trim()
                    intent.putExtra("sn", sn)
                    intent.putExtra("bean", willFaceBean)
                    startActivityForResult(intent, 1000)
                } else {
                    if (biometricsVerified) {
                        //  提交绑定
                        submitBind()
                    } else {
                        showToast("请进行身份认证")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.machine_activity_bind_sn)
        initStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "绑定新设备")
        initViews()
    }
}
