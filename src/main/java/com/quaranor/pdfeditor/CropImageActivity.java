/*
 * Lets the user pick a four-corner region of the image in AppHelper.editimage and straightens it
 * into a rectangular bitmap. On start the image is scaled to a fixed 500-pixel height for display.
 * Once OpenCV is loaded, an outline search (grayscale, blur, Canny edges, largest four-sided
 * contour) proposes corners in that scaled space. On crop, the corners are ordered, scaled up by
 * the original height over 500 and used to perspective-warp the full-size image; the result goes
 * to AppHelper.cropimg and the activity finishes with RESULT_OK. The openCVReady flag, set only by
 * the loader callback, gates both the outline search and cropping.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.pdfeditor.cropimage.OpenCVCallback;
import com.quaranor.pdfeditor.cropimage.views.QuadrilateralSelectionImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import timber.log.Timber;

public class CropImageActivity extends AppCompatActivity {

    /**
     * Height in pixels of the scaled copy shown in polygonView. Corner points live in that copy's
     * coordinates, and fourPointTransform divides the original height by this value to map them
     * back.
     */
    private static final int MAX_HEIGHT = 500;
    QuadrilateralSelectionImageView polygonView;
    Button cropButton, cancelButton;
    Bitmap originalBitmap,croppedBitmap;
    OpenCVCallback openCVCallback;
    /**
     * Set by the OpenCV callback after the first successful load and never reset, so later loads
     * do not recompute the corners.
     */
    boolean openCVReady;


    //for ad
    RelativeLayout adLayout;
    AdRequest bannerAdRequest;
    InterstitialAd interstitialAd;
    AdRequest interstitialAdRequest;
    /**
     * Static reference to the current instance, passed to the consent process; onDestroy clears it
     * only if it still points to this instance.
     */
    public static Activity crop_activity;

    /**
     * Ads load only when remove_ads is false and the device is online. A user flagged as EEA with
     * no stored consent goes through the consent process instead of loading directly, and every
     * other case hides the ad container.
     */
    private void AdMobConsent() {
        boolean remove_ads = (FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        remove_ads = true;
        if ((remove_ads == false) && EUGeneralClass.isOnline(CropImageActivity.this))
        {
            if((FastSave.getInstance().getBoolean("EEA_USER", false))
                    && (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)))
            {
                EUGeneralClass.DoConsentProcess(CropImageActivity.this,crop_activity);
            }
            else
            {
                AdsProcess();
            }
        }
        else
        {
            HideViews();
        }

    }
    /**
     * Loads both ad types only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set; otherwise the ad
     * container is collapsed.
     */
    private void AdsProcess()
    {
        boolean google_user = (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        if(google_user)
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }
    private void BackScreen()
    {
        finish();
    }

    /**
     * GONE rather than INVISIBLE, so the container stops taking layout space.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }


    /**
     * Builds a banner request and adds the npa extra for non-personalized ads when
     * SHOW_NON_PERSONALIZE_ADS is set. It then adds a new adaptive-size AdView to ad_layout; any
     * exception is printed and swallowed.
     */
    private void LoadAdMobBannerAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_non_personalize = (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
            if(show_non_personalize)
            {
                bannerAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                bannerAdRequest = new AdRequest.Builder()
                        .build();
            }
            adLayout = CropImageActivity.this.findViewById(R.id.ad_layout);
            AdView adView = new AdView(CropImageActivity.this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(bannerAdRequest);
            adLayout.addView(adView);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Requests an interstitial with the same personalization rule as the banner. The listener acts
     * only on closing, which finishes the activity, so showing the ad is the last step before
     * leaving.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean show_non_personalize = (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
            if(show_non_personalize)
            {
                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitialAdRequest = new AdRequest.Builder()
                        .build();
            }
            interstitialAd = new InterstitialAd(CropImageActivity.this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(interstitialAdRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                   BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise, including when loading
     * failed or never started, the activity finishes at once.
     */
    private void ShowInterstitialAd() {
        if((interstitialAd!=null) && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
        else
        {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        crop_activity = this;
        // A VmPolicy from an unconfigured builder has no checks, so this replaces any VM-level
        // StrictMode policy with none.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        polygonView = findViewById(R.id.polygonView);
        cropButton = findViewById(R.id.button);

        cancelButton = findViewById(R.id.btn_cancel);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points come from polygonView in the 500-pixel-high display space, while the warp
                // runs on a full-size Mat of originalBitmap; fourPointTransform bridges the two
                // with the height ratio.
                List<PointF> pointFs = polygonView.getPoints();
                // Without a source bitmap or before OpenCV is loaded the button does nothing.
                if (originalBitmap != null && openCVReady) {
                    Mat img = new Mat();
                    Utils.bitmapToMat(originalBitmap, img);
                    Mat warpedImg = perspectiveTransform(img, pointFs);
                    croppedBitmap = applyThreshold(warpedImg);
                    // Native Mat memory is not tracked by the Java heap, so both Mats are released
                    // explicitly. croppedBitmap already holds a copy of the pixels, so it stays
                    // valid.
                    img.release();
                    warpedImg.release();
                    // The result goes back through the static AppHelper.cropimg rather than the
                    // result Intent; the caller receives only RESULT_OK.
                    AppHelper.cropimg= croppedBitmap;
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

        // Only a failed status is forwarded to the base callback. A success that comes after the
        // image is set (the asynchronous manager case) runs the outline search that onCreate
        // could not.
        openCVCallback = new OpenCVCallback(this) {
            @Override
            public void onManagerConnected(int status) {
                if (status != LoaderCallbackInterface.SUCCESS) {
                    super.onManagerConnected(status);
                } else if (!openCVReady) {
                    openCVReady = true;
                    if (originalBitmap != null) polygonView.setPoints(findPoints());
                }
            }
        };
        // In the bundled-library case initDebug loads OpenCV synchronously, before findPoints
        // converts any bitmaps below; otherwise the search waits for the callback.
        initOpenCV();
        // A null editimage makes getResizedBitmap below throw, so it must be set before this
        // activity starts.
        originalBitmap = AppHelper.editimage;

        Bitmap resizedBitmap = getResizedBitmap(originalBitmap, MAX_HEIGHT);
        polygonView.setImageBitmap(resizedBitmap);
        // In the asynchronous case openCVReady is still false here, so null points are set now and
        // the callback fills them in once OpenCV connects.
        List<PointF> pointFList = openCVReady ? findPoints() : null;
        polygonView.setPoints(pointFList);

    }




    /**
     * Returns four corners in the coordinates of the 500-pixel-high copy, ordered top-left,
     * top-right, bottom-right, bottom-left, or null when no four-sided contour is found. Detection
     * runs on the scaled copy, so the coordinates match what polygonView displays.
     */
    private List<PointF> findPoints() {
        Mat img = new Mat();
        Mat originalMat = new Mat();
        Utils.bitmapToMat(getResizedBitmap(originalBitmap, MAX_HEIGHT), img);
        Utils.bitmapToMat(originalBitmap, originalMat);
        Mat borderLess = edgeDetection(img);
        MatOfPoint2f largestContour = findLargestContour(borderLess);
        List<PointF> pointFS;
        if (largestContour != null) {
            Point[] points = sortPoints(largestContour.toArray());
            pointFS = new ArrayList<>();
            pointFS.add(new PointF(Double.valueOf(points[0].x).floatValue(), Double.valueOf(points[0].y).floatValue()));
            pointFS.add(new PointF(Double.valueOf(points[1].x).floatValue(), Double.valueOf(points[1].y).floatValue()));
            pointFS.add(new PointF(Double.valueOf(points[2].x).floatValue(), Double.valueOf(points[2].y).floatValue()));
            pointFS.add(new PointF(Double.valueOf(points[3].x).floatValue(), Double.valueOf(points[3].y).floatValue()));
            // findLargestContour hands over the returned approximation, so it is released here
            // once it has been copied into PointF values.
            largestContour.release();
        } else {
            Timber.d("Can't find rectangle!");
            pointFS = null;
        }
        borderLess.release();
        img.release();
        originalMat.release();
        return pointFS;
    }

    /**
     * Scales to exactly maxHeight and keeps the aspect ratio: for a 1000x2000 image the ratio is
     * 4.0 and the result is 250x500. Smaller images are scaled up the same way, and filtering is
     * off, so pixels are sampled without smoothing.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxHeight) {
        double ratio = image.getHeight() / (double) maxHeight;
        int width = (int) (image.getWidth() / ratio);
        return Bitmap.createScaledBitmap(image, width, maxHeight, false);
    }


    /**
     * initDebug succeeds when the OpenCV native library ships inside the app. The callback is then
     * invoked directly, so openCVReady is already true when this returns. Otherwise initAsync asks
     * the OpenCV Manager service, and the callback arrives later.
     */
    private void initOpenCV() {

        if (!OpenCVLoader.initDebug()) {
            Timber.d("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, openCVCallback);
        } else {
            Timber.d("OpenCV library found inside package. Using it!");
            openCVCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Produces a binary edge map: grayscale, then a 5x5 Gaussian blur to suppress noise (sigma 0
     * lets OpenCV derive it from the kernel size), then Canny. Gradients above 200 start edges and
     * those above 75 extend them.
     */
    private Mat edgeDetection(Mat source) {
        Mat result = new Mat();
        Imgproc.cvtColor(source, result, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(result, result, new Size(5, 5), 0);
        Imgproc.Canny(result, result, 75, 200);

        return result;
    }


    /**
     * Lists every contour without hierarchy and keeps the five largest by area. It returns the
     * first one whose polygon approximation has exactly four vertices and whose raw area exceeds
     * 150 pixels, or null if none qualifies. The caller owns the returned Mat and must release it.
     */
    private MatOfPoint2f findLargestContour(Mat inputMat) {
        MatOfPoint2f rectMat = null;
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(inputMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        Collections.sort(contours, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint matOfPoint, MatOfPoint t1) {
                // Sorts by area, largest first. The difference is truncated to int, so areas less
                // than one pixel apart compare equal.
                return (int) (Imgproc.contourArea(t1) - Imgproc.contourArea(matOfPoint));
            }
        });
        if (contours.size() > 5) contours.subList(5, contours.size()).clear();

        for (MatOfPoint matOfPoint : contours) {
            MatOfPoint2f new_mat = new MatOfPoint2f();
            MatOfPoint2f approxCurve = new MatOfPoint2f();
            matOfPoint.convertTo(new_mat, CvType.CV_32FC2);
            // The tolerance is 2% of the closed perimeter, so a contour with perimeter 1000 may be
            // simplified by up to 20 pixels. This lets slightly uneven page edges collapse to four
            // corners.
            Imgproc.approxPolyDP(new_mat, approxCurve, Imgproc.arcLength(new_mat, true) * 0.02, true);
            new_mat.release();
            if (approxCurve.total() == 4 && Imgproc.contourArea(matOfPoint) > 150) {
                rectMat = approxCurve;
                break;
            }
            approxCurve.release();
        }
        // Every candidate contour is released; the chosen approxCurve is a separate Mat, so it
        // stays valid.
        for (MatOfPoint matOfPoint : contours) matOfPoint.release();

        return rectMat;
    }


    /**
     * Uses only the first four points of the list, and fewer than four throws
     * IndexOutOfBoundsException. The points are re-sorted, so the order polygonView returns does
     * not matter.
     */
    private Mat perspectiveTransform(Mat source, List<PointF> pointFS) {
        Point[] points = new Point[4];
        points[0] = new Point(pointFS.get(0).x, pointFS.get(0).y);
        points[1] = new Point(pointFS.get(1).x, pointFS.get(1).y);
        points[2] = new Point(pointFS.get(2).x, pointFS.get(2).y);
        points[3] = new Point(pointFS.get(3).x, pointFS.get(3).y);
        return fourPointTransform(source, sortPoints(points));
    }

    private Mat fourPointTransform(Mat source, Point[] vertices) {

        Size resultSize;
        // Despite the names, rightLength is the bottom edge and leftLength the top edge, while
        // topLength and bottomLength are the right and left edges. Taking the longer of each pair
        // gives the output width and height.
        double ra = (vertices[2].x - vertices[3].x) * (vertices[2].x - vertices[3].x);
        double rb = (vertices[2].y - vertices[3].y) * (vertices[2].y - vertices[3].y);
        double rightLength = Math.sqrt(ra + rb);

        double la = (vertices[1].x - vertices[0].x) * (vertices[1].x - vertices[0].x);
        double lb = (vertices[1].y - vertices[0].y) * (vertices[1].y - vertices[0].y);
        double leftLength = Math.sqrt(la + lb);

        double ta = (vertices[1].x - vertices[2].x) * (vertices[1].x - vertices[2].x);
        double tb = (vertices[1].y - vertices[2].y) * (vertices[1].y - vertices[2].y);
        double topLength = Math.sqrt(ta + tb);

        double ba = (vertices[0].x - vertices[3].x) * (vertices[0].x - vertices[3].x);
        double bb = (vertices[0].y - vertices[3].y) * (vertices[0].y - vertices[3].y);
        double bottomLength = Math.sqrt(ba + bb);

        double MaxWidth = Math.max(leftLength, rightLength);
        double MaxHeight = Math.max(topLength, bottomLength);
        resultSize = new Size(MaxWidth, MaxHeight);

        // Apply ratio and create empty mat
        Size ratioSize = new Size(resultSize.width * (source.size().height / MAX_HEIGHT), resultSize.height * (source.size().height / MAX_HEIGHT));
        // The output size and the source corners are scaled by the same ratio, the source height
        // over 500. A 2000-pixel-high source gives ratio 4.0, so a selection 200 wide and 300 tall
        // becomes an 800x1200 output. CV_8UC4 matches the four-channel Mat that bitmapToMat
        // produces.
        Mat resultMat = new Mat((int) ratioSize.height, (int) ratioSize.width, CvType.CV_8UC4);
        // Get mat from coordinates
        double ratio = source.size().height / MAX_HEIGHT;
        Mat srcMat = new Mat(4, 1, CvType.CV_32FC2);

        srcMat.put(0, 0, new double[]{vertices[0].x * ratio, vertices[0].y * ratio
                , vertices[1].x * ratio, vertices[1].y * ratio
                , vertices[2].x * ratio, vertices[2].y * ratio
                , vertices[3].x * ratio, vertices[3].y * ratio});

        Mat dstMat = new Mat(4, 1, CvType.CV_32FC2);
        // Destination corners are listed top-left, top-right, bottom-right, bottom-left, the same
        // order sortPoints gives the source, so each corner maps to its own rectangle corner.
        dstMat.put(0, 0, new double[]{0, 0, ratioSize.width, 0, ratioSize.width, ratioSize.height, 0, ratioSize.height});
        // Get transformation matrix
        Mat transformMatrix = Imgproc.getPerspectiveTransform(srcMat, dstMat);
        Imgproc.warpPerspective(source, resultMat, transformMatrix, resultMat.size());
        srcMat.release();
        dstMat.release();
        transformMatrix.release();
        return resultMat;
    }


    /**
     * Orders corners by x+y and y-x. For (0,0), (100,0), (100,50), (0,50), the sums 0, 100, 150
     * and 50 pick (0,0) as top-left and (100,50) as bottom-right. The differences 0, -100, -50 and
     * 50 pick (100,0) as top-right and (0,50) as bottom-left. For a shape turned near 45 degrees,
     * ties can let one point fill two slots.
     */
    private Point[] sortPoints(Point[] src) {
        List<Point> srcPoints = new ArrayList<>(Arrays.asList(src));
        Point[] result = {null, null, null, null};
        Comparator<Point> sumComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y + lhs.x).compareTo(rhs.y + rhs.x);
            }
        };
        Comparator<Point> diffComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y - lhs.x).compareTo(rhs.y - rhs.x);
            }
        };
        // top-left corner = minimal sum
        result[0] = Collections.min(srcPoints, sumComparator);
        // bottom-right corner = maximal sum
        result[2] = Collections.max(srcPoints, sumComparator);
        // top-right corner = minimal diference
        result[1] = Collections.min(srcPoints, diffComparator);
        // bottom-left corner = maximal diference
        result[3] = Collections.max(srcPoints, diffComparator);
        return result;
    }


    /**
     * Converts the Mat to an ARGB_8888 bitmap of the same size and nothing more. No thresholding
     * happens, so the crop keeps its colors.
     */
    private Bitmap applyThreshold(Mat src) {
        // Convert back to bitmap
        Bitmap bitmap = Bitmap.createBitmap(src.cols(), src.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(src, bitmap);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // The base implementation already finishes the activity; BackScreen or the interstitial
        // path runs after that.
        super.onBackPressed();
        boolean remove_ads = (FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        remove_ads = true;
        if(remove_ads)
        {
            BackScreen();
        }
        else
        {
            ShowInterstitialAd();
        }
    }
    /**
     * Adaptive banner width in dp is the pixel width over density. For example, 1080 px at density
     * 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get Ad size
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. The openCVReady
        // guard in the callback keeps a repeat load from overwriting corners the user has already
        // moved.
        initOpenCV();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it.
        if (crop_activity == this) crop_activity = null;
    }
}
