/*
 * Robolectric tests for the oven screen. The fire and wall timer animations and the timer sound
 * run while the screen bakes; when the timer ends, next appears and leads on to the eating screen.
 * The background music follows pause and resume. setUp stores sound and music on. Each test runs
 * the queued AsyncTask work so that the players exist, and then advances the paused main looper
 * clock, which drives both the animation frames and any delayed posts.
 */
package com.telvatro.kidcooking;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;

import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OvenActivityTest implements Constants {

    @Before
    public void setUp() {
        Host.setUp();
        App.getInstance().setSetting(SP_ENABLE_SOUND, 1);
        App.getInstance().setSetting(SP_ENABLE_MUSIC, 1);
    }

    @Test
    public void ovenBakesUntilTheTimerEndsThenNextGoesToEating() {
        // Background 3, so bg3 is expected on the screen's root.
        App.getInstance().setSetting(SP_PIZZA_BG, 3);
        ActivityController<OvenActivity> controller = Robolectric.buildActivity(OvenActivity.class).setup();
        OvenActivity oven = controller.get();
        Host.runBackground();
        assertEquals(R.drawable.bg3, Host.background(oven.findViewById(R.id.ltMain)));
        AnimationDrawable fire = (AnimationDrawable) oven.findViewById(R.id.ovenImage).getBackground();
        AnimationDrawable timer = (AnimationDrawable) oven.findViewById(R.id.walltimer).getBackground();
        View next = oven.findViewById(R.id.nextbutton);
        assertTrue(Host.playing(R.raw.timer));
        assertTrue(Host.playing(R.raw.music));

        // After 2100 ms of looper time the fire is still animating and the timer sits on neither
        // its first nor its last frame; next is still hidden and the timer sound still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(fire.isRunning());
        assertNotSame(timer.getFrame(0), timer.getCurrent());
        assertNotSame(timer.getFrame(timer.getNumberOfFrames() - 1), timer.getCurrent());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertTrue(Host.playing(R.raw.timer));

        // 2400 ms more, 4500 ms in all, the timer rests on its last frame, next is shown and the
        // timer sound has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertSame(timer.getFrame(timer.getNumberOfFrames() - 1), timer.getCurrent());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertFalse(Host.playing(R.raw.timer));

        controller.pause();
        assertFalse(Host.playing(R.raw.music));
        controller.resume();
        assertTrue(Host.playing(R.raw.music));

        Host.click(oven, R.id.nextbutton);
        // Tapping next logs one interstitial and starts the eating screen, and the oven finishes.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(LastActivity.class.getName(), Host.started(oven));
        assertTrue(oven.isFinishing());
    }

    @Test
    public void backDuringTheTimerReleasesTheTimerAndTheMusic() {
        ActivityController<OvenActivity> controller = Robolectric.buildActivity(OvenActivity.class).setup();
        Host.runBackground();
        // Back is pressed before the clock advances, so the timer is still running when the screen
        // is torn down; Host.released then requires every timer and music player to be in the END
        // state.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(Host.released(R.raw.timer));
        assertTrue(Host.released(R.raw.music));
    }
}
