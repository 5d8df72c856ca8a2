/*
 * Handles push-messaging callbacks. On registration it sends the device's Google account name, the
 * application id and the registration id to a registration endpoint as a form post. On
 * unregistration it sends the two ids to an unregister endpoint. An incoming message becomes a
 * status-bar notification; tapping it opens the gps activity and passes along any "url" extra as
 * "URL". Request failures show a short toast and print a stack trace instead of being rethrown.
 */
package com.altatix.cmorepaas.legacies;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GCMIntentService extends IntentService {
    private static final String senderId = "YOUR_GCM_SENDER_ID";
    private static final String url_register = "http://push.vendor.example/gcm_register.php";
    private static final String url_unregister = "http://push.vendor.example/gcm_unregister.php";

    /**
     * Set only by onRegistered, and it stays null when the device has no "com.google" account.
     */
    private String Gmail = null;

    public GCMIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super(senderId);
        Log.d("GCMIntentService", senderId);
    }

    protected void onRegistered(Context arg0, String regId) {
    	Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
    	// Each pass overwrites the field, so the last account the manager lists is the one sent.
    	for (Account account : accounts) {
    		Gmail = account.name;
    	}
    	
        try {
            // Posts the fields maid, regid and email; the application id comes from shared static
            // state.
            HttpUtils.HttpResponse res = HttpUtils.doHttpFormPost(url_register, new HttpUtils.Map().with("maid", CmorePaasApplication.paasId).with("regid", regId).with("email", Gmail));
            // The body is read only on a 200 status; any other status falls through with no
            // report.
            if (res.statusCode == HttpURLConnection.HTTP_OK) {
                String s = res.responseBody;
            }
            
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null" for the toast.
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    protected void onUnregistered(Context arg0, String regId) {
        try {
            // Same as registration but without the email field.
            HttpUtils.HttpResponse res = HttpUtils.doHttpFormPost(url_unregister, new HttpUtils.Map().with("maid", CmorePaasApplication.paasId).with("regid", regId));
            if (res.statusCode == HttpURLConnection.HTTP_OK) {
                String s = res.responseBody;
            }
        } catch (IOException e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    protected void onError(Context arg0, String s) {
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

	}

    /**
     * With a fixed id, each new message replaces the notification already shown instead of adding
     * another one.
     */
    int notice_id = 49025121;

    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = CmorePaasApplication.iconId;
        CharSequence tickerText = intent.getStringExtra("score"); // ticker-text
        long when = System.currentTimeMillis();
        CharSequence scorer = intent.getStringExtra("scorer");
        CharSequence time = intent.getStringExtra("time");
        Notification notification;
        String con = null;
        if(intent.hasExtra("url")) {
        	con = intent.getStringExtra("url");
        }
        Log.e("url", String.valueOf(con));
        Intent messageIntent = new Intent(this, gps.class);
        // The "URL" extra is set only when the message carried a url; otherwise the activity gets
        // no extra.
        if(con!=null){
        	messageIntent.putExtra("URL", String.valueOf(con));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
        // extras with those of the latest message.
        PendingIntent intent1 = PendingIntent.getActivity(this,0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification(icon, tickerText, when); // ticker-text

        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Assigning rather than OR-ing sets auto-cancel as the only flag, so the notification is
        // removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = intent1;
        nm.notify(notice_id, notification);
}
	    

    /**
     * Builds a notification from the bundle, using "scorer" as the title and "time" as the text.
     */
    private static void generateNotification(Context context, Bundle extras) {

        int icon = CmorePaasApplication.iconId;
        long when = System.currentTimeMillis();
        CharSequence contentTitle = extras.getString("scorer");
        CharSequence contentText = extras.getString("time");
        long[] vibrate = { 100, 400, 500, 400 };

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, gps.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing gps activity to the front instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(intent)

                .setDefaults(Notification.DEFAULT_VIBRATE)

                .setSmallIcon(icon)

                .setWhen(when)

                .build();

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Id 0 differs from notice_id, so this notification and the one from onMessage do not
        // replace each other.
        mNotificationManager.notify(0, notification);
    }

}
