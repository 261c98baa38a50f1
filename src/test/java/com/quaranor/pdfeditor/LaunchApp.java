/*
 * Boots the app under Robolectric by resolving the launcher activity from the package manager,
 * then renders its window and lists its text. The decor view is measured and laid out at a fixed
 * 1080 by 1920 frame before it is drawn into a bitmap, which is written as a PNG. A recursive walk
 * then prints the text of every visible text view. Measure, layout and draw must run in that
 * order, or the bitmap comes out empty.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: boots it in Robolectric from the manifest's launcher activity, draws the window
 * to target/launch.png and prints the labels it shows. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the package has no launcher activity this intent is null, and the next statement
        // throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher's class is not an Activity, so the
        // failure names the wrong type instead of failing later in Robolectric.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the window is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs work the activity posted to the main looper during startup, so the drawn frame
        // shows its settled state.
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        // EXACTLY specs force the decor view to exactly 1080 by 1920, whatever its own layout
        // parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and the target folder must
        // already exist, as it does in a Maven build, or the stream constructor throws.
        File out = new File("target/launch.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + ", window drawn to " + out.getAbsolutePath());
        printLabels(root);
    }

    /**
     * Depth-first walk that skips a view and its whole subtree unless it is VISIBLE, so labels
     * inside a hidden container never print. Buttons and edit fields are TextViews, so their text
     * is printed too, while empty text is skipped.
     */
    private static void printLabels(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLabels(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
