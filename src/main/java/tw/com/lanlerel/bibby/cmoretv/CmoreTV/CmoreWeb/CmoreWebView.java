/*
 * Full-screen activity that opens the URL passed in the "Web" extra in a JavaScript-enabled
 * WebView. A progress dialog is shown while pages load. The custom WebViewClient loads links
 * inside the same view and adds a mode parameter to one known page. After a media page finishes
 * loading, it calls page scripts. Back navigation walks the WebView history first, and when there
 * is none left, a second press closes the screen.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreWebView extends Activity{
    public final static String TAG = CmoreWebView.class.getSimpleName();
    /**
     * Intent extra key that the launching screen uses to pass the start URL.
     */
    public final static String WEB = "Web";
    WebView webview1;
    ProgressDialog prDialog;
    String weburl;
    Toast backToast;
    /**
     * Handles every navigation inside this activity. It shares prDialog and webview1 with the
     * activity, so both must be set before the first load in onCreate.
     */
    WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.w(TAG, "shouldOverrideUrlLoading = " + url + ","+url.substring(0,6));
            Uri uri = Uri.parse(url);
            // Links starting with "mailto" are swallowed, while every other link is reloaded in
            // this same WebView. Returning true below stops the WebView from handling the click
            // itself.
            if (!url.substring(0, 6).equals("mailto")) {
                webview1.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG,"onPageStarted : " + url);
            Uri uri = Uri.parse(url);
            prDialog.setMessage("載入網頁資料中 ...");
            // The blank page used during teardown does not trigger the dialog.
            if(!url.equals("about:blank")){
                // This page must carry a mode parameter. If it is absent, the page reloads with
                // mode=ott appended using '?' or '&', depending on whether the URL has a query.
                if(uri.getHost().equals("api.mapservice.example") && uri.getPath().equals("/sample/Live_house.php")){
                    // Example: ".../sample/Live_house.php?id=3" reloads as
                    // ".../sample/Live_house.php?id=3&mode=ott"; with no query it becomes
                    // ".../Live_house.php?mode=ott".
                    if(uri.getQueryParameter("mode")==null){
                        view.loadUrl(url + (uri.getQuery() == null ? "?" : "&") + "mode=ott");
                    }
                }

                prDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(prDialog!=null){
                prDialog.dismiss();
            }
            // After a media page has loaded, the page's own hideBTN and PlayPause functions are
            // run through javascript: URLs, in that order.
            if(url.startsWith("http://203.0.113.10/sample/media.php?serial=")){
                webview1.loadUrl("javascript:hideBTN()");
                webview1.loadUrl("javascript:PlayPause()");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmoreweb_l);
        weburl=getIntent().getStringExtra(WEB);
        // The auto-dismiss dialog closes itself 10 seconds after each show, even if the page never
        // finishes loading.
        prDialog = new AutoDismissProgressDialog(CmoreWebView.this);
        webview1 = (WebView) findViewById(R.id.webview_cmoreWeb);
        // Returning focus to the WebView on dismiss lets D-pad keys reach the page again.
        prDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface arg0) {
                webview1.requestFocus();
            }
        });

        webview1.getSettings().setJavaScriptEnabled(true);
        webview1.getSettings().setSupportMultipleWindows(false);
        webview1.setWebViewClient(mWebViewClient);
        webview1.loadUrl(weburl);
    }

    /**
     * The dismiss listener is cleared first, so that dismissing the dialog does not request focus
     * on a WebView that is being destroyed. The view is then blanked, cleared and destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (prDialog != null) {
            prDialog.setOnDismissListener(null);
            prDialog.dismiss();
        }
        if (webview1 != null) {
            webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview1.clearHistory();
            webview1.clearCache(true);
            webview1.destroy();
            webview1 = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webview1.canGoBack()) {
            webview1.goBack();
        } else {
            if (backToast == null) {

                backToast = Toast
                        .makeText(CmoreWebView.this, "再按一次返回結束", Toast.LENGTH_LONG);
                backToast.show();

            } else {
                finish();
            }
        }
    }

    /**
     * ProgressDialog that schedules its own dismissal 10000 ms after every call to show.
     */
    public class AutoDismissProgressDialog extends ProgressDialog
    {
        Context context;

        public AutoDismissProgressDialog(Context context)
        {
            super(context);
            this.context = context;
        }

        public void show()
        {
            super.show();
            // The Handler is bound to the looper of the calling thread. Each show posts a separate
            // delayed dismiss, and any of them closes the dialog.
            new Handler().postDelayed(new Runnable()
            {
                public void run() {
                    dismiss();
                }
            }, 10000L);
        }
    }
}
