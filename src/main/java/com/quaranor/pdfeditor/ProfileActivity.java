/*
 * Shows the saved profiles that DBHelper.getList returns, in reverse order, in a two-column grid,
 * and opens SetProfileActivity with type "new" from the add button. When there are no profiles, an
 * info dialog appears. The recycler view, the profile list and the latest instance are static, so
 * ProfileListAdapter can call restartActivity after a delete to reload the list from the database.
 * Each resume runs the AdMob consent checks, which either load an anchored adaptive banner or hide
 * the ad layout.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class ProfileActivity extends AppCompatActivity {


    RelativeLayout addnewrel;
    /**
     * Static, so restartActivity can reach it. onDestroy clears it, so restartActivity needs a
     * live instance.
     */
    public static RecyclerView Profile_list_recycler_view;
    /**
     * Holds the list that the current ProfileListAdapter shows. Reloading clears the old list and
     * then replaces it with a new one.
     */
    public static ArrayList<ProfileDataClass> profile = new ArrayList<>();
    ImageView back_btn;
    Animation objAnimation ;
    Dialog dialog;
    /**
     * Last created instance, cleared with the recycler view when it is destroyed.
     * ProfileListAdapter passes it to restartActivity after a delete.
     */
    public static ProfileActivity profileActivity;


    //************** AdMob Ads declaration....

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView adView;
    //************** AdMob Ads declaration end....

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileActivity = this;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        addnewrel = findViewById(R.id.addnewrel);
        Profile_list_recycler_view = findViewById(R.id.Profile_list_recycler_view);


        // Two columns, so profiles fill the grid two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        Profile_list_recycler_view.setLayoutManager(layoutManager);


        DBHelper db;

        db = new DBHelper(ProfileActivity.this);

        profile.clear();


        profile = (ArrayList<ProfileDataClass>) db.getList();
        // Reverses whatever order getList returns: a list [A, B, C] is shown as C, B, A.
        Collections.reverse(profile);

        ProfileListAdapter adapter = new ProfileListAdapter(ProfileActivity.this, profile);
        Profile_list_recycler_view.setAdapter(adapter);

        // The dialog shows only when the database has no profiles at this point.
        if (profile.size() <= 0) {
            openDialog();
        }

        addnewrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);

                Intent objIntent = new Intent(ProfileActivity.this, SetProfileActivity.class);
                objIntent.putExtra("type", "new");
                startActivity(objIntent);
            }
        });

    }

    public void openDialog() {
        TextView ok_btn;
        dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.about_profile_data);

        ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the grid from the database and sets a new ProfileListAdapter on the static recycler
     * view. profile.clear() first empties the list the previous adapter still holds.
     */
    public static void restartActivity(Activity objActivity) {

        DBHelper db;


        db = new DBHelper(objActivity);

        profile.clear();
        profile = (ArrayList<ProfileDataClass>) db.getList();
        Collections.reverse(profile);

        ProfileListAdapter adapter = new ProfileListAdapter(objActivity, profile);
        Profile_list_recycler_view.setAdapter(adapter);
    }


    //************** AdMob Ads start.... Code Start
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }


    /**
     * Flags are read from FastSave. REMOVE_ADS or no network hides the ad layout. An EEA user
     * without ADS_CONSENT_SET goes through the consent process, and no ad is loaded on this call.
     * Every other case goes to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(ProfileActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(ProfileActivity.this, ProfileActivity.this);
                    }

                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }

        } else {
            HideViews();
        }
    }

    /**
     * Loads a banner only when GOOGLE_PLAY_STORE_USER_ONLY is set, and otherwise hides the ad
     * layout.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set, and otherwise the
        // request has no extras.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }


        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is destroyed and replaced, so only one shows.
        if (adView != null) adView.destroy();
        // Clears the layout so the new AdView is its only child.
        rel_ad_layout.removeAllViews();
        adView = new AdView(ProfileActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);

    }


    /**
     * The adaptive banner is sized to the full display width. For example, 1080 px at density 2.75
     * gives 392.7, which the int cast makes 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Screen width in dp
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    //************** AdMob Ads end....

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only when they belong to this instance, so a newer instance that
        // already replaced them keeps its references.
        if (profileActivity == this) {
            profileActivity = null;
            Profile_list_recycler_view = null;
        }
    }

}
