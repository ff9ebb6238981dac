/*
 * Runs the oven step: it plays a timer sound, runs the oven fire and wall timer frame animations,
 * and polls the timer until it shows its last frame, then stops the sound and shows the next
 * button. Pressing that button may show an interstitial ad, plays a click and replaces this screen
 * with LastActivity. Background music runs in a BackgroundSound task started in onCreate. The
 * lifecycle methods pause that music on pause and stop, resume it when the setting allows, and
 * release both the music and the effect player on destroy. Ad slots are enabled by remote config
 * values.
 */
package com.telvatro.kidcooking;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

public class OvenActivity extends AppCompatActivity implements Constants
{
    private MediaPlayer FXPlayer;
    /**
     * soundStatus and musicStatus hold settings where 1 means on; LastSound is the raw resource id
     * last loaded into FXPlayer.
     */
    private int soundStatus, musicStatus, LastSound;
    private BackgroundSound mBackgroundSound;
    private ImageView ovenImage, nextbutton;
    private ImageView wallTimer;
    private InterstitialAd interstitialAd;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
        musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);
        setContentView(R.layout.oven_activity);
        // The timer sound starts before the animations and is stopped by the poll in
        // checkIfAnimationDone once the wall timer reaches its last frame.
        playSound(R.raw.timer);
        nextbutton = findViewById(R.id.nextbutton);
        LinearLayout ltMain = findViewById(R.id.ltMain);
        nextbutton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // finish runs before startActivity, so LastActivity replaces this screen and Back
                // from there will not return to it.
                showBlockAd();
                playClickSound();

                Intent i = new Intent(OvenActivity.this, LastActivity.class);
                OvenActivity.this.finish();
                OvenActivity.this.startActivity(i);
            }
        });
        ovenImage = findViewById(R.id.ovenImage);
        wallTimer = findViewById(R.id.walltimer);
        // Both casts need the views' backgrounds to be AnimationDrawables, otherwise they throw
        // ClassCastException.
        AnimationDrawable fireanim = (AnimationDrawable) ovenImage.getBackground();
        fireanim.start();
        AnimationDrawable timeranim = (AnimationDrawable) wallTimer.getBackground();
        timeranim.start();
        checkIfAnimationDone(timeranim);
        // The task gets this activity and the music setting before execute, and checkMusic then
        // pauses it right away when music is off.
        mBackgroundSound = new BackgroundSound();
        mBackgroundSound.activity = this;
        mBackgroundSound.musicStatus = musicStatus;
        mBackgroundSound.execute((Void) null);
        checkMusic();
        InitAds();
        // SP_PIZZA_BG picks the background drawable by name, e.g. 1 gives "bg1". getIdentifier
        // returns 0 when no such drawable exists.
        int tag = App.getInstance().getSettingInt(SP_PIZZA_BG);
        int img = getApplicationContext().getResources().getIdentifier("bg" + tag, "drawable", getApplicationContext().getPackageName());
        ltMain.setBackgroundResource(img);
    }

    // Polls until the timer animation reaches its last frame, then stops the sound and shows the next button
    private void checkIfAnimationDone(final AnimationDrawable a)
    {

        int timeBetweenChecks = 300;

        // A Handler made with no arguments uses the calling thread's looper, here the main thread,
        // so run may touch the views.
        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            public void run()
            {
                // Frames are compared by reference. Until the last frame is current, the method
                // schedules itself again, so it checks every 300 ms; if the animation loops, the
                // button appears only when a poll lands on the last frame.
                if (a.getCurrent() != a.getFrame(a.getNumberOfFrames() - 1))
                {
                    checkIfAnimationDone(a);
                }
                else
                {
                    if (null != FXPlayer && FXPlayer.isPlaying()) FXPlayer.stop();
                    nextbutton.setVisibility(View.VISIBLE);
                }
            }
        }, timeBetweenChecks);
    }

    private void playSound(int _id)
    {
        // Nothing plays unless the sound setting is exactly 1. Any previous player is stopped and
        // released first, so only one effect player is held.
        if (soundStatus == 1)
        {
            if (null != FXPlayer)
            {
                if (FXPlayer.isPlaying()) FXPlayer.stop();
                FXPlayer.release();
            }
            FXPlayer = MediaPlayer.create(this, _id);
            LastSound = _id;
            if (null != FXPlayer)
            {
                FXPlayer.start();
                FXPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
                {
                    public void onVideoSizeChanged(MediaPlayer mp, int w, int h)
                    {

                    }
                });
                FXPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    public void onPrepared(MediaPlayer mp)
                    {
                        mp.start();
                    }
                });
                FXPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
                {
                    public void onSeekComplete(MediaPlayer mp)
                    {
                    }
                });
                FXPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                    }
                });
            }
        }
    }

    private void playClickSound()
    {
        // When the click was the last sound loaded, the same player is restarted instead of being
        // created again; otherwise playSound loads it.
        if (null != FXPlayer && LastSound == R.raw.click) FXPlayer.start();
        else
        {
            playSound(R.raw.click);
        }
    }

    private void checkMusic()
    {
        if (musicStatus == 1)
        {
            if (!mBackgroundSound.isOn) mBackgroundSound.resume();
        }
        else mBackgroundSound.pause();
    }

    private void InitAds()
    {
        RelativeLayout mAdView = findViewById(R.id.adView);
        // Banner and interstitial are each enabled by a remote long config above zero; without a
        // banner, the container is set to GONE.
        if (App.getInstance().getLongConfig(ADMOB_BANNER_STATUS) > 0)
        {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(App.getInstance().getStringConfig(ADMOB_BANNER));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            assert mAdView != null;
            mAdView.setVisibility(View.VISIBLE);
            mAdView.addView(adView);
        }
        else
        {
            assert mAdView != null;
            mAdView.setVisibility(View.GONE);
        }
        if (App.getInstance().getLongConfig(ADMOB_BLOCK_STATUS) > 0)
        {
            // interstitialAd is only created here, so showBlockAd checks the same config before
            // using it.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(App.getInstance().getStringConfig(ADMOB_BLOCK));
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        showBlockAd();
    }

    private void showBlockAd()
    {
        if (App.getInstance().getLongConfig(ADMOB_BLOCK_STATUS) > 0)
        {
            // After an ad is shown, a fresh request is loaded so a later call has one ready; if
            // none has loaded yet, nothing is shown.
            if (interstitialAd.isLoaded())
            {
                interstitialAd.show();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    protected void onPause()
    {
        // onPause and onStop both mark the music off, so onResume's checkMusic resumes it.
        mBackgroundSound.isOn = false;
        mBackgroundSound.pause();
        super.onPause();
    }

    protected void onStop()
    {
        mBackgroundSound.isOn = false;
        mBackgroundSound.pause();
        super.onStop();
    }

    protected void onDestroy()
    {
        // The task ended long ago, so cancel would no longer reach onCancelled, which releases
        // the music. FXPlayer is cleared because the timer poll may still run after this.
        mBackgroundSound.onCancelled(null);
        if (null != FXPlayer)
        {
            FXPlayer.release();
            FXPlayer = null;
        }
        super.onDestroy();
    }

    protected void onResume()
    {
        // Settings are read again on each resume, so changes made on other screens take effect
        // here.
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
        musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);
        checkMusic();
        super.onResume();
    }
}
