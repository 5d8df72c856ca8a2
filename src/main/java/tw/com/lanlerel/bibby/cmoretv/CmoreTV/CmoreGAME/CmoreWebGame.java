/*
 * Plays one game in a full-screen WebView. onCreate reads the CmoreGame and the user id from the
 * intent, enables JavaScript and file and content access, and loads the game URL. For one named
 * game it loads index.html with a userid query. Each page load shows a progress dialog that closes
 * on page finish or after ten seconds, and its dismiss listener then gives focus to the WebView.
 * Web permission requests are granted only when the requesting origin matches the game URL's
 * scheme, host and effective port. Back first walks web history, then needs a second press to
 * finish, and any other key resets that.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreWebGame extends FragmentActivity {
    public final static String WEB = "Web";
    public final static String TAG = CmoreWebGame.class.getSimpleName();
    CmoreGame cmoreGame;
    String userId;
    ProgressDialog prDialog;
    WebView webView;
    int backKeyCount = 0;
    Toast backToast;
    Timer timer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcmoregameweb);
        Intent intent = getIntent();
        cmoreGame = (CmoreGame) intent.getSerializableExtra(CmoreWebGame.WEB);
        userId = intent.getStringExtra(getResources().getString(R.string.userId));


        // Auto-dismiss keeps the dialog from blocking input when a page never reports finished.
        prDialog = new AutoDismissProgressDialog(this);

        webView = (WebView) findViewById(R.id.webView_game);
        // Focus moves to the WebView after every dismissal, whether from page finish or the
        // ten-second timeout.
        prDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.requestFocus();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(21)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // All requested resources are granted together, or the whole request is denied.
                if (isGameOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        // For example, a game URL ending in "/game" with user id "abc" loads
        // "/game/index.html?userid=abc". An empty id loads it with userid=test. userId must be
        // non-null here, so the intent must carry the extra.
        if(cmoreGame.getName().equals("抽獎")){
            if(!userId.equals(""))
                webView.loadUrl(cmoreGame.getUrl()+"/index.html?userid="+userId);
            else
                webView.loadUrl(cmoreGame.getUrl()+"/index.html?userid=test");
        }
        else{
            webView.loadUrl(cmoreGame.getUrl());
        }
        Log.w(".......", cmoreGame.getUrl());
    }

    /**
     * Compares the origin against the game URL. A null origin, a missing game or URL, or a game
     * URL without a scheme or host gives false.
     */
    private boolean isGameOrigin(Uri origin) {
        if (origin == null || cmoreGame == null || cmoreGame.getUrl() == null)
            return false;
        Uri game = Uri.parse(cmoreGame.getUrl());
        String scheme = game.getScheme();
        String host = game.getHost();
        if (scheme == null || host == null)
            return false;
        // Host and scheme comparisons ignore case. For example, an https game URL with no port and
        // an https origin on port 443 on the same host both give 443 and match, while an http
        // origin on that host does not.
        return scheme.equalsIgnoreCase(origin.getScheme())
                && host.equalsIgnoreCase(origin.getHost())
                && effectivePort(game) == effectivePort(origin);
    }

    /**
     * Fills in the default port when the URI has none: 443 for https and 80 for http. Other
     * schemes without a port give -1, so two of them compare equal on port.
     */
    private int effectivePort(Uri uri) {
        int port = uri.getPort();
        if (port != -1)
            return port;
        if ("https".equalsIgnoreCase(uri.getScheme()))
            return 443;
        if ("http".equalsIgnoreCase(uri.getScheme()))
            return 80;
        return -1;
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            prDialog.setMessage("載入網頁資料中 ...");
            // Loads of about:blank, such as the empty page set in onDestroy, do not show the
            // dialog.
            if (!url.equals("about:blank"))
                prDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (prDialog != null) {
                prDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself rather than handing it
            // to another app.
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void gotopre(View view) {
        webView.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still shown is closed with the screen, without its focus listener.
        prDialog.setOnDismissListener(null);
        prDialog.dismiss();
        if (webView != null) {
            // With a null base URL the empty page reports about:blank, so onPageStarted shows no
            // dialog during teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();

            webView = null;
        }
    }

    // Progress dialog that dismisses itself ten seconds after being shown
    public class AutoDismissProgressDialog extends ProgressDialog {
        Context context;

        public AutoDismissProgressDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            super.show();
            // A handler made here posts to the looper of the calling thread, the UI thread for
            // WebView callbacks. Each show posts its own dismissal, so if two shows come 4 seconds
            // apart, the first timer closes the dialog 6 seconds into the second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 10000);
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used up before the exit confirmation starts.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The first back press with no history shows the toast and keeps it. A back press
            // while the toast is still held finishes the screen.
            if (backToast == null) {
                backToast = Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                backToast.show();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown -> " + keyCode);
        // Any key other than back drops the held toast, so the next back press warns again instead
        // of exiting.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (backToast != null) {
                backToast.cancel();
                backToast = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
