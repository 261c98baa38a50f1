/*
 * Lists the PDF files found under the external storage directory joined with AppHelper.PDFFiles,
 * newest first within each folder, in a ListView through PDFSavedAdapter, or shows a no-files
 * message when none are found. Each resume starts a GetPDFDataAsyncTask. It shows a progress
 * dialog, scans on a background thread into the shared array_pdf_list, and sets the adapter back
 * on the main thread. The same resume runs the ad consent checks, which load a banner and an
 * interstitial or hide the ad area. Back goes through an optional interstitial and then finishes
 * the activity.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Only the list and the ads are handled here; row layout and taps belong to PDFSavedAdapter.
 */
public class MyWorkActivity extends AppCompatActivity {

    ListView images_list;
    /**
     * Holds the running instance, set in onCreate, in a static field.
     */
    public static Activity my_work_activity;
    TextView txt_no_data;
    /**
     * Filled by the recursive findFiles and replaced by a new list each time a GetPDFDataAsyncTask
     * is constructed.
     */
    private List<String> array_pdf_list = new ArrayList<>();
    Animation objAnimation;
    RelativeLayout rel_ad_layout;

    /*-------Interstitial ad*/
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    ImageView back_btn;
    AdView admob_adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        my_work_activity = this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        // Installs a VM policy built from an empty builder, with no detections enabled; it
        // replaces the VM policy for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        images_list = findViewById(R.id.gridviewimage);
        txt_no_data = findViewById(R.id.nofile);
        // Stays hidden until a scan finishes with no files.
        txt_no_data.setVisibility(View.GONE);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

    }


    @Override
    public void onResume() {
        try {

            super.onResume();
            if (images_list != null) {
                images_list = findViewById(R.id.gridviewimage);
            }
            // A new task runs on each resume, so files saved while away appear on return. Its
            // constructor gives array_pdf_list a new, empty list before scanning.
            new GetPDFDataAsyncTask(MyWorkActivity.this).execute();

            //-------------load ads-------------
            AdMobConsent();


        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Ads are considered only when REMOVE_ADS is false and the device is online. EEA users without
     * ADS_CONSENT_SET go to the consent process and load no ad here.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(MyWorkActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        //--------------Consent sdk Code-------------
                        EUGeneralClass.DoConsentProcess(MyWorkActivity.this, MyWorkActivity.this);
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
     * Both ad kinds load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is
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

    private void HideViews(){

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }


    /**
     * Sends the "npa" extras only when SHOW_NON_PERSONALIZE_ADS is set; otherwise it builds a
     * plain request.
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

        // The banner of an earlier resume is destroyed and replaced, so only one shows.
        if (admob_adView != null) admob_adView.destroy();
        rel_ad_layout.removeAllViews();
        admob_adView = new AdView(this);
        admob_adView.setAdSize(getAdSize());

        admob_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        admob_adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(admob_adView);
    }

    /**
     * Gives the screen width in dp for the adaptive banner. For example, 720 px at density 2.0
     * gives 360 dp.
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

            // The result arrives later in a callback, so a back press before it loads finds null
            // and finishes at once.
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
                            // Cleared on failure so that the show path falls back to BackScreen.
                            ad_mob_interstitial = null;
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        // No action is recorded here, because every ad outcome on this screen ends in BackScreen.
        super.onBackPressed();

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
     * Shows the interstitial only when one is loaded and the app process is at least STARTED;
     * otherwise it finishes at once.
     */
    private void ShowAdMobInterstitialAd(){

        if (ad_mob_interstitial != null) {
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        }else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {

        if(ad_mob_interstitial != null)
        {
            // Dismissal and failure both finish the screen, so closing the ad still completes the
            // back press.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show: the screen still closes.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(MyWorkActivity.this);
    }

    private void BackScreen(){
        finish();
    }

    // Collects the saved PDF files in the background and shows them in the list
    private class GetPDFDataAsyncTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Used both for the progress dialog and for the adapter built in onPostExecute.
         */
        private Context context;
        private ProgressDialog dialog;

        /**
         * Runs on the calling thread when the task is created in onResume, before any background
         * work starts.
         */
        public GetPDFDataAsyncTask(Context context) {
            this.context = context;
            if (array_pdf_list != null) {
                // A new list, so the one the shown adapter holds stays as it is until the scan ends.
                array_pdf_list = new ArrayList<>();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the scan and dismissed in both branches of
            // onPostExecute.
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading Files......");
            dialog.show();
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Builds the root by joining strings, so AppHelper.PDFFiles must carry its own leading
            // separator to form a subfolder path.
            File root = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles);
            // findFiles appends to the field and returns that same list, so the field and the
            // result are one object.
            array_pdf_list = findFiles(root);
            return array_pdf_list;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // An empty result shows the no-files text; otherwise a new PDFSavedAdapter over the
            // result replaces the list's adapter.
            if (result.size() == 0) {
                txt_no_data.setVisibility(View.VISIBLE);
                dialog.dismiss();

            } else {
                txt_no_data.setVisibility(View.GONE);
                PDFSavedAdapter adapter = new PDFSavedAdapter(context, result);
                images_list.setAdapter(adapter);
                dialog.dismiss();
            }

        }


        /**
         * Walks the tree depth-first and adds to the shared array_pdf_list instead of building a
         * list per call; that is why nested calls can ignore their return value. Each folder's
         * entries are sorted newest first, and a subfolder's files are inserted where the
         * subfolder falls in that order. For example, a1 (time 300), folder B (time 200) holding
         * b1, and a2 (time 100) give a1, b1, a2.
         */
        public List<String> findFiles(File dir) {

            //to read directories list
            File[] list = dir.listFiles();
            // listFiles returns null for a path that is missing, is not a folder or cannot be
            // read, and the list is then returned unchanged.
            if (list != null) {
                // newest files first
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {

                        // Compares the long times directly and returns -1 when o1 is newer, so
                        // newer entries sort first. Equal times return 0, and because the object
                        // sort is stable, those entries keep the order listFiles gave.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });

                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        findFiles(list[i]);
                    } else {
                        String pathName = list[i].getName();
                        // The match is case-sensitive, so a name ending in ".PDF" is not listed.
                        if (pathName.endsWith(".pdf")) {
                            array_pdf_list.add(list[i].getAbsolutePath());
                        }
                    }
                }
            }
            //to Return directory list
            return array_pdf_list;
        }
    }


}
