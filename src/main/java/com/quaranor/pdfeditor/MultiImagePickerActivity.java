/*
 * Shows the bitmaps in AppHelper.pickbitmaps as a vertical list whose rows can be dragged into a
 * new order, and on save opens EditImageAndPdfActivity. The activity stores itself, its
 * RecyclerView, the adapter and the ItemTouchHelper in static fields so that the static
 * populateRecyclerView can rebuild the list from them. Each resume runs the ad consent checks,
 * which either load a banner and an interstitial or hide the ad area. The back and save paths both
 * record an action_name before an interstitial may show, and NextScreen reads that name once the
 * ad is dismissed, fails to show or is skipped.
 */
package com.quaranor.pdfeditor;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quaranor.pdfeditor.movablerecyclerview.ItemMoveCallback;
import com.quaranor.pdfeditor.movablerecyclerview.RecyclerViewAdapter;
import com.quaranor.pdfeditor.movablerecyclerview.StartDragListener;

/**
 * Implements StartDragListener so the adapter, which is built with this activity, can ask for a
 * row drag through requestDrag.
 */
public class MultiImagePickerActivity extends AppCompatActivity implements StartDragListener {

    /**
     * Set in onCreate before populateRecyclerView runs, because that static method uses it as the
     * adapter's context and listener and as the layout manager's context.
     */
    public static MultiImagePickerActivity multiImagePickerActivity;
    Animation objAnimation;
    RelativeLayout rel_ad_layout;

    /**
     * Static so that populateRecyclerView can reach it; onCreate must assign it before the list is
     * built.
     */
    public static RecyclerView recyclerView;
    public static ItemTouchHelper touchHelper;
    public static RecyclerViewAdapter mAdapter;
    ImageView save_btn;
    AdView admob_adView;

    /*-------Interstitial ad*/
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Read by NextScreen with equalsIgnoreCase, where only BACK and EDIT_IMAGE_PDF lead anywhere;
     * it starts as BACK.
     */
    String action_name = "back";
    String BACK = "back";
    String EDIT_IMAGE_PDF = "edit_image_pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_picker);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        multiImagePickerActivity = this;

        // Must be found before populateRecyclerView, which reads the static field rather than
        // taking a parameter.
        recyclerView = findViewById(R.id.recyclerView);
        save_btn = findViewById(R.id.save_btn);


        populateRecyclerView();

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before any ad, so that NextScreen opens the edit screen once the
                // interstitial closes.
                action_name = EDIT_IMAGE_PDF;

                //------------------ADS CODE--------------
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    // The interstitial is tried only when the store-user flag is true and
                    // REMOVE_ADS is false; every other case goes straight to the edit screen.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        EditImageAndPDFScreen();
                    }
                } else {
                    EditImageAndPDFScreen();
                }
            }
        });




    }

    /**
     * Builds a new adapter over the shared AppHelper.pickbitmaps list and a new ItemTouchHelper
     * each call, then attaches both to recyclerView. It needs multiImagePickerActivity and
     * recyclerView already set.
     */
    public static void populateRecyclerView() {
        mAdapter = new RecyclerViewAdapter(AppHelper.pickbitmaps, multiImagePickerActivity, multiImagePickerActivity);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(multiImagePickerActivity, LinearLayoutManager.VERTICAL, false));
        // The callback wraps the adapter, so drag moves handled by the touch helper are passed to
        // that adapter.
        ItemMoveCallback callback = new ItemMoveCallback(mAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag at once on the given row through the helper built in populateRecyclerView.
        touchHelper.startDrag(viewHolder);
    }



    /*----------Load google ads----------------*/
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ads are considered only when REMOVE_ADS is false and the device is online; otherwise the ad
     * area is hidden. For example, an EEA user without ADS_CONSENT_SET goes to the consent
     * process, and no ad is loaded in this call.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(MultiImagePickerActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        //--------------Consent sdk Code-------------
                        EUGeneralClass.DoConsentProcess(MultiImagePickerActivity.this, MultiImagePickerActivity.this);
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
     * Loads both ad kinds only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess(){

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            //---------------------Admob Banner------------------
            LoadAdMobBannerAd();

            //---------------------Admob Interstitial------------------
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }

    }

    /**
     * Looks up the ad container each time, because the field may not yet be set when this path
     * runs first.
     */
    private void HideViews(){

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }


    /**
     * The "npa" extras bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is
     * set; otherwise a plain request is built.
     */
    private void LoadAdMobBannerAd(){

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
        {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            banner_adRequest= new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // Created in code so its size can be computed from the current screen width. The banner of
        // an earlier resume is destroyed and replaced, so only one shows.
        if (admob_adView != null) admob_adView.destroy();
        rel_ad_layout.removeAllViews();
        admob_adView = new AdView(this);
        admob_adView.setAdSize(getAdSize());

        admob_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        admob_adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(admob_adView);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which is cut to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*--------------load admob interstitial ad-----------------*/
    private void LoadAdMobInterstitialAd(){

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest= new AdRequest.Builder().build();
            }

            // Loading is asynchronous, so ad_mob_interstitial is set only later in a callback; a
            // tap that comes before that finds null and skips the ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The interstitial reference stays null until
                            // an ad is loaded.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Cleared on failure so that ShowAdMobInterstitialAd takes its no-ad
                            // path.
                            ad_mob_interstitial = null;
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }


    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the back action, so NextScreen finishes the screen once any ad is gone.
        action_name = BACK;

        //------------------ADS CODE--------------
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    /**
     * Shows the ad only when one has loaded and the app process is at least STARTED; in every
     * other case it moves on through NextScreen.
     */
    private void ShowAdMobInterstitialAd(){

        if (ad_mob_interstitial != null) {
            // ProcessLifecycleOwner tracks the whole app process, not this activity, so this tests
            // whether the app is in the foreground.
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        }else {
            NextScreen();
        }
    }

    /**
     * onAdDismissedFullScreenContent and onAdFailedToShowFullScreenContent move on to NextScreen.
     * onAdShowedFullScreenContent just logs.
     */
    private void DisplayInterstitialAd() {
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show: the tap still goes on.
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.e("TAG", "The ad was shown.");
            }
        });
        // Returns at once; what happens next depends on the callback set just above.
        ad_mob_interstitial.show(MultiImagePickerActivity.this);
    }

    /**
     * Sends the flow to BackScreen or EditImageAndPDFScreen according to the recorded action; any
     * other value does nothing.
     */
    private void NextScreen(){

        if(action_name.equalsIgnoreCase(BACK))
        {
            BackScreen();
        }
        else if(action_name.equalsIgnoreCase(EDIT_IMAGE_PDF))
        {
            EditImageAndPDFScreen();
        }
    }
    private void BackScreen(){
        finish();
    }
    /**
     * Starts the edit screen only when bitmaps were picked, after setting AppHelper.selectimgepdf,
     * and finishes this screen either way. For example, with an empty list the tap only closes the
     * picker.
     */
    private void EditImageAndPDFScreen(){
        if (AppHelper.pickbitmaps.size() != 0) {
            AppHelper.selectimgepdf = true;
            Intent intent = new Intent(MultiImagePickerActivity.this, EditImageAndPdfActivity.class);
            startActivity(intent);
        }
        finish();
    }


}
