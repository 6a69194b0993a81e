/*
 * Shows the merchant's profile details and lets the user replace the avatar. loadMerchantInfo
 * observes merchant data from mAppCache, rewrites the views on each emitted value with name and
 * phone masked, and creates the photo popup. Tapping the head row opens that popup; its result
 * comes back through onResult, which hands the Intent to uploadPickedAvatar. A successful upload
 * shows the new image at once and refreshes the shared AppCache.
 */
package com.galbevo.rtjb.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.network.BaseObserver
import app.core.base.util.DateFormatUtil
import app.util.DeviceUtils
import app.util.ImageLoader
import app.cache.AppCache
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import app.resource.RequestHelper
import app.resource.ImageUploader
import app.ui.SelectPhotoPopup
import com.galbevo.rtjb.R
import com.galbevo.rtjb.ui.base.MineBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.act_merchant_info.*

@Route(path = "/app/merchantInfo")
class MerchantInfoActivity : MineBaseActivity(), SelectPhotoPopup.ActivityResultListener {

    lateinit var mAppCache: AppCache
    // Created in loadMerchantInfo; onClick on llHead relies on that having run first.
    lateinit var mSelectPhotoPopup: SelectPhotoPopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_merchant_info)
        initStatusBarColor(R.color.colorPrimary, true)
        initNavigationBar(true, "商户信息")
        loadMerchantInfo()
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only RESULT_CODE_ITEMS is handled; any other result is dropped without a message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // A matching result with no Intent shows a toast instead of uploading.
            if (data != null) {
                uploadPickedAvatar(data)
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun uploadPickedAvatar(data: Intent) {

        val pickedImages = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>

        // An empty pick returns before showLoading, so no loading indicator appears.
        if (pickedImages.size == 0) {
            return
        }
        showLoading()

        // Only the first picked image is uploaded, even if several were returned.
        val upload = ImageUploader.uploadAvatar(pickedImages[0].path, 100*1024)
        RequestHelper.subscribe(upload, this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(respInfo: ResponseInfo<UploadImgBackBean>) {
                if (respInfo.isSuccessResult) {
                    // The new avatar is loaded from the returned uri, with the default head
                    // drawable as placeholder.
                    ImageLoader.load(respInfo.data.uri, ivHead, R.drawable.ic_default_head)
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    private fun loadMerchantInfo() {

        // The observer is bound to this activity's lifecycle, so it runs for each new value while
        // the activity is active; null values are skipped by the let below.
        mAppCache.getMerchantInfo().observe(this, Observer<MerchantInfo> {

            it?.let {
                tvMerchantName.text = DeviceUtils.formatMerchantName(it.merchantName)
                tvName.text = DeviceUtils.maskName(it.realName)
                tvMerchantId.text = it.code
                tvPhone.text = DeviceUtils.maskPhone(it.phone)
                // Converts registerTime from the yyyyMMdd pattern to yyyy-MM-dd for display.
                tvRegistTime.text = DateFormatUtil.formatDate(it.registerTime, "yyyyMMdd", "yyyy-MM-dd")
                tvBankCardNo.text = it.settleCardNo
                ImageLoader.load(it.avatarImgUrl, ivHead, R.drawable.ic_default_head)

                // Without a merchant type the whole license section is hidden. With type id 100
                // the first two rows are hidden and the third shows the masked real name; any
                // other id fills the three rows from license fields. The type name goes in the
                // fourth row in both cases.
                if (it.merchantType==null){
                    llLicenseLayout.visibility=View.GONE
                }else{
                    if (it.merchantType!!.id==100){
                        rlShop1.visibility=View.GONE
                        rlShop2.visibility=View.GONE
                        tvShop3.text=DeviceUtils.maskName(it.realName)
                    }else{
                        tvShop1.text=it.businessLicenseName
                        tvShop2.text=it.businessLicenseNo
                        tvShop3.text=it.bussinessPersonName
                    }

                    tvShop4.text=it.merchantType!!.name
                }
            }
        })

        // Built after the observer is registered, with this activity as result listener so picks
        // arrive in onResult.
        mSelectPhotoPopup = SelectPhotoPopup(this, true)
        mSelectPhotoPopup.setResultListener(this)
    }

    fun onClick(view: View) {
        // Only llHead reacts; clicks from any other view fall through without effect.
        when (view.id) {
            R.id.llHead -> mSelectPhotoPopup.showPopupWindow()
            else -> {
            }
        }
    }
}
