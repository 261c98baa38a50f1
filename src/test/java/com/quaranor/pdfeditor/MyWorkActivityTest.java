/*
 * Tests the saved-PDF list screen against real PDF files written with PDFBox into the app's PDF
 * folder on Robolectric's external storage. Each test opens the screen, lets the folder scan
 * finish, then drives rows by click or through their popup menu. AsyncTasks run inline by default,
 * so each scan finishes during setup, and one test instead holds them to inspect the list while a
 * rescan is pending. The reader's back-button test depends on the static fields AppHelper.pdfpath
 * and EUGeneralHelper.is_come_from_my_work.
 */
package com.quaranor.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    @Before
    public void runTasksAtOnce() {
        // Runs each AsyncTask's background work immediately on the calling thread, but results
        // posted back to the main looper still wait for an idle() call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A saved PDF whose pages each hold a black box over their centre. */
    private static File pdf(String name, int pages, long time) throws Exception {
        // The parent path is built by text concatenation, so AppHelper.PDFFiles must supply its
        // own leading separator.
        File file = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles, name);
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // A default PDPage is US Letter, 612 by 792 points. This rectangle covers x
                    // 100 to 500 and y 100 to 700, so the page centre at about (306, 396) is black
                    // while the corner margin stays white.
                    content.addRect(100, 100, 400, 600);
                    content.fill();
                }
            }
            document.save(file);
        }
        // The timestamp is set after saving because the save itself rewrites the modification
        // time, and the newest-first order asserted below follows these values.
        file.setLastModified(time);
        return file;
    }

    private static ListView open() {
        MyWorkActivity activity = Robolectric.setupActivity(MyWorkActivity.class);
        // Applies the scan result that was posted to the main looper, so the adapter is set before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.gridviewimage);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.Nametext_pdf)).getText().toString();
    }

    /** Opens the row's menu and picks the item with the given id. */
    private static void pick(ListView list, int row, int id) {
        // getChildAt counts visible child views, not adapter positions, which works here only
        // because every row fits on screen.
        list.getChildAt(row).findViewById(R.id.menu_btn).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the item list itself or a wrapper whose first child
        // is that list, and both shapes are handled.
        ListView items = popup instanceof ListView ? (ListView) popup : (ListView) popup.getChildAt(0);
        for (int i = 0; i < items.getCount(); i++) {
            // Every item with a matching id is clicked, and if no item matches nothing happens
            // here and a later assertion fails.
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == id) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndTapOpensReaderWithEveryPage() throws Exception {
        // older.pdf is written first but carries the earlier time (1.0e12 against 1.5e12 ms), so
        // the list order must come from the timestamps, not the order of writing.
        pdf("older.pdf", 2, 1_000_000_000_000L);
        pdf("newer.pdf", 1, 1_500_000_000_000L);
        ListView list = open();
        // The empty-folder label is a sibling of the list, so it is looked up through the list's
        // parent.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.nofile).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer.pdf", name(list.getChildAt(0)));
        assertEquals("older.pdf", name(list.getChildAt(1)));

        // Row 1 is older.pdf with two pages, and the reader is built from the captured intent so
        // that it opens that same file.
        list.getChildAt(1).findViewById(R.id.profiledetailrel).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PDFReaderActivity.class.getName(), intent.getComponent().getClassName());
        PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, intent).setup().get();
        assertEquals("older.pdf", ((TextView) reader.findViewById(R.id.pdf_name)).getText().toString());
        LinearLayout pages = reader.findViewById(R.id.pdf_pages);
        assertEquals(2, pages.getChildCount());
        // Child 1 is the second page, which proves every page is rendered rather than only the
        // first.
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(Color.BLACK, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        // Pixel (2,2) lies in the margin outside the filled rectangle, so it must be white.
        assertEquals(Color.WHITE, page.getPixel(2, 2));
    }

    @Test
    public void emptyFolderShowsNofile() {
        ListView list = open();
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.nofile).getVisibility());
        // With no files the adapter is never set, so it stays null instead of holding an empty
        // list.
        assertNull(list.getAdapter());
    }

    @Test
    public void deleteRemovesFileAndRowOnlyOnYes() throws Exception {
        File newer = pdf("newer.pdf", 1, 1_500_000_000_000L);
        File older = pdf("older.pdf", 1, 1_000_000_000_000L);
        ListView list = open();
        // Row 0 is newer.pdf because of its later timestamp.
        pick(list, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.No_del).performClick();
        assertTrue(newer.exists());
        // After No, both the file and the list row must remain.
        assertEquals(2, list.getAdapter().getCount());

        pick(list, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes_del).performClick();
        // Idling applies the list update that the delete posted before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getCount());
        // The remaining file moves up to index 0.
        assertEquals("older.pdf", name(list.getChildAt(0)));
        assertTrue(older.exists());
    }

    @Test
    public void shareStartsChooserWithPdfUri() throws Exception {
        File file = pdf("shared.pdf", 1, 1_000_000_000_000L);
        ListView list = open();
        pick(list, 0, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its stream must be the
        // file's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void readerBackOpensMyWorkOnlyAfterSave() throws Exception {
        // The reader is started without an intent, so its file comes only from this static path.
        AppHelper.pdfpath = pdf("saved.pdf", 1, 1_000_000_000_000L).getAbsolutePath();
        // With the flag false, back must finish the reader and start MyWorkActivity. With it true,
        // back must only finish the reader.
        EUGeneralHelper.is_come_from_my_work = false;
        PDFReaderActivity reader = Robolectric.setupActivity(PDFReaderActivity.class);
        reader.findViewById(R.id.back_btn).performClick();
        assertTrue(reader.isFinishing());
        assertEquals(MyWorkActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        EUGeneralHelper.is_come_from_my_work = true;
        reader = Robolectric.setupActivity(PDFReaderActivity.class);
        reader.findViewById(R.id.back_btn).performClick();
        assertTrue(reader.isFinishing());
        // Null means back started no activity at all.
        assertNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void rescanKeepsTheShownListUntilItEnds() throws Exception {
        pdf("a.pdf", 1, 1000);
        pdf("b.pdf", 1, 2000);
        ActivityController<MyWorkActivity> controller = Robolectric.buildActivity(MyWorkActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.gridviewimage);
        List<Runnable> held = new ArrayList<>();
        // From here on, AsyncTasks are held in this list instead of run, so the rescan that resume
        // starts stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller.pause().resume();
        // While the rescan is pending, the list must keep its old two rows rather than go empty.
        assertEquals(2, list.getAdapter().getCount());
        held.forEach(Runnable::run);
        // Runs the held scan, then delivers its posted result. The same two files yield two rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }
}
