package app.cache

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.ApiRequestFactory
import app.router.ApiService
import app.util.PreferenceUtils
import com.galbevo.commonbusiness.entity.MerchantInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The one merchant cache of the app: the logged-in merchant as LiveData, filled from
 * "merchant/merchantDetail" by refresh() and emptied by clear(). While it is empty and a session
 * exists, the next ask loads it: getMerchantInfo(), or a screen that starts watching it again.
 * Injected fields and the static getInstance() hand out the same instance.
 */
class AppCache private constructor() {

    private var loading = false

    private val merchantInfo = object : MutableLiveData<MerchantInfo>() {
        override fun onActive() = loadIfEmpty()
    }

    fun getMerchantInfo(): LiveData<MerchantInfo> = merchantInfo.also { loadIfEmpty() }

    private fun loadIfEmpty() {
        if (merchantInfo.value == null && !loading && PreferenceUtils.isLogin()) refresh()
    }

    /**
     * Fetches the merchant again; the LiveData changes only on success.
     */
    fun refresh() = loadMerchantInfo {}

    /**
     * Fetches the merchant again; on success the LiveData changes, then loaded gets it.
     */
    @SuppressLint("CheckResult")
    fun loadMerchantInfo(loaded: (LiveData<MerchantInfo>) -> Unit) {
        loading = true
        ApiService.getMerchantApi().fetchMerchantDetail(ApiRequestFactory.buildEmptyRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEach { loading = false }
            .subscribe({ if (it.isSuccessResult) { PreferenceUtils.putInt("MERCHANT_STATUS", it.data.status.id); merchantInfo.value = it.data; loaded(merchantInfo) } }, { it.printStackTrace() })
    }

    fun clear() {
        merchantInfo.value = null
    }

    companion object {
        private val instance = AppCache()

        @JvmStatic
        fun getInstance(): AppCache = instance
    }
}
