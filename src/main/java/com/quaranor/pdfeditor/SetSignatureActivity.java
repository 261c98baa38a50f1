/*
 * Shows the signature PNGs kept in one folder on external storage as a two-column grid, newest
 * first. A drawing dialog saves a new signature through a background task, and tapping a grid cell
 * opens a zoom dialog that can share or delete that file. After each save or delete, getAllImages
 * rebuilds the static path and name lists and setRecyclerView re-binds the grid, so grid position
 * i always maps to FilePathStrings[i]. Each resume decides from stored flags whether to load an
 * adaptive banner ad, start the consent process or hide the ad area.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.simplify.ink.InkView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class SetSignatureActivity extends AppCompatActivity {
    /**
     * Static listing shared across instances, rebuilt by getAllImages in sorted order;
     * FilePathStrings stays null until the folder has been listed as a directory.
     */
    public static File[] listFile = new File[0];
    public static String[] FilePathStrings;
    public static ArrayList<String> FileNameStrings = new ArrayList<>();
    static File destination;
    /**
     * Static reference to the current instance, set in onCreate.
     */
    public static Activity set_signature_activity;
    ImageView back_btn, signature_add;
    RecyclerView Signature_recycler_view;
    DialogImageListAdapter imageListAdapter;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView mAdView;
    SaveSignatureTask saveSignatureTask;
    String filenm;
    File imgFile;
    String dirPath;
    Bitmap drawing;
    ImageView colorim;
    InkView mSignatureView;
    ProgressDialog pDialog;
    Animation objAnimation;
    TextView lbl_no_data;
    Bitmap bmp;
    Dialog dialog;
    /**
     * The zoom dialog lives in dialog and its delete confirmation in deltdialog, so the
     * confirmation can close both after a delete.
     */
    Dialog deltdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);
        set_signature_activity = SetSignatureActivity.this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        objAnimation = AnimationUtils.loadAnimation(SetSignatureActivity.this, R.anim.viewpush);

        lbl_no_data = findViewById(R.id.lbl_no_data);
        lbl_no_data.setVisibility(View.GONE);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        Signature_recycler_view = findViewById(R.id.Signature_recycler_view);

        signature_add = findViewById(R.id.signature_add);
        signature_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSignature();
            }
        });
        // The tapped position indexes FilePathStrings directly, which holds only while the adapter
        // was built from that same array; long presses do nothing.
        Signature_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(SetSignatureActivity.this,
                Signature_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                zoomImage(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // getAllImages replaces the name list only when the folder is a directory, so this clear
        // leaves it empty otherwise.
        FileNameStrings.clear();
        getAllImages();
        setRecyclerView();
    }

    public void setRecyclerView() {
        // An empty folder, or one that could never be listed, shows the no-data label in place of
        // the grid.
        if (FilePathStrings == null || FilePathStrings.length == 0) {
            lbl_no_data.setVisibility(View.VISIBLE);
            Signature_recycler_view.setVisibility(View.GONE);

        } else {
            lbl_no_data.setVisibility(View.GONE);
            Signature_recycler_view.setVisibility(View.VISIBLE);

            int mNoOfColumns = 2;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), mNoOfColumns);
            Signature_recycler_view.setLayoutManager(gridLayoutManager);
            // A new adapter is created on every refresh, taking the freshly built path array,
            // rather than notifying the old one.
            imageListAdapter = new DialogImageListAdapter(SetSignatureActivity.this, FilePathStrings);
            Signature_recycler_view.setAdapter(imageListAdapter);
        }
    }


    public void getAllImages() {
        // mkdirs may fail without notice; the isDirectory check below then skips the listing, and
        // the earlier static arrays stay as they were.
        destination = new File(Environment.getExternalStorageDirectory() + AppHelper.Imagefolderpath);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            // null when the folder can't be read: shown as empty.
            if (listFile == null) listFile = new File[0];

            // newest first
            Arrays.sort(listFile, new Comparator<File>() {
                // Compares the long timestamps directly instead of subtracting them, so no
                // narrowing to int can flip the sign; a file modified at 2000 ms sorts before one
                // at 1000 ms, because the method returns -1.
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            // Both lists are rebuilt from the sorted array, so index i in each refers to the same
            // file and the same grid cell.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }


    public void AddSignature() {
        // This local Dialog hides the field of the same name, so the field keeps pointing at the
        // zoom dialog, which the delete path cancels.
        final Dialog dialog = new Dialog(SetSignatureActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.signaturedialog);

        colorim = dialog.findViewById(R.id.colorim);

        mSignatureView = dialog.findViewById(R.id.signaturepad);
        mSignatureView.setColor(getResources().getColor(android.R.color.black));
        mSignatureView.setMinStrokeWidth(1.5f);
        mSignatureView.setMaxStrokeWidth(6.0f);

        ColorSeekBar mColorSeekBar = dialog.findViewById(R.id.Seekbar_Signature_Color);

        final ImageView reset = dialog.findViewById(R.id.clearrel);
        final ImageView tick = dialog.findViewById(R.id.okbtnsign);

        dialog.show();

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureView.clear();
            }
        });

        // Changing the color wipes the pad first, so a saved signature is always drawn in a single
        // color.
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                mSignatureView.clear();
                colorim.setBackgroundColor(color);
                mSignatureView.setColor(color);
            }
        });

        tick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bitmap is taken on the UI thread and passed to the task through the drawing
                // field before the dialog closes.
                drawing = mSignatureView.getBitmap();

                saveSignatureTask = new SaveSignatureTask();
                saveSignatureTask.execute();

                // The dialog closes at once while the save goes on behind the task's progress
                // dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes bm as a PNG named fileName into the signature folder, creating the folder if it is
     * missing, and sets dirPath as a side effect.
     */
    public void store(Bitmap bm, String fileName) {
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppHelper.Imagefolderpath;
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. On a failure the
            // exception is printed and the partly written file removed, so the caller finds none.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Opens a full-screen dialog for the signature at grid position, loading a downsampled bitmap;
     * if decodeFile returns null, the view shows nothing.
     */
    private void zoomImage(final int position) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.image_zoomdialog);
        TouchImageView iv_photo = dialog.findViewById(R.id.imgaefinal);
        bmp = decodeFile(new File(FilePathStrings[position]));
        iv_photo.setImageBitmap(bmp);

        LinearLayout share_img = dialog.findViewById(R.id.share);
        LinearLayout del_img = dialog.findViewById(R.id.delete);

        share_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                File imageFileToShare = new File(FilePathStrings[position]);

                // A plain file Uri is shared, which depends on the VM policy set in onCreate.
                Uri uri = Uri.fromFile(imageFileToShare);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SetSignatureActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                showAlertDialog(position);
            }
        });

        dialog.show();
        // The size is set after show so the dialog window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * power-of-two sample size, so large files never load at full size. Returns null if the file
     * cannot be opened or read.
     */
    public Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // Doubles the scale while both halved sides stay at least 390. For a 2000×1200 image:
            // at scale 1, 1000 and 600 pass, so the scale becomes 2; at scale 2, the height gives
            // 300, so the loop stops, and the decode comes out near 1000×600. If the file is not
            // an image, outWidth stays negative and the scale stays 1.
            while (o.outWidth / scale / 2 >= 390 && o.outHeight / scale / 2 >= 390) {
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
            return b;
        } catch (FileNotFoundException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        }
        return null;
    }

    /**
     * Asks for confirmation before deleting the file at position in the current path list.
     */
    public void showAlertDialog(final int position) {
        deltdialog = new Dialog(SetSignatureActivity.this, R.style.TransparentBackground);
        deltdialog.setContentView(R.layout.delete_signature);

        TextView yes, no;
        no = deltdialog.findViewById(R.id.No_del);
        yes = deltdialog.findViewById(R.id.Yes_del);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(objAnimation);
                deltdialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The delete result is not checked; the listing is rebuilt from disk either way,
                // then the confirmation and the zoom dialog behind it are both cancelled.
                File file = new File(FilePathStrings[position]);
                file.delete();
                getAllImages();
                setRecyclerView();
                deltdialog.cancel();
                dialog.cancel();
            }
        });
        deltdialog.show();
    }

    /**
     * Runs store off the UI thread, between a progress dialog shown in onPreExecute and a grid
     * refresh in onPostExecute, both on the UI thread.
     */
    public class SaveSignatureTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SetSignatureActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppHelper.Imagefolderpath;
            File dir = new File(dirPath);
            if (!dir.exists())
                dir.mkdirs();
            // The name is the current time in milliseconds plus .png; a save at 1234 ms is written
            // as 1234.png. The newest-first sort then works on modification time, not on the name.
            filenm = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png";
            store(drawing, filenm);

            imgFile = new File(dirPath + "/" + filenm);

            // Set only when store wrote the file, because store only prints its exceptions.
            if (imgFile.exists()) AppHelper.savesignaturepath = dirPath + "/" + filenm;

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            getAllImages();
            setRecyclerView();
            pDialog.dismiss();
        }
    }
    // ------ Ad View Load Here -------- Start Here

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Runs on every resume. The banner area is hidden when ads were removed or the device is
     * offline. An EEA user without recorded consent goes to the consent process, and every other
     * case goes on to AdsProcess.
     */
    private void AdMobConsent() {
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!REMOVE_ADS) {
            boolean is_online = EUGeneralClass.isOnline(SetSignatureActivity.this);
            if (is_online) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(SetSignatureActivity.this, this);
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
     * Loads the banner only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set; otherwise the ad
     * area is hidden.
     */
    private void AdsProcess() {
        boolean GOOGLE_PLAY_STORE_USER_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (GOOGLE_PLAY_STORE_USER_ONLY) {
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
        // The npa value of 1 is AdMob's extra for requesting non-personalized ads, and it is
        // attached only when the stored flag asks for it.
        extras.putString("npa", "1");
        boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (SHOW_NON_PERSONALIZE_ADS) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is destroyed and replaced, so only one shows.
        if (mAdView != null) mAdView.destroy();
        rel_ad_layout.removeAllViews();
        mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // ------ Ad View Load Here -------- End Here
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen finishes the activity after the default back handling.
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
