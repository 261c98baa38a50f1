/*
 * Shows five tiles, and each one starts another screen. For Images to PDF, it first asks the
 * system for images and decodes them into AppHelper.pickbitmaps before opening the list screen.
 */
package com.quaranor.pdfeditor;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher screen: Images to PDF, Edit PDF, My Work, Profiles and Signatures.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The request code sent with the image picker. onActivityResult ignores any result that has
     * another code.
     */
    static final int PICK_IMAGES = 1;
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        findViewById(R.id.images_to_pdf).setOnClickListener(this);
        findViewById(R.id.edit_pdf).setOnClickListener(this);
        findViewById(R.id.my_work).setOnClickListener(this);
        findViewById(R.id.profiles).setOnClickListener(this);
        findViewById(R.id.signatures).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The push animation plays on the tapped tile while the next screen starts.
        v.startAnimation(objAnimation);
        int id = v.getId();
        if (id == R.id.images_to_pdf) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // A picker that allows several images returns them in ClipData. One that returns a
            // single image puts it in getData. onActivityResult handles both.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        } else if (id == R.id.edit_pdf) {
            startActivity(new Intent(this, SelectPDFActivity.class));
        } else if (id == R.id.my_work) {
            startActivity(new Intent(this, MyWorkActivity.class));
        } else if (id == R.id.profiles) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.signatures) {
            startActivity(new Intent(this, SetSignatureActivity.class));
        }
    }

    /**
     * The picked images replace AppHelper.pickbitmaps; the list screen opens only when one decoded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Clearing comes first, so images from an earlier pick never mix into this one, even when
        // nothing new decodes.
        AppHelper.pickbitmaps.clear();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addImage(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addImage(data.getData());
        }
        if (AppHelper.pickbitmaps.size() > 0) {
            startActivity(new Intent(this, MultiImagePickerActivity.class));
        }
    }

    private void addImage(Uri uri) {
        // try-with-resources closes the stream in every case. A Uri that cannot be opened throws
        // FileNotFoundException, which is an IOException, so that item is logged and skipped.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not a readable image. Such items are left
            // out without a message, and the image is decoded at full size.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                AppHelper.pickbitmaps.add(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
