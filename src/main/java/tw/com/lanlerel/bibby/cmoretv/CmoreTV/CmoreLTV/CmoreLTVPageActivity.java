/*
 * Builds the channel list from the local LTVinfo table. onCreate reads the userId extra first,
 * because the loading query depends on it, then fills AllChannelArrayList and hands it to the
 * adapter. It then restores focus to the saved channel id. On a click, the youtube_isweb resource
 * chooses between two player activities, and the picked CmoreboxMovie is passed to the player as
 * an extra.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;

/**
 * 頻道表: every shown channel of LTVinfo, with focus on the last played one (LTVRecordChannel).
 * Picking a channel opens the player on it, with the userId extra, and closes this page.
 */
public class CmoreLTVPageActivity extends Activity {

    MySQLite dbHelper;
    String userId;
    RecyclerView recyclerView;
    LTVRecyclerViewAdapter ltvRecyclerViewAdapter;
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ltv_page_activity_l);

        dbHelper = new MySQLite(this);
        // userId is read before the data load because getLTVAllChannelData compares it with
        // USER_DEMO1 to decide where to stop.
        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        AllChannelArrayList.addAll(getLTVAllChannelData());

        recyclerView = findViewById(R.id.recyclerView_ltv_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ltvRecyclerViewAdapter = new LTVRecyclerViewAdapter(this);
        ltvRecyclerViewAdapter.setChannelDatas(AllChannelArrayList);
        //焦點停在上次看的頻道
        int record = getSharedPreferences("sharedPreferences", MODE_PRIVATE).getInt(getResources().getString(R.string.LTVRecordChannel), 0);
        // The saved value defaults to 0 when nothing is stored. If no loaded channel has that id,
        // no focus position is set and the list stays at the top.
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            // getId is the number parsed from column 1 in getLTVAllChannelData. The break keeps
            // the first match.
            if (AllChannelArrayList.get(i).getId() == record) {
                ltvRecyclerViewAdapter.setFocusPosition(i);
                recyclerView.scrollToPosition(i);
                break;
            }
        }
        ltvRecyclerViewAdapter.setFirstFocus(true);
        ltvRecyclerViewAdapter.setOnClickListener(new LTVRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                // The player is chosen as on the home screen, by youtube_isweb.
                Intent intent;
                if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                    intent = new Intent(CmoreLTVPageActivity.this, CmoreLTVFloatYoutube.class);
                } else {
                    intent = new Intent(CmoreLTVPageActivity.this, CmoreLTVTest2FloatYoutube.class);
                }
                // position indexes the same list that was given to the adapter, so the clicked row
                // and the extra refer to the same channel.
                intent.putExtra(getResources().getString(R.string.DataLTV), AllChannelArrayList.get(position));
                intent.putExtra(getResources().getString(R.string.userId), userId);
                startActivity(intent);
                // This page is closed, so Back from the player does not come back to it.
                finish();
            }
        });
        recyclerView.setAdapter(ltvRecyclerViewAdapter);
    }

    //取得LTV頻道資料: the players' list, up to channel 100 for users other than USER_DEMO1
    private ArrayList<CmoreboxMovie> getLTVAllChannelData() {
        ArrayList<CmoreboxMovie> datas = new ArrayList<>();
        // Only rows with Channeldisplay '1' are read. In SQLite, casting to the type name '999'
        // gives numeric affinity, so ChannelNum sorts as a number: 9 comes before 10, where text
        // order would put '10' first.
        Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='1' ORDER BY CAST(ChannelNum AS '999')", null);
        while (cursor.moveToNext()) {
            // Unless userId equals USER_DEMO1, the loop stops at the first row whose column 1 is
            // over 100 and drops every later row. For example, column 1 values 5, 99, 101, 3 yield
            // only 5 and 99. A non-numeric value there throws NumberFormatException.
            if (!getResources().getString(R.string.USER_DEMO1).equals(userId) && Integer.valueOf(cursor.getString(1)) > 100) {
                break;
            }
            // Rows with an empty column 4 or an empty name in column 2 are skipped rather than
            // shown.
            if (cursor.getString(4).equals("") || cursor.getString(2).equals("")) {
                continue;
            }
            // The CmoreLTV keeps row fields 1 to 6 as text and travels inside the CmoreboxMovie to
            // the player.
            CmoreLTV ltv = new CmoreLTV();
            ltv.setPgmID(cursor.getString(1));
            ltv.setPgmName(cursor.getString(2));
            ltv.setShowTime(cursor.getString(3));
            ltv.setw(cursor.getString(4));
            ltv.sett(cursor.getString(5));
            ltv.setm(cursor.getString(6));

            // The fixed fields mark the entry as a free LTV channel with no image or video URL.
            // Its id is the one compared with the saved focus record.
            CmoreboxMovie channel = new CmoreboxMovie();
            channel.setId(Integer.valueOf(cursor.getString(1)));
            channel.setChannelname(cursor.getString(2));
            channel.setPlayListChannelName(cursor.getString(2));
            channel.setVideoType(getResources().getString(R.string.videotype_LTV));
            channel.setBackgroundImageUrl("");
            channel.setVideoUrl("");
            channel.setCardImageUrl("");
            channel.setBigClass("類第四台/LTV");
            channel.setSmallClass("免費頻道");
            channel.setCmoreLTV(ltv);
            datas.add(channel);
        }
        // The cursor is closed here on both exits: after the last row and after the break.
        cursor.close();
        return datas;
    }
}
