/*
 * Robolectric tests of the images-to-PDF path. Images are picked from MainActivity and listed in
 * MultiImagePickerActivity with drag reordering. One is edited in FilterImageActivity with rotate,
 * flip, threshold effects and brightness, and cropped in CropImageActivity with a detected or
 * default quadrilateral. Screens pass data through AppHelper statics: pickbitmaps for the list,
 * editimage and update_img_pos for the bitmap being edited, and cropimg for the crop result. The
 * tests set these directly and read them back, and touch helpers send raw MotionEvents so drags
 * and seek bars respond.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.pdfeditor.cropimage.views.QuadrilateralSelectionImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesToPdfTest {

    @Before
    public void setUp() {
        // AsyncTask work runs inline; pickbitmaps is static and would carry bitmaps from one test
        // into the next without the clear.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHelper.pickbitmaps.clear();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Bitmap shown(Activity a, int id) {
        // Returns the bitmap an ImageView currently shows, for identity or pixel checks.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Uri png(Bitmap b, String name) throws Exception {
        // Writes the PNG to the app cache so the pick result can refer to it by a file URI.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Opens the picker over three bitmaps coloured red, green, blue. */
    private MultiImagePickerActivity picker() {
        // The bitmaps must be in pickbitmaps before setup, because the list shows the contents of
        // pickbitmaps.
        AppHelper.pickbitmaps.addAll(Arrays.asList(solid(40, 30, Color.RED), solid(40, 30, Color.GREEN), solid(40, 30, Color.BLUE)));
        return Robolectric.buildActivity(MultiImagePickerActivity.class).setup().get();
    }

    private static void touch(View v, int action, float x, float y) {
        // Each event carries the current uptime, so consecutive calls form one gesture.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void launcherPickDecodesImagesAndOpensList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.images_to_pdf).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Two images arrive as ClipData, the multi-select form; a single file arrives through
        // setData further down.
        ClipData clip = ClipData.newRawUri("", png(solid(30, 20, Color.RED), "a.png"));
        clip.addItem(new ClipData.Item(png(solid(10, 50, Color.BLUE), "b.png")));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals(2, AppHelper.pickbitmaps.size());
        // Sizes are kept: the first decoded image still has its 30 px width.
        assertEquals(30, AppHelper.pickbitmaps.get(0).getWidth());
        assertEquals(Color.BLUE, AppHelper.pickbitmaps.get(1).getPixel(5, 5));
        assertEquals(MultiImagePickerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();

        // a file that is no image: nothing is listed, nothing opens
        File text = new File(main.getCacheDir(), "c.txt");
        // An empty file cannot be decoded as an image.
        new FileOutputStream(text).close();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // The two earlier bitmaps must be gone even though this pick yields none.
        assertEquals(0, AppHelper.pickbitmaps.size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickerListsInOrderDragReordersAndSaveOpensEditor() {
        MultiImagePickerActivity a = picker();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        int[] colors = {Color.RED, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            ImageView img = rv.getChildAt(i).findViewById(R.id.img_pick);
            assertEquals(colors[i], ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1));
        }

        // drag the first row by its handle below the second
        Bitmap red = AppHelper.pickbitmaps.get(0), green = AppHelper.pickbitmaps.get(1);
        View row = rv.getChildAt(0), handle = row.findViewById(R.id.img_drag);
        // Centre of the handle in RecyclerView coordinates: the row's top plus the handle's offset
        // inside the row.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // The down on the handle starts the drag through the adapter's touch listener.
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 0.12 row heights, idling after each, carry the row past its neighbour;
            // the up lands 1.2 rows below the start.
            touch(rv, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 0.12f);
            shadowOf(getMainLooper()).idle();
        }
        touch(rv, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f);
        shadowOf(getMainLooper()).idle();
        // The swap happens in AppHelper.pickbitmaps itself, so the same bitmap objects change
        // places.
        assertSame(green, AppHelper.pickbitmaps.get(0));
        assertSame(red, AppHelper.pickbitmaps.get(1));

        a.findViewById(R.id.save_btn).performClick();
        // Save sets selectimgepdf and opens the editor on the reordered list.
        assertTrue(AppHelper.selectimgepdf);
        assertEquals(EditImageAndPdfActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapRowEditsItAndDoneWritesItBack() {
        MultiImagePickerActivity a = picker();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FilterImageActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 was tapped, so its index is published for the filter screen to write back into.
        assertEquals(1, AppHelper.update_img_pos);

        FilterImageActivity f = Robolectric.buildActivity(FilterImageActivity.class, intent).setup().get();
        assertSame(AppHelper.pickbitmaps.get(1), shown(f, R.id.sample_image));
        f.findViewById(R.id.Rotate_btn).performClick();
        Bitmap rotated = shown(f, R.id.sample_image);
        // Rotation swaps the sides of the 40x30 bitmap.
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());

        f.findViewById(R.id.done_btn).performClick();
        // Done must store the edited bitmap at update_img_pos and leave the list size unchanged.
        assertSame(rotated, AppHelper.pickbitmaps.get(1));
        assertEquals(3, AppHelper.pickbitmaps.size());
        assertTrue(f.isFinishing());
    }

    @Test
    public void flipMirrorsEffectThresholdsOriginalRestores() {
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        Paint p = new Paint();
        for (int x = 0; x < 200; x++) {
            // A horizontal grey ramp from 80 to 179 (80 + 199/2), with dark text and a dark 4x4
            // square in the top-left corner.
            p.setColor(Color.rgb(80 + x / 2, 80 + x / 2, 80 + x / 2));
            c.drawLine(x, 0, x, 100, p);
        }
        p.setColor(Color.rgb(20, 20, 20));
        p.setTextSize(30);
        c.drawText("Text on grey", 10, 60, p);
        c.drawRect(0, 0, 4, 4, p);
        AppHelper.editimage = src;
        FilterImageActivity f = Robolectric.buildActivity(FilterImageActivity.class).setup().get();

        f.findViewById(R.id.flip_btn).performClick();
        Bitmap flipped = shown(f, R.id.sample_image);
        // The flip mirrors left to right: x 1 maps to 200 - 1 - 1 = 198.
        assertEquals(src.getPixel(1, 1), flipped.getPixel(198, 1));
        assertEquals(src.getPixel(198, 90), flipped.getPixel(1, 90));

        // effect3 must give pure black and white. The text yields black pixels, but fewer than a
        // third of the 20000, so the ramp itself must not mostly turn black.
        f.findViewById(R.id.effect3).performClick();
        shadowOf(getMainLooper()).idle();
        Bitmap bw = shown(f, R.id.sample_image);
        int black = 0;
        for (int y = 0; y < bw.getHeight(); y++) {
            for (int x = 0; x < bw.getWidth(); x++) {
                int px = bw.getPixel(x, y);
                assertTrue(px == Color.BLACK || px == Color.WHITE);
                if (px == Color.BLACK) black++;
            }
        }
        assertTrue(black > 100 && black < 200 * 100 / 3);

        f.findViewById(R.id.orignal).performClick();
        // orignal restores the exact source bitmap object.
        assertSame(src, shown(f, R.id.sample_image));
    }

    @Test
    public void secondEffectReplacesTheFirstAndBrightnessIsKept() {
        // a 10 px band a little darker than the page: only the large threshold block marks it
        Bitmap src = solid(200, 100, Color.rgb(150, 150, 150));
        Paint band = new Paint();
        band.setColor(Color.rgb(130, 130, 130));
        new Canvas(src).drawRect(40, 0, 50, 100, band);
        AppHelper.editimage = src;
        AppHelper.pickbitmaps.add(src);
        AppHelper.update_img_pos = 0;
        // The picker is set up over this one bitmap, so Done has an entry 0 to write into.
        Robolectric.buildActivity(MultiImagePickerActivity.class).setup();
        FilterImageActivity f = Robolectric.buildActivity(FilterImageActivity.class).setup().get();

        // effect1 then effect5 must match effect5 applied to the original, so the effects do not
        // stack.
        for (int id : new int[]{R.id.effect1, R.id.effect5}) {
            f.findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
        Bitmap switched = shown(f, R.id.sample_image);
        f.findViewById(R.id.orignal).performClick();
        f.findViewById(R.id.effect5).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(switched.sameAs(shown(f, R.id.sample_image)));

        f.findViewById(R.id.orignal).performClick();
        f.findViewById(R.id.brightness_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View seek = f.findViewById(R.id.seek_view_brightness);
        // Touching the right end sets brightness to the bar's maximum.
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth(), 1);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth(), 1);
        f.findViewById(R.id.done_btn).performClick();
        // The 150 grey page must come back as 250 in pickbitmaps; the sampled point (100,50) lies
        // clear of the band at x 40 to 49.
        assertEquals(Color.rgb(250, 250, 250), AppHelper.pickbitmaps.get(0).getPixel(100, 50));
    }

    private static void assertNear(PointF p, float x, float y) {
        // Allows 4 px on each axis; the message shows the actual point.
        assertTrue(p + " vs " + x + "," + y, Math.abs(p.x - x) < 4 && Math.abs(p.y - y) < 4);
    }

    @Test
    public void cropFromFilterFindsPageAndWarpsIt() {
        // 400x500 white page at (100, 150) on a dark 600x800 image; the preview is 500 px tall
        Bitmap photo = solid(600, 800, Color.rgb(40, 40, 40));
        // The page spans x 100 to 500 and y 150 to 650, making it 400x500.
        new Canvas(photo).drawRect(100, 150, 500, 650, whitePaint());
        AppHelper.editimage = photo;
        FilterImageActivity f = Robolectric.buildActivity(FilterImageActivity.class).setup().get();
        f.findViewById(R.id.crop_btn).performClick();
        Intent intent = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());

        // backing out of the crop screen keeps the image, whatever an earlier crop left
        AppHelper.cropimg = solid(10, 10, Color.RED);
        CropImageActivity cancelled = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        shadowOf(f).receiveResult(intent, shadowOf(cancelled).getResultCode(), null);
        assertSame(photo, shown(f, R.id.sample_image));

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        List<PointF> pts = ((QuadrilateralSelectionImageView) crop.findViewById(R.id.polygonView)).getPoints();
        // Detected corners are in preview coordinates. The 800 px image is shown 500 px tall, so
        // each image coordinate is divided by 1.6; 150 becomes 93.75.
        float r = 800 / 500f;
        assertNear(pts.get(0), 100 / r, 150 / r);
        assertNear(pts.get(1), 500 / r, 150 / r);
        assertNear(pts.get(2), 500 / r, 650 / r);
        assertNear(pts.get(3), 100 / r, 650 / r);

        crop.findViewById(R.id.button).performClick();
        assertTrue(crop.isFinishing());
        Bitmap out = AppHelper.cropimg;
        // The warped result is back at full image scale, within 12 px of 400x500, and white at its
        // centre.
        assertTrue(out.getWidth() + "x" + out.getHeight(), Math.abs(out.getWidth() - 400) < 12 && Math.abs(out.getHeight() - 500) < 12);
        assertEquals(Color.WHITE, out.getPixel(200, 250));

        shadowOf(f).receiveResult(intent, shadowOf(crop).getResultCode(), null);
        assertSame(out, shown(f, R.id.sample_image));
    }

    private static Paint whitePaint() {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        return p;
    }

    /** Drags the corner at bitmap point (x, y) of the crop view to bitmap point (toX, y). */
    private static void dragCorner(QuadrilateralSelectionImageView v, float x, float y, float toX) {
        float[] p = {x, y, toX, y};
        // Maps bitmap points to view content coordinates; the padding is added because touch
        // events are in view coordinates.
        v.getImageMatrix().mapPoints(p);
        touch(v, MotionEvent.ACTION_DOWN, p[0] + v.getPaddingLeft(), p[1] + v.getPaddingTop());
        touch(v, MotionEvent.ACTION_MOVE, p[2] + v.getPaddingLeft(), p[3] + v.getPaddingTop());
        touch(v, MotionEvent.ACTION_UP, p[2] + v.getPaddingLeft(), p[3] + v.getPaddingTop());
    }

    @Test
    public void cropWithoutPageSelectsWholeImageAndCornersDrag() {
        AppHelper.editimage = solid(300, 1000, Color.GRAY);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        QuadrilateralSelectionImageView view = crop.findViewById(R.id.polygonView);
        // With no page found, the selection is the whole image in preview coordinates: 300x1000
        // shown at half scale as 150x500.
        assertEquals(Arrays.asList(new PointF(0, 0), new PointF(150, 0), new PointF(150, 500), new PointF(0, 500)),
                view.getPoints());

        // the right half is dragged away: the crop keeps the left half at full size
        dragCorner(view, 150, 0, 75);
        dragCorner(view, 150, 500, 75);
        assertNear(view.getPoints().get(2), 75, 500);
        crop.findViewById(R.id.button).performClick();
        // 75 of 150 preview px is half of the 300 px width, so the crop is 150x1000 at full image
        // scale.
        assertEquals(150, AppHelper.cropimg.getWidth(), 2);
        assertEquals(1000, AppHelper.cropimg.getHeight(), 2);
    }
}
