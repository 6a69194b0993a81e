/*
 * Checks that the web-door router hands a protocol page address to the common web screen. That
 * screen must load the address unchanged and show the title expected for this page.
 */
package com.galbevo.rtjb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galbevo.commonbusiness.ui.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class WebDoorRouterTest {

    @Test
    public void aWebDoorAddressOpensTheWebScreenTitledForTesting() throws Exception {
        AppHarness.boot();
        String url = AppHarness.server.baseUrl() + "pages/APP_PROTOCOL_RTJB_SVIP.html";
        // The WebView argument is null here, and the web screen is still started.
        new WebDoorRouter().overrideUrlLoading(null, url);
        CommonWebActivity web = AppHarness.startNext(CommonWebActivity.class);
        assertEquals("测试", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }
}
