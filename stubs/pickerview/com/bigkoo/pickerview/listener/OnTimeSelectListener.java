/* Stand-in for Android-PickerView (not served here): told the date picked when the picker returns its data. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
