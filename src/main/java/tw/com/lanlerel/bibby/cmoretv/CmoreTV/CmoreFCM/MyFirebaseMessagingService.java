/*
 * Receives Firebase Cloud Messaging pushes, logs any notification title and body, and turns the
 * data payload into a JSONObject. When the payload's topic starts with self_, it first hands that
 * object to the Notice singleton's listener. It then opens OpenFCMDialogActivity with the object's
 * text in the JASON extra, which that activity parses back.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM.Model.WebRTCDialog;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    WebRTCDialog webRTCDialog;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM", "onMessageReceived:"+remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Log.i("MyFirebaseService", "title " + remoteMessage.getNotification().getTitle());
            Log.i("MyFirebaseService", "body " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData() != null) {

            Map<String,String> map = remoteMessage.getData();
            // Wraps the string map so that keys such as topic, title and msg can be read as JSON.
            // If the payload has no topic, getString throws, which skips both the dialog and the
            // log below.
            JSONObject object = new JSONObject(map);
            try {
                String topic = object.getString("topic");
                // Only topics addressed to this device open the dialog
                if (topic.startsWith("self_")) {
                    Notice.getInstance().notifyOnMessageReceived(object);
                    Intent intent = new Intent(this, OpenFCMDialogActivity.class);
                    // Required because the activity is started from a service rather than from an
                    // activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("JASON",object.toString());
                    startActivity(intent);
                }

                Log.w("FCM"
                        ,remoteMessage.getData()
                        + ","
                        + remoteMessage.getData().get("title")
                        + ","
                        + remoteMessage.getData().get("msg")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }
}
