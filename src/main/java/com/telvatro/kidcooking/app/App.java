/*
 * Holds the single Application instance and wraps two stores: Firebase Remote Config values and an
 * app-private SharedPreferences file. onCreate records the instance, opens the preferences, sets
 * Remote Config defaults from XML, starts a fetch and initializes MobileAds right away. If the
 * fetch succeeds, the new values are activated and MobileAds is initialized again. getInstance
 * returns null until onCreate has run, and the setting methods need the preferences that onCreate
 * opens.
 */
package com.telvatro.kidcooking.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.telvatro.kidcooking.R;

public class App extends Application implements Constants {
    private static App mInstance;
    private SharedPreferences sharedPref;

    public static synchronized App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // Set before anything else, so code reached during startup can already call getInstance.
        mInstance = this;
        super.onCreate();
        sharedPref = getSharedPreferences(SHAREPREFERENCE, MODE_PRIVATE);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // That is 21600 seconds; a fetch may return cached values younger than this instead of
        // contacting the server.
        int cacheExpiration = 3600 * 6; //6 hour in seconds.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    mFirebaseRemoteConfig.activateFetched();
                    // Runs again with the activated app id, which may differ from the one used in
                    // the immediate call below.
                    MobileAds.initialize(getApplicationContext(), getStringConfig(ADMOB_APP_ID));
                }
            }
        });

        // Runs before the fetch finishes, so it uses the XML defaults or values activated earlier.
        MobileAds.initialize(getApplicationContext(), getStringConfig(ADMOB_APP_ID));
    }

    public Long getLongConfig(String setting){
        return FirebaseRemoteConfig.getInstance().getLong(setting);
    }

    public String getStringConfig(String setting){
        return FirebaseRemoteConfig.getInstance().getString(setting);
    }

    public void setSetting(String name,int value){
        sharedPref.edit().putInt(name, value).apply();
    }

    public void setSetting(String name,String value){
        sharedPref.edit().putString(name, value).apply();
    }

    /**
     * A missing key gives 0, and a missing string key gives "".
     */
    public int getSettingInt(String name) {
        return sharedPref.getInt(name, 0);
    }

    public String getSettingString(String name) {
        return sharedPref.getString(name, "");
    }

}
