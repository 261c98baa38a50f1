/*
 * Opens AppHelper.pdfpath read-only with PdfRenderer and turns each page, in order, into a white
 * bitmap as wide as the screen, with one ImageView per page in a vertical layout. All pages are
 * drawn up front in onCreate. The back button and the system back both go through onBackPressed,
 * which may open My Work before finishing.
 */
package com.quaranor.pdfeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows every page of AppHelper.pdfpath, one image per page, under the file name.
 */
public class PDFReaderActivity extends AppCompatActivity {

    LinearLayout pages_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);

        // AppHelper.pdfpath must be set before this screen starts. new File(null) throws a
        // NullPointerException.
        File pdf_file = new File(AppHelper.pdfpath);
        ((TextView) findViewById(R.id.pdf_name)).setText(pdf_file.getName());
        pages_layout = findViewById(R.id.pdf_pages);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pages are drawn at the full screen width, and the height follows each page's own aspect
        // ratio.
        int width = getResources().getDisplayMetrics().widthPixels;
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf_file, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // For example, a 612 x 792 page on a screen 1080 pixels wide gives 1080 * 792 /
                // 612 = 1397 pixels of height after integer division.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // PdfRenderer draws only the page's content onto the bitmap. The white fill stops
                // blank areas from showing as transparent.
                bitmap.eraseColor(Color.WHITE);
                // With no clip and no transform, the page is scaled to fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView page_view = new ImageView(this);
                page_view.setAdjustViewBounds(true);
                page_view.setImageBitmap(bitmap);
                pages_layout.addView(page_view);
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call does the normal back handling. finish is still called after the optional
        // start of MyWorkActivity.
        super.onBackPressed();
        // Opened right after a save: go on to the list of saved files.
        if (!EUGeneralHelper.is_come_from_my_work) {
            startActivity(new Intent(this, MyWorkActivity.class));
        }
        finish();
    }
}
