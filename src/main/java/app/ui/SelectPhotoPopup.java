/*
 * Shows a bottom popup with camera, album and cancel buttons. Once camera and storage permissions
 * are granted, it opens the image picker's ImageGridActivity for the chosen source. The
 * constructor configures ImagePicker for single selection with optional crop and registers this
 * popup with the host for request codes 100 (camera) and 101 (album). Results come back through
 * onActivityResult and are forwarded unchanged to the ActivityResultListener given to
 * setResultListener; cancel reports (-1, -1, null) instead.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.galbevo.commonbusiness.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.BaseActivity;
import app.shared.common.image.ImageLoader;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 图片选择器
 */
public class SelectPhotoPopup extends BasePopupWindow implements View.OnClickListener, app.base.ActivityResultListener {

    public BaseActivity host;

    public ActivityResultListener resultListener;

    public SelectPhotoPopup(BaseActivity host, Boolean crop) {
        super(host);
        this.host = host;
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.BOTTOM);
        // Outside taps and Back do not close the popup, so it closes only when a button is
        // pressed.
        setOutSideDismiss(false);
        setBackPressEnable(false);
        bindClickListeners();

        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new ImageLoader());   //设置图片加载器
        picker.setShowCamera(true);
        picker.setSelectLimit(1);
        picker.setMultiMode(false);
        picker.setCrop(crop);
        // One image, no multi-select, and a rectangular crop frame whose focus box is 400 by 400.
        picker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        picker.setFocusWidth(200 * 2);
        picker.setFocusHeight(200 * 2);
        // Registered for the same two codes that launchImagePicker passes to
        // startActivityForResult.
        host.addResultListener(100, this);
        host.addResultListener(101, this);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_select_photo_bottom_popup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered code is forwarded as is; nothing is passed on while no listener is set.
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss() runs before the click is handled, for every button.
        dismiss();
        int id = v.getId();
        if (id == R.id.rl_take_photo) {
            requestPermissionsThen(100);
        } else if (id == R.id.rl_album) {
            requestPermissionsThen(101);
        } else if (id == R.id.rl_cancel) {
            if (resultListener != null) {
                resultListener.onResult(-1, -1, null);
            }
        }
    }

    private void onPermissionResult(int requestCode, Boolean granted) throws Exception {
        // If any permission is refused, nothing is launched and the listener is not called.
        if (granted) {
            launchImagePicker(requestCode);
        }
    }

    public final void bindClickListeners() {
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_album).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    public final void requestPermissionsThen(int requestCode) {
        // Both camera and storage permissions are requested for either source, so the album path
        // also needs camera permission.
        new RxPermissions(host)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> onPermissionResult(requestCode, granted));
    }

    public final void launchImagePicker(int requestCode) {
        // Both paths open ImageGridActivity, and only the camera path adds TAKE = true. Any code
        // other than 100 or 101 launches nothing.
        if (requestCode == 100) {
            //启动相机
            Intent intent = new Intent(host, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            host.startActivityForResult(intent, requestCode);
        } else if (requestCode == 101) {
            //启动相册
            Intent intent = new Intent(host, ImageGridActivity.class);
            host.startActivityForResult(intent, requestCode);
        }
    }

    public void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

}
