/*
 * Lets the user edit one image taken from AppHelper.editimage by rotating it, flipping it,
 * cropping it in CropImageActivity, changing its brightness with a slider, or applying one of five
 * black & white filters on an AsyncTask. Every edit replaces workingBitmap and shows it in
 * sample_image, so each step builds on the result of the one before. The "original" choice resets
 * workingBitmap to AppHelper.editimage. Done writes workingBitmap into AppHelper.pickbitmaps at
 * AppHelper.update_img_pos, refreshes the picker list and finishes. The filter and brightness
 * panels open and close with height animations, and opening one collapses the other.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.extension.GPUImageWrapper;

import org.ithot.android.view.SeekView;
import org.ithot.android.view.listener.SVRangeMapCallback;

public class FilterImageActivity extends AppCompatActivity {

    /**
     * Set to the current instance in onCreate.
     */
    public static Activity filter_image_activity;

    ImageView sample_image;

    ImageView done_btn;
    /**
     * Set to 100 just before the crop screen starts; onActivityResult checks this field to accept
     * a crop result.
     */
    public int resultcodeforact = 0;

    LinearLayout crop_btn, Effect_btn, Rotate_btn, flip_btn , brightness_btn;

    LinearLayout effect1, effect2, effect3, effect4;
    RelativeLayout brightness_rel;
    /**
     * Only FLIP_HORIZONTAL is passed by the flip button; flip returns null for any type other than
     * these two.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * The image on screen and the one Done saves; rotate, flip, crop, brightness and filters each
     * replace it.
     */
    Bitmap workingBitmap;

    LinearLayout orignal, effect5;
    ImageView orignal_img;

///////   animation

    Animation objAnimation;

    public File photoFile;

    ImageView ivBw1, ivBw2, ivBw3, ivBw4, ivBw5;
    LinearLayout llForBwEffects;
    SeekView seek_view_brightness;

    /**
     * Latest slider value, in the range -100..100; each step stores it, and it is applied only
     * when the drag ends.
     */
    int pro = 0;
    /**
     * brightnessSource is the image from before the current run of slider moves; brightnessResult
     * is the last brightness output, compared by identity with workingBitmap.
     */
    Bitmap brightnessSource, brightnessResult;
    /**
     * Chosen by the effect buttons (1 to 5) and read by FilterTask to pick the blur size.
     */
    int fillterno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillter_image);

        filter_image_activity = FilterImageActivity.this;

        // Push animation played on the back button before leaving.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        String photoFileName = "scan.jpg";
        // Path of scan.jpg inside the app's external files directory under "img".
        photoFile = new File(getExternalFilesDir("img"), photoFileName);

        sample_image = findViewById(R.id.sample_image);
        sample_image.setImageBitmap(AppHelper.editimage);

        // Rotate, flip, crop and filters replace the working image, while
        // AppHelper.editimage stays as the unedited source that "original" restores.
        workingBitmap = AppHelper.editimage;

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        llForBwEffects = findViewById(R.id.llForBwEffects);
        brightness_rel = findViewById(R.id.brightness_rel);
        crop_btn = findViewById(R.id.crop_btn);
        Effect_btn = findViewById(R.id.Effect_btn);
        Rotate_btn = findViewById(R.id.Rotate_btn);
        flip_btn = findViewById(R.id.flip_btn);
        brightness_btn = findViewById(R.id.brightness_btn);
        done_btn = findViewById(R.id.done_btn);


        effect1 = findViewById(R.id.effect1);
        effect2 = findViewById(R.id.effect2);
        effect3 = findViewById(R.id.effect3);
        effect4 = findViewById(R.id.effect4);
        effect5 = findViewById(R.id.effect5);
        orignal = findViewById(R.id.orignal);
        ivBw1 = findViewById(R.id.ivBw1);
        ivBw2 = findViewById(R.id.ivBw2);
        ivBw3 = findViewById(R.id.ivBw3);
        ivBw4 = findViewById(R.id.ivBw4);
        ivBw5 = findViewById(R.id.ivBw5);

        orignal_img = findViewById(R.id.orignal_img);
        // Thumbnail for the "original" choice shows the unedited image.
        orignal_img.setImageBitmap(workingBitmap);


        Effect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The brightness panel is collapsed on either branch, so both panels are never
                // open together.
                if(llForBwEffects.getVisibility() == View.VISIBLE) {
                    collapse(brightness_rel);
                    collapse(llForBwEffects);
                }else {
                    collapse(brightness_rel);
                    expand(llForBwEffects);
                }


            }
        });



        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the picked bitmap at update_img_pos with the edited one before the
                // picker list is rebuilt.
                AppHelper.pickbitmaps.set(AppHelper.update_img_pos, workingBitmap);

                MultiImagePickerActivity.populateRecyclerView();

                finish();
            }
        });


        crop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The crop screen is started for a result; onActivityResult takes
                // AppHelper.cropimg only when it returns RESULT_OK.
                resultcodeforact = 100;
                AppHelper.captureornot = false;
                Intent intent = new Intent(FilterImageActivity.this, CropImageActivity.class);
                startActivityForResult(intent, 100);

            }
        });




        Rotate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Each tap turns the current image 90 degrees, so four taps bring it back to
                    // its first orientation; a 400x300 image becomes 300x400.
                    workingBitmap = RotateBitmap(workingBitmap);
                    if (workingBitmap != null) {
                        BitmapDrawable ob = new BitmapDrawable(getResources(), workingBitmap);
                        sample_image.setImageDrawable(ob);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });




        flip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    // Mirrors left to right; a second tap restores the earlier orientation.
                    workingBitmap = flip(workingBitmap, FLIP_HORIZONTAL);
                    if (workingBitmap != null) {
                        BitmapDrawable ob = new BitmapDrawable(getResources(), workingBitmap);
                        sample_image.setImageDrawable(ob);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        brightness_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Same toggle as the effects button, with the panels swapped, so the filter strip
                 // is always collapsed here.
                 if(brightness_rel.getVisibility() == View.VISIBLE) {
                     collapse(brightness_rel);
                     collapse(llForBwEffects);
                }else {
                    expand(brightness_rel);
                    collapse(llForBwEffects);
                }


            }
        });



        orignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnails go back to their plain drawables because no filter is selected
                // any more.
                ivBw1.setImageResource(R.drawable.grayscal5);
                ivBw2.setImageResource(R.drawable.grayscal4);
                ivBw3.setImageResource(R.drawable.grayscal3);
                ivBw4.setImageResource(R.drawable.grayscal2);
                ivBw5.setImageResource(R.drawable.grayscal1);

                // Drops every edit at once; the next filter or brightness change starts from the
                // unedited image, because workingBitmap no longer matches filterResult or
                // brightnessResult.
                workingBitmap = AppHelper.editimage;
                sample_image.setImageBitmap(workingBitmap);

            }
        });


        effect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen thumbnail gets its "_2" drawable and the other four get their plain
                // ones; effects 2 to 5 follow the same pattern.
                ivBw1.setImageResource(R.drawable.grayscal5_2);
                ivBw2.setImageResource(R.drawable.grayscal4);
                ivBw3.setImageResource(R.drawable.grayscal3);
                ivBw4.setImageResource(R.drawable.grayscal2);
                ivBw5.setImageResource(R.drawable.grayscal1);


                fillterno = 1;
                // A new task is made on each tap because an AsyncTask instance can be executed
                // only once.
                filterTask = new FilterTask();
                filterTask.execute();
            }
        });

        effect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBw1.setImageResource(R.drawable.grayscal5);
                ivBw2.setImageResource(R.drawable.grayscal4_2);
                ivBw3.setImageResource(R.drawable.grayscal3);
                ivBw4.setImageResource(R.drawable.grayscal2);
                ivBw5.setImageResource(R.drawable.grayscal1);

                fillterno = 2;
                filterTask = new FilterTask();
                filterTask.execute();
            }
        });
        effect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBw1.setImageResource(R.drawable.grayscal5);
                ivBw2.setImageResource(R.drawable.grayscal4);
                ivBw3.setImageResource(R.drawable.grayscal3_2);
                ivBw4.setImageResource(R.drawable.grayscal2);
                ivBw5.setImageResource(R.drawable.grayscal1);

                fillterno = 3;
                filterTask = new FilterTask();
                filterTask.execute();
            }
        });


        effect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBw1.setImageResource(R.drawable.grayscal5);
                ivBw2.setImageResource(R.drawable.grayscal4);
                ivBw3.setImageResource(R.drawable.grayscal3);
                ivBw4.setImageResource(R.drawable.grayscal2_2);
                ivBw5.setImageResource(R.drawable.grayscal1);

                fillterno = 4;
                filterTask = new FilterTask();
                filterTask.execute();
            }
        });

        effect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBw1.setImageResource(R.drawable.grayscal5);
                ivBw2.setImageResource(R.drawable.grayscal4);
                ivBw3.setImageResource(R.drawable.grayscal3);
                ivBw4.setImageResource(R.drawable.grayscal2);
                ivBw5.setImageResource(R.drawable.grayscal1_2);

                fillterno = 5;
                filterTask = new FilterTask();
                filterTask.execute();
            }
        });



        seek_view_brightness = findViewById(R.id.seek_view_brightness);
        // The slider starts at 0, and the callback maps its positions to -100..100.
        seek_view_brightness.init( 0, -100, 100);
        seek_view_brightness.setSVCallback(new SVRangeMapCallback(-100, 100) {
            @Override
            public void step(int value) {
                // Only records the value, so the bitmap is not recomputed on every step of a drag.
                pro = value;

            }

            @Override public void end() {
                // Brightness is applied to the working image as it was before the slider moved,
                // not to the last brightness result, so moving the slider again replaces the
                // earlier value instead of adding to it. The result becomes the working image, so
                // Done, rotate, flip and filters all keep this brightness.
                if (workingBitmap != brightnessResult) brightnessSource = workingBitmap;
                // With pro = 40, each pixel's red, green and blue rise by 40 from
                // brightnessSource, not from the last brightened image.
                Bitmap brightened = changeBitmapContrastBrightness(brightnessSource,pro);
                // A null result, from a null source, leaves the shown image and working image as
                // they were.
                if (brightened != null) {
                    sample_image.setImageBitmap(brightened);
                    workingBitmap = brightnessResult = brightened;
                }


            }
        });



    }


    /**
     * Builds a copy turned 90 degrees with a rotation matrix and bilinear filtering; width and
     * height swap. A null source or any exception gives null.
     */
    public static Bitmap RotateBitmap(Bitmap source) {

        if (source != null) {
            try {

                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

            } catch (Exception e) {
                e.printStackTrace();
                return null;

            }
        } else {
            return null;
        }

    }

    /**
     * A scale of -1 on x mirrors the image horizontally and -1 on y mirrors it vertically, and the
     * size stays the same; an unknown type, a null source or an exception gives null.
     */
    public Bitmap flip(Bitmap src, int type) {

        if (src != null) {
            try {
                Matrix matrix = new Matrix();
                if (type == FLIP_VERTICAL) {
                    matrix.preScale(1.0f, -1.0f);
                } else if (type == FLIP_HORIZONTAL) {
                    matrix.preScale(-1.0f, 1.0f);
                } else {  //invalid type
                    return null;
                }

                return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null; //can't flip
        }
    }

    /**
     * Only brightness changes: the 4x5 color matrix adds the value to red, green and blue and
     * leaves alpha alone, and ColorMatrix clamps each channel to 0..255. For example, a pixel
     * (100, 200, 250) with brightness 40 becomes (140, 240, 255). The source is drawn onto a new
     * bitmap of the same size and config, and null input gives null.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float brightness) {


        if (bmp != null) {

            float[] valueBrightness = new float[]{
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0
            };

            ColorMatrix matrixBrightness = new ColorMatrix(valueBrightness);


            Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

            Canvas canvas = new Canvas(ret);

            Paint paint = new Paint();


            paint.setColorFilter(new ColorMatrixColorFilter(matrixBrightness));
            canvas.drawBitmap(bmp, 0, 0, paint);


            return ret;

        } else {
            return null;

        }
    }



    // Black & White Filter Effect
    Bitmap filterResult;

    /**
     * Image from before the current filter; filterResult above holds the last filter output.
     */
    Bitmap filterSource;

    /**
     * Runs on the AsyncTask worker thread. It reads workingBitmap, which onPostExecute then
     * replaces with the result. While workingBitmap is still the last filter result, the image
     * from before that filter is used, so choosing a second filter replaces the first. The result
     * is left in filterResult for onPostExecute to pick up.
     */
    public void blackAndWhiteEffact(final GPUImageWrapper.eBlurSize blurSize) {
        // Adaptive threshold turns the image from before any filter into black & white
        if (workingBitmap != filterResult) filterSource = workingBitmap;
        filterResult = GPUImageWrapper.processFastAdaptiveThreshold(this, blurSize, filterSource);
    }
/////////////////////////////////////////////// Animation
    public static void expand(final View v) {
        // Measures the view at the parent's exact width and unconstrained height to get its full
        // height before it grows.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts at one pixel tall and visible, then grows over 500 ms; with a target height of
        // 300, the view is 150 at the halfway point.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT so later content changes can still
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes layout bounds.
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Shrinks from the last measured height; with 300, the view is 225 tall at a quarter of
        // the way, and on the last frame it becomes GONE instead of zero height.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This checks the resultcodeforact field, not requestCode. Only a crop that was done
        // (RESULT_OK) makes AppHelper.cropimg the working image; backing out keeps the edits.
        if (resultcodeforact == 100 && resultCode == RESULT_OK) {



            // The cropped image becomes the base for later steps, since the next filter or
            // brightness change compares against it by identity and starts from it.
            workingBitmap = AppHelper.cropimg;
            sample_image.setImageBitmap(workingBitmap);



        }


    }

    /**
     * The most recent filter task; each effect tap replaces it.
     */
    FilterTask filterTask;

    /**
     * Shows a non-cancelable dialog while the filter runs and dismisses it when the filter
     * finishes. A fillterno outside 1..5 skips processing, and the previous filterResult is shown.
     */
    public class FilterTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on the UI thread in onPreExecute and stored in pDialog so onPostExecute can
            // dismiss it.
            pDialog = new ProgressDialog(FilterImageActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // fillterno 1 to 5 pick BLURSIZE_2, BLURSIZE_1, BLURSIZE_BASE, BLURSIZE_1M and
            // BLURSIZE_2M.
            if (fillterno == 1) {
                blackAndWhiteEffact(GPUImageWrapper.eBlurSize.BLURSIZE_2);
            } else if (fillterno == 2) {
                blackAndWhiteEffact(GPUImageWrapper.eBlurSize.BLURSIZE_1);

            }else if (fillterno == 3) {
                blackAndWhiteEffact(GPUImageWrapper.eBlurSize.BLURSIZE_BASE);

            } else if (fillterno == 4) {
                blackAndWhiteEffact(GPUImageWrapper.eBlurSize.BLURSIZE_1M);

            } else if (fillterno == 5) {
                blackAndWhiteEffact(GPUImageWrapper.eBlurSize.BLURSIZE_2M);

            }

            return null;
        }

        @Override
        protected void onPostExecute(String responseString) {

            // Runs on the UI thread; making filterResult the working image is what lets the next
            // filter detect it and start again from filterSource.
            sample_image.setImageBitmap(filterResult);
            workingBitmap = filterResult;
            pDialog.dismiss();

        }
    }

    /**
     * Shared between onPreExecute and onPostExecute of the current FilterTask.
     */
    ProgressDialog pDialog;

}
