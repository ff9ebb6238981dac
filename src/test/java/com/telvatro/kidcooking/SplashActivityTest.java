/*
 * Robolectric tests for the splash screen, which writes default settings on first run, plays its
 * sound when sound is on, and then starts FirstScreen. The hand-on comes from a real thread, so
 * the tests wait in real time with Thread.sleep and idle the main looper to deliver whatever that
 * thread posts. awaitHandOn polls until an activity is started or the wait runs out. Host.started
 * uses up the recorded intent, so a second call returns null unless another activity was started.
 */
package com.telvatro.kidcooking;

import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest implements Constants {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void firstRunWritesDefaultsAndHandsOnToFirstScreenAfterFourSeconds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        App app = App.getInstance();
        // With nothing stored, the splash writes these first-run values: first run 1, music 0,
        // sound 1 and background 1.
        assertEquals(1, app.getSettingInt(SP_FIRST_RUN));
        assertEquals(0, app.getSettingInt(SP_ENABLE_MUSIC));
        assertEquals(1, app.getSettingInt(SP_ENABLE_SOUND));
        assertEquals(1, app.getSettingInt(SP_PIZZA_BG));
        assertEquals(R.drawable.bg1, Host.background(splash.findViewById(R.id.ltMain)));
        assertTrue(Host.playing(R.raw.splash));

        // Three real seconds in, nothing has been started yet; the wait that follows must then
        // yield FirstScreen, and the splash finishes.
        Thread.sleep(3000);
        assertNull(Host.started(splash));
        assertEquals(FirstScreen.class.getName(), awaitHandOn(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunKeepsStoredSettings() throws Exception {
        App app = App.getInstance();
        app.setSetting(SP_FIRST_RUN, 1);
        app.setSetting(SP_ENABLE_SOUND, 0);
        app.setSetting(SP_ENABLE_MUSIC, 1);
        app.setSetting(SP_PIZZA_BG, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, app.getSettingInt(SP_ENABLE_SOUND));
        assertEquals(1, app.getSettingInt(SP_ENABLE_MUSIC));
        assertEquals(2, app.getSettingInt(SP_PIZZA_BG));
        assertEquals(R.drawable.bg2, Host.background(splash.findViewById(R.id.ltMain)));
        // Sound was stored off, so no splash player is created at all.
        assertFalse(Host.created(R.raw.splash));
        // The splash thread hands on by itself; wait for it so it ends within this test.
        assertEquals(FirstScreen.class.getName(), awaitHandOn(splash));
    }

    @Test
    public void backCancelsTheHandOnAndLeavingHoldsItUntilTheReturn() throws Exception {
        ActivityController<SplashActivity> backed = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The second splash is paused and stopped, not destroyed, while 4.5 s of real time pass.
        // It must start nothing while away, hand on once after restart and resume, and start
        // nothing more after that.
        backed.get().onBackPressed();
        backed.pause().stop().destroy();
        left.pause().stop();
        Thread.sleep(4500);
        ShadowLooper.idleMainLooper();
        assertNull(Host.started(left.get()));
        left.restart().resume();
        assertEquals(FirstScreen.class.getName(), awaitHandOn(left.get()));
        assertNull(Host.started(left.get()));
    }

    private static String awaitHandOn(SplashActivity splash) throws InterruptedException {
        String started = null;
        // Polls every 100 ms for up to 10000 ms, about a hundred tries, idling the main looper
        // each time; returns the started class name, or null if nothing started in time.
        for (int waited = 0; started == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = Host.started(splash);
        }
        return started;
    }
}
