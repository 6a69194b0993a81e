/*
 * Lets the user move the current device binding from its old SN to a new one, typed in or scanned.
 * onCreate creates the permission helper and then calls initViews. initViews shows the merchant
 * from the cache's live data and the device from the "posInfo" extra. Tapping llScan calls
 * startScan, which may first ask for consent and the camera permission, and the scan result comes
 * back through onActivityResult under request code 100. Tapping tvSubmit sends both SNs to
 * changeBindSn; on success it posts MachineEvent(0), which MachineManagerActivity reloads on, and
 * then closes.
 */
package com.galbevo.machine.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.PosInfo;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.privacy.PrivacyDialog;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.core.base.widget.PrivacyTipPopup;
import app.util.PreferenceUtils;
import app.cache.AppCache;
import app.resource.RequestHelper;
import app.module.machine.base.MachineBaseActivity;
import app.module.machine.event.MachineEvent;
import app.module.machine.network.MachineNetWork;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class ChangeBindSnActivity extends MachineBaseActivity {
    // Offers to open the app settings when the camera permission was refused.
    public final void showCameraPermissionDialog() {
        TipMsgBean bean = new TipMsgBean();
        final PrivacyTipPopup popup = new PrivacyTipPopup(this);

        // Only the content, title and confirm label are set on the bean; the cancel label is left
        // to the popup's defaults.
        bean.setTipContent("缺少相机权限，是否去设置？");
        bean.setTipTitle("提示");
        bean.setTipSure("去设置");
        popup.setTipMsg(bean);
        popup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int viewId = view.getId();
                // Only the confirm and cancel ids react; a click on any other view leaves the
                // popup open.
                if (viewId == R.id.tvSure) {
                    popup.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI holding this app's package name makes the details screen
                    // open for this app and not a general settings page.
                    Uri fromParts = Uri.fromParts("package", ChangeBindSnActivity.this.getPackageName(), null);
                    intent.setData(fromParts);
                    // startActivity throws when no activity handles the intent, so catching it
                    // keeps this screen alive.
                    try {
                        ChangeBindSnActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (viewId == R.id.tvCancel) {
                    popup.dismiss();
                }
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Replaced by a new dialog each time startScan runs without the stored consent flag.
     */
    public PrivacyDialog tipDialog;
    /**
     * Device being rebound, read from the "posInfo" extra; it stays null when the extra is absent,
     * and submit then sends an empty old SN.
     */
    public PosInfo posInfo;
    public AppCache appCache;
    /**
     * Created in onCreate before initViews; startScan uses it to request the camera permission.
     */
    public RxPermissions rxPermissions;

    public final void initViews() {
        posInfo = (PosInfo) getIntent().getSerializableExtra("posInfo");
        // The observer is tied to this activity's lifecycle. A null MerchantInfo clears both
        // labels instead of leaving old text.
        appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                TextView merchantNameView = (TextView) ChangeBindSnActivity.this.getCachedView(R.id.tvMerchantName);
                merchantNameView.setText(merchantInfo != null ? merchantInfo.getMerchantName() : null);
                TextView realNameView = (TextView) ChangeBindSnActivity.this.getCachedView(R.id.tvRealName);
                realNameView.setText(merchantInfo != null ? merchantInfo.getRealName() : null);
            }
        });
        PosInfo info = posInfo;
        // Without a device, the type and old SN labels keep whatever the layout gives them.
        if (info != null) {
            TextView posTypeView = (TextView) getCachedView(R.id.tvPosType);
            posTypeView.setText(info.getDeviceType().getName());
            TextView oldSnView = (TextView) getCachedView(R.id.tvOldSn);
            oldSnView.setText(info.getSn());
        }
        TextView snView = (TextView) getCachedView(R.id.tvSn);
        // Submit is only enabled while a new SN has been entered.
        snView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean hasText;
                if (String.valueOf(editable).length() > 0) {
                    hasText = true;
                } else {
                    hasText = false;
                }
                // Any character counts, so a single space enables submit. Before the first edit,
                // the button keeps the state set in the layout.
                if (hasText) {
                    HcTextView submitView = (HcTextView) ChangeBindSnActivity.this.getCachedView(R.id.tvSubmit);
                    submitView.setClickable(true);
                    submitView.setAlpha(1.0f);
                    return;
                }
                HcTextView submitView = (HcTextView) ChangeBindSnActivity.this.getCachedView(R.id.tvSubmit);
                submitView.setClickable(false);
                submitView.setAlpha(0.5f);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    public final void submitChangeSn() {
        TextView snView = (TextView) getCachedView(R.id.tvSn);
        // toString never yields null, so in practice only an empty field triggers the toast;
        // whitespace-only input is sent as typed.
        String newSn = snView.getText().toString();
        if (newSn == null || newSn.length() == 0) {
            showToast("未填写换绑SN");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        PosInfo info = posInfo;
        String oldSn;
        // Falls back to "" so both keys are always sent; for example, with no device and "ABC"
        // typed, the body holds oldSn "" and newSn "ABC".
        if (info == null || (oldSn = info.getSn()) == null) {
            oldSn = "";
        }
        params.put("oldSn", oldSn);
        params.put("newSn", newSn);
        showLoading();
        Observable<ResponseInfo<Object>> observable = MachineNetWork.getMachineApi().changeBindSn(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<Object>>(this) {
            @Override
            public void onNext(ResponseInfo<Object> t) {
                // On a non-success result this method neither shows a message nor closes the
                // screen, so the user can correct the SN and resubmit.
                if (t.isSuccessResult()) {
                    ChangeBindSnActivity.this.showToast("换绑成功");
                    // Posted before finish so the manager screen's type-0 subscriber reloads the
                    // bound device.
                    EventBus.getDefault().post(new MachineEvent(0));
                    ChangeBindSnActivity.this.finish();
                }
            }
        });
    }

    // Scans right away once the privacy notice was accepted; otherwise asks for consent and the camera permission first.
    public final void startScan() {
        // The flag is stored only after both consent and a camera grant, so a refusal at either
        // step brings the dialog back on the next tap.
        if (PreferenceUtils.getBoolean("PRIVACY_SN", false)) {
            // Request code 100 has to match the check in onActivityResult, otherwise the result is
            // dropped.
            ScanUtil.startScan(this, 100, null);
            return;
        }
        this.tipDialog = new PrivacyDialog(this);
        PrivacyDialog privacyDialog = this.tipDialog;
        if (privacyDialog != null) {
            privacyDialog.updateContent(3);
        }
        if (privacyDialog != null) {
            privacyDialog.setCallback(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean agreed) {
                    // If consent is declined, nothing follows: no permission request and no scan.
                    if (agreed) {
                        // For a single permission RxPermissions emits one Boolean, which is true
                        // only when the camera is granted.
                        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    PreferenceUtils.putBoolean("PRIVACY_SN", true);
                                    ScanUtil.startScan(ChangeBindSnActivity.this, 100, null);
                                } else {
                                    onCameraPermissionDenied();
                                }
                            }
                        });
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Sends a refusal to the popup that can open this app's settings page.
     */
    private void onCameraPermissionDenied() {
        showCameraPermissionDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan leaves the field untouched. A result without a scan clears the field,
        // which disables submit through the watcher.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Any gap in the chain, whether a null intent, no extra or a null showResult, ends in
            // an empty string.
            HmsScan hmsScan = intent != null ? (HmsScan) intent.getParcelableExtra("SCAN_RESULT") : null;
            String showResult = hmsScan != null ? hmsScan.showResult : null;
            TextView snView = (TextView) getCachedView(R.id.tvSn);
            snView.setText(showResult != null ? showResult : "");
        }
    }

    /**
     * Chooses the action by view id; clicks from other ids do nothing.
     */
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llScan) {
            startScan();
        } else if (id == R.id.tvSubmit) {
            submitChangeSn();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.machine_activity_change_bind_sn);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "");
        // Must exist before startScan can run, because the permission request goes through this
        // instance.
        this.rxPermissions = new RxPermissions(this);
        initViews();
    }

    public HashMap viewCache;

    // Looks a view up once and caches it by id.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null lookup is stored, but it reads back as absent, so that id is looked up again on
        // the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
