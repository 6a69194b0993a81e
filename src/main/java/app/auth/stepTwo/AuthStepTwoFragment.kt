/*
 * Collects the second authentication step for a merchant (merchant type, industry category,
 * business license, shop photos and a settlement bank card) and submits it through AuthNetWork.
 * Upload controllers and recognition requests fill the fragment's fields with server file paths
 * and recognized results, and bindStepTwo refills the same fields from saved step data.
 * updateBusinessType switches the photo views and license hints for merchant types 300, 200 and
 * 100. validateInput checks those fields before submit builds the request map. A layout listener
 * on the decor view looks the bank up again when the keyboard closes after the card number was
 * edited, and several methods require the host activity to be an AuthMainActivity.
 */
package app.auth.stepTwo

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.module.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import auth.picker.MccPickerPresenter
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.base.BaseFragment
import app.util.DeviceUtils
import app.util.ImageLoader
import app.util.ResourceUtil
import app.core.common.widget.TwoLinePickView
import app.cache.AppCache
import app.resource.RequestHelper
import app.core.business.widget.upload.UploadController
import com.galbevo.auth.R
import com.galbevo.auth.entity.LicenseOrcResult
import com.galbevo.auth.entity.MerchantMccBean
import com.galbevo.auth.entity.StepTwo
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbase.entity.CommonEnum
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import kotlinx.android.synthetic.main.auth_fragment_auth_step_two.*
import org.greenrobot.eventbus.EventBus

//提交资质
class AuthStepTwoFragment : BaseFragment(), View.OnClickListener {
    /**
     * Merchant type code; only 300, 200 and 100 are handled, and the default 100 makes initViews
     * start with tvBusiness3 selected.
     */
    var merchantType = 100
    var mccCode = ""
    var licenseImg = ""
    /**
     * Settlement card image path: the local path on selection, replaced by the server filepath on
     * upload success and set to null on upload failure, so validateInput then rejects it.
     */
    private var cardImg: String? = null
    var shopDoorImg = ""
    var shopPanoramicImg = ""
    var checkoutCounterImg = ""

    /**
     * Card result from recognition, number lookup or saved data; submit sends its bankId as
     * "bank", or 0 when it is null, and the branch picker refuses to open while it is null.
     */
    private var bankCard: BankCardResult? = null
    /**
     * Shown in tvBranchBank; clearZone resets it whenever a card recognition or card number lookup
     * response arrives.
     */
    var branchBank: BranchBankInfo? = null

    /**
     * Its presence decides whether hcLicense shows for types 300 and 200, and validateInput
     * requires it for those types.
     */
    var licenseResult: LicenseOrcResult? = null
    /**
     * Province, city and district are set from saved data and cleared together by clearZone.
     */
    var bankProv: ZoneInfo? = null
    var bankCity: ZoneInfo? = null
    var bankDistrict: ZoneInfo? = null
    /**
     * Initialized in initViews, which runs from onViewCreated, so it exists before any click can
     * reach showPicker.
     */
    lateinit var mccPickPopup: MccPickerPresenter
    /**
     * Last height difference seen by the layout listener, so it acts only when that difference
     * changes.
     */
    private var keyboardHeight: Int = 0
    /**
     * Card number captured when the keyboard opens with the card field focused, compared when it
     * closes to tell whether the number was edited.
     */
    private var lastCardNo: String = ""
    /**
     * The layout listener on the activity's decor view, removed with this fragment's view.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_two, container, false)
    }

    /**
     * Wires tabs, picker and upload callbacks first, then adds the keyboard listener that reads
     * etBankCardNo.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        registerKeyboardListener()
    }

    override fun onDestroyView() {
        // The listener is attached to the activity window, not this view, so it must be removed
        // here or it keeps running on layouts after this view is gone.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle; onCreate reads nothing from it.
         */
        fun newInstance() =
            AuthStepTwoFragment().apply {
                arguments = Bundle()
            }
    }

    /**
     * Draws the merchant type tabs, sets the shop photo callbacks, routes eight clickable views to
     * onClick and sets the MCC picker and bank card callbacks.
     */
    private fun initViews() {
        // 初始化经营信息 UI
        updateBusinessType()
        // 文件上传Controller初始化
        initUploadViews()
        tvLastStep.setOnClickListener(this)
        llZone.setOnClickListener(this)
        llBranchBank.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)
        tvBusiness1.setOnClickListener(this)
        tvBusiness2.setOnClickListener(this)
        tvBusiness3.setOnClickListener(this)
        llMcc.setOnClickListener(this)
        mccPickPopup = MccPickerPresenter(this)
        mccPickPopup.getTwoLinePickView().setOnItemSelectListener(object :
            TwoLinePickView.OnItemSelectListener {
            override fun onItemSelected(
                firstPosition: Int,
                firstItem: Any?,
                secondPosition: Int,
                secondItem: Any?
            ) {
                // The second item, when present, overrides the first, so mccCode and tvMcc end
                // with the deeper choice; a first item with mcc 10 and a second with mcc 11 leaves
                // mccCode "11".
                if (firstItem != null) {
                    val bean = firstItem as MerchantMccBean
                    val name = bean.name
                    mccCode = bean.mcc.toString()
                    tvMcc.text = name
                    if (secondItem != null) {
                        val secondBean = secondItem as MerchantMccBean
                        val secondName = secondBean.name
                        mccCode = secondBean.mcc.toString()
                        tvMcc.text = secondName
                    }
                }
            }
        })
        // 银行卡照片上传
        bankCardView.controller.setUploadCallback(object :
            UploadController.UploadCallback {
            // Keeps the server filepath, then asks the backend to recognize the card from that
            // uploaded file.
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                this@AuthStepTwoFragment.cardImg = bean.filepath
                recognizeBankCardImage(bean.filepath)
            }
            // 识别结果回填
            override fun onRecognizeSuccess(bean: UploadImgBackBean) {
                // Fills the card from a result the upload controller produced itself; unlike
                // recognizeBankCardImage, this path does not clear zone or branch bank.
                bankCard = bean.backBean
                etBankCardNo.setText(bean.backBean?.bankcardNo)
                tvBankName.setText(bean.backBean?.bankName)
            }

            override fun onImageSelected(path: String) {
                this@AuthStepTwoFragment.cardImg = path
            }

            override fun onUploadFail() {
                this@AuthStepTwoFragment.cardImg = null
            }
        })
    }

    /**
     * Sets the displayed name only; it is not kept in a field or sent by submit.
     */
    fun setName(name: String) {
        tvName.text = name
    }

    /**
     * Builds the request map from fields and views, shows loading and posts the step-two request.
     * A success posts AuthEvent(0, 1) on the EventBus, and response code 7000 replaces the message
     * and calls requestPermissions on the host activity. License values fall back to empty strings
     * when no license was recognized or bound, as with type 100.
     */
    private fun submit() {
        // 提交资质信息
        val params = hashMapOf<String, Any?>()
        // A missing card result sends bank 0 rather than null.
        val settleBank = bankCard?.bankId ?: 0
        params["bank"] = settleBank
        params["phone"] = etPhone.text.toString()
        params["cardImg"] = cardImg ?: ""
        // The number is trimmed here, while validateInput checks the untrimmed text.
        params["cardNo"] = etBankCardNo.text.toString().trim()
        params["shopDoorImg"] = shopDoorImg
        params["shopPanoramicImg"] = shopPanoramicImg
        params["checkoutCounterImg"] = checkoutCounterImg
        params["mcc_code"] = mccCode
        params["merchantType"] = merchantType
        params["licenseName"] = licenseResult?.licenseName ?: ""
        params["licenseImg"] = licenseImg
        params["licenseRegNo"] = licenseResult?.licenseRegNo ?: ""
        params["license_reg_time"] = licenseResult?.license_reg_time ?: ""
        params["license_valid_time"] = licenseResult?.license_valid_time ?: ""
        params["license_address"] = licenseResult?.license_address ?: ""
        showLoading()
        RequestHelper.subscribe(AuthNetWork.getAuthApi().submitStep2(ApiRequestFactory.buildRequestBody(params)), this, object :
            BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    showToast("提交成功")
                    EventBus.getDefault().post(AuthEvent(0, 1))
                }
                // This test is not in an else branch, so it runs whatever the success test
                // returned.
                if (t.code == 7000) {
                    t.setMsg("认证状态变更")
                    (requireActivity() as AuthMainActivity).requestPermissions()
                }
            }
        }
        )
    }


    /**
     * Refills the form from saved step data. The merchant type comes first, so updateBusinessType
     * lays out the views before the name, phone, card, zone, branch, license and shop photos are
     * filled, and the MCC name is looked up last without waiting for it. A null step changes only
     * the merchant type. Any exception stops the fill at that point and leaves the fields set so
     * far.
     */
    fun bindStepTwo(
        step: StepTwo?,
        merchantTypeBean: CommonEnum
    ) {
        try {

        // 回填商户类型
            merchantType = merchantTypeBean.id
            updateBusinessType()
        step?.let {
            tvName.text = it.realName
            // The saved image path satisfies the card image check in validateInput without a new
            // upload.
            cardImg = step.settleCardImg
            etPhone.setText(it.phone)

            if (!step.settleCardUrl.isNullOrEmpty()) {
                ImageLoader.load(step.settleCardUrl, bankCardView.getPhotoView())
            }
            // The card result is rebuilt from the saved bank id, name and number, so validation
            // and the branch picker accept it without new recognition.
            if (!step.settleCardNo.isNullOrEmpty()) {
                etBankCardNo.setText(step.settleCardNo)
                tvBankName.text = step.bankName
                val id = step.bank.toString()
                val name = step.bankName
                val no = step.settleCardNo
                bankCard = BankCardResult(id, name, no)
            }
            // Fields are kept level by level, but tvZone gets text only when province, city and
            // district all have names; a saved province and city with no district set bankProv and
            // bankCity yet leave tvZone unchanged.
            if (step.bankProv != null && !step.bankProv.name.isNullOrEmpty()) {
                bankProv = step.bankProv
                if (step.bankCity != null && !step.bankCity.name.isNullOrEmpty()) {
                    bankCity = step.bankCity
                    if (step.bankDistrict != null && !step.bankDistrict.name.isNullOrEmpty()) {
                        bankDistrict = step.bankDistrict
                        tvZone.text = bankProv?.name + bankCity?.name + bankDistrict?.name
                    }
                }
            }
            // Only the branch code and name come from the saved data; the other constructor
            // arguments are fixed zero, empty or false values.
            if (!step.zBankName.isNullOrEmpty()) {
                branchBank = BranchBankInfo(
                    0,
                    "",
                    "",
                    "",
                    false,
                    "",
                    step.zBankCode,
                    step.zBankName,
                    "",
                    "",
                    ""
                )

                tvBranchBank.text = branchBank?.zbankFullName
            }
            // License values go into LicenseOrcResult in its constructor order, and
            // showLicenseInfo makes hcLicense visible again after updateBusinessType may have
            // hidden it.
            step.businessLicense?.let {
                mccCode = it.mccCode
                licenseImg = it.businessCreditLicensePic
                licenseResult = LicenseOrcResult(
                    it.businessLicenseName,
                    it.businessCreditLicensePic,
                    it.businessLicenseNo,
                    it.businessLicenseStartDate,
                    it.businessLicenseEndDate,
                    it.bussinessLicenseAddress
                )
                showLicenseInfo(licenseResult)
                ImageLoader.load(
                    it.businessCreditLicensePicUrl,
                    shopView1.getPhotoView()
                )
            }

            // shopView3 and shopView31 both get the interior picture, because which of them is
            // visible depends on the merchant type.
            step.shopInfo?.let {
                shopDoorImg = it.shopGatePic
                shopPanoramicImg = it.shopInsidePlacePic
                checkoutCounterImg = it.cashierDeskPic
                ImageLoader.load(it.shopGatePicUrl, shopView2.getPhotoView())
                ImageLoader.load(it.shopInsidePlacePicUrl, shopView3.getPhotoView())
                ImageLoader.load(it.shopInsidePlacePicUrl, shopView31.getPhotoView())
                ImageLoader.load(it.cashierDeskPicUrl, shopView4.getPhotoView())
            }

            // mccCode holds only the code at this point; the readable name arrives later from
            // loadMccName.
            step.businessLicense?.mccCode?.let {
                if (it.isNotEmpty()) {
                    loadMccName(it)
                }
            }
        }
        }catch (e:Exception){

        }
    }

    /**
     * Fetches the MCC list for parent "9999" and writes the name of each entry whose mcc string
     * equals mccCode; with no match tvMcc keeps its text, and only the returned list is searched,
     * no nested entries.
     */
    fun loadMccName(mccCode: String?) {
        val params: HashMap<String, Any?> = hashMapOf()
        params["parent"] = "9999"
        RequestHelper.subscribe(
            AuthNetWork.getAuthApi().queryMcc(ApiRequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<MutableList<MerchantMccBean>>>() {
                override fun onNext(t: ResponseInfo<MutableList<MerchantMccBean>>) {
                    if (t.isSuccessResult()) {
                        for (merchantMccBean in t.data) {
                            if (merchantMccBean.mcc.toString() == mccCode) {
                                tvMcc.text = merchantMccBean.name
                            }
                        }
                    }
                }
            })
    }

    /**
     * 更新商户类型
     */
    private fun updateBusinessType() {
        // Each handled type selects one tab and unselects the other two, and any other value
        // leaves the views as they are. Types 300 and 200 differ only in the hint text. Type 100
        // hides shopView1 and shopView3, shows shopView31 and tvEmpty, and always hides the
        // license card.
        when (merchantType) {
            300 -> {
                selectBusinessTab(tvBusiness1)
                unselectBusinessTab(tvBusiness2)
                unselectBusinessTab(tvBusiness3)
                tvLicenseTip.text = "营业执照上的主体类型一般为有限公司，有限责任公司。"
                shopView1.visibility = View.VISIBLE
                shopView3.visibility = View.VISIBLE
                shopView31.visibility = View.GONE
                tvEmpty.visibility = View.GONE
                tvShopTitle.text = "经营信息"

                shopView1.setVisibilityImg(true)
                shopView2.setVisibilityImg(true)
                shopView3.setVisibilityImg(true)
                shopView4.setVisibilityImg(true)

                // The license card stays hidden until a recognized or saved license exists.
                if (licenseResult == null) {
                    hcLicense.visibility = View.GONE
                } else {
                    hcLicense.visibility = View.VISIBLE
                }
            }
            200 -> {
                selectBusinessTab(tvBusiness2)
                unselectBusinessTab(tvBusiness1)
                unselectBusinessTab(tvBusiness3)
                tvLicenseTip.text = "营业执照上的主体类型一般为个体户、个体工商户，个体经营。"
                shopView1.visibility = View.VISIBLE
                shopView3.visibility = View.VISIBLE
                shopView31.visibility = View.GONE
                tvEmpty.visibility = View.GONE
                tvShopTitle.text = "经营信息"

                shopView1.setVisibilityImg(true)
                shopView2.setVisibilityImg(true)
                shopView3.setVisibilityImg(true)
                shopView4.setVisibilityImg(true)

                if (licenseResult == null) {
                    hcLicense.visibility = View.GONE
                } else {
                    hcLicense.visibility = View.VISIBLE
                }
            }
            100 -> {
                selectBusinessTab(tvBusiness3)
                unselectBusinessTab(tvBusiness2)
                unselectBusinessTab(tvBusiness1)
                tvLicenseTip.text = "依据法律法规和相关监管规定免于办理工商注册等级，无营业执照的实体特约商户。"
                shopView1.visibility = View.GONE
                shopView3.visibility = View.GONE
                shopView31.visibility = View.VISIBLE
                tvEmpty.visibility = View.VISIBLE
                hcLicense.visibility = View.GONE
                // For type 100 the host activity's getForceUpdateCompany3Pictures flag sets the
                // title and is passed to setVisibilityImg of the shop views, where types 300 and
                // 200 pass true.
                if ((requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures()) {
                    tvShopTitle.text = "经营信息"
                } else {
                    tvShopTitle.text = "经营信息（选填）"
                }
                shopView2.setVisibilityImg((requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures())
                shopView3.setVisibilityImg((requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures())
                shopView31.setVisibilityImg((requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures())
                shopView4.setVisibilityImg((requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures())
            }
        }
    }

    /**
     * Selected tab style: theme stroke, gradient fill and white text, drawn by one applyStyle call
     * after all setters.
     */
    private fun selectBusinessTab(view: HcTextView) {
        view.setStrokeColor(ResourceUtil.getColor(R.color.common_theme_color))
        view.setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_0_5))
        view.setStartColor(ResourceUtil.getColor(R.color.common_gradient_start_color))
        view.setEndColor(ResourceUtil.getColor(R.color.common_gradient_end_color))
        view.setTextColor(ResourceUtil.getColor(R.color.white))
        view.applyStyle()
    }

    /**
     * Uses the same stroke width as the selected style; only the colors differ.
     */
    private fun unselectBusinessTab(view: HcTextView) {
        view.setStrokeColor(ResourceUtil.getColor(R.color.custom_light_txt_color))
        view.setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_0_5))
        view.setStartColor(ResourceUtil.getColor(R.color.white))
        view.setEndColor(ResourceUtil.getColor(R.color.white))
        view.setTextColor(ResourceUtil.getColor(R.color.common_text_color_five))
        view.applyStyle()
    }

    /**
     * Each shop photo callback keeps only the server filepath on success; selection and failure do
     * nothing, so a failed upload leaves any earlier path in place.
     */
    private fun initUploadViews() {
        // 执照照片
        shopView1.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadSuccess(imgBackBean: UploadImgBackBean) {
                // The license upload sets no field itself; licenseImg comes from the recognition
                // response instead.
                recognizeLicenseImage(imgBackBean.filepath)
            }

            override fun onImageSelected(path: String) {
            }

            override fun onRecognizeSuccess(imgBackBean: UploadImgBackBean) {
            }

            override fun onUploadFail() {
            }
        })
        // 门头照片
        shopView2.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadSuccess(imgBackBean: UploadImgBackBean) {
                shopDoorImg = imgBackBean.filepath
            }

            override fun onImageSelected(path: String) {
            }

            override fun onRecognizeSuccess(imgBackBean: UploadImgBackBean) {
            }

            override fun onUploadFail() {
            }
        })
        // 门店内部全景照
        shopView3.controller.setUploadCallback(object : UploadController.UploadCallback {
            // shopView3 and shopView31 mirror each other: an upload in either sets
            // shopPanoramicImg and loads the image into the other, so switching merchant type
            // keeps the visible photo in line with the stored path.
            override fun onUploadSuccess(imgBackBean: UploadImgBackBean) {
                shopPanoramicImg = imgBackBean.filepath
                ImageLoader.load(imgBackBean.uri, shopView31.getPhotoView())
            }

            override fun onImageSelected(path: String) {
            }

            override fun onRecognizeSuccess(imgBackBean: UploadImgBackBean) {
            }

            override fun onUploadFail() {
            }
        })
        shopView31.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadSuccess(imgBackBean: UploadImgBackBean) {
                shopPanoramicImg = imgBackBean.filepath
                ImageLoader.load(imgBackBean.uri, shopView3.getPhotoView())
            }

            override fun onImageSelected(path: String) {
            }

            override fun onRecognizeSuccess(imgBackBean: UploadImgBackBean) {
            }

            override fun onUploadFail() {
            }
        })
        // 收银台照片
        shopView4.controller.setUploadCallback(object : UploadController.UploadCallback {
            override fun onUploadSuccess(imgBackBean: UploadImgBackBean) {
                checkoutCounterImg = imgBackBean.filepath
            }

            override fun onImageSelected(path: String) {
            }

            override fun onRecognizeSuccess(imgBackBean: UploadImgBackBean) {
            }

            override fun onUploadFail() {
            }
        })
    }

    /**
     * Sends the uploaded path for card recognition. Every response first clears zone and branch
     * bank, so a branch picked for an earlier card is not kept, and a success then fills the
     * number and bank name.
     */
    fun recognizeBankCardImage(filePath: String) {
        val params = hashMapOf<String, Any?>()
        params["filepath"] = filePath
        showLoadingWithText("识别中")
        RequestHelper.subscribe(
            AuthNetWork.getAuthApi().recognizeBankCard(ApiRequestFactory.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    clearZone()
                    if (t.isSuccessResult()) {
                        bankCard = t.data
                        etBankCardNo.setText(t.data.bankcardNo)
                        tvBankName.setText(t.data.bankName)
                    }
                }
            })
    }

    /**
     * Looks the bank up by the typed number after the same clearZone; unlike
     * recognizeBankCardImage it leaves etBankCardNo as typed and updates only the bank name.
     */
    private fun queryBankCard(cardNo: String) {
        val params = hashMapOf<String, Any?>()
        params["cardNo"] = cardNo
        showLoadingWithText("识别中")
        RequestHelper.subscribe(
            AuthNetWork.getAuthApi().queryBankCardBin(ApiRequestFactory.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    clearZone()
                    if (t.isSuccessResult()) {
                        bankCard = t.data
                        tvBankName.setText(t.data.bankName)
                    }
                }
            }
        )
    }

    /**
     * Sends the license image path with the cached merchant id, or an empty id when none is
     * cached; a success stores the result and its licenseImg and shows it.
     */
    fun recognizeLicenseImage(filePath: String) {
        val params = hashMapOf<String, Any?>()
        params["filepath"] = filePath
        val merchantId = AppCache.getInstance()
            .getMerchantInfo().value?.merchantId ?: ""
        params["merchantId"] = merchantId
        showLoadingWithText("识别中")
        RequestHelper.subscribe(
            AuthNetWork.getAuthApi().recognizeBizLicense(ApiRequestFactory.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
                override fun onNext(t: ResponseInfo<LicenseOrcResult>) {
                    if (t.isSuccessResult()) {
                        licenseResult = t.data
                        licenseImg = t.data.licenseImg
                        showLicenseInfo(t.data)
                    }
                }
            })
    }

    /**
     * Always shows the license card, even for a null argument, in which case every field gets
     * empty text.
     */
    fun showLicenseInfo(licenseInfo: LicenseOrcResult?) {
        hcLicense.visibility = View.VISIBLE
        tvLicenseName.text = licenseInfo?.licenseName
        tvLicenseNo.text = licenseInfo?.licenseRegNo
        tvLicenseStartTime.text = licenseInfo?.license_reg_time
        tvLicenseEndTime.text = licenseInfo?.license_valid_time
        edtLicenseAddress.setText(licenseInfo?.license_address)
    }

    /**
     * Clears province, city and district, then the branch bank through clearBranchBank.
     */
    private fun clearZone() {
        bankCity = null
        bankDistrict = null
        bankProv = null
        tvZone.text = null
        clearBranchBank()
    }

    private fun clearBranchBank() {
        branchBank = null
        tvBranchBank.text = null
    }

    /**
     * Merchant tabs set the type and redraw, the back view posts AuthEvent(1, 1), and the next
     * view validates before submitting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBusiness1 -> {
                merchantType = 300
                updateBusinessType()
            }
            R.id.tvBusiness2 -> {
                merchantType = 200
                updateBusinessType()
            }
            R.id.tvBusiness3 -> {
                merchantType = 100
                updateBusinessType()
            }
            R.id.llMcc -> {
                mccPickPopup.showPicker()
            }
            R.id.tvLastStep -> EventBus.getDefault().post(AuthEvent(1, 1))
            R.id.llBranchBank -> {
                openBranchBankPicker()
            }
            R.id.tvNextStep -> {
                // 第三类商户未上传任何门店照片时可跳过门店照片校验
                val skipShopPhotos = !(requireActivity() as AuthMainActivity).getForceUpdateCompany3Pictures()
                    && (shopDoorImg.isNullOrEmpty() && shopPanoramicImg.isNullOrEmpty() && checkoutCounterImg.isNullOrEmpty())
                    && merchantType == 100
                // Example: type 100 with the flag false and only the door photo uploaded gives
                // false for skipShopPhotos, so validateInput stops at the missing interior photo.
                if (!validateInput(skipShopPhotos)) return
                submit()
            }
        }
    }

    /**
     * Needs a card result first; request code 200 is the one onActivityResult checks.
     */
    fun openBranchBankPicker() {
        if (bankCard == null) {
            showToast("银行卡信息未填写")
            return
        }
        startActivityForResult(
            Intent(requireContext(), BranchBankActivity::class.java),
            200
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. License and MCC
     * are required only for types above 100, that is 200 and 300. The card checks need an image
     * path, a card result and a non-empty number, and the phone must pass
     * DeviceUtils.isValidPhone.
     */
    private fun validateInput(skipShopPhotos: Boolean): Boolean {
        if (merchantType > 100) {
            if (licenseResult == null) {
                showToast("请上传营业执照信息")
                return false
            }
            if (mccCode.isNullOrEmpty()) {
                showToast("请选择行业类别")
                return false
            }
        }
        if (!skipShopPhotos) {
            if (shopDoorImg.isNullOrEmpty()) {
                showToast("请上传店铺门头照")
                return false
            }
            if (shopPanoramicImg.isNullOrEmpty()) {
                showToast("请上传店铺内景照")
                return false
            }
            if (checkoutCounterImg.isNullOrEmpty()) {
                showToast("请上传店铺收银照")
                return false
            }
        }
        if (cardImg.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }
        if (bankCard == null) {
            showToast("银行卡未正常识别")
            return false
        }
        if (etBankCardNo.text.toString().isNullOrEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        // The reserved phone number must pass DeviceUtils.isValidPhone.
        if (!DeviceUtils.isValidPhone(etPhone.text.toString())) {
            showToast("银行预留手机号格式不正确")
            return false
        }
        return true
    }

    /**
     * Acts only on request 200 with RESULT_OK and data; the "branchBank" extra is cast to
     * BranchBankInfo, its id goes into bankCard and its name into tvBranchBank.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data !=
            null) {
            val picked = data.getSerializableExtra("branchBank") as BranchBankInfo
            bankCard?.bankId = picked.id
            // When no branch was bound before, branchBank is null and the name is not kept.
            branchBank?.name = picked.name
            tvBranchBank.setText(picked.name)
        }
    }



    /**
     * Infers the keyboard from the decor view: heightDiff is root height minus visible frame
     * height, and more than 200 pixels counts as shown. Root 2000 with frame 1200 gives 800,
     * shown; the frame back at 2000 gives 0, hidden. On show it records the focused card number;
     * on hide it looks the bank up when the focused number has at least 16 characters and differs
     * from that record.
     */
    private fun registerKeyboardListener() {
        // top level container, decor view, etc..
        val mContainerView = activity?.window?.decorView

        mContainerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            // Reused for every layout pass instead of allocating a new Rect each time.
            private val mVisibleDisplayFrame = Rect()

            override fun onGlobalLayout() {
                if (mContainerView != null) {
                    mContainerView.getWindowVisibleDisplayFrame(mVisibleDisplayFrame)
                    //calculate the height of the rectangle view
                    val heightDiff = (mContainerView.rootView.height -
                            mVisibleDisplayFrame.height())
                    val isVisible = heightDiff > 200
                    // if the value hasn't changed ignore
                    if (heightDiff != keyboardHeight) {
                        if (!isVisible) {
                            // 如果是卡号输入界面，判断是否获取焦点，和判断卡号是否不一样，如果都不一样，则需要重新查询
                            if (etBankCardNo.isFocused() && etBankCardNo.text.toString().length >= 16 && (etBankCardNo.text.toString() != lastCardNo)) {
                                queryBankCard(etBankCardNo.text.toString())
                            }
                        } else {
                            // 如果是卡号输入界面，获取一个弹出键盘前,将卡号拿到，避免键盘弹起时直接修改了值
                            if (etBankCardNo.isFocused) {
                                lastCardNo = etBankCardNo.text.toString()
                            }
                        }

                        // Stored after handling, so later layout passes with the same height do
                        // nothing.
                        keyboardHeight = heightDiff
                    }
                }
            }
        }.also { keyboardListener = it })
    }
}
