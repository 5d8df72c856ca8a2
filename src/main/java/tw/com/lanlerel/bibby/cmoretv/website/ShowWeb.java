/*
 * Shows the site of a selected Web item in a WebView with JavaScript, storage and autoplay
 * enabled, granting web permission requests only to that site's own origin. A self-dismissing
 * progress dialog covers page loads. On-screen arrow buttons set a shared mode that a 100 ms timer
 * turns into repeated "op" intents to MouseAccessibilityService, while the s* and ENT handlers
 * send one op and clear the mode; both paths lock the activity because they share one intent. On
 * the media page, remote keys become calls to the page's scripts, and the screen closes when
 * paused or when a broadcast named after the package arrives.
 */
package tw.com.lanlerel.bibby.cmoretv.website;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.MouseAccessibilityService;

public class ShowWeb extends FragmentActivity {
    WebView webview1;
    public static final String WEB = "Web";
    public static final String TAG = ShowWeb.class.getSimpleName();
    ProgressDialog prDialog;
    Button up1, down1, left1, right1;
    public static ProgressDialog pDialog;
    private Web mSelectedWeb;
    /**
     * URL of the last finished page, set in onPageFinished; dispatchKeyEvent reads it to decide
     * whether remote keys go to the media page's scripts. It stays empty until the first page
     * finishes.
     */
    private String now_url = "";
    /**
     * Shared intent to MouseAccessibilityService; each send overwrites its "op" extra before
     * startService, which is why every sender locks the activity.
     */
    Intent intent;

    Timer timer;
    /**
     * Direction held for the repeating timer: 1 up, 2 down, 3 left, 4 right, 0 none. Volatile
     * because the timer thread reads it while button handlers write it.
     */
    volatile int mode;
    LinearLayout main;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.showweb);
        main = (LinearLayout)findViewById(R.id.main);
        timer = new Timer(true);
        // First run is immediate, then every 100 ms on a daemon thread; holding a direction for
        // one second sends about ten ops.
        timer.schedule(new TimerTaskForward(this, 1), 0, 100);
        // The Web passed under WEB supplies the start URL, the title text and the only origin that
        // gets permissions.
        mSelectedWeb = (Web) getIntent().getSerializableExtra(WEB);
        up1 = (Button) findViewById(R.id.up1);
        down1 = (Button) findViewById(R.id.down1);
        left1 = (Button) findViewById(R.id.left1);
        right1 = (Button) findViewById(R.id.right1);

        prDialog = new AutoDismissProgressDialog(this);
        webview1 = (WebView) findViewById(R.id.webview1);
        webview1.getSettings().setJavaScriptEnabled(true);
        webview1.getSettings().setAllowContentAccess(true);
        webview1.getSettings().setDomStorageEnabled(true);
        webview1.getSettings().setDatabaseEnabled(true);
        webview1.getSettings().setAppCacheEnabled(true);
        webview1.getSettings().setUseWideViewPort(true);
        // Lets media start without a tap, such as the PlayPause call made from onPageFinished.
        webview1.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview1.getSettings().setGeolocationEnabled(true);
        webview1.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webview1.setWebViewClient(mWebViewClient);
        webview1.setWebChromeClient(new WebChromeClient() {
            // Grants the resources asked for by pages of the selected site
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                if (isSameOrigin(request.getOrigin(), Uri.parse(mSelectedWeb.getWebUrl()))) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        webview1.loadUrl(mSelectedWeb.getWebUrl());
        TextView txtView = (TextView) findViewById(R.id.web_channelnum);
        txtView.setText(mSelectedWeb.getChannelnum() + "-" + mSelectedWeb.getChannelname());
        intent = new Intent(this, MouseAccessibilityService.class);
    }

    /**
     * Two URIs match when scheme and host are equal ignoring case and their effective ports agree;
     * a null URI or a missing scheme or host yields false. Example: https without a port against
     * HTTPS with port 443 matches, since both resolve to 443.
     */
    private static boolean isSameOrigin(Uri a, Uri b) {
        if (a == null || b == null || a.getScheme() == null || a.getHost() == null
                || b.getScheme() == null || b.getHost() == null) {
            return false;
        }
        return a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && effectivePort(a) == effectivePort(b);
    }

    /**
     * An explicit port wins; otherwise 443 for https, 80 for http and -1 for any other scheme, so
     * two such URIs without ports count as the same port.
     */
    private static int effectivePort(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }
        return -1;
    }

    /**
     * Progress dialog that closes itself 10 seconds after each show, so a page that never finishes
     * loading does not leave it on screen.
     */
    public class AutoDismissProgressDialog extends ProgressDialog {

        Context context;

        public AutoDismissProgressDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            super.show();
            // A Handler made without arguments posts to the looper of the thread calling show,
            // here the UI thread from onPageStarted. Each show posts its own delayed dismiss and
            // none of them is cancelled.
            Handler progressHandle = new Handler();
            progressHandle.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                }
            }, 10000);
        }
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            prDialog.setMessage("載入網頁資料中 ...");

            // The blank page is skipped so loading empty content does not raise the dialog.
            if (!url.equals("about:blank")) {
                prDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            now_url = url;
            if (prDialog != null)
                prDialog.dismiss();
            // On the media page, call the page's own hideBTN and PlayPause functions once it has
            // loaded.
            if (url.startsWith("http://203.0.113.10/demo/media.php?serial=")) {
                webview1.loadUrl("javascript:hideBTN()");
                webview1.loadUrl("javascript:PlayPause()");
            }
        }

        // Returning false keeps every link loading inside this WebView instead of handing it to
        // another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    public void gotopre(View v) {
        webview1.goBack();
    }

    /**
     * Direction buttons only set mode and move focus; the timer does the sending until an s* or
     * ENT handler sets mode back to 0.
     */
    public void UP(View v) {
        mode = 1;
        up1.requestFocus();
    }

    public void DOWN(View v) {
        mode = 2;
        down1.requestFocus();
    }

    public void LEFT(View v) {
        mode = 3;
        left1.requestFocus();
    }

    public void RIGHT(View v) {
        mode = 4;
        right1.requestFocus();
    }

    /**
     * Stops the repeat and sends one op; it takes the activity lock that the timer task also
     * takes, so writing the extra and starting the service cannot interleave with a timer send.
     */
    public synchronized void sUP(View v) {
        mode = 0;
        Bundle bData = new Bundle();
        bData.putInt("op", 119);
        intent.putExtras(bData);
        startService(intent);
    }

    public synchronized void sDOWN(View v) {
        mode = 0;
        Bundle bData = new Bundle();
        bData.putInt("op", 115);
        intent.putExtras(bData);
        startService(intent);
    }

    public synchronized void sLEFT(View v) {
        mode = 0;
        Bundle bData = new Bundle();
        bData.putInt("op", 97);
        intent.putExtras(bData);
        startService(intent);
    }

    public synchronized void sRIGHT(View v) {
        mode = 0;
        Bundle bData = new Bundle();
        bData.putInt("op", 100);
        intent.putExtras(bData);
        startService(intent);
    }

    /**
     * Same as the s* handlers but sends op 32, then also fires the click listener of the main
     * layout.
     */
    public synchronized void ENT(View v) {
        mode = 0;
        Bundle bData = new Bundle();
        bData.putInt("op", 32);
        intent.putExtras(bData);
        startService(intent);
        main.performClick();
    }

    /**
     * Runs every 100 ms on the timer thread and sends the op matching mode through the shared
     * intent; mode 0 sends nothing.
     */
    public class TimerTaskForward extends TimerTask {
        private Context context;

        public TimerTaskForward(Context context, int mode) {
            this.context = context;
        }

        @Override
        public void run() {
            // Holding the activity lock keeps a button handler from replacing the extra written
            // here before startService reads the intent.
            synchronized (ShowWeb.this) {
            if (mode == 1) {
                Bundle bData = new Bundle();
                bData.putInt("op", 119);
                intent.putExtras(bData);
                context.startService(intent);
            }
            if (mode == 2) {
                Bundle bData = new Bundle();
                bData.putInt("op", 115);
                intent.putExtras(bData);
                context.startService(intent);
            }
            if (mode == 3) {
                Bundle bData = new Bundle();
                bData.putInt("op", 97);
                intent.putExtras(bData);
                context.startService(intent);
            }
            if (mode == 4) {
                Bundle bData = new Bundle();
                bData.putInt("op", 100);
                intent.putExtras(bData);
                context.startService(intent);
            }
            }
        }
    }

    /**
     * Leaving the screen stops the service and finishes this activity, so going to the background
     * ends the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopService(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action is the package name; a broadcast with that action closes this screen.
        IntentFilter filter = new IntentFilter(getApplicationContext().getPackageName());
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key-repeat timer runs until the screen is gone.
        timer.cancel();
        unregisterReceiver(broadcastReceiver);
        if (prDialog != null)
            prDialog.dismiss();
        if (webview1 != null) {
            // Replacing the page with empty content ends its scripts and media before history and
            // cache are cleared and the view is destroyed.
            webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview1.clearHistory();
            webview1.clearCache(true);
            webview1.destroy();
            webview1 = null;
        }
    }

    /**
     * Shows the "msg" extra as a short toast and closes the screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive");
            Toast.makeText(context, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    public void AccessibilitySettingsOn(Context mContext) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown -> " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remote keys become page script calls only when the WebView has focus, the last finished page
     * is the media page and the key is released; a handled key returns true and skips the default
     * handling. Key-down events and keys on other pages go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (webview1.hasFocus()) {
            boolean func_start = now_url.startsWith("http://203.0.113.10/demo/media.php?serial=");
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    // On other pages these keys fall through to default handling.
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                        if (func_start) {
                            webview1.loadUrl("javascript:next()");
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        if (func_start) {
                            webview1.loadUrl("javascript:prev()");
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (func_start) {
                            webview1.loadUrl("javascript:forward()");
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (func_start) {
                            webview1.loadUrl("javascript:backward()");
                            return true;
                        }
                        break;
                    // On the media page, Back reloads the selected site's start URL instead of
                    // leaving the activity.
                    case KeyEvent.KEYCODE_BACK:
                        if (func_start) {
                            webview1.loadUrl(mSelectedWeb.getWebUrl());
                            return true;
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
