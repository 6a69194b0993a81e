package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * The common relative layout of the layouts: a plain RelativeLayout that can draw itself as a
 * bordered card.
 */
public class HcRelativeLayout extends RelativeLayout {
    private int strokeColor = Color.TRANSPARENT;

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Draws the layout as a white card with 8 dp corners and a 1 dp border in the stroke colour.
     */
    public void applyStyle() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8 * density);
        drawable.setStroke(Math.round(density), strokeColor);
        setBackground(drawable);
    }
}
