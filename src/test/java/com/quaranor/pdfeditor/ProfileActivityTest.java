/*
 * Tests the profile list screen and the profile editor against the SQLite data kept by DBHelper.
 * The list starts the editor with a "type" extra of "new" to add a profile, or with a "rawno"
 * extra naming the row to edit. The editor shows a confirm dialog before saving, and saving with
 * no first name stores nothing. Results are checked three ways: by reading DBHelper directly, by
 * checking the recycler rows, and by checking the latest toast and dialog, which Robolectric keeps
 * as shared state. A final test checks that each lookup closes its cursor.
 */
package com.quaranor.pdfeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private static ProfileActivity openList() {
        // Clears the dialogs recorded so far, so aboutShown() sees only a dialog shown by this
        // opening of the screen.
        ShadowDialog.reset();
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        RecyclerView list = activity.findViewById(R.id.Profile_list_recycler_view);
        // The RecyclerView binds no view holders until it is measured and laid out, so without
        // this row() would get null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return activity;
    }

    private static View row(ProfileActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.Profile_list_recycler_view);
        // Returns null, and so throws here, for a position that has not been bound on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean aboutShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The about dialog is recognised by having an ok_btn, so any other showing dialog counts
        // as not shown.
        return d != null && d.isShowing() && d.findViewById(R.id.ok_btn) != null;
    }

    /** Opens the editor with the intent the list screen sent, sets the fields and taps Save, Yes. */
    private static SetProfileActivity save(Intent intent, String first, String city) {
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class, intent).setup().get();
        // A null first name leaves both name fields as they are, so an edit keeps the stored
        // names. An empty one sets the first name to "" and the full name to " Lovelace".
        if (first != null) {
            ((EditText) activity.findViewById(R.id.full_name)).setText(first + " Lovelace");
            ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        }
        ((EditText) activity.findViewById(R.id.city)).setText(city);
        activity.findViewById(R.id.save_btn).performClick();
        // The editor's save button opens a confirm dialog whose Yes button also has the id
        // save_btn, so save_btn is clicked twice.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static List<ProfileDataClass> stored(ProfileActivity activity) {
        // A new DBHelper reads the stored rows directly, independent of what the screen shows.
        return new DBHelper(activity).getList();
    }

    @Test
    public void addThenEditProfile() {
        ProfileActivity list = openList();
        assertTrue(aboutShown());
        list.findViewById(R.id.addnewrel).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("new", add.getStringExtra("type"));

        SetProfileActivity editor = save(add, "Ada", "London");
        assertTrue(editor.isFinishing());
        assertEquals("Profile Add Successfully", ShadowToast.getTextOfLatestToast());
        List<ProfileDataClass> rows = stored(list);
        assertEquals(1, rows.size());
        assertEquals("Ada", rows.get(0).firstname);
        assertEquals("Ada Lovelace", rows.get(0).fullname);

        list = openList();
        // The about dialog appeared on the first opening but must not appear on the second.
        assertFalse(aboutShown());
        View item = row(list, 0);
        assertEquals("Ada", ((TextView) item.findViewById(R.id.Nametext)).getText().toString());
        assertEquals("London", ((TextView) item.findViewById(R.id.citytxt)).getText().toString());

        item.findViewById(R.id.profiledetailrel).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        save(edit, null, "Paris");
        rows = stored(list);
        assertEquals(1, rows.size());
        // The edit intent names the stored row through "rawno", so the save updates that row
        // instead of adding a second one.
        assertEquals(rows.get(0).row_id, edit.getStringExtra("rawno"));
        assertEquals("Paris", rows.get(0).city);
        // The names survive the edit because save() was passed null and did not touch those
        // fields.
        assertEquals("Ada", rows.get(0).firstname);
        assertEquals("Ada Lovelace", rows.get(0).fullname);
        assertEquals("Profile Update Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFirstNameSavesNothing() {
        ProfileActivity list = openList();
        // The intent is built by hand, the same as the one the add button sends.
        Intent add = new Intent(list, SetProfileActivity.class).putExtra("type", "new");
        SetProfileActivity editor = save(add, "", "London");
        assertEquals("Add First Name", ShadowToast.getTextOfLatestToast());
        // The editor stays open after the failed save.
        assertFalse(editor.isFinishing());
        assertTrue(stored(list).isEmpty());
    }

    @Test
    public void deleteWithYesRemovesRow() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The second argument is the first name, as the later assertion on firstname shows. Old is
        // inserted before New, yet New is shown at row 0.
        db.addDataItem("", "Old", "", "", "", "", "", "", "", "", "", "", "", "", "");
        db.addDataItem("", "New", "", "", "", "", "", "", "", "", "", "", "", "", "");
        ProfileActivity list = openList();
        View first = row(list, 0);
        assertEquals("New", ((TextView) first.findViewById(R.id.Nametext)).getText().toString());

        first.findViewById(R.id.Deletefav).performClick();
        // No_btn cancels the delete and leaves both rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.No_btn).performClick();
        assertEquals(2, stored(list).size());

        first.findViewById(R.id.Deletefav).performClick();
        // In the delete dialog, save_btn is the Yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        List<ProfileDataClass> rows = stored(list);
        assertEquals(1, rows.size());
        assertEquals("Old", rows.get(0).firstname);
        RecyclerView view = list.findViewById(R.id.Profile_list_recycler_view);
        // The adapter must drop the row as well as the database.
        assertEquals(1, view.getAdapter().getItemCount());
    }

    @Test
    public void databaseLookupsCloseTheirCursors() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addDataItem("Ann Lee", "Ann", "", "Lee", "", "", "", "", "", "", "", "", "", "", "");
        String id = ((ProfileDataClass) db.getList().get(0)).row_id;
        // Clears warnings from the setup query, so only the lookups below are checked.
        ShadowCloseGuard.reset();
        db.getList();
        db.getListonly();
        db.getListperson(id);
        assertTrue(db.CheckWordExist("Ann Lee"));
        assertFalse(db.CheckWordExist("Bob"));
        // No CloseGuard warnings means every cursor these five lookups opened was closed.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }
}
