/*
 * Centered popup with a message and two buttons. setMessage and both button setters return the
 * same instance, so calls can be chained before the popup is shown. Click listeners are attached
 * once in the constructor and read the callback fields at click time, so callbacks set afterwards
 * still take effect.
 */
package app.svip.center;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.rtjb.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import razerdp.basepopup.BasePopupWindow;

public final class MessageTipPopup extends BasePopupWindow {

    public final TextView messageView;
    public final TextView leftButtonView;
    public final TextView rightButtonView;
    public Function0<Unit> rightCallback;
    public Function0<Unit> leftCallback;



    public final MessageTipPopup setMessage(String message) {
        this.messageView.setText(message);
        this.messageView.setTextColor(Color.BLACK);

        return this;
    }

    public final MessageTipPopup setLeftButton(String text, Function0<Unit> callback) {
        this.leftButtonView.setText(text);
        this.leftCallback = callback;
        return this;
    }

    public final MessageTipPopup setRightButton(String text, Function0<Unit> callback) {
        this.rightButtonView.setText(text);
        this.rightCallback = callback;
        return this;
    }

    public final void initListeners() {
        this.leftButtonView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A null callback, as when setLeftButton was never called, makes the click do
                // nothing. The listener only runs the callback and does not itself dismiss the
                // popup.
                Function0<Unit> callback = MessageTipPopup.this.leftCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        }));
        this.rightButtonView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                Function0<Unit> callback = MessageTipPopup.this.rightCallback;

                if (callback != null) {
                    callback.invoke();
                }

            }
        }));
    }

    public MessageTipPopup(Context context) {
        super(context);
        // The layout must be set before the findViewById calls, because the three text views come
        // from it.
        setContentView(R.layout.common_msg_tip);
        this.messageView = findViewById(R.id.tvMessage);
        this.leftButtonView = findViewById(R.id.tvLeftButton);
        this.rightButtonView = findViewById(R.id.tvRightButton);
        // Runs after the fields are assigned, because the listeners are attached to those views.
        this.initListeners();
        this.setPopupGravity(Gravity.CENTER);
    }




}
