package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * The common linear layout of the layouts; a plain LinearLayout that can draw a gradient or solid
 * background with rounded corners (HcStyle).
 */
public class HcLinearLayout extends LinearLayout {

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final HcStyle style = new HcStyle();

    public void setEndColor(int color) {
        style.endColor = color;
    }

    public void setStartColor(int color) {
        style.startColor = color;
    }

    public void setRadius(float radius) {
        style.radius = radius;
    }

    public void setSolidColor(int color) {
        style.solidColor = color;
    }

    /** Draws the colours, border and radius set so far as the background. */
    public void applyStyle() {
        setBackground(style.build());
    }
}
