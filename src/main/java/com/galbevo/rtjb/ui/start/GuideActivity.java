/*
 * Shows one fixed layout by resource id on creation and adds no state or behavior of its own.
 */
package com.galbevo.rtjb.ui.start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class GuideActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492897);
    }
}
