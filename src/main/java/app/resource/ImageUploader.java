/*
 * Builds multipart form bodies for image, bitmap and video uploads and returns each upload as an
 * RxJava Observable. Once subscribed, the Observable prepares the parts and then switches through
 * flatMap to a call on ApiService.getMerchantApi(). Each upload method adds its own file part and
 * fields first, then hands the builder to buildMultipartParts, which appends the shared device and
 * merchant fields and returns the built parts. Images are sent as they are, re-encoded as JPEG at
 * a quality derived from a size limit (compressImageFile, compressBitmap), or run through Luban.
 * Nothing runs until a subscriber arrives, and each subscription repeats the preparation.
 */
package app.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import app.base.BaseApplication;
import app.router.ApiService;

import app.shared.common.util.AppUtils;
import app.shared.common.util.FileUtils;
import app.shared.common.util.NetworkUtils;
import app.util.PreferenceUtils;

import com.app.business.image.ImageUrlResolver;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageUploader {

    /**
     * Content types for the file parts: JPEG for re-encoded, Luban and downloaded images, PNG only
     * for small files in uploadCompressedFile, and MP4 for uploadSignedOrder.
     */
    public static final MediaType jpegMediaType = MediaType.parse("image/jpeg");
    public static final MediaType pngMediaType = MediaType.parse("image/png");
    public static final MediaType mp4MediaType = MediaType.parse("video/mp4");

    public static MediaType getJpegMediaType() {
        return jpegMediaType;
    }

    /**
     * A raw-typed pass-through to buildMultipartParts, used by every upload method except
     * uploadAvatar, which calls buildMultipartParts directly.
     */
    public static List buildParts(MultipartBody.Builder builder) {
        return buildMultipartParts(builder);
    }

    public static MediaType getPngMediaType() {
        return pngMediaType;
    }

    public static MediaType getMp4MediaType() {
        return mp4MediaType;
    }

    /**
     * Appends the shared fields after whatever the caller added, so they always come last. These
     * seven parts are always added, so build() never sees an empty body.
     */
    public static List<MultipartBody.Part> buildMultipartParts(MultipartBody.Builder builder) {
        builder.addFormDataPart("sysSource", "Android");
        builder.addFormDataPart("channel", "App");
        builder.addFormDataPart("clientIP", NetworkUtils.getClientIp());
        builder.addFormDataPart("deviceId", AppUtils.getDeviceId());
        builder.addFormDataPart("deviceToken", PreferenceUtils.getString("PUSH_TOKEN"));
        // Concatenating with "" turns the version value into text, so a null would be sent as the
        // string null.
        builder.addFormDataPart("appVersion", AppUtils.getVersionName() + "");
        builder.addFormDataPart("merchantId", PreferenceUtils.getString("MERCHANT_ID"));
        // Only the parts are kept and passed to the API methods, so the form type set by the
        // caller is not part of the returned list.
        return builder.build().parts();
    }

    /**
     * 压缩 Bitmap
     */
    public static byte[] compressBitmap(Bitmap bitmap, long maxFileSize) {
        int quality = 100;
        if (bitmap.getByteCount() > maxFileSize) {
            // Quality keeps 80% of the ratio of the limit to the bitmap's in-memory size from
            // getByteCount. For example, a 4,000,000-byte bitmap with maxFileSize 1,000,000 gives
            // 1,000,000 × 0.8 / 4,000,000 × 100 = 20. At or below the limit, quality stays 100.
            quality = (int) (maxFileSize * 0.8 / bitmap.getByteCount() * 100);
            if (quality > 100) {
                quality = 100;
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] compressedImageData = baos.toByteArray();
        // The bitmap is recycled once it is encoded, so the caller must not draw or compress it
        // again after this returns.
        bitmap.recycle();
        return compressedImageData;
    }

    public static byte[] compressImageFile(String path, long maxFileSize) {
        // 读取原始图像文件
        File originalFile = new File(path);

        // 目标文件大小
        long targetFileSize = maxFileSize;

        // 压缩图像文件
        int quality = 100;
        if (originalFile.length() >= targetFileSize) {
            // Uses the same formula as compressBitmap, but measures the file's size on disk and
            // applies from equality upward. For example, a 2,000,000-byte file with maxFileSize
            // 500,000 gives 20. The cast truncates, so a limit under 1.25% of the file size yields
            // quality 0.
            quality = (int) (targetFileSize * 0.8 / originalFile.length() * 100);
            if (quality > 100) {
                quality = 100;
            }
        }
        // decodeFile returns null for a file it cannot decode, and the compress call below then
        // throws. uploadCompressedFile catches that and ends in an error, uploading nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The full-size bitmap is decoded into memory first; only the JPEG quality is lowered,
        // never the pixel dimensions.
        return out.toByteArray();
    }

    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageFile(Context context, String imageUrl, int fileType) {
        // Nothing in this chain sets a scheduler for this body, so the download runs on whichever
        // thread subscribes.
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) emitter -> {
            File cacheDir = context.getFilesDir().getAbsoluteFile();
            File imageFileDir = new File(cacheDir, "mpos");
            if (!imageFileDir.exists()) {
                imageFileDir.mkdirs();
            }
            // Names start with the current time in milliseconds and are made unique under
            // files/mpos, so two calls in the same millisecond write to two files.
            File imageFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg", imageFileDir);
            // The URL passes through ImageUrlResolver.resolve before the download, and the file is
            // then labelled JPEG whatever its actual format.
            FileUtils.downloadFile(ImageUrlResolver.resolve(imageUrl), imageFile.getAbsolutePath());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("file", imageFile.getName(), RequestBody.create(getJpegMediaType(), imageFile));
            builder.addFormDataPart("fileType", fileType + "");
            List<MultipartBody.Part> parts = buildParts(builder);
            // An exception from createTempFile or the download leaves the lambda,
            // Observable.create turns it into onError, and no upload is made.
            emitter.onNext(parts);
            emitter.onComplete();
        }).flatMap(parts -> ApiService.getMerchantApi().uploadImages(parts));
    }

    public static Observable<ResponseInfo<UploadImgBackBean>> compressAndUploadImage(String imagePath, int type, long maxKbSize) {
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) event -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            final File file = new File(imagePath);
            // The original length is read once here and captured by the filter, so the predicate
            // tests this file's size even though Luban hands it a path.
            final long length = file.length();
            try {
                Luban.Builder compressor = Luban.with(BaseApplication.getAppInstance());
                // ignoreBy sets Luban's size threshold in KB, and files below it are not
                // compressed whatever the filter returns.
                compressor.ignoreBy(50);
                compressor.filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String imagePath) {
                        BitmapFactory.Options newOpts = new BitmapFactory.Options();
                        //只读取图片宽高，不加载像素
                        newOpts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, newOpts);
                        int h = newOpts.outHeight;
                        int w = newOpts.outWidth;
                        //Bitmap 的高度或者宽度超过4096或者文件大于限制大小
                        if (h > 4096 || w > 4096 || length > maxKbSize) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                compressor.load(file);
                // get() compresses synchronously on the subscribing thread and returns one file
                // per loaded input. With one file loaded, index 0 is either the compressed output
                // or the original when the filter said no.
                File compressedImageFile = compressor.get().get(0);
                Logger.d("=== 压缩后大小 %s", compressedImageFile.length());
                // The part carries the original file's name but the bytes of the Luban result,
                // labelled JPEG.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressedImageFile));
                // A type below 900 is sent as the fileType value, and 900 or above sends an empty
                // field: 850 gives "850", 950 gives "".
                if (type < 900) {
                    builder.addFormDataPart("fileType", "" + type);
                } else {
                    builder.addFormDataPart("fileType", "");
                }
            } catch (IOException e) {
                // Only IOException is caught here; a runtime failure from the filter or Luban
                // still reaches onError through Observable.create.
                e.printStackTrace();
                event.onError(e);
                return;
            }
            List<MultipartBody.Part> parts = buildParts(builder);
            event.onNext(parts);
            event.onComplete();
        }).flatMap((Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>) parts -> ApiService.getMerchantApi().uploadImages(parts));
    }

    /**
     * Works like compressAndUploadImage without the ignoreBy(50) call. fileType is fixed to 1300, and the
     * upload call is subscribed on Schedulers.io().
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> compressAndUploadPhoto(String imagePath, long maxKbSize) {
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) event -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            final File file = new File(imagePath);
            final long length = file.length();
            try {
                Luban.Builder compressor = Luban.with(BaseApplication.getAppInstance());
                compressor.filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String imagePath) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        //只读取图片宽高，不加载像素
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        int h = options.outHeight;
                        int w = options.outWidth;
                        //Bitmap 的高度或者宽度超过4096或者文件大于限制大小
                        if (h > 4096 || w > 4096 || length > maxKbSize) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                compressor.load(file);
                File compressedImageFile = compressor.get().get(0);
                Logger.d("=== 压缩后大小 %s", compressedImageFile.length());
                builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressedImageFile));
                builder.addFormDataPart("fileType", "1300");
            } catch (IOException e) {
                e.printStackTrace();
                event.onError(e);
                return;
            }
            List<MultipartBody.Part> parts = buildParts(builder);
            event.onNext(parts);
            event.onComplete();
        }).flatMap((Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>) parts -> ApiService.getMerchantApi().uploadImages(parts)
                .subscribeOn(Schedulers.io()));
    }

    public static Observable<ResponseInfo<UploadImgBackBean>> uploadCompressedFile(String imagePath, long maxKbSize) {
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) event -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            File file = new File(imagePath);
            Logger.d("=== 压缩前大小 %s", file.length());
            try {
                // Files of maxKbSize bytes or more are re-encoded by compressImageFile and sent as
                // JPEG; smaller ones are sent unchanged under the PNG type. With maxKbSize
                // 500,000, a 499,999-byte file goes as is and a 500,000-byte file is re-encoded at
                // quality 80.
                if (file.length() >= maxKbSize) {
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressImageFile(imagePath, maxKbSize)));
                } else {
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getPngMediaType(), file));
                }
                // This path posts to uploadFile rather than uploadImages.
                builder.addFormDataPart("fileType", "1000");
            } catch (Exception e) {
                e.printStackTrace();
                event.onError(e);
                return;
            }
            List<MultipartBody.Part> parts = buildParts(builder);
            event.onNext(parts);
            event.onComplete();
        }).flatMap((Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>) parts -> ApiService.getMerchantApi().uploadFile(parts));
    }

    /**
     * The merchant's new avatar, re-encoded through compressImageFile when it is maxSize bytes or
     * more, to "appConfig/upload/avatar".
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadAvatar(String imagePath, int maxSize) {
        return Observable.fromCallable(() -> {
            File file = new File(imagePath);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Applies the same size rule as uploadCompressedFile, but both branches are labelled
            // JPEG and no fileType part is added.
            builder.addFormDataPart("file", file.getName(), file.length() >= maxSize
                    ? RequestBody.create(getJpegMediaType(), compressImageFile(imagePath, maxSize))
                    : RequestBody.create(getJpegMediaType(), file));
            // fromCallable passes any exception from compression to onError, so no upload follows.
            return buildMultipartParts(builder);
        }).flatMap(parts -> ApiService.getMerchantApi().uploadAvatar(parts));
    }

    /**
     * Each subscription compresses the same bitmap, and the first one recycles it. A later
     * subscription then fails inside the try and ends in an error, uploading nothing.
     */
    public static Observable<ResponseInfo> uploadBitmap(Bitmap bitmap, String fileName, String id, String yyMM, long fileSize) {
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) event -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            try {
                // The month value goes out under the field name yyyyMM. The response is a plain
                // ResponseInfo from uploadTradeSign, not one carrying UploadImgBackBean.
                builder.addFormDataPart("yyyyMM", yyMM);
                builder.addFormDataPart("id", id);
                builder.addFormDataPart("file", fileName, RequestBody.create(getJpegMediaType(), compressBitmap(bitmap, fileSize)));
            } catch (Exception e) {
                e.printStackTrace();
                event.onError(e);
                return;
            }
            List<MultipartBody.Part> parts = buildParts(builder);
            event.onNext(parts);
            event.onComplete();
        }).flatMap((Function<List<MultipartBody.Part>, Observable<ResponseInfo>>) parts -> ApiService.getMerchantApi().uploadTradeSign(parts));
    }

    public static Observable<ResponseInfo<UploadImgBackBean>> uploadSignedOrder(String imagePath, String signUrl, String orderNo) {
        return Observable.create((ObservableOnSubscribe<List<MultipartBody.Part>>) event -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            File file = new File(imagePath);
            Logger.d("=== 压缩前大小 %s", file.length());
            try {
                // The file is labelled MP4 and sent without compression; the logged size above is
                // not checked against any limit.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(getMp4MediaType(), file));
                builder.addFormDataPart("orderNo", orderNo);
                builder.addFormDataPart("signUrl", signUrl);
            } catch (Exception e) {
                // Failures here are only printed, and the method still builds and uploads whatever
                // parts were added before the exception.
                e.printStackTrace();
            }
            List<MultipartBody.Part> parts = buildParts(builder);
            event.onNext(parts);
            event.onComplete();
        }).flatMap((Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>) parts -> ApiService.getMerchantApi().uploadOrderImage(parts)
                .subscribeOn(Schedulers.io()));
    }
}
