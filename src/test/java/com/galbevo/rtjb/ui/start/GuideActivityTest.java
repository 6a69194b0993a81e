/*
 * Opens the guide screen and checks that the welcome line is the only text in its whole view tree,
 * compared in the list's string form.
 */
package com.galbevo.rtjb.ui.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theGuideShowsItsLayout() throws Exception {
        AppHarness.boot();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("[欢迎使用示例钱包]", AppHarness.texts(guide.getWindow().getDecorView()).toString());
    }
}
