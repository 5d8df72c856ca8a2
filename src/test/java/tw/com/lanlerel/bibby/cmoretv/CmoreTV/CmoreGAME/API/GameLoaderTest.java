/*
 * Loads demo01's games through DatabaseLoadCmoreGameProcess, using await to turn the callback into
 * a returned list. It checks that each game carries its group's control name and page URL, and
 * that a game with a picture gets a path under files/Game holding the downloaded image.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;

/** Games: each group's control goes to its games, and their pictures are fetched into files/Game. */
@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {

    @Test
    public void gamesCarryTheirGroupsControlAndLocalPictures() throws Exception {
        Host host = Host.get();
        // await blocks until the loader calls done with its result, which becomes the returned
        // list.
        ArrayList<CmoreGame> games = await(done -> new DatabaseLoadCmoreGameProcess(host.app, "demo01").LoadGameData(done::accept));
        assertEquals(3, games.size());
        assertEquals("抽獎", games.get(1).getName());
        assertEquals("遙控器", games.get(1).getControl());
        assertEquals("跳舞毯", games.get(2).getControl());
        assertEquals("http://paas.example/tvapp/games/dance/", games.get(2).getUrl());
        assertEquals(new File(host.app.getFilesDir(), "Game/game_dance.png").getPath(), games.get(2).getPic());
        // A non-zero length shows the image was actually written to the path, not only named.
        assertTrue(new File(games.get(2).getPic()).length() > 0);
        // A game without a picture gets an empty path rather than a file.
        assertEquals("", games.get(1).getPic());
    }
}
