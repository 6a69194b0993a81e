/*
 * Finds the device's position with Android's LocationManager, reverse-geocodes it and reports it
 * to one registered callback as a LocationResult. requestLocation registers the shared listener
 * with enabled providers and passes any cached fix through it, so cached and live fixes both reach
 * handleLocation. handleLocation stores the coordinates in preferences, then calls uploadLocation
 * and submitPlace; their network subscriptions are kept so destroy, tied to ON_DESTROY, can cancel
 * them and unregister the listener. The callback must be set before requesting, or results are
 * dropped.
 */
package com.galbevo.commonbusiness.services

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.base.BaseApplication
import app.network.ApiRequestFactory
import app.network.BaseObserver
import app.util.PreferenceUtils
import app.router.ApiService
import app.resource.RequestHelper
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import io.reactivex.disposables.Disposable
import java.util.Locale

class LocationService2 : LifecycleObserver {

    /**
     * Created once and reused, so removeUpdates in destroy unregisters the same instance that was
     * passed to every requestLocationUpdates call.
     */
    private val listener by lazy {
        LocationUpdateListener()
    }

    private var locationManager: LocationManager? = null
    private var locationCallback: ((LocationResult) -> Unit)? = null
    private var locationSubscription: Disposable? = null
    private var placeSubscription: Disposable? = null

    /**
     * The application's base context, which the Geocoder in handleLocation needs.
     */
    private val context: Context?

    init {
        val application = BaseApplication.getAppInstance()
        context = application?.baseContext
        if (locationManager == null) {
            locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
    }

    /**
     * Runs on ON_DESTROY when this object observes a Lifecycle: it stops updates and cancels both
     * network requests. Afterwards the manager and callback are null, so a later requestLocation
     * reports nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @SuppressLint("MissingPermission")
    fun destroy() {
        locationManager?.removeUpdates(listener)
        locationManager = null
        locationCallback = null
        locationSubscription?.dispose()
        placeSubscription?.dispose()
    }

    fun startLocating() {
        requestLocation()
    }

    @SuppressLint("MissingPermission")
    fun requestLocation() {
        // isLocationEnabled exists only from API 28. When location is off there, the callback gets
        // a GPS-named result with accuracyLevel 1 and no provider is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (locationManager?.isLocationEnabled != true) {
                locationCallback?.invoke(LocationResult(LocationManager.GPS_PROVIDER).apply {
                    accuracyLevel = 1
                })
                return
            }
        }
        // Providers are tried in the order GPS, network, passive. Each enabled one is registered
        // for updates at least 5000 ms and 1000 m apart and asked for its last fix, and a later
        // provider is tried only while no fix has been found. Example: GPS enabled with no cached
        // fix and network enabled with one gives two registrations and the network fix.
        var lastLocation = locationManager?.run {
            //获取手机GPS定位的最后的经纬度
            var location: Location? = null
            if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                this.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        5000L,
                        1000F,
                        listener
                )
                location = this.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            //获取基站定位的最后的经纬度
            if (location == null && isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                this.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        5000L,
                        1000F,
                        listener
                )
                location = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            //获得被动定位的经纬度
            if (location == null && isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                this.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        5000L,
                        1000F,
                        listener
                )
                location = getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            }
            location
        }
        // A cached fix goes through the listener so it is handled exactly like a live update.
        if (lastLocation != null) {
            /* 将Location回调 */
            listener.onLocationChanged(lastLocation)
        } else {
            // No fix: accuracyLevel is 100 when location is on and providers exist, otherwise 1
            // (below API 28, where location on cannot be asked, providers existing counts as on).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (locationManager?.isLocationEnabled == true) {
                    // Zero providers, or a null manager, counts as none.
                    val hasPermission = (locationManager?.allProviders?.size ?: 0) > 0
                    if (hasPermission) {
                        locationCallback?.invoke(LocationResult(null as String?).apply {
                            accuracyLevel = 100
                        })
                        return
                    }
                }
                locationCallback?.invoke(LocationResult(null as String?).apply {
                    accuracyLevel = 1
                })
            } else {
                val hasPermission = (locationManager?.allProviders?.size ?: 0) > 0
                if (hasPermission) {
                    locationCallback?.invoke(LocationResult(null as String?).apply {
                        accuracyLevel = 100
                    })
                } else {
                    locationCallback?.invoke(LocationResult(null as String?).apply {
                        accuracyLevel = 1
                    })
                }
            }
        }
    }

    /**
     * 上报位置
     */
    fun uploadLocation() {
        // The response is ignored; the disposable is kept only so destroy can cancel the request.
        val observable = ApiService.getMerchantApi().fetchLocationV1(ApiRequestFactory.buildEmptyRequest())
        RequestHelper.subscribe(observable, object : BaseObserver<ResponseInfo<Any>>() {
            override fun onSubscribe(d: Disposable) {
                locationSubscription = d
                super.onSubscribe(d)
            }

            override fun onNext(info: ResponseInfo<Any>) {
                //如果接口报错不做处理
            }
        })
    }

    /**
     * 获取具体地点
     */
    fun submitPlace(defaultAddress: String = "") {
        // Fetches the place from the server and caches it as JSON under "place". defaultAddress is
        // the geocoder's first address line: it fills an empty server address and, when not empty,
        // skips the callback because handleLocation has already reported a locality. With the
        // default "", the callback gets accuracyLevel 0 and the server's city name as locality.
        val observable = ApiService.getMerchantApi().fetchPlaceV1(ApiRequestFactory.buildEmptyRequest())
        RequestHelper.subscribe(observable, object : BaseObserver<ResponseInfo<PlaceInfoBean>>() {

            override fun onSubscribe(d: Disposable) {
                // Replaces any earlier subscription, so destroy cancels only the latest request.
                placeSubscription = d
                super.onSubscribe(d);
            }

            override fun onNext(info: ResponseInfo<PlaceInfoBean>) {
                if (info.isSuccessResult) {
                    // Any exception while filling, serializing or reporting is swallowed, so
                    // nothing after the failing step is cached or reported.
                    try {
                        if (info.data != null) {
                            if (info.data.address.isNullOrEmpty()) {
                                info.data.address = defaultAddress
                            }
                            val place = Gson().toJson(info.data)
                            PreferenceUtils.put("place", place)
                            if (defaultAddress.isEmpty()) locationCallback?.invoke(LocationResult("").apply {
                                accuracyLevel = 0
                                locality = if (info.data.city.name.isNullOrEmpty()) "" else info.data.city.name
                            })
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        })
    }

    /**
     * Inner class, so it can call handleLocation on this service.
     */
    private inner class LocationUpdateListener : LocationListener {

        /**
         * 位置更新
         * @param location 最新的地址信息
         */
        override fun onLocationChanged(location: Location) {
            handleLocation(location)
        }

        /**
         * 定位状态变化
         */
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    /**
     * The single consumer of every LocationResult. Setting a new one drops the previous one, and
     * results produced while it is null are lost.
     */
    fun setLocationCallback(callback: ((LocationResult) -> Unit)?) {
        this.locationCallback = callback
    }

    fun getLocationCallback(): ((LocationResult) -> Unit)? {
        return this.locationCallback
    }

    /**
     * A Location subclass that adds a locality name and an accuracyLevel: 0 when a place was
     * found, 1 or 100 for the no-fix cases in requestLocation. The String constructor carries only
     * a provider name; the Location constructor copies a real fix.
     */
    inner class LocationResult : Location {

        var locality = ""

        var accuracyLevel = 0

        constructor(provider: String?) : super(provider)

        constructor(provider: Location) : super(provider)

    }

    /**
     * Reverse-geocodes to at most one address. On a hit, the callback gets a copy of the fix whose
     * locality is the address's locality, else its subAdminArea, else "". The address's
     * coordinates are stored, and its first line goes to submitPlace. If there is no result, or
     * any exception (Geocoder can throw IOException without a network), the raw coordinates are
     * stored and submitPlace runs with "", so the server's city name becomes the locality. A null
     * location does nothing.
     */
    fun handleLocation(location: Location?) {
        location?.let {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val address = geocoder.getFromLocation(it.latitude, it.longitude, 1)
                if (address?.isNotEmpty() == true) {
                    val firstAddress = address[0]
                    locationCallback?.invoke(LocationResult(location).apply {
                        accuracyLevel = 0
                        locality = if (!firstAddress.locality.isNullOrEmpty()) {
                            firstAddress.locality
                        } else {
                            if (!firstAddress.subAdminArea.isNullOrEmpty()) {
                                firstAddress.subAdminArea
                            } else {
                                ""
                            }
                        }
                    })
                    // The coordinates are saved as strings under "latitude" and "longitude" before
                    // either network call starts.
                    PreferenceUtils.put("latitude", firstAddress.latitude.toString())
                    PreferenceUtils.put("longitude", firstAddress.longitude.toString())
                    uploadLocation()
                    // A missing first line becomes "", which makes submitPlace report through the
                    // callback a second time.
                    val addressLine = firstAddress.getAddressLine(0) ?: ""
                    submitPlace(addressLine)
                } else {
                    PreferenceUtils.put("latitude", location.latitude.toString())
                    PreferenceUtils.put("longitude", location.longitude.toString())
                    uploadLocation()
                    submitPlace()
                }
            } catch (e: Exception) {
                PreferenceUtils.put("latitude", location.latitude.toString())
                PreferenceUtils.put("longitude", location.longitude.toString())
                uploadLocation()
                submitPlace()
                e.printStackTrace()
            }
        }
    }

    /**
     * Only runs requestLocation again, the same as startLocating.
     */
    fun restart() {
        startLocating()
    }
}
