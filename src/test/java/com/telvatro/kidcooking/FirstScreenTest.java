/*
 * Robolectric tests that tap FirstScreen's buttons and check the stored settings, the button
 * images, the sound players, the about panel, the intents it starts and the ad banner. Each test
 * starts with Host.setUp, which clears the players and queued AsyncTask work left by earlier
 * tests, and stores sound on and pizza background 1 in App's settings. open() then builds the
 * activity and runs the queued background work. The settings live in the App singleton and the
 * recorded players in Host's static lists, so setUp, open, click and assert must run in that
 * order.
 */
package com.telvatro.kidcooking;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest implements Constants {
    /**
     * Kept so that a test can pause and resume the same activity that it taps.
     */
    private ActivityController<FirstScreen> controller;
    private FirstScreen screen;

    @Before
    public void setUp() {
        // Must run before any activity is built: it resets the player list and installs the
        // queueing AsyncTask executor that open() later drains.
        Host.setUp();
        // Stored before open() because the screen's first state reflects them; the sound test's
        // first assertion expects sound_on.
        App.getInstance().setSetting(SP_ENABLE_SOUND, 1);
        App.getInstance().setSetting(SP_PIZZA_BG, 1);
    }

    private void open() {
        controller = Robolectric.buildActivity(FirstScreen.class).setup();
        screen = controller.get();
        // Runs the AsyncTask work queued during creation and then idles the main looper, so
        // players made in the background exist before Host.playing looks for them.
        Host.runBackground();
    }

    @Test
    public void soundButtonFlipsTheSettingAndItsImageAndSilencesClicks() {
        open();
        assertEquals(R.drawable.sound_on, Host.background(screen.findViewById(R.id.soundButton)));
        Host.click(screen, R.id.soundButton);
        assertEquals(0, App.getInstance().getSettingInt(SP_ENABLE_SOUND));
        assertEquals(R.drawable.sound_off, Host.background(screen.findViewById(R.id.soundButton)));
        // Host gives every sound a length of 5000 ms, so advancing the clock by 6 s lets any click
        // player started earlier run to its end; playing(click) below then reflects only the next
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Host.click(screen, R.id.aboutbutton);
        assertFalse(Host.playing(R.raw.click));
        Host.click(screen, R.id.soundButton);
        assertEquals(1, App.getInstance().getSettingInt(SP_ENABLE_SOUND));
        assertEquals(R.drawable.sound_on, Host.background(screen.findViewById(R.id.soundButton)));
        Host.click(screen, R.id.aboutbutton);
        assertTrue(Host.playing(R.raw.click));
    }

    @Test
    public void musicButtonFlipsTheSettingAndPlaysOrPausesTheMusic() {
        open();
        // Music is never stored in setUp, and the screen opens with music off and no music player
        // started.
        assertEquals(R.drawable.music_off, Host.background(screen.findViewById(R.id.musicButton)));
        assertFalse(Host.playing(R.raw.music));
        Host.click(screen, R.id.musicButton);
        assertEquals(1, App.getInstance().getSettingInt(SP_ENABLE_MUSIC));
        assertEquals(R.drawable.music_on, Host.background(screen.findViewById(R.id.musicButton)));
        assertTrue(Host.playing(R.raw.music));
        // Driving onPause and onResume through the controller checks that the music stops with the
        // screen and starts again when it returns.
        controller.pause();
        assertFalse(Host.playing(R.raw.music));
        controller.resume();
        assertTrue(Host.playing(R.raw.music));
        Host.click(screen, R.id.musicButton);
        assertEquals(0, App.getInstance().getSettingInt(SP_ENABLE_MUSIC));
        assertEquals(R.drawable.music_off, Host.background(screen.findViewById(R.id.musicButton)));
        assertFalse(Host.playing(R.raw.music));
    }

    @Test
    public void aboutButtonShowsThePanelAndItsBackButtonHidesIt() {
        open();
        // The about panel, looked up by its layout id as it stands; it starts hidden.
        View panel = screen.findViewById(R.id.rdeefinfo);
        assertEquals(View.GONE, panel.getVisibility());
        Host.click(screen, R.id.aboutbutton);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Host.click(screen, R.id.backbutton);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void makeNowStartsThePizzaBuilder() {
        open();
        Host.click(screen, R.id.makeNow);
        assertEquals(MainActivity.class.getName(), Host.started(screen));
    }

    @Test
    public void storeLinkOpensTheMarketElseTheStoreWebsite() {
        open();
        // Serves as the view's tag inside the about panel and as the tail of both store addresses
        // below.
        String tag = "details?id=com.telvatro.kidcooking";
        View link = screen.findViewById(R.id.rdeefinfo).findViewWithTag(tag);
        link.performClick();
        // Robolectric does not check by default whether an intent resolves, so the market intent
        // from the first tap is recorded as started.
        assertEquals(Uri.parse("market://" + tag), shadowOf(screen).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + tag));
        // Only the web intent gets a resolver. With activity checks turned on, starting the market
        // intent now fails, and the second tap must fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link.performClick();
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void bannerShowsOnlyWhileRemoteConfigTurnsItOn() {
        open();
        ViewGroup banner = screen.findViewById(R.id.adView);
        // With the default remote config the banner container is shown and holds an AdView as its
        // first child.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Serves "0" for the banner status. The activity is built again because a fresh screen
        // reads the value when it is created, and it must then hide the container and add no
        // child.
        Host.remoteConfig(ADMOB_BANNER_STATUS, "0");
        open();
        banner = screen.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }
}
