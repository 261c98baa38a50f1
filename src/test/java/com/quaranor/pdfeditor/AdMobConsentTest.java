/*
 * Robolectric tests of banner and consent behaviour on several screens, driven by boolean flags
 * written through FastSave before each activity is created. They check when ad_layout holds an
 * AdView and that pause/resume leaves exactly one banner. They check that a user flagged EEA_USER
 * is asked only once and that the answer is stored. They check that leaving SetProfileActivity by
 * its back button goes through a dialog before the screen finishes.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdMobConsentTest {

    /**
     * Writes straight to FastSave so the next activity created reads the flag; values persist
     * within a test, so each later step inherits the earlier ones.
     */
    private static void flag(String key, boolean value) {
        FastSave.getInstance().saveBoolean(key, value);
    }

    private static ViewGroup adLayout() {
        // A fresh ProfileActivity on each call, so every read reflects the flags and network state
        // at that moment.
        return Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.ad_layout);
    }

    @Test
    public void bannerShownOnlyForStoreUserOnlineWithAds() {
        flag("GOOGLE_PLAY_STORE_USER_ONLY", true);
        ViewGroup shown = adLayout();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(1, shown.getChildCount());
        assertTrue(shown.getChildAt(0) instanceof AdView);

        // The store-user flag is still set here, so REMOVE_ADS alone must hide the container.
        flag("REMOVE_ADS", true);
        assertEquals(View.GONE, adLayout().getVisibility());

        flag("REMOVE_ADS", false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline; REMOVE_ADS was reset just
        // before, so only this condition hides the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout().getVisibility());

        flag("GOOGLE_PLAY_STORE_USER_ONLY", false);
        assertEquals(View.GONE, adLayout().getVisibility());
    }

    private static <T extends Activity> int bannersAfterResume(Class<T> type) {
        // A second banner added on resume would make the child count 2 instead of 1.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent().putExtra("type", "new")).setup();
        controller.pause().resume();
        return ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount();
    }

    @Test
    public void eachResumeReplacesTheBanner() {
        // Runs AsyncTask work inline, so anything the screens start in the background finishes
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        flag("GOOGLE_PLAY_STORE_USER_ONLY", true);
        assertEquals(1, bannersAfterResume(ProfileActivity.class));
        assertEquals(1, bannersAfterResume(SetProfileActivity.class));
        assertEquals(1, bannersAfterResume(MyWorkActivity.class));
        assertEquals(1, bannersAfterResume(SetSignatureActivity.class));
        assertEquals(1, bannersAfterResume(MultiImagePickerActivity.class));
    }

    @Test
    public void eeaUserIsAskedOnceAndAnswerStored() {
        flag("EEA_USER", true);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the main looper so work posted by the click runs before the stored flags are
        // read.
        shadowOf(getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // Clearing the recorded dialog means the null below proves that no new dialog opened on
        // resume.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingWithoutLoadedInterstitialClosesScreen() {
        flag("GOOGLE_PLAY_STORE_USER_ONLY", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetProfileActivity.class)
                .putExtra("type", "new");
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class, intent).setup().get();
        activity.findViewById(R.id.back_btn).performClick();
        // The first back press must open a dialog instead of finishing.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.No_btn).performClick();
        assertTrue(activity.isFinishing());
        // Choosing No must leave no profile row in the database.
        assertTrue(new DBHelper(activity).getList().isEmpty());
    }
}
