package tw.com.lanlerel.bibby.cmoretv.CmoreYTWebPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * YouTube player in a WebView: a page with the YouTube IFrame Player API. The page reports the
 * player's events through the "Android" interface to the YouTubeListener given to initialize, on
 * the WebView's JavaScript thread. The other calls run the player's functions on the page.
 */
public class IframeYoutubeView extends WebView {

    /** The IFrame player's states, by the numbers the page reports. */
    public enum STATE {
        UNSTARTED(-1), ENDED(0), PLAYING(1), PAUSED(2), BUFFERING(3), CUED(5);

        final int code;

        STATE(int code) {
            this.code = code;
        }

        static STATE of(int code) {
            for (STATE state : values()) {
                if (state.code == code) return state;
            }
            return UNSTARTED;
        }
    }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String change);

        /** The position in seconds, once a second. */
        void onCurrentSecond(double second);

        /** The video's length in seconds, when it starts playing; 0 for a live stream. */
        void onDuration(double duration);

        /** The page's console messages. */
        void logs(String log);
    }

    // 每秒回報播放位置; 開始播放時回報影片長度
    private static final String PAGE = "<!DOCTYPE html><html><body style=\"margin:0;background:#000\">"
            + "<div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script>"
            + "<script>var player;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
            + "playerVars:{autoplay:1,controls:0,rel:0,iv_load_policy:3},events:{"
            + "onReady:function(e){Android.onReady();},"
            + "onStateChange:function(e){Android.onStateChange(e.data);if(e.data==1)Android.onDuration(player.getDuration());},"
            + "onPlaybackQualityChange:function(e){Android.onPlaybackQualityChange(String(e.data));},"
            + "onPlaybackRateChange:function(e){Android.onPlaybackRateChange(String(e.data));},"
            + "onError:function(e){Android.onError(String(e.data));},"
            + "onApiChange:function(e){Android.onApiChange(String(e.data));}}});"
            + "setInterval(function(){if(player.getCurrentTime)Android.onCurrentSecond(player.getCurrentTime());},1000);}"
            + "function jump(sign){player.seekTo(player.getCurrentTime()+sign*player.getDuration()/50,true);}"
            + "</script></body></html>";

    private YouTubeListener youTubeListener;
    private ViewGroup.LayoutParams windowParams;

    public IframeYoutubeView(Context context) {
        super(context);
    }

    public IframeYoutubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the player page; the listener hears onReady once the player can take videos. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(String apiKey, YouTubeListener listener) {
        youTubeListener = listener;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new PageEvents(), "Android");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                youTubeListener.logs(consoleMessage.message());
                return true;
            }
        });
        loadDataWithBaseURL("https://www.youtube.com", PAGE, "text/html", "utf-8", null);
    }

    /** Plays a video from startMillis. */
    public void loadVideo(String videoId, int startMillis) {
        player("loadVideoById(" + JSONObject.quote(videoId) + "," + startMillis / 1000 + ")");
    }

    public void play() {
        player("playVideo()");
    }

    public void pause() {
        player("pauseVideo()");
    }

    /** Jumps forward by a fiftieth of the video. */
    public void fastforward() {
        call("jump(1)");
    }

    /** Jumps back by a fiftieth of the video. */
    public void rewind() {
        call("jump(-1)");
    }

    /** The player covers its parent until exitFullscreen. */
    public void playFullscreen() {
        if (windowParams == null) {
            ViewGroup.LayoutParams full = getLayoutParams();
            windowParams = new ViewGroup.LayoutParams(full);
            full.width = ViewGroup.LayoutParams.MATCH_PARENT;
            full.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(full);
            bringToFront();
        }
    }

    public void exitFullscreen() {
        if (windowParams != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = windowParams.width;
            params.height = windowParams.height;
            setLayoutParams(params);
            windowParams = null;
        }
    }

    private void player(String function) {
        call("player." + function);
    }

    /** Runs a script on the page, on the UI thread. */
    private void call(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** What the page calls. */
    public class PageEvents {
        @JavascriptInterface
        public void onReady() {
            youTubeListener.onReady();
        }

        @JavascriptInterface
        public void onStateChange(int state) {
            youTubeListener.onStateChange(STATE.of(state));
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(String quality) {
            youTubeListener.onPlaybackQualityChange(quality);
        }

        @JavascriptInterface
        public void onPlaybackRateChange(String rate) {
            youTubeListener.onPlaybackRateChange(rate);
        }

        @JavascriptInterface
        public void onError(String error) {
            youTubeListener.onError(error);
        }

        @JavascriptInterface
        public void onApiChange(String change) {
            youTubeListener.onApiChange(change);
        }

        @JavascriptInterface
        public void onCurrentSecond(double second) {
            youTubeListener.onCurrentSecond(second);
        }

        @JavascriptInterface
        public void onDuration(double duration) {
            youTubeListener.onDuration(duration);
        }
    }
}
