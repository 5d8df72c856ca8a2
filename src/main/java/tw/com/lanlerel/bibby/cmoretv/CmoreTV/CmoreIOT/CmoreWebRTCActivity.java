/*
 * Hosts a web page given by intent extras in a WebView. Camera and microphone requests are granted
 * only to the host of that page, and the page's console output can be mirrored into a coloured
 * debug text view. startActivityIntent builds the intent. onResume loads the URL each time,
 * onPause swaps in a blank page, and onDestroy destroys the WebView. On appr.tc join pages the
 * "videos" element is hidden after load and shown again on the next matching request, with
 * videoElementDisplayingSetTo recording which script ran last. Certificate errors are put to the
 * user in a yes/no dialog.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Webview based Activity that grants the permission requests of the javascript code
 * in the site it was opened for, so a webrtc page (for instance on appr.tc) can use mic and camera.
 * Console output of the page can be shown in a debug text view.
 */
public class CmoreWebRTCActivity  extends Activity{
    final String tag = "WEB_DEBUG";
    WebView webView;
    TextView debugTextView;
    /**
     * Capacity of the console history; once 30 messages are held, each new one drops the oldest.
     */
    static int CONSOLE_DEBUG_LINES = 30;
    /**
     * Recent console messages, oldest first, rebuilt into the debug text on every new message.
     */
    ArrayList<ConsoleMessage> consoleMessages = new ArrayList<>();
    /**
     * True while the "videos" element is taken to be visible. It is set false when the hide script
     * runs and true once the show script is posted.
     */
    boolean videoElementDisplayingSetTo = true;
    /**
     * Extra keys written by startActivityIntent and read in onCreate, onResume and
     * onPermissionRequest.
     */
    public static String INTENT_EXTRAS_SHOW_DEBUG = "WEBVIEW_SHOW_DEBUG";
    public static String INTENT_EXTRAS_URL = "WEBVIEW_URL";

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        debugTextView = (TextView) findViewById(R.id.web_view_debug_text);
        // Returning false consumes nothing, so touches still reach the view's default handling.
        debugTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // INVISIBLE, not GONE, so the debug view keeps its layout space when hidden; a missing
        // extra counts as false.
        debugTextView.setVisibility(getIntent() != null && getIntent().getBooleanExtra(INTENT_EXTRAS_SHOW_DEBUG, false) ? View.VISIBLE : View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start audio and video without a tap on the screen.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Using standard WebViewClient since we want the webview to handle loading web
        // pages by itself - default behavior, but override method is used to get a notification
        // of that.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.w(tag,"onPageFinished " + url);
                if (url.startsWith("https://appr.tc/join/")) {
                    // Hide the video element of a joined room; it is shown again on the
                    // next matching request (see shouldInterceptRequest).
                    videoElementDisplayingSetTo = false;
                    webView.loadUrl("javascript:(document.getElementById(\"videos\").style.display='none')();");
                }
            }

            // The request-object overload forwards to the String overload, so both API paths share
            // one check.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Show the hidden video element again once a join page is requested
                Log.d(tag,"shouldInterceptRequest url=" +url);
                // This callback runs off the main thread, so the show script is posted with
                // runOnUiThread before loadUrl is called.
                if (!videoElementDisplayingSetTo && url.startsWith("https://appr.tc/join/")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:(document.getElementById(\"videos\").style.display='block')();");
                        }});
                    videoElementDisplayingSetTo = true;
                }
                // The parent returns null, so nothing is replaced and the WebView loads the
                // resource itself.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load waits for the user's choice: proceed continues despite the certificate
                // error, and cancel stops the load.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CmoreWebRTCActivity.this);
                alertDialog.setTitle("安全憑證錯誤");
                alertDialog.setMessage("此網站的安全憑證無效或不受信任，繼續連線可能使資料被他人攔截。是否仍要繼續？");
                alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        // Grants the permission requests of the page's site and mirrors its console output
        // to the debug text view.
        webView.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Only the site this screen was opened for gets the camera and microphone.
                if (request.getOrigin().getHost() != null && request.getOrigin().getHost().equals(Uri.parse(getIntent().getStringExtra(INTENT_EXTRAS_URL)).getHost())) {
                    // Grants every resource in the request at once, for example camera and
                    // microphone together.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }


            // Maps the log level to a colour; levels not listed, such as TIP and DEBUG, show in
            // white.
            int parseMessageColor(ConsoleMessage.MessageLevel messageLevel) {
                switch (messageLevel) {
                    case LOG:
                        return Color.BLUE;
                    case WARNING:
                        return Color.YELLOW;
                    case ERROR:
                        return Color.RED;
                    default:
                        return Color.WHITE;
                }
            }

            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
                // Keeps the list at the cap: when it already holds 30 items, index 0 is removed
                // before adding, so the size stays 30.
                if (consoleMessages.size() >= CONSOLE_DEBUG_LINES) {
                    consoleMessages.remove(0);
                }
                consoleMessages.add(consoleMessage);

                // Update debug text view
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (ConsoleMessage message:consoleMessages) {
                    SpannableString messageText = new SpannableString(message.message() + "\n");
                    // The range length+1 also covers the trailing newline. Both spans cover the
                    // same range, and the level colour, set second, is the one that shows.
                    messageText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, message.message().length() + 1, 0);
                    messageText.setSpan(new ForegroundColorSpan(parseMessageColor(message.messageLevel())), 0, message.message().length() + 1, 0);
                    text.append(messageText);
                }
                // post runs the update on the view's UI thread, whichever thread delivered the
                // console message.
                debugTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        debugTextView.setText(text, TextView.BufferType.SPANNABLE);
                    }
                });


                // The parent returns false, so the WebView still handles the message in its
                // default way.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page calling window.close ends this screen.
                finish();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate restarts the page every time the screen returns,
        // replacing the blank page set in onPause.
        webView.loadUrl(getIntent().getStringExtra(INTENT_EXTRAS_URL));
        Log.w(tag,getIntent().getStringExtra(INTENT_EXTRAS_URL));
    }

    @Override
    protected void onPause() {
        // Load an empty page so the current page stops running.
        webView.loadData("<html></html>", "text/html", "utf8");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy; webView is not used again afterwards.
        webView.destroy();
    }

    /**
     * The URL should be absolute with a host, because onPermissionRequest compares request origins
     * against that host.
     */
    public static Intent startActivityIntent(Context context, String url, boolean showDebug) {
        return new Intent(context, CmoreWebRTCActivity.class).putExtra(INTENT_EXTRAS_URL, url).putExtra(INTENT_EXTRAS_SHOW_DEBUG, showDebug);
    }
}
