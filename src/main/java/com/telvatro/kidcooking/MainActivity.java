/*
 * Runs the pizza-building screen. Handlers that take a tapped view pick a crust, add sauce, meat
 * or vegetable pieces as new ImageViews in their layers, or set the screen background. Five panel
 * buttons open one panel at a time. Every chosen piece, the crust included, gets listeners that
 * make it the target of the basebox touch callback, which drags that piece and keeps it inside the
 * basebox. The next button saves a PNG snapshot and the background number to settings, then opens
 * OvenActivity. Toolbar taps feed a counter that gates interstitial ads, and effects and music
 * follow the stored settings.
 */
package com.telvatro.kidcooking;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvatro.kidcooking.app.App;
import com.telvatro.kidcooking.app.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements Constants so the SP_ and ADMOB_ keys can be used without qualification.
 */
public class MainActivity extends AppCompatActivity implements Constants {
     /**
      * Number of the background last applied by changeBg; savePizzaState writes it to SP_PIZZA_BG.
      */
     private int currentBg = 0;

     /**
      * Taps counted toward the interstitial: toolbar buttons add 1 and leaving the screen adds 4,
      * and showBlockAd resets it to 0 once it reaches 6.
      */
     private int clickTimes = 0;

     /**
      * Per-layer counters used only to build view ids in addSauce, addMeat and addVege; clearPizza
      * does not reset them, so ids keep rising across clears.
      */
     private int SauceTotal = 0;
     private int MeatTotal = 0;
     private int vegeTotal = 0;

     /**
      * A value of 1 turns effects or music on; both are read from settings in onCreate and again
      * in onResume.
      */
     private int soundStatus;
     private int musicStatus;

     private CTFrameLayout basebox;
     private ImageView nextbutton;
     private ImageView crustlayer;
     private RelativeLayout saucelayer;
     private RelativeLayout meatlayer;
     private RelativeLayout vegetableslayer;
     private LinearLayout bg;

     /**
      * Basebox size, captured on each ACTION_DOWN and used to clamp dragged pieces on the moves
      * that follow.
      */
     private int baseWidth;
     private int baseHeight;

     /**
      * True from a press on the basebox or a piece until ACTION_UP; moves are ignored while it is
      * false.
      */
     private Boolean touching = false;

     /**
      * Piece that the basebox drag logic moves; the setImgTouch listeners set it, and until the
      * first piece is pressed it is null, so moves do nothing.
      */
     private ImageView imgTouch;
     /**
      * Single effects player; playSound releases the old one before creating a new one, and
      * onDestroy releases the last one.
      */
     private MediaPlayer FXPlayer;

     private ScrollView bgContainer;

     private ScrollView crustContainer;

     private ScrollView sauceContainer;

     private ScrollView meatContainer;

     private ScrollView vegeContainer;

     /**
      * Starting offset for new pieces within their layer: 225 on tablets and 125 otherwise, set in
      * onCreate.
      */
     private int generalTopMargin;

     private int generalLeftMargin;

     private Vibrator Vib;

     private BackgroundSound mBackgroundSound;
     private InterstitialAd interstitialAd;

     @Override
     protected void onCreate(Bundle savedInstanceState) {

          super.onCreate(savedInstanceState);
          // Forces landscape before the layout is inflated.
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

          soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
          musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);

          setContentView(R.layout.activity_main);
          this.Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

          this.basebox = findViewById(R.id.basebox);
          this.crustlayer = findViewById(R.id.crustlayer);

          RelativeLayout crustlayerlayer = findViewById(R.id.crustlayerlayer);

          this.saucelayer = findViewById(R.id.saucelayer);
          this.meatlayer = findViewById(R.id.meatlayer);
          this.vegetableslayer = findViewById(R.id.vegetableslayer);
          this.bg = findViewById(R.id.root);

          final ImageView backbutton = findViewById(R.id.backbutton);
          this.nextbutton = findViewById(R.id.nextbutton);

          backbutton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    // Leaving counts as 4 taps, so with 2 or more earlier taps the threshold of 6
                    // is reached and an interstitial can show just before the screen closes.
                    clickTimes = clickTimes + 4;
                    showBlockAd();
                    finish();
               }
          });
          nextbutton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    // The snapshot and background must be saved before this screen finishes,
                    // because the next screens read SP_PIZZA_PATH and SP_PIZZA_BG.
                    savePizzaState();
                    Intent i = new Intent(MainActivity.this, OvenActivity.class);
                    // finish runs before startActivity, so this screen is not kept on the back
                    // stack behind the oven screen.
                    finish();
                    startActivity(i);
               }
          });

          final ImageView crustBtn = findViewById(R.id.crustbutton);
          final ImageView sauceBtn = findViewById(R.id.sacuebutton);
          final ImageView meatBtn = findViewById(R.id.meatbutton);
          final ImageView vegeBtn = findViewById(R.id.vegetablesbutton);
          final ImageView bgBtn = findViewById(R.id.backgroundbutton);
          final ImageView clearBtn = findViewById(R.id.clearPizza);

          this.crustContainer = findViewById(R.id.crustContainer);
          this.sauceContainer = findViewById(R.id.sauceContainer);
          this.meatContainer = findViewById(R.id.meatContainer);
          this.vegeContainer = findViewById(R.id.vegeContainer);
          this.bgContainer = findViewById(R.id.bgContainer);

          // Each panel button plays a click, opens or closes its panel, then checks the ad before
          // counting the tap. So the ad check on a tap sees only earlier taps: the seventh tap is
          // the first to find 6.
          crustBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    toggleCrustContainer();
                    showBlockAd();
                    clickTimes++;
               }
          });
          sauceBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    toggleSauceContainer();
                    showBlockAd();
                    clickTimes++;
               }
          });
          meatBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    toggleMeatContainer();
                    showBlockAd();
                    clickTimes++;
               }
          });
          vegeBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    toggleVegeContainer();
                    showBlockAd();
                    clickTimes++;
               }
          });
          bgBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    toggleBgContainer();
                    showBlockAd();
                    clickTimes++;
               }
          });
          clearBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    playClickSound();
                    clearPizza();
                    showBlockAd();
                    clickTimes++;
               }
          });

          DisplayMetrics displaymetrics = new DisplayMetrics();
          this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

          // isTablet is a boolean resource that can differ per screen configuration; it picks the
          // starting margins used by addSauce, addMeat and addVege.
          final Boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
          if (isTablet) {
               this.generalTopMargin = 225;
               this.generalLeftMargin = 225;
          } else {
               this.generalTopMargin = 125;
               this.generalLeftMargin = 125;
          }
          // Moves imgTouch so that it follows the finger, using the coordinates of the events
          // passed to this basebox callback.
          this.basebox.setOnInterceptTouchEvent(new CTFrameLayout.OnInterceptTouch() {
               public void OnIntercept(MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                         case MotionEvent.ACTION_DOWN:
                              touching = true;

                              // The size is read on each press rather than once, because during
                              // onCreate the basebox has not been laid out and reports 0.
                              baseWidth = basebox.getWidth();
                              baseHeight = basebox.getHeight();
                              break;
                         case MotionEvent.ACTION_MOVE:
                              int x = (int) event.getX();
                              int y = (int) event.getY();


                              RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                              // The finger marks the piece's centre, clamped so the piece stays
                              // inside the basebox. With a 100 px wide piece and an 800 px
                              // basebox, x = 30 becomes 50 (l = 0, r = 100) and x = 790 becomes
                              // 750 (l = 700, r = 800).
                              if (imgTouch != null && touching) {
                                   if (x < imgTouch.getWidth() / 2) {
                                        x = imgTouch.getWidth() / 2;
                                   } else if (x > baseWidth - imgTouch.getWidth() / 2) {
                                        x = baseWidth - imgTouch.getWidth() / 2;
                                   }
                                   if (y < imgTouch.getHeight() / 2) {
                                        y = imgTouch.getHeight() / 2;
                                   } else if (y > baseHeight - imgTouch.getHeight() / 2) {
                                        y = baseHeight - imgTouch.getHeight() / 2;
                                   }
                                   int l = x - imgTouch.getWidth() / 2;
                                   int t = y - imgTouch.getHeight() / 2;
                                   int r = l + imgTouch.getWidth();
                                   int b = t + imgTouch.getHeight();

                                   // layout moves the view at once, and the margins set below keep
                                   // it there when the parent next lays out its children.
                                   imgTouch.layout(l, t, r, b);


                                   lp.leftMargin = l;
                                   lp.topMargin = t;

                                   imgTouch.setLayoutParams(lp);

                                   imgTouch.invalidate();
                              }
                              break;
                         case MotionEvent.ACTION_UP:
                              touching = false;
                              break;
                         default:
                              break;
                    }
               }
          });
          // activity and musicStatus are assigned before execute is called; checkMusic then pauses
          // or resumes the music to match the setting.
          mBackgroundSound = new BackgroundSound();
          mBackgroundSound.activity = this;
          mBackgroundSound.musicStatus = musicStatus;
          mBackgroundSound.execute((Void) null);
          checkMusic();

          // A null view means restore the background saved in SP_PIZZA_BG rather than take one
          // from a tapped tile.
          changeBg(null);
          InitAds();
     }

     /**
      * Opening a panel hides the other four, and closing it leaves them as they are. Of the five
      * toggles, only this one reveals the next button, which clearPizza hides, so after a clear
      * the crust panel must be used again before moving on.
      */
     private void toggleCrustContainer() {
          if (this.crustContainer.getVisibility() == View.VISIBLE) {
               this.crustContainer.setVisibility(View.INVISIBLE);
          } else {
               this.crustContainer.setVisibility(View.VISIBLE);

               this.sauceContainer.setVisibility(View.INVISIBLE);
               this.meatContainer.setVisibility(View.INVISIBLE);
               this.vegeContainer.setVisibility(View.INVISIBLE);
               this.bgContainer.setVisibility(View.INVISIBLE);
          }
          if (this.nextbutton.getVisibility() != View.VISIBLE) {
               this.nextbutton.setVisibility(View.VISIBLE);
          }
     }

     private void toggleSauceContainer() {
          if (this.sauceContainer.getVisibility() == View.VISIBLE) {
               this.sauceContainer.setVisibility(View.INVISIBLE);
          } else {
               this.sauceContainer.setVisibility(View.VISIBLE);

               this.crustContainer.setVisibility(View.INVISIBLE);
               this.meatContainer.setVisibility(View.INVISIBLE);
               this.vegeContainer.setVisibility(View.INVISIBLE);
               this.bgContainer.setVisibility(View.INVISIBLE);
          }
     }

     private void toggleMeatContainer() {
          if (this.meatContainer.getVisibility() == View.VISIBLE) {
               this.meatContainer.setVisibility(View.INVISIBLE);
          } else {
               this.meatContainer.setVisibility(View.VISIBLE);

               this.crustContainer.setVisibility(View.INVISIBLE);
               this.sauceContainer.setVisibility(View.INVISIBLE);
               this.vegeContainer.setVisibility(View.INVISIBLE);
               this.bgContainer.setVisibility(View.INVISIBLE);
          }
     }

     private void toggleVegeContainer() {

          if (this.vegeContainer.getVisibility() == View.VISIBLE) {
               this.vegeContainer.setVisibility(View.INVISIBLE);
          } else {
               this.vegeContainer.setVisibility(View.VISIBLE);

               this.crustContainer.setVisibility(View.INVISIBLE);
               this.sauceContainer.setVisibility(View.INVISIBLE);
               this.meatContainer.setVisibility(View.INVISIBLE);
               this.bgContainer.setVisibility(View.INVISIBLE);
          }
     }

     private void toggleBgContainer() {
          if (this.bgContainer.getVisibility() == View.VISIBLE) {
               this.bgContainer.setVisibility(View.INVISIBLE);
          } else {
               this.bgContainer.setVisibility(View.VISIBLE);

               this.vegeContainer.setVisibility(View.INVISIBLE);
               this.crustContainer.setVisibility(View.INVISIBLE);
               this.sauceContainer.setVisibility(View.INVISIBLE);
               this.meatContainer.setVisibility(View.INVISIBLE);
          }
     }

     /**
      * The tapped view's tag names the drawable, so tag 3 loads crust3. The crust layer itself
      * becomes draggable, and the panel, open for the tap, closes again.
      */
     public void changeCrust(View v) {
          String tag = v.getTag().toString();

          int img = getApplicationContext().getResources().getIdentifier("crust" + tag, "drawable", getApplicationContext().getPackageName());
          this.crustlayer.setImageResource(img);
          setImgTouch(this.crustlayer);
          this.toggleCrustContainer();
     }

     /**
      * Each sauce is a new ImageView with id SauceTotal + 100 (101, 102, ...). Both offsets are
      * (margin - 40) / 2, which is 42 px on phones and 92 px on tablets. The piece is then made
      * draggable.
      */
     public void addSauce(View v) {
          SauceTotal++;
          String tag = v.getTag().toString();

          int img = getApplicationContext().getResources().getIdentifier("sauce" + tag, "drawable", getApplicationContext().getPackageName());

          ImageView sauce = new ImageView(this);
          RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          sauce.setImageResource(img);
          sauce.setId(SauceTotal + 100);

          imParams.leftMargin = ((this.generalLeftMargin) - 40) / 2;
          imParams.topMargin = ((this.generalTopMargin) - 40) / 2;

          this.saucelayer.addView(sauce, imParams);
          setImgTouch(sauce);
          this.toggleSauceContainer();
     }

     /**
      * Works like addSauce, but ids start at 201 in meatlayer and the start position uses the full
      * general margins, 125 or 225.
      */
     public void addMeat(View v) {
          MeatTotal++;
          String tag = v.getTag().toString();

          int img = getApplicationContext().getResources().getIdentifier("meat" + tag, "drawable", getApplicationContext().getPackageName());
          ImageView meat = new ImageView(this);

          RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          meat.setImageResource(img);
          meat.setId(MeatTotal + 200);

          imParams.leftMargin = this.generalLeftMargin;
          imParams.topMargin = this.generalTopMargin;

          this.meatlayer.addView(meat, imParams);
          setImgTouch(meat);
          this.toggleMeatContainer();
     }

     /**
      * Vegetables follow addMeat, with ids from 301 in vegetableslayer.
      */
     public void addVege(View v) {
          vegeTotal++;
          String tag = v.getTag().toString();

          int img = getApplicationContext().getResources().getIdentifier("vege" + tag, "drawable", getApplicationContext().getPackageName());
          ImageView vege = new ImageView(this);

          RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          vege.setImageResource(img);
          vege.setId(vegeTotal + 300);

          imParams.leftMargin = this.generalLeftMargin;
          imParams.topMargin = this.generalTopMargin;

          this.vegetableslayer.addView(vege, imParams);
          setImgTouch(vege);
          this.toggleVegeContainer();
     }

     /**
      * The tag must be a number, because Integer.parseInt turns it into currentBg and throws
      * NumberFormatException otherwise; tag 2, for example, loads drawable bg2.
      */
     public void changeBg(View v) {
          String tag;
          if (v != null) {
               tag = v.getTag().toString();
          } else {
               tag = String.valueOf(
                       App.getInstance().getSettingInt(SP_PIZZA_BG)
               );
          }
          this.currentBg = Integer.parseInt(tag);
          int img = getApplicationContext().getResources().getIdentifier("bg" + tag, "drawable", getApplicationContext().getPackageName());
          this.bg.setBackgroundResource(img);
          // Only a tap from the panel closes it; the restore call from onCreate leaves the panels
          // as they are.
          if (v != null) {
               this.toggleBgContainer();
          }

     }

     /**
      * Both listeners return false, so the press is not consumed and goes on to other handlers;
      * they only record which piece the drag logic should move.
      */
     private void setImgTouch(ImageView v) {

          v.setOnTouchListener(new View.OnTouchListener() {
               public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                         case MotionEvent.ACTION_DOWN:
                              imgTouch = (ImageView) v;
                              touching = true;
                              break;
                         default:
                              break;
                    }
                    return false;
               }

          });


          v.setOnLongClickListener(new View.OnLongClickListener() {

               public boolean onLongClick(View v) {
                    imgTouch = (ImageView) v;
                    touching = true;
                    return false;
               }

          });
     }

     /**
      * Sets the basebox background to the empty drawable first, so the drawing-cache snapshot
      * holds what the layers draw rather than the old background.
      */
     private void savePizzaState() {
          this.basebox.setBackgroundResource(R.drawable.empty);
          this.basebox.setDrawingCacheEnabled(true);
          Bitmap b = this.basebox.getDrawingCache();
          File outputFile;
          String pizzaFileName = "pizzatempfile";
          try { // Try to create pizza state image
               // createTempFile adds a unique part to the name, so each save writes a new file in
               // the cache dir and the stored path points at the newest one.
               outputFile = File.createTempFile(pizzaFileName, "png", getCacheDir());
               FileOutputStream out = new FileOutputStream(outputFile);
               // PNG is lossless, so the quality argument of 100 does not change the output.
               b.compress(Bitmap.CompressFormat.PNG, 100, out);
               out.close();
               App.getInstance().setSetting(SP_PIZZA_PATH, outputFile.getAbsolutePath());
          } catch (IOException e) {
               System.out.print("[Debug xxx]: MainActivity: try createTempFile failed");
               // On failure the screen closes and no path is written to SP_PIZZA_PATH. The background is
               // still saved below.
               this.finish();
          }
          // Runs whether or not the image was written, so the chosen background is kept even when
          // the snapshot fails.
          App.getInstance().setSetting(
                  SP_PIZZA_BG,
                  this.currentBg
          );
     }

     /**
      * Puts the empty drawable back on the crust and removes every added piece, then hides the
      * next button until the crust panel is toggled again.
      */
     private void clearPizza() {
          this.crustlayer.setImageResource(R.drawable.empty);

          this.clearImageView(saucelayer);
          this.clearImageView(meatlayer);
          this.clearImageView(vegetableslayer);
          this.nextbutton.setVisibility(View.GONE);
     }

     /**
      * Removing a child shifts the later indexes, so each removal restarts the scan from 0;
      * children that are not ImageViews stay. With children image, text, image, the passes remove
      * index 0, then index 1, then stop when a full pass reaches i == childCount. An empty group
      * stops on the first pass.
      */
     private void clearImageView(ViewGroup v) {
          boolean doBreak = false;
          while (!doBreak) {

               int childCount = v.getChildCount();
               int i;
               for (i=0; i < childCount; i++) {  // Go through all children
                    View currentChild = v.getChildAt(i);
                    if (currentChild instanceof ImageView) { // Delete only ImageViews
                         v.removeView(currentChild);
                         break; // restart the scan, since the child count has decreased by 1
                    }
               }
               if (i == childCount) { // No ImageView found after passing through all children
                    doBreak = true;
               }
          }
     }

     /**
      * Plays only when soundStatus is 1. The previous player is stopped and released first, so
      * only one is held. MediaPlayer.create returns an already prepared player or null on failure,
      * so start is called at once and a null result plays nothing.
      */
     private void playSound(int _id) {
          if (this.soundStatus == 1) {
               if (this.FXPlayer != null) {
                    this.FXPlayer.stop();
                    this.FXPlayer.release();
               }
               this.FXPlayer = MediaPlayer.create(MainActivity.this, _id);
               if (this.FXPlayer != null) {
                    this.FXPlayer.start();
                    this.FXPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                         public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {

                         }

                    });

                    this.FXPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                         public void onPrepared(MediaPlayer mp) {
                              mp.start();
                         }

                    });

                    this.FXPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                         public void onSeekComplete(MediaPlayer mp) {

                         }

                    });

                    this.FXPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                         public void onCompletion(MediaPlayer mp) {

                         }

                    });
               }
          }
     }

     /**
      * An existing player is started again instead of recreated. Here playSound only ever receives
      * R.raw.click, so that player holds the click, and start on a finished player plays it again
      * from the beginning.
      */
     private void playClickSound() {
          if (this.soundStatus != 0) {
               if (this.FXPlayer != null) {
                    this.FXPlayer.start();
               } else {
                    this.playSound(R.raw.click);
               }
          }

     }

     /**
      * Resumes only when music is on and isOn is false; onPause and onStop clear isOn before
      * pausing, so the checkMusic call in onResume restarts the music when the screen returns.
      */
     private void checkMusic() {
          if (this.musicStatus == 1) {
               if (!this.mBackgroundSound.isOn) {
                    this.mBackgroundSound.resume();
               }
          } else {
               this.mBackgroundSound.pause();
          }
     }

     /**
      * The banner is built in code and added to the adView container, which is shown or hidden by
      * the ADMOB_BANNER_STATUS flag. The interstitial is created only when ADMOB_BLOCK_STATUS is
      * positive, and it is loaded now so one can be ready for showBlockAd.
      */
     private void InitAds() {
          RelativeLayout mAdView = findViewById(R.id.adView);

          if (App.getInstance().getLongConfig(ADMOB_BANNER_STATUS) > 0) {
               AdView adView = new AdView(this);
               adView.setAdSize(AdSize.SMART_BANNER);
               adView.setAdUnitId(App.getInstance().getStringConfig(ADMOB_BANNER));

               AdRequest adRequest = new AdRequest.Builder()
                       .build();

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
               AdRequest interstitialAdRequest = new AdRequest.Builder()
                       .build();

               interstitialAd.loadAd(interstitialAdRequest);
          }
     }

     @Override
     public void onBackPressed() {
          // super runs first and finishes the screen; the press then counts as 4 taps toward the
          // interstitial, as the back button does.
          super.onBackPressed();
          clickTimes = clickTimes + 4;
          showBlockAd();
     }

     private void showBlockAd() {
          // Checking ADMOB_BLOCK_STATUS first matches the condition under which InitAds creates
          // interstitialAd. The counter resets to 0 at 6 even when no ad is loaded yet, and after
          // a show a fresh request is loaded for next time.
          if (App.getInstance().getLongConfig(ADMOB_BLOCK_STATUS) > 0 && clickTimes >= 6) {
               clickTimes = 0;
               if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AdRequest interstitialAdRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(interstitialAdRequest);
               }
          }
     }

     @Override
     protected void onPause() {
          // onPause and onStop mark the music as off as well as pausing it, so checkMusic resumes
          // it later.
          this.mBackgroundSound.isOn = false;
          this.mBackgroundSound.pause();
          super.onPause();
     }

     @Override
     protected void onStop() {
          this.mBackgroundSound.isOn = false;
          this.mBackgroundSound.pause();
          super.onStop();
     }

     @Override
     protected void onDestroy() {
          // The task ended long ago, so cancel would no longer reach onCancelled, which releases
          // the music.
          this.mBackgroundSound.onCancelled(null);
          // FXPlayer is still null if no effect was ever played.
          if (this.FXPlayer != null) {
               this.FXPlayer.release();
          }
          super.onDestroy();
     }

     @Override
     protected void onResume() {
          // Settings are read again here, so changes made on another screen take effect when this
          // one returns.
          this.soundStatus = App.getInstance().getSettingInt(SP_ENABLE_SOUND);
          this.musicStatus = App.getInstance().getSettingInt(SP_ENABLE_MUSIC);
          this.checkMusic();
          super.onResume();
     }
}
