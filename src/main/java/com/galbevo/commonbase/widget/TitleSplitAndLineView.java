/*
 * Shows a section title as plain text; setTitleText only sets the text and adds no styling of its
 * own.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A section title of the device reward screen.
 */
public class TitleSplitAndLineView extends AppCompatTextView {

    public TitleSplitAndLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String title) {
        setText(title);
    }
}
