/*
 * Centered popup explaining required permissions, which cannot be dismissed by tapping outside it.
 * updateContent rewrites its texts for a given step. setCallback both stores the listener and
 * shows the popup, so the dialog appears only once a callback is set. Agreeing dismisses it and
 * passes true to the callback.
 */
package app.privacy;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import razerdp.basepopup.BasePopupWindow;

/**
 * 隐私协议
 */
public final class PrivacyDialog extends BasePopupWindow {
    private Function1<? super Boolean, Unit> callback;
    public TextView titleView;
    public TextView subtitleView;
    public TextView contentView;
    public TextView agreeView;
    public TextView cancelView;
    public LinearLayout saveLayout;

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.common_popup_privacy_agreement);
        this.setPopupGravity(Gravity.CENTER);
        this.setOutSideDismiss(false);
        this.titleView = this.findViewById(R.id.tvPrivacyTitle);
        this.subtitleView = this.findViewById(R.id.tvPrivacyTitle1);
        this.contentView = this.findViewById(R.id.tvPrivacyContent);
        this.agreeView = this.findViewById(R.id.tvPrivacyAgree);
        this.cancelView = this.findViewById(R.id.tvPrivacyCancel);
        this.saveLayout = this.findViewById(R.id.llSave);
        // Runs after every findViewById so the listeners attach to resolved views.
        this.bindClickListeners();
    }

    public final Function1<Boolean, Unit> getCallback() {
        // Unchecked cast from the stored ? super Boolean type; invoking it with a Boolean is valid
        // either way.
        return (Function1<Boolean, Unit>) callback;
    }

    public final void bindClickListeners() {
        this.agreeView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Function1<Boolean, Unit> callback = PrivacyDialog.this.getCallback();
                // The callback only ever receives true. The cancel button calls dismiss() and never
                // invokes the callback.
                if (callback != null) {
                    // With no callback set, tapping agree does nothing and the popup stays open.
                    // Otherwise the popup closes before the callback runs.
                    PrivacyDialog.this.dismiss();
                    callback.invoke(true);
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                PrivacyDialog.this.dismiss();
            }
        });
    }

    /**
     * Steps 1 and 3 hide the save area and replace all three texts. Step 2 changes only the title,
     * leaving the subtitle, content and save area as the layout or an earlier call left them. Any
     * other value changes nothing.
     */
    public final void updateContent(int step) {
        switch (step) {
            case 1:
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证给您提供更好的使用体验，需收集您的地理位置信息，并上传服务器，需要获取以下权限：");
                this.subtitleView.setText("1、位置权限");
                this.contentView.setText("您的位置信息将用于交易和风控");
                break;
            case 2:
                this.titleView.setText("为保证资金安全，需收集银行卡图片信息并上传服务器，确认本人身份情况。需要获取以下权限：");
                break;
            case 3:
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证您的隐私安全，扫描设备SN需要获取以下权限：");
                this.subtitleView.setText("1、相机权限");
                this.contentView.setText("扫描机具背后条形码获取SN号");
        }

    }

    public final void setCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
        // Because showing happens here, calling setCallback again reopens the popup with the new
        // listener.
        this.showPopupWindow();
    }
}
