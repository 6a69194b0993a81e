package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The common text view of the layouts; here it draws as a plain text view.
 */
public class HcTextView extends AppCompatTextView {

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
