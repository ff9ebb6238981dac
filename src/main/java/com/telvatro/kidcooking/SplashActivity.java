/*
 * Shows the splash screen: it plays a sound, spins the splash image once and fades the logo in. A
 * background thread waits until the splash has been in front for four seconds, then opens
 * FirstScreen. On the first run it writes default settings. It then sets the screen background
 * from the stored background number.
 */
package com.telvatro.kidcooking;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

public class SplashActivity extends AppCompatActivity implements Constants
{
	private int soundStatus = 0;
    private MediaPlayer FXPlayer;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // The sound setting is read before super.onCreate so that playSound can use it a few lines
        // later.
        soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);
        playSound(R.raw.splash);
	    ImageView img_logo=findViewById(R.id.telvatroLogo);
	    ImageView splash_img=findViewById(R.id.splash);
        RelativeLayout ltMain = findViewById(R.id.ltMain);
	    AlphaAnimation fadeIn=new AlphaAnimation(0.0f,1.0f);
	    fadeIn.setInterpolator(new AccelerateInterpolator());
	    fadeIn.setDuration(400);
        // A single turn of 360 degrees about the image's centre, at constant speed over 2.5 s.
        RotateAnimation rotate=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	    rotate.setDuration(2500);
	    rotate.setInterpolator(new LinearInterpolator());
	    splash_img.startAnimation(rotate);
	    img_logo.setAnimation(fadeIn);
	  // The thread waits 4000 ms in 40 steps of 100 ms, counting only while the splash is in
	  // front. finally then opens FirstScreen and finishes, even when interrupted, unless Back
	  // finished the splash or it was destroyed.
	  Thread splashThread = new Thread()
	  {
			// wait belongs to the thread object and counts milliseconds spent while resumed, so
			// time in the background does not count towards the 4000.
			int wait = 0; 
			public void run()
	    	{
				try
	     	{
					while (wait < 4000 && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)
	        {
						sleep(100);
						if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) wait += 100;
					}				

                // The splash sound is stopped and released on this background thread after the
                // wait; an interruption skips this and goes straight to finally.
                if (null != FXPlayer)
                {
                    FXPlayer.stop();
                    FXPlayer.release();
                }

              } 
	      catch (InterruptedException e) 
	      {
	          // do nothing 
	      } 
	      finally 
	      { 
	          if (!isFinishing() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)
	          {
	              Intent i = new Intent(getApplicationContext(),FirstScreen.class); 
	              startActivity(i);
	              finish();
	          }
	      }
				
	    	} 
	  	};

	  	splashThread.start();

        // This block runs after the thread has started, so the defaults are written while the wait
        // is going on. Music starts off and sound starts on.
        if(App.getInstance().getSettingInt(SP_FIRST_RUN) == 0)
        {
            App.getInstance().setSetting(SP_FIRST_RUN,1);
            App.getInstance().setSetting(SP_ENABLE_MUSIC,0);
            App.getInstance().setSetting(SP_ENABLE_SOUND,1);
            // SP_PIZZA_BG is the background number. The default of 1 selects "bg1" below.
            App.getInstance().setSetting(SP_PIZZA_BG,1);
        }
        // This runs after the defaults, so a first run already finds 1 here.
        int tag = App.getInstance().getSettingInt(SP_PIZZA_BG);
        int img = getApplicationContext().getResources().getIdentifier("bg" + tag, "drawable", getApplicationContext().getPackageName());
        ltMain.setBackgroundResource(img);

  	}

    private void playSound(int _id)
    {
        // Plays unless the first-run flag is 1 and sound is 0. On a first launch the flag is not
        // yet 1 when onCreate calls this, so the sound plays even though the default is written
        // later.
        if(App.getInstance().getSettingInt(SP_FIRST_RUN) != 1 || soundStatus != 0) {
            if (null != FXPlayer) {
                FXPlayer.stop();
                FXPlayer.release();
            }
            FXPlayer = MediaPlayer.create(this, _id);
            if (null != FXPlayer) {
                FXPlayer.start();
                FXPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {

                    }
                });
                FXPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                FXPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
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
}
