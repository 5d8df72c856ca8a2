/*
 * Shows a web page full-screen in a WebView for a key-driven screen. onCreate reads the target URL
 * from a serialized intent extra, configures the WebView and loads the URL. A WebViewClient sends
 * playlist and video links to a separate player activity, shows a self-dismissing loading dialog
 * while pages load, and rewrites one live page to carry an extra query parameter. A broadcast
 * whose action is the package name closes the screen. Back presses step through WebView history
 * and then need a second consecutive press to exit. A 100 ms timer polls the mode field that the
 * arrow-button handlers set, and onDestroy cancels it and tears the WebView down.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.youtube.CmBoxFloatYoutube;

public class ShowCmoreWeb extends FragmentActivity{
    public static final String TAG = ShowCmoreWeb.class.getSimpleName();
    /**
     * Intent extra key whose value may be a CmoreGame or a CmoreboxWeb; with any other type,
     * weburl stays null.
     */
    public static final String WEB = "Web";

    WebView webview1;
    ProgressDialog prDialog;
    String weburl;
    /**
     * Repeat direction read by TimerTaskForward on every tick: 1 up, 2 down, 3 left, 4 right, 0
     * stopped.
     */
    int mode;
    LinearLayout main;
    Timer timer;
    int backKeyCount = 0;

    /**
     * Non-null means the exit prompt is showing: the next back press with no history finishes the
     * activity, and onKeyDown clears it on any other key, so the two presses must be consecutive.
     */
    Toast backToast;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cmoreweb_l);
        main = (LinearLayout) findViewById(R.id.main);
        timer = new Timer(true);
        // The timer is a daemon, and the task starts at once and repeats every 100 ms on the
        // timer's own thread until onDestroy cancels it.
        timer.schedule(new TimerTaskForward(this, 1), 0, 100);

        Intent getIntent = getIntent();
        // Each check reads the extra again; CmoreGame is tried first, then CmoreboxWeb.
        if( getIntent.getSerializableExtra(WEB) instanceof CmoreGame){
            weburl = ((CmoreGame) getIntent.getSerializableExtra(WEB)).getUrl();
        }else if(getIntent.getSerializableExtra(WEB) instanceof CmoreboxWeb){
            weburl = ((CmoreboxWeb) getIntent.getSerializableExtra(WEB)).getWebUrl();
        }

        prDialog = new AutoDismissProgressDialog(this);
        webview1 = (WebView) findViewById(R.id.webview_cmoreWeb);

        // Returning focus to the WebView after the dialog closes lets key input reach the page
        // again.
        prDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webview1.requestFocus();
            }
        });

        // Reports a desktop browser user agent instead of the WebView default.
        webview1.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
        webview1.getSettings().setJavaScriptEnabled(true);
        webview1.getSettings().setUseWideViewPort(true);
        // Lets pages start media playback without a user gesture.
        webview1.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview1.getSettings().setAllowFileAccess(true);
        webview1.getSettings().setAllowContentAccess(true);
        webview1.getSettings().setDisplayZoomControls(false);
        webview1.getSettings().setSupportMultipleWindows(false);
        webview1.setWebViewClient(mWebViewClient);
        webview1.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Each page permission request opens a dialog titled with the requesting origin
                // and listing the resources. OK grants all of them, while Cancel or dismissing the
                // dialog denies them, so every request gets an answer.
                new AlertDialog.Builder(ShowCmoreWeb.this)
                        .setTitle(request.getOrigin().toString())
                        .setMessage(TextUtils.join("\n", request.getResources()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }
        });

        webview1.loadUrl(weburl);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter's action is the app's package name, so any broadcast with that action reaches
        // the receiver below.
        IntentFilter intentFilter = new IntentFilter(getApplicationContext().getPackageName());
        registerReceiver(broadcastReceiver, intentFilter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"onReceive");
            // Shows the sender's "msg" extra as a short toast and then closes the screen.
            Toast.makeText(context,intent.getStringExtra("msg"),Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Takes a View so it can serve as a layout click handler; it steps the WebView back one
     * history entry.
     */
    public void gotopre(View view) {
        webview1.goBack();
    }

    public void UP(View view){
        // The timer task sees mode 1 on its next tick, within 100 ms.
        mode = 1;
    }

    public void DOWN(View view){
        mode = 2;
    }

    public void LEFT(View view){
        mode = 3;
    }

    public void RIGHT(View view){
        mode = 4;
    }

    public void sUP(View view) {
        // Resetting mode to 0 stops any repeat that UP, DOWN, LEFT or RIGHT started.
        mode = 0;
        Bundle data = new Bundle();
        data.putInt("op", 119);
    }

    public void sDOWN(View view) {
        mode = 0;
        Bundle data = new Bundle();
        data.putInt("op", 115);

    }

    public void sLEFT(View view) {
        mode = 0;
        Bundle data = new Bundle();
        data.putInt("op", 97);
    }

    public void sRIGHT(View view) {
        mode = 0;
        Bundle data = new Bundle();
        data.putInt("op", 100);

    }

    public void ENT(View view) {
        mode = 0;
        Bundle data = new Bundle();
        data.putInt("op", 32);
        // Simulates a click on the root layout, which runs whatever click listener it has.
        main.performClick();

    }

    /**
     * URL of the last page whose load finished; onPageFinished updates it.
     */
    private String now_url = "";
    WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.w(TAG, "shouldOverrideUrlLoading = " + url);
            Uri uri = Uri.parse(url);
            // The movie object carries only the id and the video type; every other display field
            // is set to an empty string before it goes to CmBoxFloatYoutube as the "CmoreMovie"
            // extra.
            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();

            Intent goYoutube = new Intent(ShowCmoreWeb.this, CmBoxFloatYoutube.class);

            // Because "list" is checked first, a URL with both "list" and "v" opens the playlist.
            if(uri.getQueryParameter("list") != null){
                String list = uri.getQueryParameter("list");
                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                cmoreboxMovie.setCategory(list);
                cmoreboxMovie.setPlayListId(list);
                cmoreboxMovie.setChannelname("");
                cmoreboxMovie.setChannelnum("");
                cmoreboxMovie.setBackgroundImageUrl("");
                cmoreboxMovie.setVideoUrl("");
                cmoreboxMovie.setCardImageUrl("");
                goYoutube.putExtra("CmoreMovie",cmoreboxMovie);
                startActivity(goYoutube);
                return true;
            }else if (uri.getQueryParameter("v") != null){
                String v = uri.getQueryParameter("v");
                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                cmoreboxMovie.setCategory(v);
                cmoreboxMovie.setPlayListId("");
                cmoreboxMovie.setVideoid(v);
                cmoreboxMovie.setChannelname("");
                cmoreboxMovie.setChannelnum("");
                cmoreboxMovie.setBackgroundImageUrl("");
                cmoreboxMovie.setVideoUrl("");
                cmoreboxMovie.setCardImageUrl("");
                goYoutube.putExtra("CmoreMovie",cmoreboxMovie);
                startActivity(goYoutube);
                return true;
            }else if(url.split("youtu\\.be\\/").length > 1){
                String v = url.split("youtu\\.be\\/")[1].split("\\?")[0];
                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                cmoreboxMovie.setCategory(v);
                cmoreboxMovie.setPlayListId("");
                cmoreboxMovie.setVideoid(v);
                cmoreboxMovie.setChannelname("");
                cmoreboxMovie.setChannelnum("");
                cmoreboxMovie.setBackgroundImageUrl("");
                cmoreboxMovie.setVideoUrl("");
                cmoreboxMovie.setCardImageUrl("");
                goYoutube.putExtra("CmoreMovie",cmoreboxMovie);
                startActivity(goYoutube);
                return true;
            }else{
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted : " + url);
            final Uri uri = Uri.parse(url);

            prDialog.setMessage("載入網頁資料中 ...");
            // about:blank, which onDestroy loads during teardown, shows no dialog.
            if( ! url.equals("about:blank")){
                if( "api.vendor.example".equals(uri.getHost())
                        && "/devuser/Live_house.php".equals(uri.getPath())){
                    // The page for this host and path is reloaded with mode=ott added. The
                    // reloaded URL already has "mode", so this branch does not fire again for it.
                    if(uri.getQueryParameter("mode") == null){
                        view.loadUrl(uri.buildUpon().appendQueryParameter("mode", "ott").build().toString());
                    }
                }

                // The dialog shows for every non-blank start, including the reload above, and
                // onPageFinished or the 10 s auto-dismiss closes it.
                prDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            now_url = url;

            // The dismiss listener then moves focus back to the WebView.
            if(prDialog != null) {
                prDialog.dismiss();
            }

            // For media pages with this prefix, the page's own hideBTN and PlayPause functions are
            // called after load, which depends on JavaScript being enabled in onCreate.
            if(url.startsWith("http://203.0.113.10/devuser/media.php?serial=")) {
                webview1.loadUrl("javascript:hideBTN()");
                webview1.loadUrl("javascript:PlayPause()");
            }

        }
    };

    /**
     * Every show posts a dismiss 10,000 ms later on a Handler bound to the calling thread's
     * looper. That is the main thread when shown from the WebViewClient callbacks.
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
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 10 * 1000);
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: stop the timer thread, unregister the receiver, close the dialog, then
        // empty and destroy the WebView.
        super.onDestroy();
        // The key-repeat timer runs until the screen is gone.
        timer.cancel();
        Log.w(".........", "onDestroy");

        unregisterReceiver(broadcastReceiver);

        if (prDialog != null) {
            // Detaching the listener first keeps this dismiss from calling requestFocus on a
            // WebView that is about to be destroyed.
            prDialog.setOnDismissListener(null);
            prDialog.dismiss();
        }

        if (webview1 != null) {
            // Loading an empty page before clearing history and cache stops the current page,
            // including any media it is playing, before destroy.
            webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview1.clearHistory();
            webview1.clearCache(true);
            webview1.destroy();
            webview1 = null;
        }
    }

    /**
     * Runs on the timer's background thread every 100 ms, branching on the mode value that the
     * direction handlers write.
     */
    public class TimerTaskForward extends TimerTask {
        private Context context;

        public TimerTaskForward(Context context, int i) {
            this.context = context;
        }

        @Override
        public void run() {
            if (mode == 1) {
                Bundle data = new Bundle();
                data.putInt("op", 119);

            }
            if (mode == 2) {
                Bundle data = new Bundle();
                data.putInt("op", 115);
            }
            if (mode == 3) {
                Bundle data = new Bundle();
                data.putInt("op", 97);

            }
            if (mode == 4) {
                Bundle data = new Bundle();
                data.putInt("op", 100);

            }
        }

    }

    @Override
    public void onBackPressed() {

        // History comes first: back only counts toward exiting once the WebView has nowhere left
        // to go back to.
        if(webview1.canGoBack()) {
            webview1.goBack();
        }else {
            if (backToast == null) {
                backToast = Toast.makeText(ShowCmoreWeb.this, "再按一次返回結束", Toast.LENGTH_LONG);
                backToast.show();
            } else {
                finish();
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The KEYCODE_BACK constant is excluded here so a back press keeps the exit prompt alive
        // and the second press can finish the activity.
        Log.d(TAG, "onKeyDown -> " + keyCode);

        if(keyCode != KeyEvent.KEYCODE_BACK) {
            if (backToast != null) {
                backToast.cancel();
                backToast = null;
            }
        }

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    // On a left or right press, focus is pulled back to the WebView so the page
                    // receives the arrow keys.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        webview1.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        webview1.requestFocus();
                        break;
                }
                break;
        }

        // Always defers to the superclass, so default key handling, including back to
        // onBackPressed, still runs.
        return super.onKeyDown(keyCode, event);

    }

    public View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // v must be a Button, because it is cast to read its label; both branches currently
            // request focus on the WebView.
            String btnName = ((Button) v).getText().toString();
            if(btnName.equals("上捲")){
                webview1.requestFocus();
            }else{
                webview1.requestFocus();
            }
        }
    };


    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Swaps the background drawable with focus so the focused control stands out during
            // D-pad navigation.
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            }
        }
    };


}
