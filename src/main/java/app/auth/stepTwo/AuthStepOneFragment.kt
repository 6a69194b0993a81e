/*
 * Collects identity-card photos, the name, ID number, gender and validity read from them, a region
 * and an address, then submits them as step one of authentication. Each photo's upload callback
 * swaps its local path for the returned filepath and calls recognizeIdCard, which fills the
 * fields; front-side results also call checkIdCardRepeat. The region comes from the picker, from
 * place info cached in preferences, or from showStepOne. submitStepOne runs validateInput, posts
 * the map, and on success notifies listeners and starts face verification through the host
 * activity. onViewCreated must create mCityPickPopup before initListeners uses it.
 */
package app.auth.stepTwo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.module.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import auth.picker.ZonePickerPresenter
import app.network.BaseObserver
import app.network.ApiRequestFactory
import app.base.BaseFragment
import app.util.ImageLoader
import app.util.PreferenceUtils
import app.util.ToastUtils
import app.core.common.widget.ThreeLinePickView
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.business.widget.upload.UploadController
import com.google.gson.Gson
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.RepeatBean
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.entity.StepTwo
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AuthStepOneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Region selection, set by the picker callback, loadPlaceInfo or showStepOne; their ids are
     * sent as provCode, cityCode and districtCode, or 0 when null.
     */
    private var prov: ZoneInfo? = null
    private var city: ZoneInfo? = null
    private var district: ZoneInfo? = null
    /**
     * 0 means unrecognized and is rejected by validateInput; recognition sets 100 when the sex
     * field is 男 and 200 otherwise.
     */
    private var gender = 0
    private var validDate: String? = null
    /**
     * Holds the local path after selection, the server filepath after upload, and null after a
     * failed upload, so validateInput can tell whether a usable front photo exists.
     */
    private var frontImage: String? = null
    private var backImage: String? = null
    private var uploadDone = false
    private lateinit var mCityPickPopup: ZonePickerPresenter
    /**
     * Dispatches the three listeners registered in initListeners; the llZone branch needs
     * mCityPickPopup, which exists only after onViewCreated.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvNext -> submitStepOne()
            R.id.llZone -> mCityPickPopup.showPicker()
            R.id.tvExit -> requireActivity().finish()
        }
    }

    /**
     * Asks the server whether the ID number is usable and shows the returned message in
     * tvUserAble; an unsuccessful result leaves that text unchanged.
     */
    fun checkIdCardRepeat(idCard: String) {
        val map = HashMap<String, Any>()
        map["acctNo"] = idCard

        val call = AuthNetWork.getAuthApi().checkUsableAccount(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(call, this, object : BaseObserver<ResponseInfo<RepeatBean>>(this) {
            override fun onNext(bean: ResponseInfo<RepeatBean>) {
                if (bean.isSuccessResult) {
                    requireView().findViewById<TextView>(R.id.tvUserAble).text = bean.data.msg
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * 识别身份证
     * @param filePath 照片路径
     * @param isFront 是否是正面
     */
    fun recognizeIdCard(filePath: String, isFront: Boolean) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        map["isFront"] = isFront
        map["type"] = 100

        val call = AuthNetWork.getAuthApi().recognizeIdCard(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(call, this, object : BaseObserver<ResponseInfo<IdCardResult>>()     {
            override fun onNext(bean: ResponseInfo<IdCardResult>) {
                if (bean.isSuccessResult) {
                    // Front results fill name, ID number and gender; back results only set
                    // validDate.
                    if (isFront) {
                        requireView().findViewById<TextView>(R.id.tvName).text = bean.data.name
                        requireView().findViewById<TextView>(R.id.tvIdCardNo).text = bean.data.idcard
                        gender = if (bean.data.sex.equals("男")) {
                            100
                        } else {
                            200
                        }
                        // A null ID number is still checked, sent as an empty string.
                        checkIdCardRepeat(bean.data.idcard ?: "")
                    } else {
                        validDate = bean.data.validDate
                    }
                } else {
                    // On failure the side's fields are reset, so validateInput will block
                    // submission until a new photo is recognized.
                    if (isFront) {
                        requireView().findViewById<TextView>(R.id.tvName).text = ""
                        requireView().findViewById<TextView>(R.id.tvIdCardNo).text = ""
                        gender = 0
                    } else {
                        validDate = null
                    }
                }
                uploadDone = true
            }
        })
    }

    fun initListeners() {
        requireView().findViewById<HcTextView>(R.id.tvNext).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llZone).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvExit).setOnClickListener(this)

        // Builds the zone label from the three picked items; a null or non-ZoneInfo item makes the
        // cast throw.
        mCityPickPopup.threeLinePickView.setCityPickCallback(object : ThreeLinePickView.CityPickCallback{
            override fun onCityPicked(provPosition: Int, provItem: Any?, cityPosition: Int, cityItem: Any?, districtPosition: Int, districtItem: Any?) {
                prov = provItem as ZoneInfo
                city = cityItem as ZoneInfo
                district = districtItem as ZoneInfo
                // When province and city share a name, only the city name is shown, so the label
                // does not repeat it; otherwise all three names are joined without separators.
                if (prov?.name == city?.name) {
                    requireView().findViewById<TextView>(R.id.tvZone).text = city?.name
                } else {
                    requireView().findViewById<TextView>(R.id.tvZone).text = "${prov?.name}${city?.name}${district?.name}"
                }
            }
        })

        // 正面照片
        requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onImageSelected(path: String) {
                frontImage = path
            }
            // Fills the same fields as recognizeIdCard, so when both results arrive, the one
            // delivered last decides name, number and gender.
            override fun onRecognizeSuccess(bean: UploadImgBackBean) {
                requireView().findViewById<TextView>(R.id.tvName).text = bean.idCardFrontSide?.name
                requireView().findViewById<TextView>(R.id.tvIdCardNo).text = bean.idCardFrontSide?.cardNum
                gender = if (bean.idCardFrontSide?.sex == "男") {
                    100
                } else {
                    200
                }
                checkIdCardRepeat(bean.idCardFrontSide?.cardNum ?: "")
            }
            // Clearing the path makes validateInput report the front photo as missing.
            override fun onUploadFail() {
                uploadDone = true
                frontImage = null
            }
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                // Replaces the local path stored in onImageSelected with the returned filepath.
                // That value is what submitStepOne sends.
                frontImage = bean.filepath
                // Recognition runs on the server path returned by the upload, not on the local
                // file.
                recognizeIdCard(bean.filepath, true)
            }
        })
        // 背面照片
        requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onImageSelected(path: String) {
                backImage = path
            }
            // Only the validity range is taken from the back side; a missing back-side block sets
            // validDate to null, which validateInput rejects.
            override fun onRecognizeSuccess(bean: UploadImgBackBean) {
                validDate = bean.idCardBackSide?.validDate
            }
            // Clearing backImage forces a re-upload before submission can pass.
            override fun onUploadFail() {
                uploadDone = true
                backImage = null
            }
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                // Replaces the local path from onImageSelected with the returned filepath, which is
                // what gets submitted.
                backImage = bean.filepath
                recognizeIdCard(bean.filepath, false)
            }
        })
    }

    fun loadPlaceInfo() {
        try {
            // Reads the cached place JSON on an IO thread and emits only when Gson returns a
            // non-null object, so a missing preference shows nothing; malformed JSON throws inside
            // create and reaches the error handler, which shows a toast.
            Observable.create<PlaceInfoBean> {
                //获取缓存的PlaceInfo
                var place = PreferenceUtils.getString("place")
                var placeInfo: PlaceInfoBean? = Gson().fromJson(place, PlaceInfoBean::class.java)

                if (placeInfo != null) {
                    it.onNext(placeInfo)
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty cached address is replaced by the joined zone names, with each
                    // missing part treated as an empty string.
                    if (it.address.isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.etAddress).setText((it.prov?.name ?: "") + (it.city?.name ?: "") + (it.district?.name ?: ""))
                    } else {
                        requireView().findViewById<EditText>(R.id.etAddress).setText(it.address)
                    }

                    // Overwrites any region already chosen, since this result arrives
                    // asynchronously after onViewCreated.
                    prov = it.prov
                    city = it.city
                    district = it.district
                    requireView().findViewById<TextView>(R.id.tvZone).text = (prov?.name ?: "") + (city?.name ?: "") + (district?.name ?: "")
                }, {
                    ToastUtils.show("没有位置信息")
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 回显认证信息
     */
    fun showStepOne(oneData: StepOne?) {
        // Prefills the form from earlier step-one data; any exception, such as requireView
        // throwing when no view exists, silently stops the remaining assignments.
        try {
            if (oneData != null) {
                // The URL fields are only displayed, while the image reference fields below are
                // what submitStepOne sends.
                ImageLoader.load(oneData.idCardFrontUrl, requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).getPhotoView())
                ImageLoader.load(oneData.idCardBackUrl, requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).getPhotoView())

                backImage = oneData.idCardBackImg
                frontImage = oneData.idCardFrontImg
                validDate = oneData.acctValidRange

                requireView().findViewById<TextView>(R.id.tvName).text = oneData.realName
                requireView().findViewById<TextView>(R.id.tvIdCardNo).text = oneData.idCardNo
                // Taking gender from stored data keeps validateInput from rejecting a prefilled
                // form whose photos were never re-recognized.
                gender = oneData.gender.id

                city = oneData.bizCity
                prov = oneData.bizProv
                district = oneData.bizDistrict

                requireView().findViewById<TextView>(R.id.tvZone).text = (prov?.name ?: "") + (city?.name ?: "") + (district?.name ?: "")
                requireView().findViewById<EditText>(R.id.etAddress).setText(oneData.addressDetail)
            }
        } catch (e: Exception) {

        }
    }

    fun submitStepOne() {
        if (!validateInput()) {
            return
        }

        // Null image paths and validity become empty strings and missing zones become 0, though
        // validateInput has already rejected most of these cases.
        val map = HashMap<String, Any>()
        map["idcardFrontImg"] = frontImage ?: ""
        map["idcardBackImg"] = backImage ?: ""
        map["realname"] = requireView().findViewById<TextView>(R.id.tvName).text.toString()
        map["idcardNo"] = requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString()
        map["idCardValidRange"] = validDate ?: ""
        map["gender"] = gender
        map["address"] = requireView().findViewById<EditText>(R.id.etAddress).text.toString()
        map["districtCode"] = district?.id ?: 0
        map["provCode"] = prov?.id ?: 0
        map["cityCode"] = city?.id ?: 0

        // showLoading runs only after validation passes, so a rejected form never shows the
        // loading state.
        showLoading()
        val call = AuthNetWork.getAuthApi().submitStep1(ApiRequestFactory.buildRequestBody(map))
        RequestHelper.subscribe(
            call,
            this,
            object : BaseObserver<ResponseInfo<StepTwo>>(this) {
                override fun onNext(responseInfo: ResponseInfo<StepTwo>) {
                    if (responseInfo.isSuccessResult) {
                        showToast("提交成功")
                        val event = AuthEvent(0, 0)
                        event.realName = requireView().findViewById<TextView>(R.id.tvName).text.toString()
                        event.merName = responseInfo.data.merName
                        EventBus.getDefault().post(event)
                        // After success, the event carries the displayed name and the returned
                        // merName; face verification then starts through the host, which must be
                        // an AuthMainActivity or the cast throws.
                        AppCache.getInstance().refresh()
                        (activity as AuthMainActivity).getStepFourFragment().startFaceVerify(requireView().findViewById<TextView>(R.id.tvName).text.toString(), requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString())
                    }
                    // Checked separately from the success branch, so code 7000 replaces the
                    // message and triggers the activity's permission request.
                    if (responseInfo.code == 7000) {
                        responseInfo.msg = "认证状态变更"
                        (requireActivity() as AuthMainActivity).requestPermissions()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }
        )
    }

    /**
     * Checks run in a fixed order and only the first failure is shown; for example, with both
     * photos missing, only the front-photo message appears.
     */
    fun validateInput(): Boolean {
        return when {
            frontImage.isNullOrEmpty() -> {
                showToast("请上传身份证正面照")
                false
            }
            backImage.isNullOrEmpty() -> {
                showToast("请上传身份证反面照")
                false
            }
            requireView().findViewById<TextView>(R.id.tvName).text.toString().isEmpty() -> {
                showToast("身份证姓名未正常识别")
                false
            }
            requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString().isEmpty() -> {
                showToast("身份证号未正常识别")
                false
            }
            gender == 0 -> {
                showToast("身份证未正常识别")
                false
            }
            validDate.isNullOrEmpty() -> {
                showToast("身份证号背面未正常识别")
                false
            }
            // Only city is required, so a null province or district is submitted as code 0.
            city == null -> {
                showToast("请选择所在地区")
                false
            }
            else -> true
        }
    }

    companion object {

        /**
         * Attaches an empty Bundle so arguments is never null.
         */
        fun newInstance(): AuthStepOneFragment {
            val fragment = AuthStepOneFragment()
            fragment.arguments = Bundle()
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    /**
     * Returns the inflated layout without attaching it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_one, container, false)
    }

    /**
     * The presenter must exist before initListeners registers the picker callback, because a
     * lateinit read would throw otherwise; loadPlaceInfo runs last, after the listeners are
     * registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCityPickPopup = ZonePickerPresenter(this)
        initListeners()
        loadPlaceInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
