/*
 * Tests the signature screen: drawing in the ink dialog, saving a PNG to the image folder, then
 * opening the saved row's zoom dialog to share or delete it. Strokes and taps are synthetic
 * MotionEvents, and saved files are checked by counting exact pixel colours. AsyncTasks run
 * inline. drawAndSave expects exactly one file in the folder afterwards, so each test must begin
 * with the folder empty.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetSignatureActivityTest {
    private SetSignatureActivity activity;
    private File folder;

    @Before
    public void setUp() {
        // Background work runs immediately, so the save and the list reload finish once the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SetSignatureActivity.class).setup().get();
        folder = new File(Environment.getExternalStorageDirectory() + AppHelper.Imagefolderpath);
    }

    private static void touch(View v, int action, float x, float y, long t) {
        // The down time is 0, the event time is t, and the meta state is 0. Each event is recycled
        // once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Opens the ink dialog, optionally touches the colour bar at fraction barX, draws, ticks. */
    private File drawAndSave(float barX) {
        activity.findViewById(R.id.signature_add).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View bar = d.findViewById(R.id.Seekbar_Signature_Color);
        // A negative barX skips the colour bar, so the default ink is used, which the first test
        // shows to be black.
        if (barX >= 0) {
            // The x value is the bar's width times the fraction, at a y of 5 near the bar's top.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * barX, 5, 0);
        }
        View pad = d.findViewById(R.id.signaturepad);
        // One stroke from (20,20) to (220,120): ten moves of (+20,+10) at 20 ms steps, then the up
        // event at t=220 at the last point.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20, 0);
        for (int i = 1; i <= 10; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, 20 + i * 20, 20 + i * 10, i * 20);
        }
        touch(pad, MotionEvent.ACTION_UP, 220, 120, 220);
        d.findViewById(R.id.okbtnsign).performClick();
        shadowOf(getMainLooper()).idle();
        // listFiles returns null if the folder is missing, which makes the next line throw.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static int countPixels(File png, int color) {
        // Only exact ARGB matches are counted, so anti-aliased edge pixels are left out, hence the
        // loose thresholds of more than 20.
        Bitmap b = BitmapFactory.decodeFile(png.getAbsolutePath());
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void drawSaveZoomShareAndDeleteSignature() {
        View noData = activity.findViewById(R.id.lbl_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());

        File png = drawAndSave(-1);
        assertTrue(png.getName().endsWith(".png"));
        // The stroke is about 224 px long, so more than 20 pure black pixels shows that ink was
        // drawn.
        assertTrue(countPixels(png, 0xFF000000) > 20);
        assertEquals(View.GONE, noData.getVisibility());

        RecyclerView rv = activity.findViewById(R.id.Signature_recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        // Signature labels are numbered from 1.
        assertEquals("Signature : 1", ((TextView) row.findViewById(R.id.image_name)).getText().toString());

        // The tap goes to the RecyclerView itself as a down/up pair 50 ms apart, at a point 20 px
        // inside the first row.
        touch(rv, MotionEvent.ACTION_DOWN, row.getLeft() + 20, row.getTop() + 20, 0);
        touch(rv, MotionEvent.ACTION_UP, row.getLeft() + 20, row.getTop() + 20, 50);
        shadowOf(getMainLooper()).idle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) zoom.findViewById(R.id.imgaefinal)).getDrawable());

        zoom.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());

        zoom.findViewById(R.id.delete).performClick();
        // Confirms the delete in the dialog that the zoom dialog's delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(png.exists());
        assertEquals(View.VISIBLE, noData.getVisibility());
        // After the delete, the zoom dialog must close and the empty label must show again.
        assertFalse(zoom.isShowing());
    }

    @Test
    public void colourPickedOnBarBecomesInkColour() {
        // the bar runs black, red, yellow, ... so one seventh along is pure red
        File png = drawAndSave(1f / 7);
        // get(0) takes the earliest dialog shown in this test, which is the ink dialog, not
        // whatever dialog was shown last.
        Dialog ink = ShadowDialog.getShownDialogs().get(0);
        assertEquals(0xFFFF0000, ((ColorDrawable) ink.findViewById(R.id.colorim).getBackground()).getColor());
        assertTrue(countPixels(png, 0xFFFF0000) > 20);
        // No pure black pixels means none of the default ink colour was mixed into the stroke.
        assertEquals(0, countPixels(png, 0xFF000000));
    }

    @Test
    public void folderThatCannotBeMadeShowsNoSignatures() throws Exception {
        // delete only removes an empty folder or does nothing. The empty file then placed at the
        // same path means the folder cannot be created.
        folder.delete();
        new FileOutputStream(folder).close();
        // Clears the static list of file paths left by the activity from setUp before the new
        // activity is built.
        SetSignatureActivity.FilePathStrings = null;
        SetSignatureActivity blocked = Robolectric.buildActivity(SetSignatureActivity.class).setup().get();
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.lbl_no_data).getVisibility());
    }
}
