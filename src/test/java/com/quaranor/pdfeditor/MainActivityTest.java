/*
 * Checks what the application does at startup, that the launcher entry resolves to MainActivity,
 * and that each home button starts the expected screen. The images button must ask for a
 * multi-select image pick under the PICK_IMAGES request code. The other four buttons must start
 * plain activities, in the order given by two parallel arrays.
 */
package com.quaranor.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsEachEntryScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test body.
        assertTrue(app instanceof FireBaseInitializeApp);
        // onCreate ran to its end: the installer check was stored (no installer here).
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        assertNotNull(EUGeneralHelper.ad_mob_open_ads_ad_id);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.images_to_pdf).performClick();
        // Reading the result-request intent also removes it from the shadow's queue, so the loop
        // below starts with an empty queue.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity.PICK_IMAGES, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // ids and screens are parallel arrays, and a new button needs entries at the same index in
        // both.
        int[] ids = {R.id.edit_pdf, R.id.my_work, R.id.profiles, R.id.signatures};
        Class<?>[] screens = {SelectPDFActivity.class, MyWorkActivity.class, ProfileActivity.class,
                SetSignatureActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // Each call pops the oldest unread started intent, so a button that starts nothing
            // yields null here and the test throws.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
