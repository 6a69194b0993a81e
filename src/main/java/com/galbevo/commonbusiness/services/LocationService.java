/*
 * Receives AMap location updates and forwards each one to an optional callback. On a successful
 * fix it stores the converted latitude and longitude in preferences and stops the client. It also
 * asks the merchant API for place information by area code, caching the result as JSON under
 * "place". As a lifecycle observer it stops and destroys the client and disposes the pending
 * request when its owner reaches ON_DESTROY. locationClient and locationCallback are assigned from
 * outside; without a client, neither stopping step runs.
 */
package com.galbevo.commonbusiness.services;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.common.base.util.CoordinateUtils;
import app.router.ApiService;
import app.util.PreferenceUtils;
import app.resource.RequestHelper;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

/**
 * @Description: 定位监听，定位成功后请求并缓存地区信息
 */
public final class LocationService implements AMapLocationListener, LifecycleObserver {

    public Disposable locationDisposable;

    public Disposable requestDisposable;

    public AMapLocationClient locationClient;

    public Function1<? super AMapLocation, Unit> locationCallback;

    /**
     * Posts {"id": adCode} to fetchLocation. The response data is cached only when the result is
     * successful and the data is non-null, with adCode written into it first so the cached JSON
     * carries the code it was fetched for.
     */
    public final void fetchPlaceInfo(String adCode) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", adCode);
        Observable<ResponseInfo<PlaceInfoBean>> responseInfoObservable = ApiService.getMerchantApi().fetchLocation(ApiRequestFactory.buildRequestBody(param));
        RequestHelper.subscribe(responseInfoObservable, new BaseObserver<ResponseInfo<PlaceInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so destory can dispose it; each call overwrites the field, so only the
                // latest request is reachable from here.
                LocationService.this.requestDisposable = d;
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ResponseInfo<PlaceInfoBean> t) {
                if (t.isSuccessResult()) {
                    PlaceInfoBean data = t.getData();
                    if (data != null) {
                        data.setAdCode(adCode);
                        PreferenceUtils.put("place", new Gson().toJson(t.getData()));
                    }
                }
            }
        });
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void destory() {
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }

        Disposable disposable = this.requestDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = this.locationDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amaplocation) {
        // The callback sees every update, including failed ones and a null location, before any
        // success check.
        Function1<? super AMapLocation, Unit> callback = this.locationCallback;
        if (callback != null) {
            callback.invoke(amaplocation);
        }

        // An error code of 0 is AMap's success value; any other code goes to the failure branch,
        // where the client is not stopped.
        if (amaplocation != null && amaplocation.getErrorCode() == 0) {
            double latitude = amaplocation.getLatitude();
            double longitude = amaplocation.getLongitude();

            try {
                // The stored values are the converted pair, index 0 as latitude and 1 as
                // longitude. Logger.d receives the raw values.
                double[] latlon = CoordinateUtils.convert(latitude, longitude);
                PreferenceUtils.put("latitude", String.valueOf(latlon[0]));
                PreferenceUtils.put("longitude", String.valueOf(latlon[1]));
                Logger.d("=== 定位的经纬度为 latitude=" + latitude + ' ' + "longitude=" + longitude);
                String adCode = amaplocation.getAdCode();
                this.fetchPlaceInfo(adCode);
            } catch (Exception ignored) {
                ;
            }

            if (locationClient != null) {
                locationClient.stopLocation();
            }
        } else {
            String errorCode = amaplocation != null ? String.valueOf(amaplocation.getErrorCode()) : null;
            String errorInfo = amaplocation != null ? amaplocation.getErrorInfo() : null;
            Logger.d("=== 定位失败 errorCode=" + errorCode + ' ' + errorInfo);
        }
    }
}
