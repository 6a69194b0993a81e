package com.galbevo.rtjb.ui.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.ResourceUtil;

import com.galbevo.rtjb.R;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * Shows five runtime permissions, each with a status label. A tap opens the system app-details
 * screen, and the labels are read again when that screen returns.
 */
public final class PermissionManageActivity extends BaseActivity
{

    public HashMap mHashMap;

    /**
     * Each label is tied to one permission in a fixed order: tvPermission1 to 5 are camera,
     * storage write, fine location, record audio and phone state. Reordering rows in the layout
     * means changing this mapping.
     */
    public final void refreshPermissionStatus()
    {
        // The "已开启" text and its colour are used only when the permission is held. Otherwise the
        // label shows "去设置" in the other colour.
        if (hasPermission("android.permission.CAMERA"))
        {
            TextView textview1 = (TextView)findCachedView(R.id.tvPermission1);
            ((TextView) (textview1)).setText((CharSequence)"已开启");
            ((TextView)findCachedView(R.id.tvPermission1)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            TextView textview2 = (TextView)findCachedView(R.id.tvPermission1);
            ((TextView) (textview2)).setText((CharSequence)"去设置");
            ((TextView)findCachedView(R.id.tvPermission1)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            TextView textview3 = (TextView)findCachedView(R.id.tvPermission2);
            ((TextView) (textview3)).setText((CharSequence)"已开启");
            ((TextView)findCachedView(R.id.tvPermission2)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            TextView textview4 = (TextView)findCachedView(R.id.tvPermission2);
            ((TextView) (textview4)).setText((CharSequence)"去设置");
            ((TextView)findCachedView(R.id.tvPermission2)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.ACCESS_FINE_LOCATION"))
        {
            TextView textview5 = (TextView)findCachedView(R.id.tvPermission3);
            ((TextView) (textview5)).setText((CharSequence)"已开启");
            ((TextView)findCachedView(R.id.tvPermission3)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            TextView textview6 = (TextView)findCachedView(R.id.tvPermission3);
            ((TextView) (textview6)).setText((CharSequence)"去设置");
            ((TextView)findCachedView(R.id.tvPermission3)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.RECORD_AUDIO"))
        {
            TextView textview7 = (TextView)findCachedView(R.id.tvPermission4);
            ((TextView) (textview7)).setText((CharSequence)"已开启");
            ((TextView)findCachedView(R.id.tvPermission4)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            TextView textview8 = (TextView)findCachedView(R.id.tvPermission4);
            ((TextView) (textview8)).setText((CharSequence)"去设置");
            ((TextView)findCachedView(R.id.tvPermission4)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.READ_PHONE_STATE"))
        {
            TextView textview9 = (TextView)findCachedView(R.id.tvPermission5);
            ((TextView) (textview9)).setText((CharSequence)"已开启");
            ((TextView)findCachedView(R.id.tvPermission5)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            TextView textview10 = (TextView)findCachedView(R.id.tvPermission5);
            ((TextView) (textview10)).setText((CharSequence)"去设置");
            ((TextView)findCachedView(R.id.tvPermission5)).setTextColor(ResourceUtil.getColor(2131099806));
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int i)
    {
        if (mHashMap == null)
        {
            mHashMap = new HashMap();
        }
        View view = (View)mHashMap.get(Integer.valueOf(i));
        // A null lookup result is stored too, so a missing id is searched again on every call.
        if (view == null)
        {
            view = findViewById(i);
            mHashMap.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * True only when b.a returns exactly 0 for the given permission name.
     */
    public final boolean hasPermission(String s)
    {
        return ContextCompat.checkSelfPermission(this, s) == 0;
    }

    /**
     * Request code 101 must match the check in onActivityResult, or the labels are not refreshed
     * after the user returns.
     */
    public final void openAppSettings()
    {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Other request codes leave the labels as they were.
        if (i == 101)
        {
            refreshPermissionStatus();
        }
    }

    /**
     * Every click goes to the settings screen, whatever view was tapped.
     */
    public final void onClick(View view)
    {
        openAppSettings();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2131492909);
        initStatusBarColor(2131100126, true);
        initNavigationBar(true, "\u7CFB\u7EDF\u6743\u9650\u7BA1\u7406");
        // Runs after setContentView so the cached lookups find the label views.
        refreshPermissionStatus();
    }
}
