/*
 * Eagerly created singleton that relays a received JSON payload to at most one listener. Setting a
 * listener replaces the old one, null clears it, and notifying with no listener does nothing. The
 * listener runs synchronously on the caller's thread.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM;

import org.json.JSONObject;

public class Notice {

    private static final Notice ourInstance = new Notice();

    public static Notice getInstance() {
        return ourInstance;
    }

    private Notice() {
    }

    private OnMessageReceivedListener mOnMessageReceivedListener;

    public void setOnMessageReceivedListener(OnMessageReceivedListener onMessageReceivedListener) {
        mOnMessageReceivedListener = onMessageReceivedListener;
    }

    public void notifyOnMessageReceived(JSONObject data) {
        if (mOnMessageReceivedListener != null) {
            mOnMessageReceivedListener.onMessageReceived(data);
        }
    }

    public interface OnMessageReceivedListener{
        void onMessageReceived(JSONObject data);
    }
}
