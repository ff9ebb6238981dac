/*
 * Shows the finished pizza on its saved background in landscape, with a drink can and a back
 * button. Touching the pizza vibrates and plays a bite sound. The first tap on the can opens it
 * and later taps play a sip, and back shows an interstitial before leaving. Effects share one
 * FXPlayer, and LastSound records which resource it holds, so a repeat of the same sound replays
 * it instead of recreating it. Music runs through a BackgroundSound task as on the start screen,
 * and banner and interstitial ads load only when their config status is above 0.
 */
package com.telvatro.kidcooking;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import java.io.File;

public class LastActivity extends AppCompatActivity implements Constants {

    private BackgroundSound mBackgroundSound;
    private MediaPlayer FXPlayer;
    private ImageView can;
    private int soundStatus;
    private int musicStatus;
    private int LastSound;
    private Vibrator Vib;
    /**
     * canOpen starts false, so the first tap on the can opens it; it never resets while this
     * screen lives.
     */
    private Boolean canOpen = false;
    /**
     * Stays null unless ADMOB_BLOCK_STATUS is above 0 when InitAds runs.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The settings are read once here, and onResume does not read them again.
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
        musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);
        // SP_PIZZA_PATH holds the file path of the finished pizza image, and SP_PIZZA_BG holds the
        // background number, so 2 resolves to drawable "bg2".
        String pizzaPath = App.getInstance().getSettingString(SP_PIZZA_PATH);
        int pizzaBg = App.getInstance().getSettingInt(SP_PIZZA_BG);
        Vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        setContentView(R.layout.last_activity);
        ImageView backbutton = findViewById(R.id.backbutton);
        can = findViewById(R.id.can);
        PizzaView pizzaImage = findViewById(R.id.pizza);
        RelativeLayout pizzaBgRe = findViewById(R.id.bg);

        int imgbg = getApplicationContext().getResources().getIdentifier("bg" + pizzaBg, "drawable", getApplicationContext().getPackageName());
        pizzaBgRe.setBackgroundResource(imgbg);

        // Runs for each touch event delivered to the view, not once per tap, so one gesture can
        // trigger the bite more than once. Returning false leaves the event to the view's own
        // handling.
        pizzaImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                playBiteSound();
                return false;
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                // A tap on the back button shows the ad and then finishes, while the system back
                // key finishes first through onBackPressed.
                showBlockAd();
                finish();
            }
        });

        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOpen) {
                    playSipSound();
                } else {
                    // Opening sets the flag and swaps the can image even when sound is off; only
                    // the sound depends on the setting.
                    canOpen = true;
                    playSound(R.raw.canopen);
                    can.setImageResource(R.drawable.can);
                }
            }
        });
        // A missing path or file finishes the screen. finish only schedules closing, though, so
        // the rest of onCreate still runs and starts the music and ads.
        if (pizzaPath != null) {
            File f = new File(pizzaPath);
            if(f.exists()) {
                // decodeFile returns null for a file it can't decode, which leaves the view
                // without an image.
                Bitmap t = BitmapFactory.decodeFile(pizzaPath);
                pizzaImage.setImageBitmap(t);
            } else {
                System.out.print("[Debug xxx]: LastActivity: f.exists() is false");
                finish();
            }
        } else {
            System.out.print("[Debug xxx]: LastActivity: pizzaPath is null");
            finish();
        }
        // execute runs onPreExecute on this thread, so the player exists before checkMusic below
        // decides whether to start it.
        mBackgroundSound = new BackgroundSound();
        mBackgroundSound.activity = LastActivity.this;
        mBackgroundSound.musicStatus = musicStatus;
        mBackgroundSound.execute();
        checkMusic();
        InitAds();
    }

    /**
     * stop is called only while the player is playing. LastSound is set before the null check, so
     * after a failed create the play helpers still find FXPlayer null and call playSound again.
     */
    private void playSound(int _id) {
        if (soundStatus == 1) {
            if (FXPlayer != null) {
                if (FXPlayer.isPlaying()) {
                    FXPlayer.stop();
                }
                FXPlayer.release();
            }
            FXPlayer = MediaPlayer.create(LastActivity.this, _id);
            LastSound = _id;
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

    /**
     * FXPlayer is only created while soundStatus is 1, and soundStatus never changes here, so the
     * reuse path needs no sound check. For example, after a bite LastSound is bite, so a click
     * releases that player and creates a new one for click.
     */
    private void playClickSound() {
        if (FXPlayer != null && LastSound == R.raw.click) {
            FXPlayer.start();
        } else {
            playSound(R.raw.click);
        }
    }

    private void playBiteSound() {
        // Vibrates for 200 ms on every call, whatever the sound setting.
        Vib.vibrate(200);
        if (FXPlayer != null && LastSound == R.raw.bite) {
            FXPlayer.start();
        } else {
            playSound(R.raw.bite);
        }
    }

    private void playSipSound() {
        if (FXPlayer != null && LastSound == R.raw.sip) {
            FXPlayer.start();
        } else {
            playSound(R.raw.sip);
        }
    }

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
     * Besides the banner, this starts loading an interstitial so that one may be ready when the
     * user leaves.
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

        if (App.getInstance().getLongConfig(ADMOB_BLOCK_STATUS) > 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(App.getInstance().getStringConfig(ADMOB_BLOCK));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showBlockAd();
    }

    /**
     * Relies on InitAds having created interstitialAd under the same config check. An ad is shown
     * only if loading has finished, and a fresh one is requested right after showing.
     */
    private void showBlockAd() {
        if (App.getInstance().getLongConfig(ADMOB_BLOCK_STATUS) > 0) {
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onPause() {
        // isOn is cleared so that checkMusic in onResume restarts the music.
        mBackgroundSound.isOn = false;
        mBackgroundSound.pause();
        super.onPause();
    }
    @Override
    protected void onStop() {
        mBackgroundSound.isOn = false;
        mBackgroundSound.pause();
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
    protected void onResume() {
        // Uses the musicStatus read in onCreate, so the music follows the setting as it was when
        // the screen started.
        checkMusic();
        super.onResume();
    }
}
