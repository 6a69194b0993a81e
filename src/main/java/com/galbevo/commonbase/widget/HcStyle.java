package com.galbevo.commonbase.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * The shape that HcTextView and HcLinearLayout draw as their background: a solid colour when one
 * is set (non-zero), else a left-to-right gradient, with an optional border and corner radius.
 */
final class HcStyle {
    int startColor, endColor, solidColor, strokeColor;
    float strokeWidth, radius;

    GradientDrawable build() {
        GradientDrawable drawable = solidColor != 0 ? new GradientDrawable()
                : new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        if (solidColor != 0) {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadius(radius);
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }
}
