/*
 * Drives a push data message through PushNotificationService under Robolectric and checks what it
 * leaves behind: the stored DbAdapter row, the notification, the vibration and the activity intent
 * it starts. That intent then builds the matching dialog, whose buttons are clicked with a server
 * reply queued first. The tests wait for the dialog to finish or toast, then read the stored
 * allow/deny status back. The app, the server, answer, request and waitFor come from HostTest.
 */
package com.brabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.widget.Spinner;
import android.widget.TextView;

import com.brabenex.database.DbAdapter;
import com.brabenex.modal.AttandanceListModel;
import com.brabenex.modal.VisitorListModel;
import com.brabenex.view.DialogActivity;
import com.brabenex.view.DialogActivity_AttandanceAllowDeny;
import com.brabenex.view.DialogActivity_Emergency;
import com.brabenex.workingGcm.PushNotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends HostTest {
    /**
     * Sent as the denyReasons value; choosing spinner position 1 later sends "Busy now",
     * URL-encoded as Busy%20now.
     */
    private static final String REASONS = "[{\"reason\":\"Not home\"},{\"reason\":\"Busy now\"}]";

    /**
     * Runs before each test and gives ShadowMediaPlayer a 1000 ms media entry for the default
     * notification sound URI, so a player the service points at that sound finds known media.
     */
    @Before
    public void deviceHasANotificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Delivers a data message as the messaging service does, and returns the screen it starts. */
    private Intent push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Reads the varargs as key, value pairs; an odd count throws on the last key, and a
        // repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // Each push gets a fresh service instance created through Robolectric's service lifecycle.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        // Only the data map matters to the service; the builder's argument is just the required
        // destination.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm").setData(data).build());
        // Takes the intent off the application's shadow queue, so the next push starts from an
        // empty queue; null if no activity was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent visitor(String denyReasons) {
        // A null denyReasons is put into the map as null, which the no-reasons test relies on.
        return push("name", "Asha", "phone", "9000000001", "address", "Gate 2", "reason", "Delivery",
                "entorytime", "2026-03-27 10:15:30", "largeimg", "http://localhost:1/a.jpg", "thumbimg", "http://localhost:1/t.jpg",
                "id", "7", "mackid", "m1", "denyReasons", denyReasons);
    }

    /** Presses an answer button with the server's answer queued; returns the request that it sent. */
    private String press(Activity dialog, int button, String serverAnswer) throws InterruptedException {
        // The reply is queued before the click so the request the click sends gets it.
        answer(serverAnswer);
        dialog.findViewById(button).performClick();
        // The compared path includes the query string, so every sent parameter is checked.
        return request().getPath();
    }

    private int visitorStatus() {
        return new DbAdapter(app).getAllVisitorList().get(0).getAllowedDenied();
    }

    @Test
    public void visitorMessageStoresNotifiesRingsAndOpensTheDialog() {
        // An entorytime of the form yyyy-MM-dd HH:mm:ss is stored as dd-MMM-yyyy HH:mm, dropping
        // the seconds.
        Intent intent = visitor(REASONS);

        VisitorListModel row = new DbAdapter(app).getAllVisitorList().get(0);
        assertEquals("Asha", row.getName());
        assertEquals("27-Mar-2026 10:15", row.getTime());
        // A freshly stored visitor row is neither allowed (0) nor denied (1).
        assertTrue(row.getAllowedDenied() != 0 && row.getAllowedDenied() != 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Allow Deny", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("Asha has come to meet you.", ((TextView) dialog.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("From: Gate 2", ((TextView) dialog.findViewById(R.id.tv_address)).getText().toString());
        Spinner reasons = dialog.findViewById(R.id.denyreason);
        assertEquals(2, reasons.getCount());
        // Two entries are counted while the prompt text is what is selected.
        assertEquals("Deny reason", reasons.getSelectedItem());
    }

    @Test
    public void denyWantsAChosenReasonAndSendsIt() throws Exception {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, visitor(REASONS)).setup().get();
        // With the spinner still on its prompt, deny only toasts; the zero request count shows
        // nothing was sent.
        dialog.findViewById(R.id.btn_deny).performClick();
        assertEquals("Select Deny Reason ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        ((Spinner) dialog.findViewById(R.id.denyreason)).setSelection(1);
        // Idles the main looper so the selection change reaches the dialog before the press.
        shadowOf(dialog.getMainLooper()).idle();
        // Deny sends value=false with the chosen reason, the message's mackid as keys and its id.
        assertEquals("/allowdeny?denyreason=Busy%20now&keys=m1&id=7&value=false&fromallow=android", press(dialog, R.id.btn_deny, "{\"result\":1}"));
        // The reply is handled later, so the test polls instead of asserting at once.
        waitFor(dialog::isFinishing);
        assertEquals(1, visitorStatus());
    }

    @Test
    public void withoutReasonsAllowSendsNoneAndDenySendsBusy() throws Exception {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, visitor(null)).setup().get();
        // With no reasons list, allow sends an empty denyreason.
        assertEquals("/allowdeny?denyreason=&keys=m1&id=7&value=true&fromallow=android", press(dialog, R.id.btn_allow, "{\"result\":0}"));
        // A result of 0 shows the error toast, keeps the dialog open and leaves status 0.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("We are having some error. Please try again after some time.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertEquals(0, visitorStatus());

        // Without a reasons list, deny needs no selection and sends the fixed reason Busy.
        assertEquals("/allowdeny?denyreason=Busy&keys=m1&id=7&value=false&fromallow=android", press(dialog, R.id.btn_deny, "{\"result\":1}"));
        waitFor(dialog::isFinishing);
        assertEquals(1, visitorStatus());
    }

    @Test
    public void closeControlsEndTheDialog() {
        Intent intent = visitor(REASONS);
        // Each control gets its own dialog built from the same intent, since a click finishes the
        // activity it is on.
        for (int control : new int[]{R.id.btn_close, R.id.img_close}) {
            Activity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
            dialog.findViewById(control).performClick();
            assertTrue(dialog.isFinishing());
        }
    }

    @Test
    public void pickUpMessageOpensItsDialogWhoseAllowIsSent() throws Exception {
        // Type attandanceallowdeny routes the message to the pick-up table and dialog instead of
        // the visitor ones.
        Intent intent = push("type", "attandanceallowdeny", "pickername", "Ravi", "studentname", "Meena", "pickuptype", "collect",
                "entorytime", "2026-03-27 14:05:00", "largeimg", "http://localhost:1/p.jpg", "id", "9", "mackid", "m2");
        AttandanceListModel row = new DbAdapter(app).getAllAttandanceList().get(0);
        assertEquals("Ravi", row.getPickername());
        assertEquals("27-Mar-2026 14:05", row.getTime());

        DialogActivity_AttandanceAllowDeny dialog = Robolectric.buildActivity(DialogActivity_AttandanceAllowDeny.class, intent).setup().get();
        assertEquals("Ravi has come to collect Meena", ((TextView) dialog.findViewById(R.id.tv_user_name)).getText().toString());
        // Unlike the stored row, the dialog shows the time exactly as sent.
        assertEquals("2026-03-27 14:05:00", ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        // Pick-up answers send attandance=true where visitor answers send a deny reason.
        assertEquals("/allowdeny?attandance=true&keys=m2&id=9&value=true&fromallow=android", press(dialog, R.id.btn_allow, "{\"result\":1}"));
        waitFor(dialog::isFinishing);
        assertEquals(0, new DbAdapter(app).getAllAttandanceList().get(0).getAllowedDenied());
    }

    @Test
    public void aTimeInAnotherFormatOrNoneIsStoredAsSent() {
        // A time not in the full date-time form is stored unchanged.
        push("name", "Asha", "entorytime", "10:15", "largeimg", "http://localhost:1/a.jpg", "id", "7", "mackid", "m1");
        assertEquals("10:15", new DbAdapter(app).getAllVisitorList().get(0).getTime());
        // A message with no entorytime stores a null time.
        push("type", "attandanceallowdeny", "pickername", "Ravi", "largeimg", "http://localhost:1/p.jpg", "id", "9", "mackid", "m2");
        assertNull(new DbAdapter(app).getAllAttandanceList().get(0).getTime());
    }

    @Test
    public void emergencyMessageShowsItsText() {
        // An emergency message needs only a type and its text; its dialog's close button finishes
        // it.
        Intent intent = push("type", "emergency", "message", "Fire drill at 5 pm");
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        DialogActivity_Emergency dialog = Robolectric.buildActivity(DialogActivity_Emergency.class, intent).setup().get();
        assertEquals("Fire drill at 5 pm", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
