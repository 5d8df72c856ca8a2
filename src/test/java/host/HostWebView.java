package host;

import android.webkit.WebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView: Robolectric's, which runs no page script, keeping in order every URL and
 * "javascript:" script that the app loads into it. Registered for every test in
 * robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    /** The WebViews that loaded something in this test, shown or not (a script engine's). */
    static final List<WebView> seen = new CopyOnWriteArrayList<>();
    public final List<String> loaded = new CopyOnWriteArrayList<>();
    @RealObject private WebView web;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!seen.contains(web)) seen.add(web);
        loaded.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Resetter
    public static void reset() {
        seen.clear();
        ShadowWebView.reset();
    }
}
