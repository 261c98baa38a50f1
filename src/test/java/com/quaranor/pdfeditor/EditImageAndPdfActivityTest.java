/*
 * Robolectric tests of EditImageAndPdfActivity, which shows one page at a time with movable text,
 * date, icon, signature and profile stickers over it, and of SelectPDFActivity, which feeds it a
 * PDF. Pages come either from AppHelper.pickbitmaps with selectimgepdf set, or from a PDF path
 * with selectpdf set. Helpers click views in the most recent dialog, tap by dispatching touch
 * events, and read pixels back from drawables or rendered views. The tests cover page turns that
 * bake stickers in, sticker selection and styling, saving through PDFBox, and broken or cancelled
 * input.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.pdfeditor.MyStickerView.AutofitCusTextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EditImageAndPdfActivityTest {

    @Before
    public void setUp() {
        // AsyncTask work runs synchronously on the test thread, so page loading and saving finish
        // inside each call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static mode flags survive between tests in the same process, so each test starts
        // with all three off.
        AppHelper.recent = false;
        AppHelper.selectpdf = false;
        AppHelper.selectimgepdf = false;
    }

    private static void idle() {
        // Runs everything queued on the main looper; needed after clicks that post work.
        shadowOf(getMainLooper()).idle();
    }

    private static Bitmap page(int color) {
        // A solid 200x300 page, so a pixel sampled at (100,100) gives the page colour.
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The editor on two picked images (red, green), as the image picker opens it. */
    private static EditImageAndPdfActivity open() {
        // Set before the activity is created, so it starts from these two pages.
        AppHelper.selectimgepdf = true;
        AppHelper.pickbitmaps = new ArrayList<>(Arrays.asList(page(Color.RED), page(Color.GREEN)));
        EditImageAndPdfActivity a = Robolectric.setupActivity(EditImageAndPdfActivity.class);
        idle();
        return a;
    }

    /** Clicks the view with this id in the latest dialog. */
    private static void click(int id) {
        // Always acts on the latest dialog, so the caller must open that dialog first.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static void addText(Activity a, String text) {
        a.findViewById(R.id.addtxt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Addtext)).setText(text);
        // The text goes into the dialog's field before its done button is pressed.
        click(R.id.donebtn);
    }

    private static int shownColor(Activity a) {
        ImageView img = a.findViewById(R.id.custmocardimg);
        // Samples the bitmap currently shown as the page, not the stickers drawn over it.
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(100, 100);
    }

    private static AutofitCusTextView sticker(Activity a, int i) {
        // Stickers are children of frame_output in insertion order, but selecting one from the
        // list moves it to the end.
        return (AutofitCusTextView) ((RelativeLayout) a.findViewById(R.id.frame_output)).getChildAt(i);
    }

    private static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point with fixed short times is read as a tap.
            MotionEvent e = MotionEvent.obtain(0, 10, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Taps the row at this position of a laid-out RecyclerView. */
    private static void tapRow(RecyclerView list, int position) {
        // Two pixels inside the row's top-left corner, in the list's own coordinates, so the hit
        // lands on that row.
        View row = list.getChildAt(position);
        tap(list, row.getLeft() + 2, row.getTop() + 2);
    }

    private static Bitmap render(View v) {
        // Draws the view as it is now, so two renders can be compared after a style change.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Whether the bitmap holds a dark grey or black pixel. */
    private static boolean hasDark(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Dark means mostly opaque with red and blue both below 100; green is not checked, so a
        // Color.GREEN pixel would also match, while the red page has none until text is baked into
        // it.
        return Arrays.stream(px).anyMatch(p -> Color.alpha(p) > 128 && Color.red(p) < 100 && Color.blue(p) < 100);
    }

    private static void assertButtons(Activity a, int left, int right) {
        // Compares View visibility constants for the previous and next page buttons.
        assertEquals(left, a.findViewById(R.id.left_btn).getVisibility());
        assertEquals(right, a.findViewById(R.id.right_btn).getVisibility());
    }

    @Test
    public void pageTurnWithYesBakesStickersIntoThePage() {
        EditImageAndPdfActivity a = open();
        assertEquals(Color.RED, shownColor(a));
        assertButtons(a, View.GONE, View.VISIBLE);

        addText(a, "WWWWWWWW");
        // With a sticker on the page, the next button asks first; Yes_del is expected to draw the
        // sticker into the page bitmap and clear both the frame and the sticker list.
        a.findViewById(R.id.right_btn).performClick();
        click(R.id.Yes_del);
        assertEquals(Color.GREEN, shownColor(a));
        assertButtons(a, View.VISIBLE, View.GONE);
        assertEquals(0, ((RelativeLayout) a.findViewById(R.id.frame_output)).getChildCount());
        assertEquals(0, EditImageAndPdfActivity.Setlock_list.getAdapter().getCount());
        Bitmap first = AppHelper.pickbitmaps.get(0);
        // The first page in pickbitmaps must have been replaced by a wider bitmap that now holds
        // the dark text.
        assertEquals(1080, first.getWidth());
        assertTrue(hasDark(first));

        a.findViewById(R.id.left_btn).performClick();
        // Going back and answering No_del still turns the page, back to the first one.
        click(R.id.No_del);
        assertButtons(a, View.GONE, View.VISIBLE);
    }

    @Test
    public void textStickersGoToThePageAndTheListWhoseRowSelectsThem() {
        EditImageAndPdfActivity a = open();
        addText(a, "one");
        addText(a, "two");
        RelativeLayout frame = a.findViewById(R.id.frame_output);
        assertEquals(2, frame.getChildCount());
        assertEquals("one", sticker(a, 0).getText().trim());
        HorizontalListView list = a.findViewById(R.id.Setlock_list);
        assertEquals(2, list.getAdapter().getCount());

        // Taps the first row of the sticker list; a y of 2 lies inside it because rows start at
        // the list's top.
        tap(list, list.getChildAt(0).getLeft() + 2, 2);
        // Selecting from the list is expected to move that sticker last in the frame and show its
        // border, while the other loses its border.
        AutofitCusTextView one = sticker(a, frame.getChildCount() - 1);
        assertEquals("one", one.getText().trim());
        assertTrue(one.getBorderVisibility());
        assertFalse(sticker(a, 0).getBorderVisibility());
    }

    @Test
    public void fontAndColourGoToTheSelectedStickerOnly() {
        EditImageAndPdfActivity a = open();
        addText(a, "one");
        addText(a, "two");
        AutofitCusTextView one = sticker(a, 0), two = sticker(a, 1);
        // Tapping the second sticker selects it, so the style changes below must reach only it.
        tap(two, 5, 5);
        assertTrue(two.getBorderVisibility());
        assertFalse(one.getBorderVisibility());
        Bitmap before = render(two);

        a.findViewById(R.id.styletxt).performClick();
        // Lets delayed posts from the style button run before the font list is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(a.findViewById(R.id.rv_font_list), 1);
        // A different font must change the rendered pixels of the selected sticker.
        assertFalse(before.sameAs(render(two)));

        // A tap at the left edge of the colour bar recolours only the selected sticker: it loses
        // all dark pixels while the other keeps its dark text.
        tap(a.findViewById(R.id.colorSeekbar_TextColor), 1, 1);
        assertFalse(hasDark(render(two)));
        assertTrue(hasDark(render(one)));
    }

    @Test
    public void dateStickerUsesTheChosenFormat() {
        EditImageAndPdfActivity a = open();
        a.findViewById(R.id.date_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        click(R.id.fom4);
        // Choosing fom4 ticks d4 and clears d1; each is checked through the resource its drawable
        // was created from.
        assertEquals(R.drawable.check, shadowOf(((ImageView) d.findViewById(R.id.d4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checkboxempty, shadowOf(((ImageView) d.findViewById(R.id.d1)).getDrawable()).getCreatedFromResId());
        click(R.id.donebtn);
        // The sticker text must equal today's date in the locale's full style.
        String full = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
        assertEquals(full, sticker(a, 0).getText().trim());
    }

    @Test
    public void savedSignatureAndProfileFieldBecomeStickers() throws Exception {
        // Saved signatures are read from this folder under external storage, so a blue PNG is
        // written there before the editor opens.
        File folder = new File(Environment.getExternalStorageDirectory() + AppHelper.Imagefolderpath);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "s.png"))) {
            page(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One profile row, so the profile list has a single entry at position 0.
        new DBHelper(RuntimeEnvironment.getApplication()).addDataItem("Ann Lee", "Ann", "", "Lee", "", "", "", "", "", "", "", "", "", "", "");
        EditImageAndPdfActivity a = open();

        a.findViewById(R.id.signature_btn).performClick();
        idle();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.Signature_recycler_view), 0);
        Bitmap sign = ((BitmapDrawable) sticker(a, 0).getbgimg()).getBitmap();
        assertEquals(Color.BLUE, sign.getPixel(10, 10));
        // The sticker list records the signature under the label ss0 and holds nothing else.
        assertEquals("ss0", EditImageAndPdfActivity.array_lock.get(0).stickertext);
        assertEquals(1, EditImageAndPdfActivity.array_lock.size());

        a.findViewById(R.id.profile_btn).performClick();
        idle();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.Profile_list_recycler_view), 0);
        // After a profile row is chosen, the firstname button adds that field as a text sticker.
        click(R.id.firstname);
        assertEquals("Ann", sticker(a, 1).getText().trim());
    }

    @Test
    public void emptyTextAddsNoSticker() {
        EditImageAndPdfActivity a = open();
        addText(a, "");
        assertEquals("Add Text..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RelativeLayout) a.findViewById(R.id.frame_output)).getChildCount());
        assertEquals(0, EditImageAndPdfActivity.array_lock.size());
    }

    @Test
    public void iconStickerCarriesItsDrawable() {
        EditImageAndPdfActivity a = open();
        a.findViewById(R.id.icons_btn).performClick();
        click(R.id.ic3);
        Bitmap shown = ((BitmapDrawable) sticker(a, 0).getbgimg()).getBitmap();
        // The icon sticker's background must match the circular drawable decoded afresh, and the
        // list entry must hold the very same drawable.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.circular)));
        assertEquals(sticker(a, 0).getbgimg(), EditImageAndPdfActivity.array_lock.get(0).icon);
    }

    @Test
    public void saveWritesOnePdfPagePerPageAndOpensTheReader() throws Exception {
        EditImageAndPdfActivity a = open();
        a.findViewById(R.id.donebtnrel).performClick();
        // Saving with an empty name only shows a toast; the output folder is not even created.
        click(R.id.save_btn);
        assertEquals("Please Enter Name First", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles);
        assertFalse(folder.exists());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Addtext)).setText("doc");
        click(R.id.save_btn);
        File pdf = new File(folder, "doc.pdf");
        // Reads the written file with PDFBox: two picked images must give two pages.
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        assertEquals(pdf.getPath(), AppHelper.pdfpath);
        // After saving, the path is published in AppHelper.pdfpath, the reader starts and the
        // editor finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFReaderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static void addBlackPage(PDDocument doc) throws Exception {
        PDPage page = new PDPage();
        doc.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
            // Fills the whole default page with the default fill colour, black, so the rendered
            // page reads as Color.BLACK.
            content.addRect(0, 0, 612, 792);
            content.fill();
        }
    }

    @Test
    public void editPdfPicksAPdfAndShowsItsFirstPage() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "in.pdf");
        try (PDDocument doc = new PDDocument()) {
            addBlackPage(doc);
            addBlackPage(doc);
            doc.save(pdf);
        }
        SelectPDFActivity select = Robolectric.setupActivity(SelectPDFActivity.class);
        // SelectPDFActivity asks for a PDF through ACTION_GET_CONTENT as soon as it starts.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(EditImageAndPdfActivity.class.getName(), edit.getComponent().getClassName());
        // The editor must receive a path other than the picked file's own.
        assertFalse(new File(AppHelper.pdfpath).equals(pdf));
        EditImageAndPdfActivity a = Robolectric.buildActivity(EditImageAndPdfActivity.class, edit).setup().get();
        idle();
        assertEquals(Color.BLACK, shownColor(a));
        assertButtons(a, View.GONE, View.VISIBLE);
    }

    @Test
    public void editPdfGoesOnPastABrokenPage() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "broken.pdf");
        try (PDDocument doc = new PDDocument()) {
            // A half-point page is expected to fail while loading; the editor must report it with
            // a toast and still show the black second page.
            doc.addPage(new PDPage(new PDRectangle(0.5f, 0.5f)));
            addBlackPage(doc);
            doc.save(pdf);
        }
        // the pages load on a worker thread, as on a device
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            // Joining keeps each call synchronous for the test while the work itself runs on
            // another thread.
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // PDF mode is chosen through these statics directly, without going through
        // SelectPDFActivity.
        AppHelper.selectpdf = true;
        AppHelper.pdfpath = pdf.getPath();
        EditImageAndPdfActivity a = Robolectric.setupActivity(EditImageAndPdfActivity.class);
        idle();
        assertEquals("PDF is very Large.", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLACK, shownColor(a));
    }

    @Test
    public void failedSaveSaysSoAndStaysOnTheCurrentPage() {
        EditImageAndPdfActivity a = open();
        File taken = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles, "doc.pdf");
        // A directory already taking the name doc.pdf makes writing the file fail.
        taken.mkdirs();
        a.findViewById(R.id.donebtnrel).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Addtext)).setText("doc");
        click(R.id.save_btn);
        assertEquals("PDF not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The red first page is still shown after the failure.
        assertEquals(Color.RED, shownColor(a));
    }

    @Test
    public void cancelledPickClosesEditPdf() {
        SelectPDFActivity select = Robolectric.setupActivity(SelectPDFActivity.class);
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must close the picker.
        shadowOf(select).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
    }
}
