/*
 * Robolectric tests for the pizza builder screen. Picker buttons toggle their panels one at a
 * time, and tiles set the crust or background or add toppings as numbered image views at set
 * margins. The tests also cover dragging a topping within the base, clearing, and next, which
 * saves a PNG and starts the oven. Interstitials are counted from log entries under the
 * InterstitialAd tag. Each test resets Host, stores sound on and background 1, then opens a fresh
 * screen; pick() opens a panel, taps a tile by its number and idles the main looper, so later
 * assertions see the panel already closed. Native graphics mode lets the saved PNG be decoded.
 */
package com.telvatro.kidcooking;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest implements Constants {
    /**
     * Pairs each picker button with the panel it toggles; the ids are used as they stand in the
     * layout.
     */
    private static final int[][] PICKERS = {
            {R.id.crustbutton, R.id.crustContainer}, {R.id.sacuebutton, R.id.sauceContainer},
            {R.id.meatbutton, R.id.meatContainer}, {R.id.vegetablesbutton, R.id.vegeContainer},
            {R.id.backgroundbutton, R.id.bgContainer}};
    private MainActivity screen;

    @Before
    public void setUp() {
        Host.setUp();
        App.getInstance().setSetting(SP_ENABLE_SOUND, 1);
        App.getInstance().setSetting(SP_PIZZA_BG, 1);
    }

    private void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so work posted during creation runs before the tests touch views.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the picker and taps its tile with the given tag, as a player would. */
    private void pick(int button, int container, int tag) {
        Host.click(screen, button);
        // Tiles are found by a string tag holding their number, so pick(..., 2) taps the second
        // tile.
        screen.findViewById(container).findViewWithTag(String.valueOf(tag)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Counts entries Robolectric captured under the InterstitialAd log tag; the tests treat each
     * entry as one interstitial shown.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void eachPickerOpensItsPanelAloneAndASecondTapClosesIt() {
        open();
        // A fresh screen hides next; after every picker has been opened and closed, next is
        // visible.
        assertEquals(View.GONE, visibility(R.id.nextbutton));
        for (int[] picker : PICKERS) {
            Host.click(screen, picker[0]);
            for (int[] other : PICKERS) {
                // Opening one picker leaves every other panel INVISIBLE, not GONE, and only its
                // own panel VISIBLE.
                assertEquals(other == picker ? View.VISIBLE : View.INVISIBLE, visibility(other[1]));
            }
            Host.click(screen, picker[0]);
            assertEquals(View.INVISIBLE, visibility(picker[1]));
        }
        assertEquals(View.VISIBLE, visibility(R.id.nextbutton));
    }

    @Test
    public void crustTileSetsTheCrustAndClosesThePanel() {
        open();
        pick(R.id.crustbutton, R.id.crustContainer, 2);
        ImageView crust = screen.findViewById(R.id.crustlayer);
        assertEquals(R.drawable.crust2, Host.image(crust));
        assertEquals(View.INVISIBLE, visibility(R.id.crustContainer));
    }

    @Test
    public void toppingTilesAddNumberedImagesAtTheDropMargin() {
        open();
        pick(R.id.sacuebutton, R.id.sauceContainer, 1);
        pick(R.id.sacuebutton, R.id.sauceContainer, 3);
        pick(R.id.meatbutton, R.id.meatContainer, 2);
        pick(R.id.vegetablesbutton, R.id.vegeContainer, 3);
        // A topping's expected id is a hundred per layer (sauce 1, meat 2, vegetables 3) plus its
        // order in that layer. Sauce 1 is picked first and gets 101, sauce 3 gets 102, and the
        // first meat and vegetable each get x01. The expected margins are 42 for sauce and 125 for
        // meat and vegetables.
        assertTopping(102, R.drawable.sauce3, 42);
        assertTopping(101, R.drawable.sauce1, 42);
        assertTopping(201, R.drawable.meat2, 125);
        assertTopping(301, R.drawable.vege3, 125);
        // Each sauce tile adds its own image, so two picks leave two children in the sauce layer.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.saucelayer)).getChildCount());
        assertEquals(View.INVISIBLE, visibility(R.id.sauceContainer));
        assertEquals(View.INVISIBLE, visibility(R.id.meatContainer));
        assertEquals(View.INVISIBLE, visibility(R.id.vegeContainer));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void toppingsDropFurtherInOnTablets() {
        open();
        pick(R.id.sacuebutton, R.id.sauceContainer, 2);
        pick(R.id.meatbutton, R.id.meatContainer, 1);
        assertTopping(101, R.drawable.sauce2, 92);
        assertTopping(201, R.drawable.meat1, 225);
    }

    private void assertTopping(int id, int drawable, int margin) {
        ImageView topping = screen.findViewById(id);
        assertEquals(drawable, Host.image(topping));
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) topping.getLayoutParams();
        // Left and top margins are expected to be equal, so a topping drops on the diagonal of its
        // layer.
        assertEquals(margin, place.leftMargin);
        assertEquals(margin, place.topMargin);
    }

    @Test
    public void draggedToppingFollowsTheFingerAndStaysInsideTheBase() {
        open();
        pick(R.id.meatbutton, R.id.meatContainer, 1);
        View base = screen.findViewById(R.id.basebox);
        View meat = screen.findViewById(201);
        touch(base, MotionEvent.ACTION_DOWN, 145, 145);
        // The finger moves by (55, 35) from its down point, and the meat, dropped at margin 125,
        // follows by the same amount: 125 + 55 = 180 and 125 + 35 = 160.
        touch(base, MotionEvent.ACTION_MOVE, 200, 180);
        assertEquals(180, meat.getLeft());
        assertEquals(160, meat.getTop());
        // A drag far past the right and top edges must be clamped, so that the meat's right edge
        // meets the base width and its top sits at 0.
        touch(base, MotionEvent.ACTION_MOVE, 5000, -300);
        touch(base, MotionEvent.ACTION_UP, 5000, -300);
        ShadowLooper.idleMainLooper();
        assertEquals(base.getWidth() - meat.getWidth(), meat.getLeft());
        assertEquals(0, meat.getTop());
        assertEquals(base.getWidth(), meat.getRight());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at view coordinates, with the same down and event time,
        // and sends it through the normal dispatch path.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void backgroundTileSetsTheBackgroundAndClosesThePanel() {
        open();
        pick(R.id.backgroundbutton, R.id.bgContainer, 3);
        // The chosen background shows on the root view.
        assertEquals(R.drawable.bg3, Host.background(screen.findViewById(R.id.root)));
        assertEquals(View.INVISIBLE, visibility(R.id.bgContainer));
    }

    @Test
    public void clearRemovesToppingImagesAndTheCrustAndHidesNext() {
        open();
        pick(R.id.crustbutton, R.id.crustContainer, 1);
        pick(R.id.sacuebutton, R.id.sauceContainer, 1);
        pick(R.id.meatbutton, R.id.meatContainer, 1);
        pick(R.id.meatbutton, R.id.meatContainer, 2);
        pick(R.id.vegetablesbutton, R.id.vegeContainer, 1);
        ViewGroup meatLayer = screen.findViewById(R.id.meatlayer);
        // A plain View, not an ImageView, is placed first in the meat layer; after clear it is
        // expected to be the only child left, while the sauce and vegetable layers are emptied.
        View other = new View(screen);
        meatLayer.addView(other, 0);
        Host.click(screen, R.id.clearPizza);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.saucelayer)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.vegetableslayer)).getChildCount());
        assertEquals(1, meatLayer.getChildCount());
        assertEquals(other, meatLayer.getChildAt(0));
        ImageView crust = screen.findViewById(R.id.crustlayer);
        // Clear also resets the crust to the empty drawable and hides next again.
        assertEquals(R.drawable.empty, Host.image(crust));
        assertEquals(View.GONE, visibility(R.id.nextbutton));
    }

    @Test
    public void nextSavesThePizzaAndItsBackgroundAndGoesToTheOven() {
        open();
        pick(R.id.backgroundbutton, R.id.bgContainer, 2);
        pick(R.id.crustbutton, R.id.crustContainer, 3);
        Host.click(screen, R.id.nextbutton);
        // Next stores the path of the saved pizza in settings; the file must sit directly in the
        // cache dir and decode as an image.
        File saved = new File(App.getInstance().getSettingString(SP_PIZZA_PATH));
        assertEquals(screen.getCacheDir(), saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        // The chosen background 2 is stored for the later screens, replacing the 1 set in setUp.
        assertEquals(2, App.getInstance().getSettingInt(SP_PIZZA_BG));
        assertEquals(OvenActivity.class.getName(), Host.started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapsAndBackCountTowardsAnInterstitial() {
        open();
        // Six picker taps show no interstitial, and the seventh tap, on clear, shows one. After
        // it, a single picker tap followed by back shows a second.
        for (int tap = 0; tap < 6; tap++) {
            Host.click(screen, R.id.crustbutton);
        }
        assertEquals(0, interstitialsShown());
        Host.click(screen, R.id.clearPizza);
        assertEquals(1, interstitialsShown());
        Host.click(screen, R.id.sacuebutton);
        Host.click(screen, R.id.backbutton);
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void noInterstitialWhileRemoteConfigTurnsItOff() {
        // Served before open() so the screen reads the off value at creation; seven taps and back
        // then show none.
        Host.remoteConfig(ADMOB_BLOCK_STATUS, "0");
        open();
        for (int tap = 0; tap < 7; tap++) {
            Host.click(screen, R.id.meatbutton);
        }
        Host.click(screen, R.id.backbutton);
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void backButtonAndBackLeave() {
        open();
        Host.click(screen, R.id.backbutton);
        assertTrue(screen.isFinishing());
        open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noClickWithSoundOff() {
        // With sound stored off, tapping every picker and clear must not even create a click
        // player.
        App.getInstance().setSetting(SP_ENABLE_SOUND, 0);
        open();
        for (int[] picker : PICKERS) {
            Host.click(screen, picker[0]);
        }
        Host.click(screen, R.id.clearPizza);
        assertFalse(Host.created(R.raw.click));
        // A fresh screen opened after sound is stored on plays the click on the first tap.
        App.getInstance().setSetting(SP_ENABLE_SOUND, 1);
        open();
        Host.click(screen, R.id.clearPizza);
        assertTrue(Host.playing(R.raw.click));
    }
}
