/*
 * Stand-in for Android-PickerView's TimePickerView (not served here): a bottom dialog with the
 * custom layout and a year and a month NumberPicker bounded by the range; returnData() hands the
 * picked month (first day) to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final Dialog dialog;
    public final NumberPicker year, month;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            root.addView(LayoutInflater.from(options.context).inflate(options.layoutRes, root, false));
        }
        LinearLayout wheels = new LinearLayout(options.context);
        year = new NumberPicker(options.context);
        month = new NumberPicker(options.context);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        year.setMinValue(options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900);
        year.setMaxValue(options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100);
        year.setValue(date.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(date.get(Calendar.MONTH) + 1);
        wheels.addView(year, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(month, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(wheels);
        if (options.customListener != null) options.customListener.customLayout(root);
        dialog = new Dialog(options.context);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The picked month, held within the range, to the listener. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year.getValue(), month.getValue() - 1, 1);
        if (options.startDate != null && picked.before(options.startDate)) picked = (Calendar) options.startDate.clone();
        if (options.endDate != null && picked.after(options.endDate)) picked = (Calendar) options.endDate.clone();
        options.listener.onTimeSelect(picked.getTime(), null);
    }
}
