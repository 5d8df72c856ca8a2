/*
 * Starts CmBoxFloatYoutube with a YouTube movie under Robolectric, using the stub player fragment,
 * and follows it on the paused main looper. The stub posts its initialization and listener calls,
 * so the test idles the looper until the activity holds a playing player. It then reads the state
 * text the fragment shows and advances the clock. After 30 s the activity is still open, and once
 * the stub's fixed video length has passed it is finishing.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/** The player of YouTube links: it plays the movie it was given and closes after its end. */
@RunWith(RobolectricTestRunner.class)
public class CmBoxFloatYoutubeTest {

    @Test
    public void playsTheVideoItGotUntilItsEnd() throws Exception {
        StubServer.start();
        CmoreboxMovie movie = new CmoreboxMovie();
        movie.setVideoType("youtube_video");
        movie.setCategory("abc123");
        movie.setVideoid("abc123");
        movie.setChannelname("");
        movie.setChannelnum("");
        CmBoxFloatYoutube activity = Robolectric.buildActivity(CmBoxFloatYoutube.class,
                new Intent().putExtra("CmoreMovie", movie)).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // Idles and sleeps by turns for up to 20 s in all. Idling runs the posted initialization
        // and listener calls.
        while ((activity.youtubePlayer == null || !activity.youtubePlayer.isPlaying()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the player was handed over", activity.youtubePlayer);
        String shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof YouTubePlayerSupportFragment) shown = ((TextView) f.getView()).getText().toString();
        }
        // The stub shows the state and the video id separated by two spaces.
        assertEquals("PLAYING  abc123", shown);

        // idleFor moves the looper clock forward, and the stub reads its position through
        // SystemClock, so 30 s pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(activity.youtubePlayer.getCurrentTimeMillis() >= 30000);
        assertFalse(activity.isFinishing());
        // Advancing by the whole video length from 30 s in goes past the end callback that the
        // stub posted when the video loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerSupportFragment.videoDurationMillis));
        assertTrue("the only video ended", activity.isFinishing());
    }
}
