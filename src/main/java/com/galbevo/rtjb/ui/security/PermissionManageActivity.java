/*
 * Shows whether the app holds five runtime permissions, and sends the user to the system
 * app-details screen to change them. onCreate sets the layout and title, then calls
 * refreshPermissionStatus. That method asks hasPermission about each permission and writes a label
 * and color into the matching cached TextView. onClick opens settings with request code 101, and
 * onActivityResult refreshes the labels only when that code comes back, so changes made in
 * settings show once the user returns.
 */
package com.galbevo.rtjb.ui.security;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.ResourceUtil;

import com.galbevo.rtjb.R;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public final class PermissionManageActivity extends BaseActivity
{

    /**
     * Maps a view id, boxed as an Integer, to the View found for it; findCachedView creates it
     * lazily, so it stays null until the first lookup.
     */
    public HashMap viewCache;

    /**
     * Each of the five blocks pairs one permission with one TextView, in order from camera with
     * tvPermission1 to phone state with tvPermission5. A granted permission gets the first label
     * and color id, and any other result gets the second, so adding a permission means adding both
     * a block and a view.
     */
    public final void refreshPermissionStatus()
    {
        if (hasPermission("android.permission.CAMERA"))
        {
            ((TextView)findCachedView(R.id.tvPermission1)).setText("已开启");
            ((TextView)findCachedView(R.id.tvPermission1)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            ((TextView)findCachedView(R.id.tvPermission1)).setText("去设置");
            ((TextView)findCachedView(R.id.tvPermission1)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            ((TextView)findCachedView(R.id.tvPermission2)).setText("已开启");
            ((TextView)findCachedView(R.id.tvPermission2)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            ((TextView)findCachedView(R.id.tvPermission2)).setText("去设置");
            ((TextView)findCachedView(R.id.tvPermission2)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.ACCESS_FINE_LOCATION"))
        {
            ((TextView)findCachedView(R.id.tvPermission3)).setText("已开启");
            ((TextView)findCachedView(R.id.tvPermission3)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            ((TextView)findCachedView(R.id.tvPermission3)).setText("去设置");
            ((TextView)findCachedView(R.id.tvPermission3)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.RECORD_AUDIO"))
        {
            ((TextView)findCachedView(R.id.tvPermission4)).setText("已开启");
            ((TextView)findCachedView(R.id.tvPermission4)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            ((TextView)findCachedView(R.id.tvPermission4)).setText("去设置");
            ((TextView)findCachedView(R.id.tvPermission4)).setTextColor(ResourceUtil.getColor(2131099806));
        }
        if (hasPermission("android.permission.READ_PHONE_STATE"))
        {
            ((TextView)findCachedView(R.id.tvPermission5)).setText("已开启");
            ((TextView)findCachedView(R.id.tvPermission5)).setTextColor(ResourceUtil.getColor(2131099756));
        } else
        {
            ((TextView)findCachedView(R.id.tvPermission5)).setText("去设置");
            ((TextView)findCachedView(R.id.tvPermission5)).setTextColor(ResourceUtil.getColor(2131099806));
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id)
    {
        // The map stays null until a view is first requested.
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(Integer.valueOf(id));
        // A null result from findViewById is stored too, but get then returns null again, so such
        // an id is looked up on every call.
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * True only when the given permission is granted.
     */
    public final boolean hasPermission(String permission)
    {
        // checkSelfPermission returns an int, so any value other than PERMISSION_GRANTED, denied
        // included, yields false.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void openAppSettings()
    {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI with this app's own package name selects this app's page in system
        // settings.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Code 101 must match the check in onActivityResult, or the labels are not refreshed after
        // the user returns.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes are passed to super only and leave the labels unchanged.
        if (requestCode == 101)
        {
            refreshPermissionStatus();
        }
    }

    /**
     * Every click opens settings, whichever view sent it, because no id is checked.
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
        // Fills the labels on first show; later refreshes come only through onActivityResult.
        refreshPermissionStatus();
    }
}
