/*
 * Checks that App.getInstance() is the Robolectric application, that settings written through it
 * land in the SHAREPREFERENCE file and read back, that unset keys read as 0 or "", and that the ad
 * config keys return fixed values.
 */
package com.telvatro.kidcooking.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest implements Constants {

    @Test
    public void appKeepsSettingsInItsFileAndServesTheRemoteConfigDefaults() {
        App app = App.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        app.setSetting(SP_ENABLE_SOUND, 1);
        app.setSetting(SP_PIZZA_PATH, "/cache/pizza.png");
        // Reads the file directly rather than through getSettingInt, so a pass proves where
        // setSetting stores the value.
        assertEquals(1, app.getSharedPreferences(SHAREPREFERENCE, Context.MODE_PRIVATE).getInt(SP_ENABLE_SOUND, 0));
        assertEquals("/cache/pizza.png", app.getSettingString(SP_PIZZA_PATH));
        // SP_FIRST_RUN and SP_PIZZA_BG are never set in this test, so these two lines check the
        // unset results: 0 and "".
        assertEquals(0, app.getSettingInt(SP_FIRST_RUN));
        assertEquals("", app.getSettingString(SP_PIZZA_BG));

        assertEquals(1L, (long) app.getLongConfig(ADMOB_BANNER_STATUS));
        assertEquals(1L, (long) app.getLongConfig(ADMOB_BLOCK_STATUS));
        assertEquals("placeholder-banner-unit", app.getStringConfig(ADMOB_BANNER));
        assertEquals("placeholder-interstitial-unit", app.getStringConfig(ADMOB_BLOCK));
        assertEquals("placeholder-app-id", app.getStringConfig(ADMOB_APP_ID));
    }
}
