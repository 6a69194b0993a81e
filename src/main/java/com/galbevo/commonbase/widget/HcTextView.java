package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The common text view of the layouts; here it draws as a plain text view until a style is applied: a solid or
 * left-to-right gradient fill with a stroke.
 */
public class HcTextView extends AppCompatTextView {
    private int strokeColor, startColor, endColor;
    private float strokeWidth;

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    public void setSolidColor(int color) {
        startColor = endColor = color;
        applyStyle();
    }

    public void applyStyle() {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        background.setStroke((int) strokeWidth, strokeColor);
        setBackground(background);
    }
}
