/*
 * Builds a centered popup from popup_update and looks up its views once. setUpdateInfo shows the
 * version name after a fixed label, together with the notes, and one listener serves both the
 * download and close buttons.
 */
package app.core.main.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.UpdateInfo;

import razerdp.basepopup.BasePopupWindow;

/**
 * Offers a new version: its name and notes, a download button and a close button.
 */
public class UpdatePopup extends BasePopupWindow {
    public TextView tvVersion;
    public TextView tvContent;
    public View btnDownload;
    public View btnClose;

    public UpdatePopup(Context context) {
        super(context);
        setContentView(R.layout.popup_update);
        setPopupGravity(Gravity.CENTER);
        tvVersion = findViewById(R.id.tvUpdateVersion);
        tvContent = findViewById(R.id.tvUpdateContent);
        btnDownload = findViewById(R.id.tvUpdateDownload);
        btnClose = findViewById(R.id.ivUpdateClose);
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        tvVersion.setText("发现新版本 " + updateInfo.getVersionName());
        tvContent.setText(updateInfo.getContent());
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        // Both buttons share this listener, so it must branch on the clicked view; neither button
        // closes the popup on its own.
        btnDownload.setOnClickListener(listener);
        btnClose.setOnClickListener(listener);
    }
}
