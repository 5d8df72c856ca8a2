/*
 * WebViewClient that decides which links stay inside the WebView. The exact inside_url and a fixed
 * set of hosts load in place. tel, mailto and every other URL are handed to outside apps through
 * Intents. SSL errors show a dialog that cancels the load. Main-frame load errors and 404/500
 * responses for the current page are replaced with about:blank.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PlusHomeViewClient extends WebViewClient{
    private final String TAG = PlusHomeViewClient.class.getSimpleName();
    Context context;

    /**
     * Hosts whose pages load inside the WebView; any other host leaves the app through an Intent.
     */
    private Set<String> override_url_set = new HashSet<String>(Arrays.asList("paas.mapservice.example","api.mapservice.example",
            "www.partner-one.example","www.partner-two.example","www.tvportal.example"));
    /**
     * Exact URL that always loads in place, checked before the host set.
     */
    private String inside_url;

    public PlusHomeViewClient(Context context,String inside_url) {
        this.context = context;
        this.inside_url = inside_url;
    }

    /**
     * Legacy callback. Returning false lets the WebView load the URL itself; otherwise
     * startWebResourceIntent launches an external activity and returns true.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading = " +url);
        if (url != null && url.equals(inside_url)) {
            return false;
        } else if (checkOverrideLoadUrl(url)){
            return false;
        } else {
            return startWebResourceIntent(url);
        }
    }

    /**
     * Request-based variant that applies the same order of checks: inside_url first, then the host
     * set, then an external Intent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d(TAG, "(21)shouldOverrideUrlLoading = " +request.getUrl().toString());
        if(request.getUrl() != null&&request.getUrl().toString().equals(inside_url)){
            return false;
        } else if (checkOverrideLoadUrl(request.getUrl().toString())){
            return false;
        } else if(request.getUrl()!=null){
            return startWebResourceIntent(request.getUrl().toString());
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError e) {
        Log.d(TAG, "onReceivedSslError");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("有誤");
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only main-frame failures blank the page; a failed image or script leaves the current page as
     * it is.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
        super.onReceivedError(view, request, e);
        if (request.isForMainFrame()) {
            view.loadUrl("about:blank");
        }
    }
    /**
     * On API 23 and later, the WebResourceRequest overload above also receives errors, so
     * returning here keeps the page from being blanked twice.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 on, the WebResourceRequest variant handles the error
        if(Build.VERSION.SDK_INT>=23){
            return;
        }
        view.loadUrl("about:blank");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);

        int statusCode = response.getStatusCode();
        // Only the response for the page currently shown counts; a 404 or 500 on a sub-resource is
        // ignored. Other status codes leave the page unchanged.
        if(request.getUrl().toString().equals(view.getUrl())) {
            if(404 == statusCode || 500 == statusCode) {
                view.loadUrl("about:blank");
            }
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Log.d(TAG, "shouldOverrideKeyEvent");
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * A URL without a host, such as "tel:123", yields a null host, which the set does not contain,
     * so the call returns false.
     */
    private boolean checkOverrideLoadUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return override_url_set.contains(host);
    }

    /**
     * An empty URL returns false, so the WebView handles it. Every other scheme returns true even
     * when no app can handle the Intent, so the WebView never loads these URLs itself.
     */
    private boolean startWebResourceIntent(String url) {
        Log.d(TAG, "startWebResourceIntent: " + url);
        if (url.equals("")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        Log.d(TAG, "startWebResourceIntent: " + scheme + ", " + host);
        switch (scheme) {
            // Example: "tel:0212345678" opens the dialer with the number filled in, without
            // placing the call.
            case "tel":
                try {
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG, "startWebResourceIntent: no activity for " + url);
                }
                return true;
            case "mailto":
                try {
                    context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG, "startWebResourceIntent: no activity for " + url);
                }
                return true;
            // line and every unlisted scheme, including http links on hosts outside the set, open
            // through ACTION_VIEW in whichever app claims them.
            case "line":
            default:
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG, "startWebResourceIntent: no activity for " + url);
                }
                return true;
        }
    }

}
