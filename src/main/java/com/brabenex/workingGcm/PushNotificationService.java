/*
 * Handles Firebase data messages and keeps the registration token in shared preferences.
 * onMessageReceived picks a path by the type field: emergency opens the emergency dialog,
 * attandanceallowdeny opens the attendance dialog and stores an attendance row, and anything else,
 * including a missing type, is handled as a visitor. The visitor path opens the allow/deny dialog,
 * stores the visitor with a reformatted entry time, plays the notification sound and posts a
 * notification that reopens the same dialog. Every message also ends with a five-second vibration.
 */
package com.brabenex.workingGcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brabenex.MyUtility;
import com.brabenex.R;
import com.brabenex.database.DbAdapter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.brabenex.view.DialogActivity;
import com.brabenex.view.DialogActivity_AttandanceAllowDeny;
import com.brabenex.view.DialogActivity_Emergency;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class PushNotificationService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        MyUtility.print("emergency notification recieved00 " + data.get("type") + " " + remoteMessage.getData());
        // Both checks ignore case, and a null type falls through to the visitor branch.
        if (data.get("type") != null && data.get("type").equalsIgnoreCase("emergency")) {

            // An activity started from a service needs FLAG_ACTIVITY_NEW_TASK; for this type no
            // notification is posted and no record is stored.
            Intent intent =  new Intent(getApplicationContext(), DialogActivity_Emergency.class);
            intent.putExtra("fromnotification",true);
            intent.putExtra("type", "emergency");
            intent.putExtra("message", data.get("message"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
       else if (data.get("type") != null && data.get("type").equalsIgnoreCase("attandanceallowdeny")) {

           showNotificationAttandanceAllowDeny(remoteMessage.getData());

        } else {
           // Keys are read as sent, such as entorytime and thumbimg; a missing key gives null,
           // which is passed on unchanged.
           String phone = data.get("phone");
            String name = data.get("name");
            String flatno = data.get("address");
            String purpose = data.get("reason");
            String entryTime = data.get("entorytime");
            String togcmid = data.get("togcmid");


           String largeimg = data.get("largeimg");
           String smallimg = data.get("thumbimg");

           String sendFrom = data.get("sendfrom");
           String denyReasons = data.get("denyReasons");
           String id = data.get("id");
           String mackId = data.get("mackid");
           MyUtility.print("notification checker : "+denyReasons);

           Log.d("notification checker : ", "notification text: " + name + " notification type : " + phone + " " + denyReasons);

            showNotification(getApplicationContext(), denyReasons, name, phone, flatno, purpose, entryTime, togcmid, smallimg, largeimg, id,mackId);


        }
        // This runs after every branch, so the visitor and attendance paths, which already vibrate
        // in their helpers, start a second five-second vibration.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(5000);
    }


    /**
     * Starts the dialog directly, then saves the visitor row, alerts by vibration and sound, and
     * posts a notification carrying the same intent; the intent is returned, and onMessageReceived
     * ignores it.
     */
    public Intent showNotification(Context context, String denyReasons, String name, String phone, String address, String reason, String entryTime, String togcmid, String thumbimg, String largeimg, String id , String mackId) {
        Intent intent =  new Intent(context, DialogActivity.class);
        intent.putExtra("fromnotification",true);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("address", address);
        intent.putExtra("denyreasons", denyReasons);
        intent.putExtra("reason", reason);
        intent.putExtra("entryTime", entryTime);
        intent.putExtra("largeImage", largeimg);
        intent.putExtra("mackid", mackId);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        startActivity(intent);

        DbAdapter db = new DbAdapter(getApplicationContext());
        // The entry time is stored in the display form that getFormattedDate produces.
        db.insertVisitorToDB(id,name,phone,address,getFormattedDate(entryTime),reason,largeimg);


        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(5000);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        applyAction(name, intent);

        return intent;
    }

    private void applyAction(String name, Intent actionIntent) {
        if (actionIntent != null) {
            // A unique action taken from the current time keeps this intent from matching an
            // earlier PendingIntent, so each notification keeps its own extras instead of reusing
            // an older one's.
            actionIntent.setAction(Long.toString(System.currentTimeMillis()));
            // The request code is the current time truncated to int; FLAG_IMMUTABLE keeps the
            // extras from being changed by whoever fires it.
            PendingIntent actionPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), actionIntent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel with an id that already exists only updates its name and
                // description, so repeating it for each message leaves one channel; from API level
                // O a notification needs a channel.
                NotificationChannel mChannel = new NotificationChannel("default", "WTM", importance);
                mChannel.setDescription("WTM Description");
                mNotificationManager.createNotificationChannel(mChannel);
            }

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                    .setSmallIcon(R.drawable.image_launcher)
                    .setContentText("Allow Deny")
                    .setContentTitle("Allow Deny")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(name + " has come to meet you."))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(actionPendingIntent);
            mBuilder.setContentIntent(actionPendingIntent);
            mBuilder.setAutoCancel(true);
            // A random id from 100000 to 999999 lets a new notification sit beside earlier ones
            // rather than replace them, unless two ids happen to match.
            int m = new Random().nextInt(900000) + 100000;
            mNotificationManager.notify(m, mBuilder.build());
        }
    }

    /**
     * Unlike the visitor path, no notification is posted here: only the dialog, the stored row,
     * vibration and sound.
     */
    public void showNotificationAttandanceAllowDeny(Map<String, String> data) {

        String studentname = data.get("studentname");
        String id = data.get("id");
        String mackId = data.get("mackid");
        String pickerName = data.get("pickername");
        String entryTime = data.get("entorytime");
        String largeimg = data.get("largeimg");
        String pickuptype = data.get("pickuptype");


        Intent intent =  new Intent(getApplicationContext(), DialogActivity_AttandanceAllowDeny.class);
        intent.putExtra("fromnotification",true);
        intent.putExtra("studentname", studentname);
        intent.putExtra("pickername", pickerName);
        intent.putExtra("entryTime", entryTime);
        intent.putExtra("largeImage", largeimg);
        intent.putExtra("pickuptype", pickuptype);
        intent.putExtra("mackid", mackId);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

        DbAdapter db = new DbAdapter(getApplicationContext());
        db.insertAttandanceToDB(id,pickerName,studentname,pickuptype,getFormattedDate(entryTime),largeimg);


        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(5000);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

    }



    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default locale and rewrites it as day, short month name,
     * year and time to the minute, dropping the seconds.
     */
    private String getFormattedDate(String time) {
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            if (time != null) date = fromUser.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        // A missing time, or one in another format, is kept as sent.
        return date == null ? time : myFormat.format(date);

    }


    @Override
    public void onNewToken(String s) {
        MyUtility.print("new TOken is " + s);
        SharedPreferenceWriter.getInstance(getApplicationContext()).writeStringValue("deviceToken", s);

        super.onNewToken(s);
    }
}
