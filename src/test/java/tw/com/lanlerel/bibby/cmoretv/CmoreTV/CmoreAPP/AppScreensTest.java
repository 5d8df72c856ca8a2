/*
 * Drives the app grid under Robolectric at a TV-sized landscape configuration, with every step
 * going through Host. setUp registers four fake packages with the shadow package manager: three
 * have a main activity in a launcher category and one has none. The tests then launch a screen and
 * steer it with D-pad keys. pick moves focus into the grid, selects a card by its shown name and
 * presses OK. cards reads the names back from the grid's adapter. grid chooses the fragment by the
 * current activity, so the same helpers work on both the home grid and SelectAppsActivity. The
 * saved applist preference is the state the grid reads at start and rewrites on each change.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/** The app grid (應用程式): the user's apps among the installed ones, opening one, adding and removing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppScreensTest {
    Host host;
    SharedPreferences sharedPreferences;

    @Before
    public void setUp() {
        // Host.get() supplies the application, the key and timing helpers and the record of
        // intents sent to other apps.
        host = Host.get();
        // installed as the system has them: three apps a launcher can open, and a plain service
        install("com.example.notes", "記事本", Intent.CATEGORY_LAUNCHER);
        install("com.netflix.ninja", "Netflix", Intent.CATEGORY_LEANBACK_LAUNCHER);
        install("com.example.weather", "天氣", Intent.CATEGORY_LAUNCHER);
        // A null category installs the package with no activity at all, so no launcher query can
        // find it.
        install("com.example.sync", "同步服務", null);
        sharedPreferences = host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void gridOpensTheUsersAppsAndKeepsWhatIsAddedOrRemoved() throws Exception {
        // applist holds package names in display order, comma-separated; com.example.gone is not
        // installed, so the expected grid skips it and shows the two installed apps, then the add
        // card.
        sharedPreferences.edit().putString("applist", "com.netflix.ninja,com.example.gone,com.example.notes").commit();
        host.launch("CmoreAppHomeActivity", Map.of("MODE", "APP", "USERID", "u1"));
        // Gives the grid time to read the preference and load the package labels before cards() is
        // read.
        host.run(1500);
        assertEquals(List.of("Netflix", "記事本", "新增應用程式"), cards());

        pick("記事本");
        // host.external() records intents handed to other apps in order; the last entry is the one
        // this pick just sent.
        Intent launch = host.external().get(host.external().size() - 1);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), launch.getComponent());

        // 新增應用程式 lists every app a launcher can open (this one too); a chosen one is removed, another added
        pick("新增應用程式");
        assertTrue(host.activity() instanceof SelectAppsActivity);
        // The list begins with the app under test, then the three launcher apps; 同步服務 is absent
        // because it has no launcher filter.
        assertEquals(List.of("CmoreTV", "記事本", "Netflix", "天氣"), cards());
        pick("記事本");
        // Picking an app that is already in the list removes it and returns to the grid, leaving
        // Netflix and the add card.
        assertEquals(List.of("Netflix", "新增應用程式"), cards());
        pick("新增應用程式");
        pick("天氣");
        assertEquals(List.of("Netflix", "天氣", "新增應用程式"), cards());
        // The saved preference follows the grid exactly, and the uninstalled package from the
        // start has been dropped.
        assertEquals("com.netflix.ninja,com.example.weather", sharedPreferences.getString("applist", ""));
    }

    /**
     * nonLocalizedLabel makes loadLabel return the given label. With a category, a Main activity
     * with a MAIN filter in that category is added, so a launcher query and a launch intent can
     * resolve to it.
     */
    private void install(String packageName, String label, String category) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(host.app.getPackageManager());
        packageManager.installPackage(packageInfo);
        if (category != null) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(category);
            packageManager.addActivityIfNotPresent(main);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    /** Selects the card with the given name in the shown grid and presses OK on it. */
    private void pick(String name) throws Exception {
        // A DPAD_RIGHT press first moves focus into the grid when it lacks it, so that the later
        // OK press is delivered to the grid.
        if (!grid().getView().hasFocus()) keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        // indexOf gives -1 for a name that is not shown, so a wrong name fails here or at the OK
        // press.
        grid().setSelectedPosition(cards().indexOf(name));
        host.run(500);
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private void keys(int... codes) throws Exception {
        for (int code : codes) {
            host.key(code);
            // Each key is followed by a second of run time so transitions and adapter updates
            // settle before the next key.
            host.run(1000);
        }
    }

    @Test
    public void aPlaylistCardOfTheVodGridShowsItsFirstVideo() throws Exception {
        // The same SelectAppsActivity in VOD mode lists videos of the class 旅遊精選 instead of apps.
        host.launch("SelectAppsActivity", Map.of("MODE", "VOD", "VODCLASS", "旅遊精選", "USERID", "u1"));
        host.run(3000);
        // 台灣走透透, the playlist PLtravelTaiwan01, begins with trv0001
        CmoreboxMovie card = (CmoreboxMovie) grid().getAdapter().get(1);
        assertEquals("PLtravelTaiwan01", card.getPlayListId());
        assertEquals("http://images.example/yt/trv0001/default.jpg", card.getCardImageUrl());
    }

    private VerticalGridFragment grid() {
        // SelectAppsActivity hosts its grid in fragment_selectapps; any other activity is assumed
        // to be the home grid in frameLayout_app.
        int id = host.activity() instanceof SelectAppsActivity ? R.id.fragment_selectapps : R.id.frameLayout_app;
        return (VerticalGridFragment) host.activity().getFragmentManager().findFragmentById(id);
    }

    private List<String> cards() {
        ObjectAdapter adapter = grid().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            Object card = adapter.get(i);
            // App cards are PackageInfo and are named by their label; any other card is named by
            // its toString.
            names.add(card instanceof PackageInfo
                    ? ((PackageInfo) card).applicationInfo.loadLabel(host.app.getPackageManager()).toString() : card.toString());
        }
        return names;
    }
}
