/*
 * Runs the landscape start screen. It shows the saved background, an about panel toggled by two
 * buttons, a start button that opens MainActivity, and sound and music toggles stored through App
 * settings. Music comes from one BackgroundSound task created in onCreate: checkMusic starts or
 * pauses it from musicStatus, the lifecycle methods pause it, and onDestroy releases it. Short
 * effects share the single FXPlayer, which playSound recreates and playClickSound replays. A
 * banner ad is added only when the remote config enables it.
 */
package com.telvatro.kidcooking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

public class FirstScreen extends AppCompatActivity implements View.OnClickListener, Constants {

    /**
     * soundStatus and musicStatus mirror the stored settings, where 1 means on; the button images
     * treat any non-zero value as on.
     */
    private ImageView soundBtn;
    private ImageView musicBtn;
    private BackgroundSound mBackgroundSound;
    private RelativeLayout rdeefinfo;
    /**
     * FXPlayer holds the last effect, so only one effect player exists at a time; onDestroy
     * releases it.
     */
    private MediaPlayer FXPlayer;
    private int soundStatus = 0;
    private int musicStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.first_screen_activity);
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
        musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);

        RelativeLayout ltMain = findViewById(R.id.ltMain);
        rdeefinfo =  findViewById(R.id.rdeefinfo);
        ImageView startBtn = findViewById(R.id.makeNow);
        ImageView backbutton = findViewById(R.id.backbutton);
        ImageView aboutbutton = findViewById(R.id.aboutbutton);

        backbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playClickSound();
                // Back and about only hide and show the info panel, and neither leaves the screen.
                rdeefinfo.setVisibility(View.GONE);
            }
        });

        aboutbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playClickSound();
                rdeefinfo.setVisibility(View.VISIBLE);
            }
        });

        startBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                playClickSound();
                // This screen is not finished, so returning from MainActivity lands here and
                // onResume reapplies the settings.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }});

        soundBtn = findViewById(R.id.soundButton);
        musicBtn = findViewById(R.id.musicButton);

        soundBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);

        musicBtn.setBackgroundResource(musicStatus == 0 ? R.drawable.music_off : R.drawable.music_on);
        soundBtn.setBackgroundResource(soundStatus == 0 ? R.drawable.sound_off : R.drawable.sound_on);

        // The task gets musicStatus as it is now. execute runs onPreExecute on this thread before
        // returning, so the player already exists when checkMusic calls resume just below.
        mBackgroundSound = new BackgroundSound();
        mBackgroundSound.activity = FirstScreen.this;
        mBackgroundSound.musicStatus = musicStatus;
        mBackgroundSound.execute();

        checkMusic();

        InitAds();

        // SP_PIZZA_BG picks the background drawable by name, so 3 gives "bg3". getIdentifier
        // returns 0 when no such drawable exists, and a resource id of 0 clears the background.
        int tag = App.getInstance().getSettingInt(SP_PIZZA_BG);
        int img = getApplicationContext().getResources().getIdentifier("bg"+tag, "drawable", getApplicationContext().getPackageName());
        ltMain.setBackgroundResource(img);
    }
    @Override
    protected void onPause() {
        // Clearing isOn lets checkMusic in onResume restart the music.
        mBackgroundSound.pause();
        mBackgroundSound.isOn = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The settings are read again rather than taken from the fields, so the buttons and music
        // follow the stored values each time the screen returns.
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
        musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);
        musicBtn.setBackgroundResource(musicStatus == 0 ? R.drawable.music_off : R.drawable.music_on);
        soundBtn.setBackgroundResource(soundStatus == 0 ? R.drawable.sound_off : R.drawable.sound_on);
        checkMusic();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mBackgroundSound.pause();
        mBackgroundSound.isOn = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The task ended long ago, so cancel would no longer reach onCancelled, which releases
        // the music.
        mBackgroundSound.onCancelled(null);
        if (FXPlayer != null) {
            FXPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click plays before the flag changes, so switching sound on is silent and switching
        // it off still clicks. With soundStatus 0, playSound returns without playing, and only
        // then does the flag become 1.
        playClickSound();
        if (v == soundBtn) {
            if (soundStatus == 0) {
                soundStatus = 1;
                App.getInstance().setSetting(SP_ENABLE_SOUND, soundStatus);
                soundBtn.setBackgroundResource(R.drawable.sound_on);
            } else {
                soundStatus = 0;
                App.getInstance().setSetting(SP_ENABLE_SOUND, soundStatus);
                soundBtn.setBackgroundResource(R.drawable.sound_off);
            }
        } else if (v == musicBtn) {
            if (musicStatus == 0) {
                musicStatus = 1;
                App.getInstance().setSetting(SP_ENABLE_MUSIC, musicStatus);
                musicBtn.setBackgroundResource(R.drawable.music_on);
            } else {
                musicStatus = 0;
                App.getInstance().setSetting(SP_ENABLE_MUSIC, musicStatus);
                musicBtn.setBackgroundResource(R.drawable.music_off);
            }
            // Only the music toggle needs checkMusic, because the sound flag is checked each time
            // an effect plays.
            checkMusic();
        }
    }

    /**
     * The view's tag is appended to a market: URI. When no app handles that URI, the same tag is
     * appended to the Play Store web address instead.
     */
    public void goMarket(View view) {
        String tag = view.getTag().toString();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://"+tag)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/"+tag)));
        }
    }

    /**
     * Any musicStatus other than 1 pauses the music. The isOn check avoids restarting a track that
     * is already playing.
     */
    private void checkMusic() {
        if (musicStatus == 1) {
            if (!mBackgroundSound.isOn) {
                mBackgroundSound.resume();
            }
        } else {
            mBackgroundSound.pause();
        }
    }
    /**
     * Does nothing while sound is off. Otherwise the previous player is stopped and released
     * before a new one is made for the given raw resource. MediaPlayer.create returns null when
     * the resource can't be prepared, hence the check. A player it returns is already prepared, so
     * it starts at once.
     */
    private void playSound(int _id) {
        if(soundStatus == 1) {
            if (FXPlayer != null) {
                FXPlayer.stop();
                FXPlayer.release();
            }
            FXPlayer = MediaPlayer.create(FirstScreen.this, _id);
            if (FXPlayer != null) {
                FXPlayer.start();
                FXPlayer.setOnVideoSizeChangedListener(
                        new MediaPlayer.OnVideoSizeChangedListener() {
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                            }
                        });
                FXPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                FXPlayer.setOnSeekCompleteListener(
                        new MediaPlayer.OnSeekCompleteListener() {
                            public void onSeekComplete(MediaPlayer mp) {
                            }
                        });

                FXPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        }
    }
    private void playClickSound() {
        // Once a player exists it is replayed while sound is on. Otherwise playSound checks the
        // sound setting.
        if (FXPlayer != null && soundStatus == 1) {
            FXPlayer.start();
        } else {
            playSound(R.raw.click);
        }
    }

    /**
     * Adds a smart banner to the adView container when ADMOB_BANNER_STATUS is above 0, using the
     * unit id from config. Otherwise the container is hidden so it takes no space.
     */
    private void InitAds() {
        final RelativeLayout mAdView = findViewById(R.id.adView);
        if (App.getInstance().getLongConfig(ADMOB_BANNER_STATUS) > 0) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(App.getInstance().getStringConfig(ADMOB_BANNER));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            assert mAdView != null;
            mAdView.setVisibility(View.VISIBLE);
            mAdView.addView(adView);
        } else {
            assert mAdView != null;
            mAdView.setVisibility(View.GONE);
        }
    }
}
