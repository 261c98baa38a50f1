/*
 * Sets no layout and opens the system picker for a PDF at once. It copies the chosen file to a
 * fixed path in the app's private files, stores that path in AppHelper and opens
 * EditImageAndPdfActivity in PDF mode. A cancel or a failed copy finishes it straight away.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start of Edit PDF: asks for a PDF, copies it into the app's files and opens it in the page
 * editor. It stays open under the editor, which finishes it on save.
 */
public class SelectPDFActivity extends AppCompatActivity {

    /**
     * A static reference to the running instance, so that another screen can finish it later. It
     * holds the last instance created.
     */
    public static Activity select_pdfActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        select_pdfActivity = this;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        // There is only one request, so onActivityResult does not check the request code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // Every pick overwrites the same edit.pdf, so only one PDF is being edited at a time.
        File file = new File(getFilesDir(), "edit.pdf");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // These flags tell the editor that it is editing a PDF, not images.
        AppHelper.pdfpath = file.getPath();
        AppHelper.selectpdf = true;
        AppHelper.selectimgepdf = false;
        startActivity(new Intent(this, EditImageAndPdfActivity.class));
    }
}
