/*
 * Checks the self-update flow against the stub server. The test edits the served version entry,
 * the helper reads it and sets reflashFlag, and only when the flag is 1 is checkVersion called and
 * the host run long enough for the download. Version code 81 ends with the APK under files/CTV and
 * an intent carrying its content URI. Code 80 leaves reflashFlag at 0, nothing on disk and no
 * intent.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

/** APK self-update: a newer version on the server is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class UpdateApkHelperTest {
    private static final String VERSION_URL = "http://updates.example/tv/update/client/version.php?type=clientnew";

    /**
     * A plain activity implementing the helper's callback, because the helper is built from an
     * activity; UnUpDate does nothing here.
     */
    public static class Screen extends Activity implements UpdateApkHelper.UpDateCallback {
        @Override
        public void UnUpDate(int type) {
        }
    }

    @After
    public void reset() {
        Host.get().server.store.reset();
    }

    /**
     * Sets versionCode and apk_url on the "clientnew" entry and puts the entry back so the server
     * serves it; the after-test reset restores the original.
     */
    private UpdateApkHelper check(Host host, int versionCode, String apk) throws Exception {
        JsonObject versions = host.server.store.get("update-version").getAsJsonObject();
        JsonObject clientnew = versions.getAsJsonObject("clientnew");
        clientnew.addProperty("versionCode", versionCode);
        clientnew.addProperty("apk_url", "http://update.example/apk/" + apk);
        host.server.store.put("update-version", versions);
        Activity screen = Robolectric.buildActivity(Screen.class).setup().get();
        UpdateApkHelper helper = new UpdateApkHelper(screen);
        helper.GetVersionFromServer(VERSION_URL);
        helper.getReflashVerSion();
        if (helper.reflashFlag == 1) {
            helper.checkVersion();
            // Gives the download 3 s of the host's time before the checks run.
            host.run(3000);
        }
        return helper;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Host host = Host.get();
        UpdateApkHelper helper = check(host, 81, "app_v81.apk");
        assertEquals(1, helper.reflashFlag);
        assertTrue(new File(host.app.getFilesDir(), "CTV/app_v81.apk").isFile());
        assertEquals("content://tw.com.lanlerel.wenchinew.cmoretv/CTV/app_v81.apk",
                String.valueOf(host.external().get(0).getData()));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        Host host = Host.get();
        UpdateApkHelper helper = check(host, 80, "app_v81.apk");
        assertEquals(0, helper.reflashFlag);
        assertFalse(new File(host.app.getFilesDir(), "CTV").exists());
        assertTrue(host.external().isEmpty());
        // asked by hand (as the settings do), it also tells the version is the latest
        assertFalse(helper.checkInstalledApp());
    }
}
