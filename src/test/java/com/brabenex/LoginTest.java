/*
 * Drives the login screen and the chooser against the local server. A successful login stores the
 * status, the credentials and the sent token, then opens the chooser. Refused or failed logins
 * show a toast and stay on the login screen, and malformed input is refused before any request.
 * The chooser resends the stored token and opens either list.
 */
package com.brabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brabenex.database.DbAdapter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.brabenex.view.AttandanceAllowDenyData;
import com.brabenex.view.Attandance_VisitorActivity;
import com.brabenex.view.MainActivity;
import com.brabenex.view.VisitorAllowDenyData;
import com.brabenex.workingGcm.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

public class LoginTest extends HostTest {

    private MainActivity typeLogin(String mobile, String otp) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edt_otp)).setText(otp);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static String next(Activity activity) {
        // Returns the class name of the screen that the activity started last; each call takes
        // that intent off the shadow's queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginSendsTheNewTokenStoresTheUserAndOpensTheChooser() throws Exception {
        // The push service's onNewToken stores token-1, which the login then sends as gcm.
        Robolectric.setupService(PushNotificationService.class).onNewToken("token-1");
        answer("{\"result\":1,\"mid\":\"101\"}");
        MainActivity activity = typeLogin("9876543210", "123456");

        assertEquals("/rmapp?otp=123456&mobile=9876543210&gcm=token-1&ininstall=android", request().getPath());
        // The screen finishes once the answer has been handled on the main looper.
        waitFor(activity::isFinishing);
        assertEquals(Attandance_VisitorActivity.class.getName(), next(activity));
        assertEquals("1", new DbAdapter(app).getstatusupdate());
        SharedPreferenceWriter prefs = SharedPreferenceWriter.getInstance(app);
        assertEquals("9876543210", prefs.getString("mEdtMobile"));
        assertEquals("123456", prefs.getString("mEdtOtp"));
        // uploadedGCM records the token the server accepted, which the list screens compare with
        // deviceToken.
        assertEquals("token-1", prefs.getString("uploadedGCM"));
    }

    @Test
    public void refusedOrFailedLoginShowsTheErrorAndStays() throws Exception {
        // Two answers are queued, one for each attempt: a refusal with result 0, then an HTTP 500
        // with no body. Both end in the same toast.
        answer("{\"result\":0}");
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            MainActivity activity = typeLogin("9876543210", "000000");
            request();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Logging error.. Please check info and try again later.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // Neither attempt stored a login, so the status is still the default.
        assertEquals("0", new DbAdapter(app).getstatusupdate());
    }

    @Test
    public void shortMobileOrOtpIsRefusedBeforeAnyRequest() {
        // Eight digits padded with spaces to ten characters are still refused, and so is a
        // five-digit OTP.
        typeLogin(" 98765432 ", "123456");
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        typeLogin("9876543210", "12345");
        assertEquals("Please enter a valid OTP.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void chooserSendsTheStoredTokenAndOpensBothLists() throws Exception {
        // Stores the mobile number, the OTP and token-2 as a login would.
        loggedIn("token-2");
        answer("{\"result\":1}");
        Attandance_VisitorActivity chooser = Robolectric.setupActivity(Attandance_VisitorActivity.class);
        // Opening the chooser on its own sends the stored login and token.
        assertEquals("/rmapp?otp=123456&mobile=9876543210&gcm=token-2&ininstall=android", request().getPath());

        chooser.findViewById(R.id.btn_attandance).performClick();
        // Each button starts its own list; next() takes the started intent off the queue, so the
        // second check sees only the visitor list.
        assertEquals(AttandanceAllowDenyData.class.getName(), next(chooser));
        chooser.findViewById(R.id.btn_visitor).performClick();
        assertEquals(VisitorAllowDenyData.class.getName(), next(chooser));
    }
}
