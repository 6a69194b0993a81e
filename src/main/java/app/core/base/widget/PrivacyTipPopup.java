/*
 * Builds a centered popup from popup_privacy_tip and looks up its four text views once in the
 * constructor. setTipMsg then fills them from a TipMsgBean, and setOnButtonClickListener gives
 * both buttons one shared listener, so that listener has to tell the two buttons apart by view.
 */
package app.core.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centered tip with a title, a content text and two buttons whose taps go to one listener.
 */
public class PrivacyTipPopup extends BasePopupWindow {
    /**
     * The views are public so callers can restyle them directly; the constructor sets all four.
     */
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvCancel;
    public TextView tvSure;

    public PrivacyTipPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_privacy_tip);
        setPopupGravity(Gravity.CENTER);
        tvTitle = findViewById(R.id.tvTipTitle);
        tvContent = findViewById(R.id.tvTipContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
    }

    public void setTipMsg(TipMsgBean tipMsg) {
        tvTitle.setText(tipMsg.getTipTitle());
        tvContent.setText(tipMsg.getTipContent());
        tvSure.setText(tipMsg.getTipSure());
        tvCancel.setText(tipMsg.getTipCancel());
        // One flag, getBackPressEnable, controls both back-press and outside-tap dismissal, so the
        // tip is either freely dismissible or must be closed with a button.
        setBackPressEnable(tipMsg.getBackPressEnable());
        setOutSideDismiss(tipMsg.getBackPressEnable());
    }

    public TextView getContentTextView() {
        return tvContent;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
        tvSure.setOnClickListener(listener);
    }
}
