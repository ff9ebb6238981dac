/*
 * Shared names: the preference file and its keys, and Remote Config parameter names read through
 * App. App implements this interface, so it uses these names without qualification.
 */
package com.telvatro.kidcooking.app;

public interface Constants {

    /**
     * The preference file that App.onCreate opens.
     */
    String SHAREPREFERENCE = "baby_kidcooking_telvatro";
    String SP_ENABLE_MUSIC = "ENABLE_MUSIC";
    String SP_ENABLE_SOUND = "ENABLE_SOUND";
    String SP_FIRST_RUN= "FIRST_RUN";
    String SP_PIZZA_PATH = "5";
    String SP_PIZZA_BG = "6";

    //Firebase Remote Config
    String ADMOB_APP_ID = "admob_app_id";
    String ADMOB_BLOCK = "admob_block";
    String ADMOB_BLOCK_STATUS = "admob_block_status";
    String ADMOB_BANNER = "admob_banner";
    String ADMOB_BANNER_STATUS = "admob_banner_status";

    boolean DEBUG = false;
}
