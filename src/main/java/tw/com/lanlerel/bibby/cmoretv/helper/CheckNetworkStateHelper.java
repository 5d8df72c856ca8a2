/*
 * Checks connectivity in steps and pushes each result to registered listeners. A background thread
 * looks for a non-loopback IPv4 address, then an active network, a DNS answer and an HTTP 204
 * reply. It publishes a state code after each attempt and stops on the first success or after
 * try_count attempts. The latest code is kept in now_state for polling, and callbacks run on the
 * check thread. Nothing is checked until startCheckNetworkState is called, because the constructor
 * only builds the thread.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

public class CheckNetworkStateHelper {
    public static final String TAG = "CheckNetworkStateHelper";
    Context context;
    /**
     * Volatile so a read from another thread sees the check thread's latest write. It starts at 0.
     */
    volatile int now_state;
    /**
     * Five attempts with a 3000 ms pause after each failure mean a run that never succeeds sleeps
     * about 15 s before reporting -3.
     */
    int try_count = 5;
    Thread checkThread;
    private static CheckNetworkStateHelper checkNetworkStateHelper;
    /**
     * Copy-on-write lets listeners register or unregister while the check thread is iterating and
     * notifying them.
     */
    CopyOnWriteArrayList<CallBack> callBacks;

    private CheckNetworkStateHelper(Context context) {
        now_state = 0;
        callBacks = new CopyOnWriteArrayList<CallBack>();
        this.context = context;

        init_thread();
    }

    /**
     * The first caller's Context is kept for the life of the instance, and later calls ignore
     * their argument.
     */
    public static CheckNetworkStateHelper getInstance(Context context) {
        if (checkNetworkStateHelper == null)
            checkNetworkStateHelper = new CheckNetworkStateHelper(context);
        return checkNetworkStateHelper;
    }

    public void register(CallBack call) {
        if (!callBacks.contains(call))
            callBacks.add(call);
    }

    public void unregister(CallBack call) {
        if (callBacks.contains(call))
            callBacks.remove(call);
    }

    /**
     * A Thread can be started only once, so each start builds a fresh one, which also resets the
     * attempt counter to 1. An older run that is still alive is interrupted. It exits at its next
     * sleep without reporting -3, though a check already in progress may still notify once.
     */
    public void startCheckNetworkState() {
        if (checkThread.isAlive()) {
            checkThread.interrupt();
            init_thread();
            checkThread.start();
        } else {
            init_thread();
            checkThread.start();
        }
    }

    /**
     * Interrupting ends the loop at its next sleep. No -3 is sent, because the counter has not
     * passed try_count.
     */
    public void stopCheckNetworkState() {
        if (checkThread.isAlive()) {
            checkThread.interrupt();
        }
    }

    public int getNowState() {
        return now_state;
    }


    /**
     * Returns the first address that is not loopback and whose text has no colon. Returns null
     * when there is none or when the interfaces cannot be listed.
     */
    private String GetLocalIpAddress()

    {
        String IP = null;
        try {
            //Loop through all the network interface devices
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                //Loop through all the ip addresses of the network device
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //Condition to eliminate both loop back address and ipv6 addresses
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(":"))
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return IP;
    }

    /**
     * Only checks that an active network is reported, not that it is connected or reaches the
     * internet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null;
    }


    /**
     * Three gates must all pass: an active network, a DNS answer within 500 ms, and a response
     * code of exactly 204 within the one-second connect and read timeouts. Any other code, an
     * IOException or a failed gate gives false.
     */
    public boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            final String url = "http://clients3.google.com/generate_204";

            Uri uri = Uri.parse(url);

            if (checkDNS(uri.getHost())) {
                HttpURLConnection urlc = null;
                try {
                    urlc = (HttpURLConnection) (new URL(uri.toString()).openConnection());
                    urlc.setRequestProperty("User-Agent", "Android");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setDoInput(true);
                    urlc.setDoOutput(true);
                    urlc.setReadTimeout(1000);
                    urlc.setConnectTimeout(1000);
                    urlc.connect();
                    //urlc.getResponseCode() equals 204 mean connect success.
                    return (urlc.getResponseCode() == 204);
                } catch (IOException e) {
                    Log.e(TAG, "Error checking internet connection!", e);
                } finally {
                    // Releases the connection on both the success path and the error path.
                    if (urlc != null)
                        urlc.disconnect();
                }
            } else {
                Log.d(TAG, "Error checking internet connection! Dns error!");
            }
        } else {
            Log.d(TAG, "No network available!");
        }
        return false;
    }


    private void init_thread() {
        checkThread = new Thread(new Runnable() {
            // Held in the Runnable, so each new thread gets its own counter starting at 1.
            int count = 1;

            @Override
            public void run() {
                while (count <= try_count) {
                    /**
                     *
                     * 1 => Success
                     * 0 => start
                     * -1 => Dns or Internet error
                     * -2 => Nic error
                     * -3 => check thread stop
                     */
                    if (GetLocalIpAddress() != null) {
                        // Reached only when a local address exists. Success breaks out at once
                        // with count still at most try_count, so -3 is skipped.
                        if (hasActiveInternetConnection()) {
                            Log.d(TAG, "state : 1");
                            now_state = 1;
                            for (CallBack c : callBacks) {
                                c.networkState(1);
                            }
                            break;
                        } else {
                            Log.d(TAG, "state : -1");
                            now_state = -1;
                            for (CallBack c : callBacks) {
                                c.networkState(-1);
                            }
                        }
                    } else {
                        Log.d(TAG, "state : -2");
                        now_state = -2;
                        for (CallBack c : callBacks) {
                            c.networkState(-2);
                        }
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the exception cleared, then leaves the
                        // loop.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        break;
                    }
                    count++;
                }
                // True only after every attempt failed, since an interrupt or a success exits with
                // count at most try_count.
                if (count > try_count) {
                    now_state = -3;
                    for (CallBack c : callBacks) {
                        c.networkState(-3);
                    }
                }
            }
        });
    }

    /**
     * Runs the lookup on its own thread so a slow resolver cannot hold the caller past 500 ms. If
     * the lookup has not finished by then, get returns null and the check fails while the lookup
     * thread keeps going. Interrupts and other exceptions also give false.
     */
    private static boolean checkDNS(String url) {
        boolean success = false;
        try {
            DNSResolver dnsResolver = new DNSResolver(url);
            Thread t = new Thread(dnsResolver);
            t.start();
            t.join(500);

            InetAddress inetAddr = dnsResolver.get();

            success = inetAddr != null ? true : false;
        } catch (Exception e) {
        }
        return success;
    }


    private static class DNSResolver implements Runnable {
        private String domain;
        private InetAddress inetAddr;

        public DNSResolver(String domain) {
            this.domain = domain;
        }

        public void run() {
            try {
                InetAddress addr = InetAddress.getByName(domain);
                set(addr);
            } catch (UnknownHostException e) {
            }
        }

        /**
         * Synchronized together with get, so the address written on the lookup thread is seen by
         * the waiting thread.
         */
        public synchronized void set(InetAddress inetAddr) {
            this.inetAddr = inetAddr;
        }

        public synchronized InetAddress get() {
            return inetAddr;
        }
    }


    /**
     * Receives one of the state codes listed in the check thread, and is called on that thread.
     */
    public interface CallBack {
        void networkState(int state);
    }
}
