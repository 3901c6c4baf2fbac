/*
 * Opens the launcher intent and walks the chain of screens it leads to: follow builds each
 * activity from the intent the previous one started, until one starts none. print then writes the
 * visible text views of the last screen. The optional login step pumps the main looper until that
 * screen finishes, a toast appears or the rounds run out, then follows any screen it started.
 */
package com.brabenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (start.sh), not a test: under Robolectric, its host here, it opens the manifest's
 * launcher activity as a tap on the app's icon does and prints the screen that opens. With
 * -Dlogin=MOBILE:OTP it then types that login, presses Login and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up first so Picasso has an application context before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        // Without the property, the empty default has no colon and the login step is skipped.
        // "MOBILE:OTP" splits into mobile at index 0 and OTP at index 1; further parts are
        // ignored.
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            ((EditText) screen.findViewById(R.id.edt_mobile)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.edt_otp)).setText(login.split(":")[1]);
            screen.findViewById(R.id.btn_login).performClick();
            // Each round sleeps 20 ms and idles the main looper so posted callbacks run. 500
            // rounds add up to about ten seconds of sleeping.
            for (int i = 0; i < 500 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            // Only an activity started by the login screen itself is followed; null means it
            // started none.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) print(follow(next));
        }
    }

    // Opens the activity that the intent names, then each one that it starts in turn.
    private static Activity follow(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        while (intent != null) {
            // Resolves the class from the intent's explicit component; asSubclass throws if it is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // A screen that starts another while it is being set up is passed through to the one
            // it opens.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped along with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            // An empty view with a hint prints the hint in brackets, so an empty field hinted
            // Mobile prints "  EditText: [Mobile]". EditText and Button are TextViews, so they
            // print here and are not descended into.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (empty && text.getHint() != null ? "[" + text.getHint() + "]" : text.getText()));
        } else if (view instanceof ViewGroup) {
            // Visits children depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
