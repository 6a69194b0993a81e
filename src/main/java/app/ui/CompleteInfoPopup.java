package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 完成资料弹窗
 */
public final class CompleteInfoPopup extends BasePopupWindow implements View.OnClickListener {

    public RelativeLayout completeLayout;
    public RelativeLayout closeLayout;

    public CompleteInfoPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        // The lookups run after super(context) and cast to RelativeLayout. The layout from
        // onCreateContentView() must therefore hold rlComplete and rlClose as RelativeLayouts.
        this.completeLayout = findViewById(R.id.rlComplete);
        this.closeLayout = findViewById(R.id.rlClose);
        bindClickListeners();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_complete_info_tip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons end in dismiss(); only rlComplete routes to /auth/main before it.
        if (id == R.id.rlComplete) {
            ARouter.getInstance().build("/auth/main").navigation();
            dismiss();
        } else if (id == R.id.rlClose) {
            dismiss();
        }
    }

    public final void bindClickListeners() {
        this.completeLayout.setOnClickListener(this);
        this.closeLayout.setOnClickListener(this);
    }
}
