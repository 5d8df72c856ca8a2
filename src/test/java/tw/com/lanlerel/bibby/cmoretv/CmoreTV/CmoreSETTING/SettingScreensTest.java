/*
 * Drives the settings home screen in a TV-sized landscape configuration: open starts it as the
 * home screen would, with a user id and start-window choices, keys sends D-pad keys with a pause
 * after each, and rows renders the BrowseFragment's rows as "header: card names" strings. One test
 * picks 歡唱KTV as the start window and checks it in shared preferences, opens the system settings,
 * then plays, pauses and resumes a help video. The other puts a newer version into the stub store
 * and checks that the download lands on disk and a content URI is handed on. The server store is
 * reset before and after each test.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoYoutube;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;

/** Settings (設定/更多): system settings and the start window, software update, help videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingScreensTest {
    /**
     * Assigned in setUp, after which the store is reset so each test starts from the same server
     * data.
     */
    Host host;

    @Before
    public void setUp() {
        host = Host.get();
        host.server.store.reset();
    }

    @After
    public void tearDown() {
        host.server.store.reset();
    }

    @Test
    public void settingsKeepTheStartWindowAndPlayTheHelpVideos() throws Exception {
        open();
        Map<String, String> texts = host.texts();
        // The title views share one id; the keys with #1 and #2 read the second and third of them
        // in the texts map.
        assertEquals(List.of("系統設定", "軟體更新", "軟體資訊"), List.of(texts.get("textView_setting_title"),
                texts.get("textView_setting_title#1"), texts.get("textView_setting_title#2")));
        // Only one row shows at first and its header name is empty, hence the leading ": ".
        assertEquals(List.of(": 設定起始畫面 Android系統設定 更多應用 開發人員選項 版面比例大小 版權及隱私權聲明"), rows());

        // from the list into the first card: 設定起始畫面, then 唱歌 (歡唱KTV)
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // The start-window choices show in the latest AlertDialog; position 2 is the third item,
        // 唱歌, whose correspond value 歡唱KTV is what gets stored under STARTMODE.
        RecyclerView choices = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), RecyclerView.class);
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        host.run(500);
        assertEquals("歡唱KTV", host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getString("STARTMODE", ""));

        // system screens go to the system
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // host.external() records intents that leave the app; the last one must carry the system
        // settings action.
        assertEquals(Settings.ACTION_SETTINGS, host.external().get(host.external().size() - 1).getAction());

        // Two lefts return to the header list and two downs move to the help row, whose header is
        // 操作說明.
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("操作說明: 遙控器操作 設定起始畫面", rows().get(0));
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.activity() instanceof CmoreVideoYoutube);
        // Polls up to 50 times, 100 apart, until the view keyed "#0" reports PLAYING; its text
        // joins the player state with the video id help0001.
        for (int i = 0; i < 50 && !String.valueOf(host.texts().get("#0")).startsWith("PLAYING"); i++) host.run(100);
        assertEquals("PLAYING  help0001", host.texts().get("#0"));
        host.click("button_vod_Pauseplay");
        host.run(300);
        assertEquals("PAUSED  help0001", host.texts().get("#0"));
        // A second click on the same button toggles the player from paused back to playing.
        host.click("button_vod_Pauseplay");
        host.run(300);
        assertEquals("PLAYING  help0001", host.texts().get("#0"));
    }

    @Test
    public void softwareUpdateDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        // Sets the stored latest version to code 81 and name 8.1 and puts the object back, so the
        // update row announces 8.1.
        JsonObject versions = host.server.store.get("update-version").getAsJsonObject();
        JsonObject latest = versions.getAsJsonObject("latest");
        latest.addProperty("versionCode", 81);
        latest.addProperty("versionName", "8.1");
        host.server.store.put("update-version", versions);
        open();
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        // The update row shows the new-version notice card followed by two more cards.
        assertEquals(List.of(": 新版本：8.1\n請更新 CmoreTV完整版 Youtube"), rows());

        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // The first Button found in the update dialog's view tree is the one labelled 更新.
        Button update = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), Button.class);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        host.run(3000);
        assertTrue(new File(host.app.getFilesDir(), "CTV/app_v81.apk").isFile());
        assertEquals("content://tw.com.lanlerel.wenchinew.cmoretv/CTV/app_v81.apk",
                String.valueOf(host.external().get(host.external().size() - 1).getData()));
    }

    /** The first view of the given type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking root before its children and the children in order, so
        // the first match in that order wins; returns null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Settings as the home screen opens them, with the start-window choices it hands on. */
    private void open() throws Exception {
        // Three start-window items: the name is what the dialog lists, and the correspond value is
        // what is stored once that item is picked.
        ArrayList<CmoreHomeItem> starts = new ArrayList<>();
        starts.add(item("預設", "預設"));
        starts.add(item("電視台", "電視台"));
        starts.add(item("唱歌", "歡唱KTV"));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        Intent intent = new Intent(host.app, CmoreSettingHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("USERID", "u1");
        intent.putExtra("data2", starts);
        host.app.startActivity(intent);
        host.run(2000);
    }

    private static CmoreHomeItem item(String name, String correspond) {
        CmoreHomeItem item = new CmoreHomeItem();
        item.setitemName(name);
        item.setCorrespond(correspond);
        return item;
    }

    /**
     * Each key is followed by 1000 of host time so focus moves and loads settle before the next
     * key is sent.
     */
    private void keys(int... codes) throws Exception {
        for (int code : codes) {
            host.key(code);
            host.run(1000);
        }
    }

    /** Each row's header with the names of its cards. */
    private List<String> rows() {
        // The BrowseFragment placed in frameLayout_setting holds the row adapter that is read
        // here.
        ObjectAdapter rows = ((BrowseFragment) host.activity().getFragmentManager()
                .findFragmentById(R.id.frameLayout_setting)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            ListRow row = (ListRow) rows.get(r);
            StringBuilder s = new StringBuilder(row.getHeaderItem().getName() + ":");
            for (int i = 0; i < row.getAdapter().size(); i++) {
                Object card = row.getAdapter().get(i);
                // Movie and web cards print their channel names; any other card prints through its
                // toString.
                s.append(" ").append(card instanceof CmoreboxMovie ? ((CmoreboxMovie) card).getChannelname()
                        : card instanceof CmoreboxWeb ? ((CmoreboxWeb) card).getChannelname() : card);
            }
            names.add(s.toString());
        }
        return names;
    }
}
