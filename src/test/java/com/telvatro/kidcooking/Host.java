package com.telvatro.kidcooking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives the app and Robolectric lacks: media that MediaPlayer can load, and a
 * background thread for AsyncTask that runs after the main thread's work, as it does on a phone.
 * It also records each player the app creates, so tests can hear which sound plays.
 */
final class Host {
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();
    private static final List<Runnable> background = new ArrayList<>();

    static void setUp() {
        players.clear();
        background.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    static void runBackground() {
        for (Runnable task : new ArrayList<>(background)) {
            task.run();
        }
        background.clear();
        ShadowLooper.idleMainLooper();
    }

    static boolean created(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == sound) return true;
        }
        return false;
    }

    static boolean playing(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** True when every player made for the sound has been released. */
    static boolean released(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == sound && player.getState() != ShadowMediaPlayer.State.END) return false;
        }
        return created(sound);
    }

    /** Serves another remote config value, as a fetched and activated config would. */
    static void remoteConfig(String key, String value) {
        ReflectionHelpers.<Map<String, String>>getField(FirebaseRemoteConfig.getInstance(), "defaults").put(key, value);
    }

    /** The drawable resource that a view shows as its background. */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The drawable resource that an image view shows. */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The class name of the activity that the activity started last, or null. */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
