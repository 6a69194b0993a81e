package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The common text view of the layouts; a plain text view that can draw a gradient or solid
 * background with a border (HcStyle).
 */
public class HcTextView extends AppCompatTextView {

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final HcStyle style = new HcStyle();

    public void setStartColor(int color) {
        style.startColor = color;
    }

    public void setEndColor(int color) {
        style.endColor = color;
    }

    public void setSolidColor(int color) {
        style.solidColor = color;
    }

    public void setStrokeColor(int color) {
        style.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        style.strokeWidth = width;
    }

    /** Draws the colours, border and radius set so far as the background. */
    public void applyStyle() {
        setBackground(style.build());
    }
}
