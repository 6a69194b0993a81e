package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * The common linear layout of the layouts; here it draws as a plain LinearLayout.
 */
public class HcLinearLayout extends LinearLayout {

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
