package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line between two steps, drawn in its line colour.
 */
public class HcLineView2 extends View {
    private int lineColor;

    public HcLineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void applyStyle() {
        setBackgroundColor(lineColor);
    }
}
