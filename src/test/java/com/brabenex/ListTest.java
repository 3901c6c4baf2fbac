/*
 * Drives both list screens, visitors and pick-ups, against a database filled through DbAdapter and
 * the local server. It covers the rows and their dialogs, resending the token, backup and restore,
 * logout and update. Tests of behaviour the two screens share loop over LISTS and reset state
 * between rounds, so the second screen starts the same way as the first.
 */
package com.brabenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenex.database.DbAdapter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.brabenex.view.AttandanceAllowDenyData;
import com.brabenex.view.MainActivity;
import com.brabenex.view.VisitorAllowDenyData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.List;

// Tall enough for three rows.
@Config(qualifiers = "h1000dp")
public class ListTest extends HostTest {
    /**
     * Both screens share the menu and token behaviour checked below, so those tests run once for
     * each class listed here.
     */
    private static final List<Class<? extends Activity>> LISTS = List.of(VisitorAllowDenyData.class, AttandanceAllowDenyData.class);

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void addVisitor(String id, String name) {
        // Values are built from the id: id "1" gives phone 9000000001, address "Gate 1" and time
        // "27-Mar-2026 10:11", which is what the row check expects.
        new DbAdapter(app).insertVisitorToDB(id, name, "900000000" + id, "Gate " + id, "27-Mar-2026 10:1" + id, "Delivery", "http://localhost:1/" + id + ".jpg");
    }

    @Test
    public void visitorListShowsOneRowAVisitorOrItsEmptyText() {
        Activity empty = Robolectric.setupActivity(VisitorAllowDenyData.class);
        assertEquals("All Visitor", ((Toolbar) empty.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodatatextview).getVisibility());

        addVisitor("1", "Asha");
        addVisitor("2", "Bilal");
        Activity list = Robolectric.setupActivity(VisitorAllowDenyData.class);
        RecyclerView rows = list.findViewById(R.id.recycler_persons);
        assertEquals(View.GONE, list.findViewById(R.id.nodatatextview).getVisibility());
        assertEquals(2, rows.getChildCount());
        // Rows are newest first, so the visitor inserted first is the second child.
        View row = rows.getChildAt(1);
        assertEquals("Asha 9000000001 27-Mar-2026 10:11 Delivery Gate 1", text(row, R.id.txt_name) + " " + text(row, R.id.txt_phone) + " "
                + text(row, R.id.txt_time) + " " + text(row, R.id.txt_reason) + " " + text(row, R.id.txt_address));

        // Clicking a row opens that visitor's dialog, titled with the visitor's name.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Asha", text(dialog.getWindow().getDecorView(), R.id.titile));
        // An unanswered visitor, with alloweddenied 2, shows the no-action button and hides the
        // allow button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_noaction).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_allow).getVisibility());
        dialog.findViewById(R.id.cancel_action).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickUpListShowsEachAnswerAndItsButton() {
        DbAdapter db = new DbAdapter(app);
        String[] ids = {"1", "2", "3"};
        // Three pick-ups with ids 1 to 3 are all unanswered until the two updates below.
        for (String id : ids) db.insertAttandanceToDB(id, "Picker " + id, "Student " + id, "collect", "27-Mar-2026 14:0" + id, "http://localhost:1/p.jpg");
        // Answer 0 marks id 1 allowed and answer 1 marks id 2 denied, while id 3 keeps 2.
        db.updateAllowedDeny(0, "1");
        db.updateAllowedDeny(1, "2");
        Activity list = Robolectric.setupActivity(AttandanceAllowDenyData.class);
        assertEquals("Attandance", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        RecyclerView rows = list.findViewById(R.id.recycler_persons);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) shown[i] = text(rows.getChildAt(i), R.id.txt_name) + ": " + text(rows.getChildAt(i), R.id.txt_address);
        // Rows are newest first, and txt_address holds the answer label here: 2 shows No Action, 1
        // shows Denied and 0 shows Allowed.
        assertArrayEquals(new String[]{"Picker 3: No Action", "Picker 2: Denied", "Picker 1: Allowed"}, shown);

        rows.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The denied row's dialog repeats its answer, shows the deny button and hides the
        // no-action button.
        assertEquals("Denied", text(dialog.getWindow().getDecorView(), R.id.mAddress));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_deny).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_noaction).getVisibility());
    }

    @Test
    public void listsResendTheTokenOnlyWhenItChanged() throws Exception {
        // uploadedGCM equals deviceToken, so opening either screen sends nothing.
        SharedPreferenceWriter prefs = loggedIn("token-1");
        prefs.writeStringValue("uploadedGCM", "token-1");
        for (Class<? extends Activity> list : LISTS) Robolectric.setupActivity(list);
        assertEquals(0, server.getRequestCount());

        prefs.writeStringValue("deviceToken", "token-2");
        for (Class<? extends Activity> list : LISTS) {
            // This is reset before each screen so the second one also sees a changed token;
            // otherwise the first screen's successful send would leave nothing to resend.
            prefs.writeStringValue("uploadedGCM", "token-1");
            answer("{\"result\":1}");
            Robolectric.setupActivity(list);
            assertEquals("/rmapp?otp=123456&mobile=9876543210&gcm=token-2&ininstall=android", request().getPath());
            // The screen records the sent token only once the answer has reached the main thread.
            waitFor(() -> prefs.getString("uploadedGCM").equals("token-2"));
        }
    }

    @Test
    public void backupAndRestoreCopyTheDatabaseInTheAppsOwnFolderOnceStorageIsAllowed() {
        // The backup belongs in the app's external files folder, while shared is the public
        // storage root, which must stay untouched.
        File backup = new File(app.getExternalFilesDir(null), "DbAdapter.db");
        File shared = new File(Environment.getExternalStorageDirectory(), "DbAdapter.db");
        for (Class<? extends Activity> type : LISTS) {
            backup.delete();
            Activity list = Robolectric.setupActivity(type);
            shadowOf(list).clickMenuItem(R.id.backup);
            // Without the permission, backup asks for it and writes no file.
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(list).getLastRequestedPermission().requestedPermissions);
            assertFalse(backup.exists());

            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(list).clickMenuItem(R.id.restore);
            // With the permission but no backup file yet, restore reports that no backup exists.
            assertEquals("Backup Doesnot Exists", ShadowToast.getTextOfLatestToast());
            addVisitor("1", "Asha");
            shadowOf(list).clickMenuItem(R.id.backup);
            assertEquals("Backup Completed true", ShadowToast.getTextOfLatestToast());
            assertTrue(backup.exists());
            // The copy goes only to the app's own folder and not to shared storage.
            assertFalse(shared.exists());
            addVisitor("2", "Bilal");
            // Restoring after a second visitor is added brings back the one-visitor copy, so the
            // second visitor's row is gone.
            shadowOf(list).clickMenuItem(R.id.restore);
            assertEquals("Database Restored successfully", ShadowToast.getTextOfLatestToast());
            assertEquals("Asha", new DbAdapter(app).getAllVisitorList().get(0).getName());
            assertEquals(1, new DbAdapter(app).getAllVisitorList().size());
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Permission and database are reset so the next screen type starts the same way as the
            // first.
            app.deleteDatabase("DbAdapter.db");
        }
    }

    @Test
    public void logoutDeletesTheAppsDataAndOpensLogin() {
        SecurityManager host = System.getSecurityManager();
        for (Class<? extends Activity> type : LISTS) {
            new DbAdapter(app).insertUserStatus("9876543210", "1");
            SharedPreferenceWriter.getInstance(app).writeStringValue("mEdtMobile", "9876543210");
            // A directory under files and one under cache, along with the database and preferences
            // written above, give logout something to delete in each folder checked below.
            new File(app.getFilesDir(), "photo.jpg").mkdirs();
            new File(app.getCacheDir(), "tmp").mkdirs();
            // The parent of the cache directory is the app's data directory, which holds files,
            // databases, cache and shared_prefs.
            File data = app.getCacheDir().getParentFile();
            Activity list = Robolectric.setupActivity(type);
            // System.exit would end the test's JVM: the host stops it there.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                // Logout must reach System.exit(0). This exception carries the status, so any
                // other status, or no exit at all, fails the test.
                shadowOf(list).clickMenuItem(R.id.logout);
                fail("the process did not end");
            } catch (SecurityException exit) {
                assertEquals("exit 0", exit.getMessage());
            } finally {
                System.setSecurityManager(host);
            }
            for (String dir : new String[]{"files", "databases", "cache", "shared_prefs"}) assertFalse(dir, new File(data, dir).exists());
            Intent login = shadowOf(list).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start in a fresh task, with the list
            // screens removed.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void updateResendsTheTokenAndOpensTheStorePage() throws Exception {
        // The token is already recorded as sent, so the screen sends nothing when it opens, and
        // the only request comes from the update menu item.
        SharedPreferenceWriter.getInstance(app).writeStringValue("deviceToken", "token-3");
        SharedPreferenceWriter.getInstance(app).writeStringValue("uploadedGCM", "token-3");
        for (Class<? extends Activity> type : LISTS) {
            // Cleared in each round so that waitFor below waits for this round's toast.
            ShadowToast.reset();
            Activity list = Robolectric.setupActivity(type);
            answer("{\"result\":1}");
            shadowOf(list).clickMenuItem(R.id.update);
            assertEquals("market://details?id=com.brabenex", shadowOf(list).getNextStartedActivity().getDataString());
            // Nobody is logged in, so mobile and OTP are sent empty along with the stored token.
            assertEquals("/rmapp?otp=&mobile=&gcm=token-3&ininstall=android", request().getPath());
            // The toast comes from the server's answer, which reaches the main looper only through
            // waitFor.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Updated.. ", ShadowToast.getTextOfLatestToast());
        }
    }
}
