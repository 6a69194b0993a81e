package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * The common view of the layouts; here it draws as a plain View.
 */
public class HcView extends View {

    public HcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
