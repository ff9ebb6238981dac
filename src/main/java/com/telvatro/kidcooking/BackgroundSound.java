/*
 * Plays looping background music for an activity through one MediaPlayer. The owner sets activity
 * and musicStatus before execute(). onPreExecute creates the player on the calling thread, and
 * doInBackground starts it when musicStatus is 1. After that, the owning activity calls pause,
 * resume and onCancelled directly, and isOn records whether playback was last started.
 */
package com.telvatro.kidcooking;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;

class BackgroundSound extends AsyncTask<Void, Void, Void> {


    private MediaPlayer mMediaPlayer;
    Activity activity;
    Boolean isOn = false;
    Integer musicStatus = 1;

    protected void onPreExecute() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(activity, R.raw.music);
        }
    }

    protected Void doInBackground(Void... params) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(activity, R.raw.music);
        }
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setVolume(100,100);
        if (musicStatus == 1) {
            mMediaPlayer.start();
            isOn = true;
        }
        return null;
    }
    @Override
    protected void onCancelled(Void result) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            isOn = false;
        }
    }

    void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        isOn = false;
    }

    void resume() {
        if (mMediaPlayer != null ) {
            mMediaPlayer.start();
            isOn = true;
        } else {
            // With no player yet, doInBackground runs on the caller's thread; it creates the
            // player and starts it if musicStatus is 1.
            doInBackground();
        }
    }
}
