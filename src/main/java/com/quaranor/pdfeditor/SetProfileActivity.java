/*
 * Shows an editable profile form (names, address, contact numbers, birth date, notes) and saves it
 * through DBHelper. If the "type" extra is "new", the form starts empty and saving adds a row.
 * Otherwise the form is prefilled from intent extras and saving updates the row named by the
 * "rawno" extra. Saving goes through a confirmation dialog, opened by the save button or by a back
 * press made before any save click. After the dialog, BackProcess either shows a loaded
 * interstitial or finishes the screen. On each resume, flags stored in FastSave decide whether the
 * banner and interstitial load or the ad area is hidden.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetProfileActivity extends AppCompatActivity
{
    /**
     * Holds the most recently created instance. It is assigned in onCreate() and cleared when that
     * instance is destroyed.
     */
    public static Activity set_profile_activity;
    RelativeLayout rel_ad_layout;
    AdView admob_banner;

    EditText full_name, first_name,middle_name, last_name,street1,street2,city,state,
            zip_code,country,email,Mobile_no,fax_no,birthdate,today_date,add_note;

    ImageView back_btn,save_btn;
    Dialog dialog;
    DBHelper db;
    /**
     * Holds the "type" extra. Only the exact value "new" selects an insert; any other value
     * selects an update of rawno.
     */
    String type;
    String rawno;
    Animation objAnimation;

    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Set once the toolbar save button is tapped. After that, back presses skip the confirmation
     * dialog.
     */
    boolean setsav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        set_profile_activity = this;

        //View Animation
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        db = new DBHelper(this);
        full_name = findViewById(R.id.full_name);
        first_name = findViewById(R.id.first_name);
        middle_name = findViewById(R.id.middle_name);
        last_name = findViewById(R.id.last_name);
        street1 = findViewById(R.id.street1);
        street2 = findViewById(R.id.street2);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        zip_code = findViewById(R.id.zip_code);
        country = findViewById(R.id.country);
        email = findViewById(R.id.email);
        Mobile_no = findViewById(R.id.Mobile_no);
        fax_no = findViewById(R.id.fax_no);
        birthdate = findViewById(R.id.birthdate);
        today_date = findViewById(R.id.today_date);
        add_note = findViewById(R.id.add_note);


        // rawno is used only when updating. It is passed as is to DBHelper.updateAction.
        rawno = getIntent().getStringExtra("rawno");

        type = getIntent().getStringExtra("type");
        // "new".equals(type) tolerates a missing extra, so a null type is treated as an edit and
        // the fields are prefilled.
        if (!"new".equals(type))
        {
            full_name.setText(getIntent().getStringExtra("fullname"));
            first_name.setText(getIntent().getStringExtra("firstname"));
            middle_name.setText(getIntent().getStringExtra("middlename"));
            last_name.setText(getIntent().getStringExtra("lastname"));
            street1.setText(getIntent().getStringExtra("street1"));
            street2.setText(getIntent().getStringExtra("street2"));
            city.setText(getIntent().getStringExtra("city"));
            state.setText(getIntent().getStringExtra("state"));
            zip_code.setText(getIntent().getStringExtra("zipcode"));
            country.setText(getIntent().getStringExtra("country"));
            email.setText(getIntent().getStringExtra("email"));
            Mobile_no.setText(getIntent().getStringExtra("phoneno"));
            fax_no.setText(getIntent().getStringExtra("faxno"));
            // The birth date is read from the extra key "birthddate", so the sender must use that
            // exact key.
            birthdate.setText(getIntent().getStringExtra("birthddate"));
            add_note.setText(getIntent().getStringExtra("othernotes"));

        }
        // today_date is filled on every creation, including edits. setProfileData never reads it,
        // so it is not stored.
        today_date.setText(currentDate());
        save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tap save and then dismiss the dialog by pressing back: setsav is
                // already true, so onBackPressed calls super.onBackPressed() instead of reopening
                // the dialog.
                setsav = true;
                openDialog();
            }
        });
    }

    /**
     * Reads every form field except today_date and then inserts or updates by type. Unlike the
     * check in onCreate, type is dereferenced here, so this path expects the "type" extra to be
     * present.
     */
    public void setProfileData()
    {
        String fullname = full_name.getText().toString();
        String firstname = first_name.getText().toString();
        String middlename = middle_name.getText().toString();
        String lastname = last_name.getText().toString();
        String street_1 = street1.getText().toString();
        String street_2 = street2.getText().toString();
        String city_name = city.getText().toString();
        String set_state = state.getText().toString();
        String zipcode = zip_code.getText().toString();
        String countryname = country.getText().toString();
        String emails = email.getText().toString();
        String phoneno = Mobile_no.getText().toString();
        String faxno = fax_no.getText().toString();
        String bithdate = birthdate.getText().toString();
        String notes = add_note.getText().toString();

        if(type.equals("new")){
            db.addDataItem(fullname,firstname,middlename,lastname,street_1,street_2,city_name,set_state,zipcode,countryname,emails,phoneno,faxno,bithdate,notes);
            MDToast.makeText(this,"Profile Add Successfully", MDToast.LENGTH_SHORT, 1).show();

        }
        else {
            db.updateAction(rawno,fullname,firstname,middlename,lastname,street_1,street_2,city_name,set_state,zipcode,countryname,
                    emails,phoneno,faxno,bithdate,notes);
           MDToast.makeText(this,"Profile Update Successfully", MDToast.LENGTH_SHORT, 1).show();

        }
        // If a ProfileActivity instance is registered, it is finished and a new one is started
        // before this screen finishes. Otherwise the exit goes through BackProcess and its
        // possible interstitial.
        if (ProfileActivity.profileActivity != null) {
            ProfileActivity.profileActivity.finish();
            Intent intent = new Intent(SetProfileActivity.this, ProfileActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            BackProcess();
        }

    }
    public void openDialog()
    {
        // Each call builds a new Dialog, and the dialog field keeps only the latest one.
        dialog = new Dialog(this,R.style.TransparentBackground);
        dialog.setContentView(R.layout.profile_save_dialog);
        TextView No_btn = dialog.findViewById(R.id.No_btn);
        TextView save_btn = dialog.findViewById(R.id.save_btn);
        No_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // The "No" choice leaves without saving, through the same ad-then-finish path as a
                // save.
                BackProcess();
                dialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // First name is the only required field, and only the empty string is rejected. A
                // single space passes, and the dialog stays open on rejection.
                if(first_name.getText().toString().equals(""))
                {
                    MDToast.makeText(SetProfileActivity.this,"Add First Name",MDToast.LENGTH_SHORT,3).show();
                }
                else
                {
                    setProfileData();
                    // BackProcess runs here even though setProfileData has already finished the
                    // screen or called BackProcess itself.
                    BackProcess();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }
    /**
     * Formats the current time with the pattern day-month-four-digit-year, using the default
     * locale and time zone.
     */
    public static String currentDate()
    {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume. Each pass that reaches LoadAdMobBannerAd() replaces the AdView in
        // ad_layout.
        AdMobConsent();
    }
    /**
     * Checks run in order. With REMOVE_ADS set, or while offline, the ad area is hidden. An EEA
     * user without ADS_CONSENT_SET is handed to EUGeneralClass.DoConsentProcess. Every other case
     * loads ads.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (EUGeneralClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
        }
    }
    private void AdsProcess()
    {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set. The banner and the interstitial
        // are loaded together.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }
    private void HideViews()
    {
        // Looks up the layout again because this can run before any banner load has set
        // rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        Bundle extras = new Bundle();
        // The AdMob "npa"="1" extra requests non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // The banner of an earlier resume is destroyed and replaced, so only one shows.
        if (admob_banner != null) admob_banner.destroy();
        rel_ad_layout.removeAllViews();
        admob_banner = new AdView(this);
        admob_banner.setAdSize(getAdSize());
        admob_banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        admob_banner.loadAd(banner_adRequest);

        rel_ad_layout.addView(admob_banner);
    }
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width. For example, 1080 px at density 2.625
        // gives 411.43, which truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void LoadAdMobInterstitialAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous, so ad_mob_interstitial stays at its previous value until a
            // callback runs. Each resume starts another load, and a later result overwrites the
            // earlier one.
            InterstitialAd.load(SetProfileActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd)
                {
                    SetProfileActivity.this.ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    ad_mob_interstitial = null;
                }
            });
        }
        catch (Exception e)
        {
            // A failure here is only printed. The screen continues, and BackProcess finishes
            // directly if no ad is held.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Before a save-button tap, back opens the confirmation dialog instead of leaving.
        if(setsav)
        {
            super.onBackPressed();
            BackProcess();
        }
        else{
            openDialog();
        }

    }

    /**
     * Shows the interstitial only when GOOGLE_PLAY_STORE_USER_ONLY is set and REMOVE_ADS is not.
     * Every other combination finishes at once.
     */
    private void BackProcess()
    {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            {
                ShowAdMobInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // Uses the process-wide lifecycle, so the ad is shown only while the app as a whole is
            // at least STARTED. Otherwise the screen finishes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // The screen is finished when the ad is dismissed or fails to show.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    // Clearing the field once the ad shows means a later BackProcess finishes
                    // directly until another load completes.
                    ad_mob_interstitial = null;
                }
            });
        }

        // The only caller, ShowAdMobInterstitialAd, has already checked that ad_mob_interstitial
        // is non-null.
        ad_mob_interstitial.show(this);
    }

    private void BackScreen()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance, so a newer
        // instance created in the meantime keeps its reference.
        if (set_profile_activity == this) set_profile_activity = null;
    }
}
