/*
 * Hosts the PaaS web app in a WebView and connects it to the native managers held by
 * CmorePAASApplication. onCreate registers the activity with the application and opens
 * LoadingActivity. Only a result code of 111 arms a one-shot Runnable, which onResume runs to call
 * initialize; initialize energizes the application, configures the WebView, exposes the "paas"
 * JavaScript bridge and registers the DLF, IO and key listeners. Calls from the page arrive on the
 * bridge thread and are moved to the UI thread where they touch views. Native events go back to
 * the page as loaded javascript: URLs. shouldOverrideUrlLoading routes each navigation and decides
 * which Bluetooth IO devices may feed values to the current page.
 */
package com.altatix.cmorepaas.contexts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.altatix.cmorepaas.R;
import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.altatix.cmorepaas.cmoreifttt.javascript.CmoreIOJavascriptInterface;
import com.altatix.cmorepaas.cmoreio.CmoreIOBTDevice;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.CmoreIOManager;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.mirinor.cmoredlf.library.CmoreDLF;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmorePAASWebActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Runs a snippet named by the DLF manager. The functionName text is inserted verbatim as a
     * JavaScript statement, so it must be a complete expression such as a call; an error it throws
     * only goes to the page console.
     */
    DLFManager.JavaScriptOutputListener dlfOutputListener = new DLFManager.JavaScriptOutputListener(){
        @Override
        public void onJavaScriptOutput(String functionName) {
            if(webView != null)
                webView.loadUrl("javascript:try{" + functionName + "}catch(e){console.log(e);}");
        }
    };

    /**
     * The IO devices whose values the current page receives. Every navigation clears it, and
     * shouldOverrideUrlLoading adds a device when the URL names a matching Bluetooth device id.
     */
    ArrayList<CmoreIODevice> currentlyListeningIoDevices = new ArrayList<>();
    CmoreIOManager.ValueListener ioOutputListener = new CmoreIOManager.ValueListener() {
        @Override
        public void onCmoreIOValue(final CmoreIODevice device, final String[] values) {
            if(values == null)
                return;
            boolean found = false;
            // Uses identity (==), not equals, so only the same device objects taken from
            // ioManager.registeredDevices match; values from any other device are dropped.
            for(CmoreIODevice eachDevice : currentlyListeningIoDevices) {
                if(eachDevice == device) {
                    found = true;
                    break;
                }
            }
            if(!found)
                return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Value i is sent to the page function Output(i+1). For example, values
                    // {"5","on"} call Output1("5") and then Output2("on"). JSONObject.quote
                    // escapes quotes and backslashes so each value stays a single JavaScript
                    // string literal.
                    for(int outputIndex = 0; outputIndex < values.length; outputIndex++) {
                        String value = values[outputIndex];
                        // pass the value to the page's OutputN() function as a quoted JS string
                        webView.loadUrl("javascript:try{Output" + (outputIndex + 1) + "(" + JSONObject.quote(value) + ");}catch(e){console.log(e);}");
                    }
                }
            });
        }
    };
    private static final String IMAGE_VIEWER_URL = "https://imageviewer.example/viewers/image_viewer.php";
    /**
     * Passes any image URL as the URL query parameter of the viewer page. Uri.encode escapes
     * reserved characters, so the whole original URL, including its own query, survives as one
     * parameter value.
     */
    private static String parseImageViewerUrl(String url) {
        return IMAGE_VIEWER_URL + "?URL=" + Uri.encode(url);
    }

    // A link that no installed app handles (e.g. tel: on a TV without a dialer) is dropped.
    private void startLinkActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // The views are looked up here, before the loading screen returns, because initialize and
        // the listeners dereference webView.
        this.webView =  (WebView) findViewById(R.id.WebView01);
        this.progressBar =  (ProgressBar) findViewById(R.id.ProgressBar01);
        // Makes this activity the Context the application hands to IFTTT tasks.
        CmorePAASApplication.getInstance().onCurrentWebPageActivityCreated(this);
        // Request code 111 is matched in onActivityResult. The page is not set up until
        // LoadingActivity answers.
        startActivityForResult(new Intent(this, LoadingActivity.class), 111);
    }

    /**
     * Set in onActivityResult and consumed once by onResume. The platform calls onActivityResult
     * before onResume when returning from LoadingActivity, so initialize runs as the activity
     * comes back to the foreground.
     */
    @Nullable
    private Runnable postedOnResumeRunnable = null;
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        if(requestCode == 111) {
            // Only result code 111 continues. Any other code, including a cancelled loading
            // screen, closes this activity.
            if(resultCode == 111) {
                postedOnResumeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        initialize();
                    }
                };
            } else {
                finish();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(postedOnResumeRunnable != null) {
            runOnUiThread(postedOnResumeRunnable);
            // Cleared after use so later resumes, such as returning from a share chooser or a
            // linked app, don't call initialize again.
            postedOnResumeRunnable = null;
        }
    }

    private void initialize() {
        // Must run first: the registrations at the end of this method read dlfManager, ioManager
        // and ioJavascriptInterface, which this call creates.
        CmorePAASApplication.getInstance().energizeCmorePAASApplication();

        this.webView.getSettings().setJavaScriptEnabled(true);

        // setting WebViewClient, for handling start/finish of loading
        // if no setting, to start another page, system will start browser
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(webChromeClient);

        // Page scripts reach PAASWebViewInterface as window.paas. The WebView calls its methods on
        // a background thread, not the UI thread.
        this.webView.addJavascriptInterface(new PAASWebViewInterface(), "paas");

        this.webView.requestFocus(View.FOCUS_DOWN);

        this.webView.getSettings().setGeolocationEnabled(true);

        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // The initial scale is a percentage, so 100 means unscaled. Wide viewport and overview
        // mode let wider pages fit.
        this.webView.setInitialScale(100);

        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.setVerticalScrollBarEnabled(false);

        this.webView.loadUrl(CmorePAASApplication.altatixIndex);

        // Only the key listener waits for isPageFinished. DLF and IO output is sent to whatever
        // page is currently loaded.
        CmorePAASApplication.getInstance().dlfManager.registerOutputListener(dlfOutputListener);
        CmorePAASApplication.getInstance().ioManager.registerListener(ioOutputListener);
        CmorePAASApplication.getInstance().ioJavascriptInterface.registerListener(blocklyUiAccessListener);
    }



    /**
     * Replays a native key into the page as a jQuery keydown, then a keyup 20 ms later. For
     * example, keyCode 13 triggers which:13 twice. The key is dropped if the page is still loading
     * or has no jQuery.
     */
    CmoreIOJavascriptInterface.UIAccessEventListener blocklyUiAccessListener = new CmoreIOJavascriptInterface.UIAccessEventListener() {
        @Override
        public void onWebKeyDown(int keyCode) {
            if(isPageFinished) {
                webView.loadUrl("javascript:if(window.jQuery){window.jQuery.event.trigger({type:'keydown',which:" + keyCode + "});" +
                        "setTimeout(function(){window.jQuery.event.trigger({type:'keyup',which:" + keyCode + "});},20);}");
            }
        }
    };




 private class PAASWebViewInterface {
        // for cmore's IFTTT vibration and procedure following..
        @JavascriptInterface
        public void ifttt_android(final String ifId) {
            // Hops to the UI thread. The application then finds the rule and posts its execution
            // to the main looper again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CmorePAASApplication.getInstance().onClickIfttt(ifId);
                }
            });
        }

        @JavascriptInterface
        public void paas_share(String strJSON) {
            // Expects a JSON object with string fields title and url, e.g.
            // {"title":"A","url":"B"}: title becomes the share subject and url the plain-text
            // body. Malformed JSON or a missing field throws JSONException and shows the
            // share-error toast.
            try {
                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                final JSONObject obj = new JSONObject(strJSON);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, obj.getString("title"));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, obj.getString("url"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_to_share)));
                    }
                });

            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CmorePAASWebActivity.this, getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void app_fun(final String strFunCode){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // Integer.valueOf throws NumberFormatException for a non-numeric code. Codes other
            // than 1, 2, 3 and 6 match no case and do nothing.
            switch (Integer.valueOf(strFunCode)){
                case 1: // 返回
                    if (webView.canGoBack()) webView.goBack();
                    break;
                case 2: // 前進
                    if (webView.canGoForward()) webView.goForward();
                    break;
                case 3: // 回首頁網頁
                    webView.loadUrl(CmorePAASApplication.altatixIndex);
                    break;
                case 6: // 顯示關於本APP網頁
                    webView.loadUrl(CmorePAASApplication.aboutMeUrl);
                    break;
            }
                }
            });
        }

         @JavascriptInterface
        public void cmoredllrun(final String paramString){
            try {
                // The array is parsed on the bridge thread, so malformed input is only logged.
                // Each element needs an int java (the DLF index) and a string command, and para
                // defaults to empty. For example, [{"java":0,"command":"start"}] invokes start on
                // DLF 0 with "".
                final JSONArray jArray = new JSONArray(paramString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0;i<jArray.length();i++){
                            // A bad element or a DLF failure is logged and skipped so the rest of
                            // the array still runs. An index with no DLF (getDLF returns null) is
                            // skipped silently.
                            try {
                                JSONObject userdataObject = jArray.getJSONObject(i);

                                int javaIndex = userdataObject.getInt("java");
                                String functionName = userdataObject.getString("command");
                                String paramters = userdataObject.optString("para", "");
                                CmoreDLF dlf = CmorePAASApplication.getInstance().dlfManager.getDLF(javaIndex);
                                if(dlf != null)
                                    dlf.invoke(functionName, paramters).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (DLFManager.CmoreDLFException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public String GetDBchartlines(){
            return "";
        }

        @JavascriptInterface
        public void paas_letmego(String packageName){

        }

        @JavascriptInterface
        public void selectvalue_android(String group){

        }

        @JavascriptInterface
        public String GetDBchartbar(){
            return "";
        }

        @JavascriptInterface
        public String GetDBchartpie(){
            return "";
        }

        @JavascriptInterface
        public void ClearDBdata(){}

        @JavascriptInterface
        public void UploadDBdata() throws JSONException {

        }

        @JavascriptInterface
        public String GetDBchartline(){
            return "";
        }

        @JavascriptInterface
        public String GetDBchartline2(){
            return "";
        }

        @JavascriptInterface
        public void GetDBchartline3(){

        }

        @JavascriptInterface
        public String GetDBdata(){
            return "";
        }

        @JavascriptInterface
        public void far_group(String deviceid){

        }

        @JavascriptInterface
        public void outputEventString(String event){
            // Passes the page's event string straight to the IO JavaScript interface while still
            // on the bridge thread; it is not moved to the UI thread.
            CmorePAASApplication.getInstance().ioJavascriptInterface.pushIOWebEventString(event);
        }

        @JavascriptInterface
        public void output_android(){

        }

        @JavascriptInterface
        public void clickOnAndroid(final String event){

        }

        @JavascriptInterface
        public void stopio_android(){

        }
    }

    public WebChromeClient webChromeClient = new WebChromeClient() {

        public void onProgressChanged(WebView view, int progress) {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (view instanceof FrameLayout){

                FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView){
                    VideoView video = (VideoView) frame.getFocusedChild();
                }
            }
        }
    };

    /**
     * Set false in onPageStarted and true in onPageFinished. It only controls whether keys are
     * replayed into the page.
     */
    private boolean isPageFinished = false;
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // The device filter is dropped before any routing. A page whose URL names no device
            // receives no IO values until a later URL names one.
            currentlyListeningIoDevices.clear();

            final Uri uri = Uri.parse(url);

            final String scheme = uri.getScheme();
            // A switch on a String throws NullPointerException when the scheme is null, so URLs
            // reaching here must carry a scheme.
            switch (scheme) {
                case "mailto":
                    startLinkActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    return true;
                case "tel":
                    startLinkActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                case "intent":
                    // intent: links are parsed and limited to browsable activities. The explicit
                    // component and selector are cleared so the link cannot pick a specific
                    // component. A parse error breaks out and falls through to the checks below.
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startLinkActivity(intent);
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case "market":
                    startLinkActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
            }

            // "vnd.youtube:" is 12 characters long, so substring(12) keeps only the video id;
            // vnd.youtube:abc123 opens the /v/abc123 page in another app.
            if (url.startsWith("vnd.youtube:")) {
                startLinkActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.youtube.com/v/%s", url.substring(12, url.length())))));
                return true;
            }
            for (String prefix : new String[]{"http://www.youtube.com/watch?", "http://www.youtube.com/embed/", "http://203.0.113.11/", "http://line.me",}) {
                if (url.startsWith(prefix) || url.startsWith(prefix.replace("http://","https://"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startLinkActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                    return true;
                }
            }
            // Only the first matching prefix is examined. With wirelesstype 2 the WebView loads
            // the page with no device selected. Any other wirelesstype plus a device id adds the
            // first Bluetooth device whose deviceID matches, so that device's values reach the
            // page. With no wirelesstype, nothing is added.
            for (String prefix :new String[] { "http:", "https:", "file:"}) {
                if (url.startsWith(prefix)) {
                    //透過網址抓設定參數(DEVICE BLUETOOTH)
                    String mpId = uri.getQueryParameter("mpid");
                    String device = uri.getQueryParameter("device");
                    String cId = uri.getQueryParameter("cid");

                    String fardevice = uri.getQueryParameter("fardevice");
                    String deviceid = uri.getQueryParameter("device");

                    if (uri.getQueryParameter("wirelesstype")!=null) {
                        String TYPE = uri.getQueryParameter("wirelesstype");
                        if (TYPE.equals("2")) {
                            return false;// wirelesstype 2 不走藍芽連線
                        } else {
                            // 判斷是否要執行藍芽程序
                            if (deviceid != null) {
                                for (CmoreIODevice cio : CmorePAASApplication.getInstance().ioManager.registeredDevices) {
                                    if (cio instanceof CmoreIOBTDevice && deviceid.equals(cio.param.get(IOParam.ColumnName.deviceID))) {

                                            currentlyListeningIoDevices.add(cio);
                                            break;

                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }

            MimeTypeMap m = MimeTypeMap.getSingleton();
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = null;
            if (ext != null) {
                mimeType = m.getMimeTypeFromExtension(ext);
                if (mimeType != null && mimeType.startsWith("image/")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(parseImageViewerUrl(url));
                        }
                    });
                    return true;
                }
            }
            // A page of another site opens in a browser, so it never gets the PaaS bridge.
            if (uri.getHost() != null && !uri.getHost().equals(Uri.parse(CmorePAASApplication.altatixIndex).getHost())) {
                startLinkActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
            // Returning false lets the WebView load the URL itself: pages on the index host, or
            // URLs with no host at all.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isPageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set before the script runs so key replay resumes for this page.
            isPageFinished = true;
            view.loadUrl("javascript:" +
                    // pages made of a single image map get a fixed, non-scalable viewport
                    "if(function(){" +
                    "var i=document.querySelector('body>img');" +
                    "return i&&i.getAttribute('usemap');" +
                    "}()){" +
                    "var metaTag=document.createElement('meta');" +
                    "metaTag.name='viewport';" +
                    "metaTag.content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0';" +
                    "document.getElementsByTagName('head')[0].appendChild(metaTag);" +
                    "}" +
                    ""
            );

            super.onPageFinished(view, url);
        }
    };


    @Override
    public void onBackPressed() {
        // Back steps through WebView history first. The activity's default back handling runs only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    // Destroy web view
    @Override
    protected void onDestroy() {
        // The page is blanked, then the key listener is removed so the IO interface stops calling
        // into this activity. System.exit then ends the whole process, including the application's
        // managers.
        webView.loadData("<html></html>", "text/html", "utf-8"); // clear webpage
        CmorePAASApplication.getInstance().ioJavascriptInterface.unRegisterListener(blocklyUiAccessListener);
        super.onDestroy();
        System.exit(0);
    }
}
