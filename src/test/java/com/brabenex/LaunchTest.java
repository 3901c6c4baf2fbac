/*
 * Checks which screen the launcher opens from the stored state: the login screen on a fresh
 * install, and the visitor list once the user is logged in and only visitors are stored.
 */
package com.brabenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brabenex.database.DbAdapter;
import com.brabenex.view.LauncherClass;
import com.brabenex.view.MainActivity;
import com.brabenex.view.VisitorAllowDenyData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends HostTest {

    private String launch() {
        LauncherClass launcher = Robolectric.setupActivity(LauncherClass.class);
        // setupActivity runs the launcher's lifecycle; the intent it started is read back here
        // without the next screen being run.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void loggedInWithOnlyVisitorsOpensVisitorList() {
        DbAdapter db = new DbAdapter(app);
        // Status "1" is what a successful login stores, as LoginTest checks through
        // getstatusupdate.
        db.insertUserStatus("9876543210", "1");
        db.insertVisitorToDB("7", "Asha", "9000000001", "Gate 2", "27-Mar-2026 10:15", "Delivery", "http://img/a.jpg");
        assertEquals(VisitorAllowDenyData.class.getName(), launch());
    }
}
