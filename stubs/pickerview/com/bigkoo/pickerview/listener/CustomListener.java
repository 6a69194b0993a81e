/* Stand-in for Android-PickerView (not served here): wires the buttons of the picker's custom layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
