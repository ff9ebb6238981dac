/*
 * Robolectric tests for the eating screen. It loads the pizza PNG whose path is stored in
 * settings, bites a hole into it under a touch with a bite sound and a vibration, opens the can
 * and then sips from it, and leaves on back. setUp writes a 200 by 200 opaque pizza to the cache
 * dir and stores its path and background 2. Native graphics mode makes bitmap pixels and canvas
 * drawing real, so the tests can read the alpha of single pixels. Players are recorded by Host,
 * and Host.runBackground is needed only where a player is made by queued AsyncTask work.
 */
package com.telvatro.kidcooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LastActivityTest implements Constants {

    @Before
    public void setUp() throws IOException {
        Host.setUp();
        App app = App.getInstance();
        app.setSetting(SP_ENABLE_SOUND, 1);
        // Background 2, so the touch test expects bg2 on the root.
        app.setSetting(SP_PIZZA_BG, 2);
        Bitmap pizza = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Only the alpha is checked later, so any opaque fill works; the whole bitmap starts at
        // alpha 255.
        pizza.eraseColor(Color.rgb(215, 168, 110));
        File file = new File(app.getCacheDir(), "pizza.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pizza.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen reads this path when it is created; the missing-file test overwrites it to
        // make the load fail.
        app.setSetting(SP_PIZZA_PATH, file.getPath());
    }

    private static LastActivity open() {
        return Robolectric.buildActivity(LastActivity.class).setup().get();
    }

    @Test
    public void touchingThePizzaBitesItWithSoundAndVibration() {
        LastActivity screen = open();
        assertEquals(R.drawable.bg2, Host.background(screen.findViewById(R.id.bg)));
        PizzaView pizza = screen.findViewById(R.id.pizza);
        Bitmap shown = ((BitmapDrawable) pizza.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        // Before any touch, the pixel near the later touch point is fully opaque.
        assertEquals(255, Color.alpha(shown.getPixel(105, 105)));

        long now = SystemClock.uptimeMillis();
        pizza.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The view is drawn once into a throwaway canvas before pixels are read; the assertions
        // expect the bite to be in the shown bitmap after that draw.
        pizza.draw(new Canvas(Bitmap.createBitmap(pizza.getWidth(), pizza.getHeight(), Bitmap.Config.ARGB_8888)));
        // The pixel next to the touch at (100, 100) is now clear, while the corner pixel (20, 20)
        // stays opaque, so the bite is a local hole and not a wipe of the whole image.
        assertEquals(0, Color.alpha(shown.getPixel(105, 105)));
        assertEquals(255, Color.alpha(shown.getPixel(20, 20)));
        assertTrue(Host.playing(R.raw.bite));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The bite asks the vibrator for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void withoutASavedPizzaTheScreenCloses() {
        // Points at a file that was never written, so the screen has no pizza to show and finishes
        // during creation.
        App.getInstance().setSetting(SP_PIZZA_PATH, new File(App.getInstance().getCacheDir(), "missing.png").getPath());
        assertTrue(open().isFinishing());
    }

    @Test
    public void firstTapOpensTheCanAndLaterTapsSip() {
        LastActivity screen = open();
        ImageView can = screen.findViewById(R.id.can);
        assertEquals(R.drawable.can_closed, Host.image(can));
        Host.click(screen, R.id.can);
        // The first tap swaps the closed can for the open one and plays the opening sound, and no
        // sip player exists yet.
        assertEquals(R.drawable.can, Host.image(can));
        assertTrue(Host.playing(R.raw.canopen));
        assertFalse(Host.created(R.raw.sip));
        Host.click(screen, R.id.can);
        assertTrue(Host.playing(R.raw.sip));
    }

    @Test
    public void aScaledPizzaIsBittenUnderTheFingerAndDrawnOnce() {
        PizzaView pizza = open().findViewById(R.id.pizza);
        // The left half of the bitmap is red and the right half green: the clip limits the green
        // fill to x 100 to 200.
        Bitmap halves = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas right = new Canvas(halves);
        right.clipRect(100, 0, 200, 200);
        right.drawColor(Color.GREEN);
        pizza.setImageBitmap(halves);
        // Laid out at 400 by 400, the view shows the 200 by 200 bitmap at twice its size, so view
        // point (200, 200) falls on bitmap point (100, 100).
        pizza.layout(0, 0, 400, 400);
        Bitmap shown = ((BitmapDrawable) pizza.getDrawable()).getBitmap();
        long now = SystemClock.uptimeMillis();
        pizza.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        pizza.draw(new Canvas(screen));
        // The hole lands at bitmap (105, 105), under the finger in bitmap coordinates. Screen
        // pixel (150, 50) maps to bitmap (75, 25), which is red. An extra unscaled draw at the
        // origin would put bitmap pixel (150, 50) there, and that pixel is green.
        assertEquals(0, Color.alpha(shown.getPixel(105, 105)));
        assertEquals(Color.RED, screen.getPixel(150, 50));
    }

    @Test
    public void backButtonAndBackLeaveAndReleaseThePlayers() {
        // Music is on so that a music player exists whose release can be checked.
        App.getInstance().setSetting(SP_ENABLE_MUSIC, 1);
        ActivityController<LastActivity> controller = Robolectric.buildActivity(LastActivity.class).setup();
        LastActivity screen = controller.get();
        Host.runBackground();
        Host.click(screen, R.id.backbutton);
        assertTrue(screen.isFinishing());
        // Runs the lifecycle to destroy; Host.released then requires every click and music player
        // to have been created and to be in the END state.
        controller.pause().stop().destroy();
        assertTrue(Host.released(R.raw.click));
        assertTrue(Host.released(R.raw.music));
        // A second screen checks that the system back also finishes it.
        screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
