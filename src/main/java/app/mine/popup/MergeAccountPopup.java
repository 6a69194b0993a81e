package app.mine.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galbevo.rtjb.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centered prompt that offers to open the merged settlement entry; both buttons (tvReset open,
 * tvNextTime later) go to one listener.
 */
public class MergeAccountPopup extends BasePopupWindow {

    public MergeAccountPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_merge_account);
        setPopupGravity(Gravity.CENTER);
    }

    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.tvReset).setOnClickListener(listener);
        findViewById(R.id.tvNextTime).setOnClickListener(listener);
    }
}
