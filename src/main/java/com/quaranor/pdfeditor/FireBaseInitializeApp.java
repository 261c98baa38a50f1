/*
 * Sets up the application process: it loads a native library, starts Mobile Ads and FastSave, and
 * splits a string from native code on "::" into seven ad unit ids stored in EUGeneralHelper. It
 * also saves in FastSave whether the app was installed by a Play Store installer. MultiDex is
 * installed in attachBaseContext, before onCreate runs.
 */
package com.quaranor.pdfeditor;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends Application {

    private static FireBaseInitializeApp fire_base_app;

    static {
        // Loaded when the class is initialized, so the native StringADMobCode can be bound before
        // onCreate calls it.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            fire_base_app = this;

            // The completion callback is empty, so nothing waits on the outcome of initialization.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            FastSave.init(getApplicationContext());

            String ad_mob_ids = StringADMobCode();
            // The native string must have at least seven "::"-separated parts, because indexes 0
            // through 6 are read.
            String []ad_mob_ids_split = ad_mob_ids.split("::");

            EUGeneralHelper.ad_mob_pub_id = ad_mob_ids_split[0];
            EUGeneralHelper.ad_mob_app_id = ad_mob_ids_split[1];
            EUGeneralHelper.ad_mob_banner_ad_id = ad_mob_ids_split[2];
            EUGeneralHelper.ad_mob_banner_rectangle_ad_id = ad_mob_ids_split[3];
            EUGeneralHelper.ad_mob_interstitial_ad_id = ad_mob_ids_split[4];
            EUGeneralHelper.ad_mob_native_ad_id = ad_mob_ids_split[5];
            EUGeneralHelper.ad_mob_open_ads_ad_id = ad_mob_ids_split[6];

            boolean isGooglePlayStoreUserOnly = verifyInstallerId(getApplicationContext());
            // Stored under the key "GOOGLE_PLAY_STORE_USER_ONLY" for later reads through FastSave.
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY",isGooglePlayStoreUserOnly);
        }catch (Resources.NotFoundException res){
            res.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        // Null until onCreate has stored the instance.
        return fire_base_app;
    }

    /**
     * True only when the installer package name is one of the two listed; a null installer name
     * gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Implemented in native-lib; its result feeds the ad id split in onCreate.
     */
    public native String StringADMobCode();
}
