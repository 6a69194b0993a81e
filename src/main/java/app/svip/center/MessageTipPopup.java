package app.svip.center;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.rtjb.R;

import j.s_2;

/**
 * Centered popup with one message and two buttons. Each setter returns this so calls can be
 * chained.
 */
public final class MessageTipPopup extends q.a.c {

    public final TextView messageView;
    public final TextView leftButtonView;
    public final TextView rightButtonView;
    public j.z.b.a<s_2> rightCallback;
    public j.z.b.a<s_2> leftCallback;



    /**
     * Every call also resets the message text to black.
     */
    public final MessageTipPopup setMessage(String string) {
        TextView messageView = this.messageView;
        messageView.setText(string);
        messageView = this.messageView;
        messageView.setTextColor(Color.BLACK);

        return this;
    }

    /**
     * The callback is stored, not run. A null callback makes a left click do nothing.
     */
    public final MessageTipPopup setLeftButton(String text, j.z.b.a<s_2> callback) {
        TextView leftButtonView = this.leftButtonView;
        leftButtonView.setText((CharSequence)text);
        this.leftCallback = callback;
        return this;
    }

    public final MessageTipPopup setRightButton(String text, j.z.b.a<s_2> callback) {
        TextView rightButtonView = this.rightButtonView;
        rightButtonView.setText((CharSequence)text);
        this.rightCallback = callback;
        return this;
    }

    public final void initListeners() {
        // The listeners read the callback field at click time, so a setter called after
        // construction still takes effect.
        this.leftButtonView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                j.z.b.a<s_2> callback = MessageTipPopup.this.leftCallback;
                if (callback != null) {
                    callback.b();
                }

            }
        }));
        this.rightButtonView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                j.z.b.a<s_2> callback = MessageTipPopup.this.rightCallback;

                if (callback != null) {
                    callback.b();
                }

            }
        }));
    }

    @Override
    public View b() {
        // Content comes from the common_msg_tip layout.
        View contentView = x(R.layout.common_msg_tip);
        return contentView;
    }

    /**
     * The three TextViews are assigned once, and the listeners are attached here. The popup is
     * centered before any button is set.
     */
    public MessageTipPopup(Context context) {
        super(context);
        this.messageView = (TextView) C(R.id.tvMessage);
        this.leftButtonView = (TextView) C(R.id.tvLeftButton);
        this.rightButtonView = (TextView) C(R.id.tvRightButton);
        this.initListeners();
        this.l0(Gravity.CENTER);
    }




}
