package app.face.network;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Face checks, built by FaceNetWork from ApiClient's Retrofit: the start data for the face SDK and
 * the final result of an order. Every call is a POST of the caller's envelope.
 */
public interface FaceApi {
    /** 实名刷脸启动参数（name, idNo） */
    @POST("face/faceInfo")
    Observable<ResponseInfo<FaceInfoResult>> getFaceInfo(@Body RequestBody body);

    /** 实名刷脸结果（orderNo） */
    @POST("face/faceResult")
    Observable<ResponseInfo<FinalFaceResult>> getFaceResult(@Body RequestBody body);

    /** 意愿刷脸启动参数（sn） */
    @POST("face/willFaceInfo")
    Observable<ResponseInfo<FaceInfoResult>> getWillFaceInfo(@Body RequestBody body);

    /** 意愿刷脸结果（orderNo） */
    @POST("face/willFaceResult")
    Observable<ResponseInfo<FinalFaceResult>> getWillFaceResult(@Body RequestBody body);
}
