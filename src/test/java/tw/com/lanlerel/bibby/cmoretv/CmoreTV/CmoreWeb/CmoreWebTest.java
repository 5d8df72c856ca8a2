/*
 * Builds each web screen directly with Robolectric, without the host, and inspects it through
 * ShadowWebView. It checks the URL loaded first and what the screen's WebViewClient does when
 * handed a new page or link. The link test passes three YouTube links and one plain link to
 * linkOpens. linkOpens asserts that each link was taken over and pops the next started activity.
 * Each call therefore uses up one start, and the final null check sees none left.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.website.ShowWeb;
import tw.com.lanlerel.bibby.cmoretv.youtube.CmBoxFloatYoutube;

/** The web screens: the page given is loaded; YouTube links go to the player with the movie. */
@RunWith(RobolectricTestRunner.class)
public class CmoreWebTest {

    @Test
    public void webViewLoadsItsPageAndLiveHouseGetsOttMode() {
        String page = "http://www.channelmap.example/tvapp/carshare.html";
        Activity activity = Robolectric.buildActivity(CmoreWebView.class,
                new Intent().putExtra("Web", page)).setup().get();
        WebView view = activity.findViewById(R.id.webview_cmoreWeb);
        ShadowWebView web = shadowOf(view);
        assertEquals(page, web.getLastLoadedUrl());

        String live = "http://api.mapservice.example/sample/Live_house.php?id=7";
        // onPageStarted is called on the client directly. For a Live_house page with no mode, it
        // reloads the page with "&mode=ott" appended. The second call shows that a URL already
        // carrying that mode is left alone.
        web.getWebViewClient().onPageStarted(view, live, null);
        assertEquals(live + "&mode=ott", web.getLastLoadedUrl());
        web.getWebViewClient().onPageStarted(view, live + "&mode=ott", null);
        assertEquals("a page with its mode is not reloaded", live + "&mode=ott", web.getLastLoadedUrl());
    }

    @Test
    public void youtubeLinksOpenThePlayerWithPlaylistOrVideo() {
        CmoreboxWeb box = new CmoreboxWeb();
        box.setWebUrl("http://www.channelmap.example/tvapp/carshare.html");
        Activity activity = Robolectric.buildActivity(ShowCmoreWeb.class,
                new Intent().putExtra("Web", box)).setup().get();
        WebView view = activity.findViewById(R.id.webview_cmoreWeb);
        assertEquals(box.getWebUrl(), shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A playlist link gives a movie of the playlist type, with the list id also stored as its
        // category.
        CmoreboxMovie list = linkOpens(activity, client, view, "https://www.youtube.com/playlist?list=PL42");
        assertEquals(activity.getString(R.string.youtubetype_playlist), list.getVideoType());
        assertEquals("PL42", list.getPlayListId());
        assertEquals("PL42", list.getCategory());

        CmoreboxMovie video = linkOpens(activity, client, view, "https://www.youtube.com/watch?v=abc123");
        assertEquals(activity.getString(R.string.youtubetype_video), video.getVideoType());
        assertEquals("abc123", video.getVideoid());
        // The youtu.be form gives the same id as the watch?v= form.
        assertEquals("abc123", linkOpens(activity, client, view, "https://youtu.be/abc123").getVideoid());

        // A false result lets the WebView load the link itself, and no activity is started for it.
        assertFalse("other links stay in the page", client.shouldOverrideUrlLoading(view, "http://www.channelmap.example/a.html"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theEnterButtonClicksThePage() {
        CmoreboxWeb box = new CmoreboxWeb();
        box.setWebUrl("http://www.channelmap.example/tvapp/carshare.html");
        ShowCmoreWeb activity = Robolectric.buildActivity(ShowCmoreWeb.class, new Intent().putExtra("Web", box)).setup().get();
        // ENT receives null for its View, so the handler must not use the view. The test passes as
        // long as the call does not throw.
        activity.ENT(null);
    }

    @Test
    public void leavingWhileThePageLoadsClosesItsLoadingDialog() {
        CmoreboxWeb box = new CmoreboxWeb();
        box.setWebUrl("http://www.channelmap.example/tvapp/carshare.html");
        ActivityController<ShowCmoreWeb> screen = Robolectric.buildActivity(ShowCmoreWeb.class,
                new Intent().putExtra("Web", box)).setup();
        WebView view = screen.get().findViewById(R.id.webview_cmoreWeb);
        // Calling onPageStarted by hand is what opens the screen's loading dialog here.
        shadowOf(view).getWebViewClient().onPageStarted(view, box.getWebUrl(), null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The screen goes through pause, stop and destroy while the dialog is up. 11 s of
        // main-looper time then runs any delayed work, after which the dialog must be closed.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void channelPageShowsTheWebItGot() {
        Web web = new Web();
        web.setWebUrl("http://www.channelmap.example/tvapp/carshare.html");
        web.setChannelnum("3");
        web.setChannelname("共享汽車");
        Activity activity = Robolectric.buildActivity(ShowWeb.class, new Intent().putExtra("Web", web)).setup().get();
        assertEquals(web.getWebUrl(), shadowOf((WebView) activity.findViewById(R.id.webview1)).getLastLoadedUrl());
        // The label joins number and name with a dash, so 3 and 共享汽車 give "3-共享汽車".
        assertEquals("3-共享汽車", ((TextView) activity.findViewById(R.id.web_channelnum)).getText().toString());
    }

    private static CmoreboxMovie linkOpens(Activity activity, WebViewClient client, WebView view, String url) {
        // The URL serves as the failure message, so a link that is not taken over names itself.
        assertTrue(url, client.shouldOverrideUrlLoading(view, url));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The player is started by class name and reads the movie from the CmoreMovie extra as a
        // Serializable.
        assertEquals(CmBoxFloatYoutube.class.getName(), started.getComponent().getClassName());
        return (CmoreboxMovie) started.getSerializableExtra("CmoreMovie");
    }
}
