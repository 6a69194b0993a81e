/*
 * Drives the fourth step of merchant authentication. It binds a device SN, checks whether that
 * device needs a signing flow or a face check, and submits the SN. On view creation it sets up the
 * face task and listeners, then asks the server for a pre-bound SN; otherwise the SN comes from a
 * camera scan that returns through onActivityResult. Either source goes through loadMachineInfo,
 * which stores the device answer in faceBean and decides which verification path the next button
 * takes. snBound, verifyPass, faceBean and snHint are shared between the network callbacks and
 * onClick, so what the next button does depends on which answers have arrived.
 */
package app.auth.stepTwo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.module.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import app.cache.AppCache
import app.resource.RequestHelper
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.callback.FaceVerifyCallback
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.util.ToastUtils
import app.module.machine.network.MachineNetWork
import com.galbevo.auth.R
import com.galbevo.auth.entity.ExpectPos
import com.galbevo.auth.entity.StepFour
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.auth.ui.PreviewActivity
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.machine.ui.SignSureActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

internal class AuthStepFourFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set once the server reports a pre-bound lock SN; from then on the scan button refuses to
     * replace the SN.
     */
    private var snBound = false

    /**
     * Message the next button shows while faceBean is null; it starts as a scan prompt and is
     * replaced by the server's message when the device lookup fails.
     */
    private var snHint: String = "请扫描设备SN号"

    private var faceTask: OpenFaceTask? = null
    /**
     * True when face verification is not needed again. It is set by the face callback, by the
     * server's biometricsFlag in loadMachineInfo or fillFromSteps, or after a confirmed signing,
     * and it gates submission on the non-signing path.
     */
    private var verifyPass: Boolean = false

    /**
     * Device answer for the SN currently shown; null until loadMachineInfo succeeds, and cleared
     * at the start of each lookup.
     */
    private var faceBean: WillFaceBean? = null

    private lateinit var mRxPermissions: RxPermissions

    /**
     * Time in ms of the last accepted next click, used for a 2000 ms debounce.
     */
    private var lastClickTime: Long = 0

    /**
     * Asks the server, with an empty body, for a pre-bound SN. When one comes back it is loaded
     * like a scanned SN and scanning is locked; an empty or failed answer leaves the SN to be
     * scanned.
     */
    private fun fetchLockSn() {
        val params = HashMap<String, Any>()
        showLoading()
        RequestHelper.subscribe(AuthNetWork.getAuthApi().queryPreBind(ApiRequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<ExpectPos>>(this) {
            override fun onNext(t: ResponseInfo<ExpectPos>) {
                // Scanning is re-enabled on any answer, before the result is checked.
                view!!.findViewById<ImageView>(R.id.ivScan).isClickable = true
                val data = t.data
                if (t.isSuccessResult && data != null) {
                    if (!data.lockSn.isNullOrEmpty()) {
                        loadMachineInfo(data.lockSn)
                        snBound = true
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.findViewById<ImageView>(R.id.ivScan)?.isClickable = true
            }
        })
    }

    /**
     * Needs the host activity to be a BaseActivity, or the cast throws. The callback only sets
     * verifyPass and the label and does not submit, so the user still has to press next.
     */
    private fun initFaceTask() {
        mRxPermissions = RxPermissions(requireActivity())
        view!!.findViewById<TextView>(R.id.tvMerchantName).text = AppCache.getInstance().getMerchantInfo().value?.merchantName
        val parent = requireActivity() as BaseActivity
        val callBack = object : FaceVerifyCallback {
            override fun onSuccess(faceImgUrl: String) {
                verifyPass = true
                view!!.findViewById<TextView>(R.id.tvVerify).text = "已认证"
            }
        }
        faceTask = OpenFaceTask(parent, callBack)
    }

    /**
     * Shared entry for every SN source: pre-bound, scanned or restored. A null or empty SN is
     * ignored, which leaves the earlier SN and faceBean untouched.
     */
    private fun loadMachineInfo(sn: String?) {
        if (sn.isNullOrEmpty()) {
            return
        }
        // tvSn is set before the lookup, so validateSn passes even if the lookup later fails; the
        // previous SN's answer is dropped, so the next button waits for this SN's.
        view?.findViewById<TextView>(R.id.tvSn)?.text = sn
        faceBean = null
        val params = HashMap<String, Any>()
        params["sn"] = sn
        showLoading()
        RequestHelper.subscribe(MachineNetWork.getMachineApi().getWillFaceInfo(ApiRequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
            override fun onNext(t: ResponseInfo<WillFaceBean>) {
                dismissLoading()
                if (t.isSuccessResult) {
                    faceBean = t.data
                    // isWill selects the signing path. The face-verify row is hidden because the
                    // next button sends the user to SignSureActivity instead; otherwise the
                    // server's biometricsFlag decides whether face verification is still needed.
                    if (t.data.isWill) {
                        view!!.findViewById<LinearLayout>(R.id.llFaceVerify).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tvVerifyTips).visibility = View.GONE
                    } else {
                        verifyPass = t.data.biometricsFlag
                        view!!.findViewById<TextView>(R.id.tvVerify).text = if (verifyPass) "已认证" else "未认证"
                        view!!.findViewById<LinearLayout>(R.id.llFaceVerify).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvVerifyTips).visibility = View.VISIBLE
                    }
                } else {
                    // faceBean stays null, so the next button shows this message instead of
                    // continuing.
                    snHint = t.msg
                }
            }
        })
    }

    /**
     * Only hands the identity to the face task; the task is started by a click on the face-verify
     * row.
     */
    fun startFaceVerify(realName: String, idCardNo: String) {
        faceTask?.setIdentity(realName, idCardNo)
    }

    private fun bindClickListeners() {
        view!!.findViewById<HcTextView>(R.id.tvNext).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivScan).setOnClickListener(this)
        view!!.findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llFaceVerify).setOnClickListener(this)
    }

    /**
     * Requires the view to exist, or the non-null assertion throws.
     */
    fun setMerchantName(value: String) {
        view!!.findViewById<TextView>(R.id.tvMerchantName).text = value
    }

    /**
     * Restores this step from saved step data. Any exception, including a missing view before
     * onViewCreated, is caught and dropped, so the remaining assignments are skipped without
     * notice. verifyPass comes from stepOne even when bean is null, and a later loadMachineInfo
     * answer can overwrite it.
     */
    fun fillFromSteps(bean: StepFour?, stepOne: StepOne) {
        try {
            if (bean != null) {
                view!!.findViewById<TextView>(R.id.tvMerchantName).text = bean.merName
                if (!bean.sn.isNullOrEmpty()) {
                    loadMachineInfo(bean.sn)
                }
            }
            verifyPass = stepOne.biometricsFlag
            view!!.findViewById<TextView>(R.id.tvVerify).text = if (verifyPass) "已认证" else "未认证"
            faceTask?.setIdentity(stepOne.realName, stepOne.idCardNo)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the SN shown in tvSn; PreviewActivity opens only on a successful result.
     */
    private fun submitAuth() {
        if (!validateSn()) {
            return
        }
        val params = HashMap<String, Any>()
        val sn = view!!.findViewById<TextView>(R.id.tvSn).text.toString()
        params["sn"] = sn
        showLoading()
        RequestHelper.subscribe(AuthNetWork.getAuthApi().submitStep4(ApiRequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    startActivity(Intent(context, PreviewActivity::class.java))
                }
                // Auth status changed on the server side
                if (t.code == 7000) {
                    // The response message is overwritten, and the host, which must be an
                    // AuthMainActivity for the cast, is asked to request permissions.
                    t.msg = "认证状态变更"
                    (requireActivity() as AuthMainActivity).requestPermissions()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * Only checks that tvSn is not empty; a value made only of spaces passes.
     */
    private fun validateSn(): Boolean {
        val sn = view!!.findViewById<TextView>(R.id.tvSn).text.toString()
        if (sn.isEmpty()) {
            showToast("请填写设备SN号")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 119: result of ScanUtil.startScan
        if (requestCode == 119 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra or scan result becomes an empty SN, which loadMachineInfo
                // ignores.
                val scan: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
                val sn = scan?.showResult ?: ""
                loadMachineInfo(sn)
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
        // 1000: result of SignSureActivity
        if (requestCode == 1000) {
            // After a confirmed signing, the SN is submitted and the device is then marked as not
            // needing signing, with verification passed, so a later next click takes the direct
            // submit path.
            if (resultCode == Activity.RESULT_OK) {
                submitAuth()
                faceBean?.isWill = false
                verifyPass = true
            } else {
                ToastUtils.show("认证失败")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivScan -> {
                // A pre-bound SN cannot be replaced by scanning.
                if (snBound) {
                    ToastUtils.show("预绑定sn无法修改")
                    return
                }
                // The scan starts only if camera permission is granted; a denial does nothing.
                mRxPermissions.request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        if (t) {
                            ScanUtil.startScan(requireActivity(), 119, null)
                        }
                    }
                })
            }
            R.id.llFaceVerify -> {
                // Face verification needs an SN and is skipped once verifyPass is true.
                if (validateSn() && !verifyPass) {
                    faceTask?.start()
                }
            }
            R.id.tvLastStep -> {
                // Going back is left to whichever receiver handles this event.
                EventBus.getDefault().post(AuthEvent(1, 3))
            }
            R.id.tvNext -> {
                // Example: for clicks at 0 ms and 1500 ms, the second is dropped, while one at
                // 2100 ms goes through. The time is recorded before the checks below, so a click
                // that only shows a toast still starts a new 2000 ms window.
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return
                }
                lastClickTime = System.currentTimeMillis()
                // No device answer yet, because it is loading, failed or has no SN, so snHint is
                // shown instead.
                if (faceBean == null) {
                    showToast(snHint)
                    return
                }
                // Signing path: the trimmed SN and the device bean go to SignSureActivity, whose
                // result comes back under request code 1000.
                if (faceBean?.isWill == true) {
                    val intent = Intent(requireActivity(), SignSureActivity::class.java)
                    val sn = view!!.findViewById<TextView>(R.id.tvSn).text.toString()
                    intent.putExtra("sn", sn.trim())
                    intent.putExtra("bean", faceBean)
                    startActivityForResult(intent, 1000)
                } else {
                    // The direct path needs both an SN and passed verification.
                    if (validateSn() && verifyPass) {
                        submitAuth()
                    } else {
                        showToast("请进行身份认证")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The arguments bundle is empty, and onCreate reads nothing from it.
         */
        fun newInstance(): AuthStepFourFragment {
            val fragment = AuthStepFourFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.auth_fragment_auth_step_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initFaceTask must run first because it creates mRxPermissions, which the scan click
        // uses.
        initFaceTask()
        bindClickListeners()
        fetchLockSn()
        // Scanning stays disabled until the pre-bound SN lookup answers, so a scan cannot race the
        // bound SN; fetchLockSn re-enables it whatever the answer, or on a failed request.
        view.findViewById<ImageView>(R.id.ivScan).isClickable = false
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
