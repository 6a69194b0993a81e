/*
 * Stand-in for Android-PickerView (not served here): a bottom dialog with the builder's custom layout and, below
 * it, one NumberPicker for each of the year, month and day columns asked for, kept within the range;
 * returnData() hands the picked date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
        root.addView(custom);
        LinearLayout columns = new LinearLayout(builder.context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        for (int i = 0; i < 3; i++) {
            if (builder.type[i]) {
                wheels[i] = new NumberPicker(builder.context);
                wheels[i].setMinValue(i == 0 ? 1900 : 1);
                wheels[i].setMaxValue(i == 0 ? 2100 : i == 1 ? 12 : 31);
                wheels[i].setValue(builder.date.get(fields[i]) + (i == 1 ? 1 : 0));
                columns.addView(wheels[i]);
            }
        }
        // Only the year wheel follows the range. Android-PickerView also limits the months and
        // days in the end years; here a date outside the range is clamped in returnData instead.
        if (builder.startDate != null) {
            wheels[0].setMinValue(builder.startDate.get(Calendar.YEAR));
            wheels[0].setMaxValue(builder.endDate.get(Calendar.YEAR));
        }
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if (builder.customListener != null) {
            builder.customListener.customLayout(custom);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the picked date, kept within the range, to the listener. */
    public void returnData() {
        Calendar picked = (Calendar) builder.date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) picked.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) picked.set(Calendar.MONTH, wheels[1].getValue() - 1);
        if (wheels[2] != null) picked.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.startDate != null && picked.before(builder.startDate)) picked = (Calendar) builder.startDate.clone();
        if (builder.endDate != null && picked.after(builder.endDate)) picked = (Calendar) builder.endDate.clone();
        // The view argument is always null here, whereas the library passes the view that was
        // clicked.
        builder.listener.onTimeSelect(picked.getTime(), null);
    }
}
