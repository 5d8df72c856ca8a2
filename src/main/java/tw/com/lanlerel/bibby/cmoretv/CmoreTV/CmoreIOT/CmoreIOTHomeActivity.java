/*
 * Shows a home menu of IoT features as a five-column grid, where tile images come from image and
 * labels from a parallel name array built in onCreate. The key and click handlers identify a tile
 * by comparing its label text, not its position. A left/right key release shows a description in
 * textViewInfo. A click opens the socket screen, opens a web page for the live camera, or loads
 * the user's video-call contacts. Contacts are fetched with the account read from
 * SharedPreferences and listed in a dialog, and picking one opens a call page built from the
 * stored maid and that contact's RTC user.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.API.DatabaseLoadCmoreWebRTCProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Adapter.IOTRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Adapter.WebRTCRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Model.CmoreWebRTC;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;

public class CmoreIOTHomeActivity extends Activity {

    /**
     * Tile images in display order; index i pairs with name[i] in onCreate, so both arrays must
     * keep the same length and order.
     */
    int image[] = {
            R.drawable.cmore_iot_home_socket_pic,
            R.drawable.cmore_iot_home_live_pic,
            R.drawable.cmore_iot_mqtt_pic
            ,R.drawable.logo_cmorepaas,
            R.drawable.cmore_iot_webrtc_pic
    };

    RecyclerView recyclerView;
    TextView textViewInfo;
    AlertDialog alertDialog;
    IOTRecyclerViewAdapter iotRecyclerViewAdapter;
    WebRTCRecyclerViewAdapter webRTCRecyclerViewAdapter;
    SharedPreferences sharedPreferences;
    /**
     * These stay empty strings if the preference keys were never saved, and are then used as-is in
     * the contact query, the dialog title and the call URL.
     */
    String userId = "", userMaid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_iot_home_activity_l);

        //取得存SharedPreferences中的PAASACCOUNT與PAASMAID
        sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // The keys are resource strings, so whatever stores the account must use the same
        // resources.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        userMaid = sharedPreferences.getString(getResources().getString(R.string.PAASMAID), "");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_iot_home_item);
        textViewInfo = (TextView) findViewById(R.id.textView_iot_home_info);

        // With five tiles and five columns, every tile sits in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreIOTHomeActivity.this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Both listeners match tiles by these exact texts, so changing a label here or in the
        // string resources needs the same change in their if chains, or the tile stops reacting.
        String[] name = {CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTSocketPlug), CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTLive), "MQTT", "YouTube Web Player","視訊通話聯絡人"};
        iotRecyclerViewAdapter = new IOTRecyclerViewAdapter(this);
        iotRecyclerViewAdapter.setItemData(image, name);
        iotRecyclerViewAdapter.setOnKeyListener(itemOnKeyListener);
        iotRecyclerViewAdapter.setOnClickListener(onClickListener);
        recyclerView.setAdapter(iotRecyclerViewAdapter);

    }

    public IOTRecyclerViewAdapter.ItemOnKeyListener itemOnKeyListener = new IOTRecyclerViewAdapter.ItemOnKeyListener() {

        @Override
        public void onKey(View itemView, int keyCode, KeyEvent event, int position) {
            //key up 時更新說明文字
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    TextView textView = (TextView) itemView.findViewById(R.id.cmoreIOT_Home_TextView);

                    // A label with no matching branch leaves the previous description in place.
                    if (textView.getText().toString().equals(CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTSocketPlug))) {
                        textViewInfo.setText("應用WiFi智慧插座與居家電器(電燈、電視、電扇等)作物聯網智慧化控制。");
                    } else if (textView.getText().toString().equals(CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTLive))) {
                        textViewInfo.setText("應用網路攝影機作Cmore-IoT Talk物聯網智慧化即時直播。");
                    } else if (textView.getText().toString().equals("MQTT")) {
                        textViewInfo.setText("MQTT通訊協定");
                    } else if (textView.getText().toString().equals("YouTube Web Player")) {
                        textViewInfo.setText("實測Youtube player在OTT web上");
                    }else if (textView.getText().toString().equals("視訊通話聯絡人")) {
                        textViewInfo.setText("尋找視訊通話聯絡人");
                    }
                }

            }

        }
    };

    /**
     * The position argument is not used; the branch is picked from the clicked tile's label text.
     */
    public IOTRecyclerViewAdapter.onClickListener onClickListener = new IOTRecyclerViewAdapter.onClickListener() {
        @Override
        public void onClickListener(View imageview, int position) {
            TextView textView = (TextView) imageview.findViewById(R.id.cmoreIOT_Home_TextView);
            if (textView.getText().toString().equals(CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTSocketPlug))) {
                startActivity(new Intent(CmoreIOTHomeActivity.this, CmoreIOTActivity.class));
            } else if (textView.getText().toString().equals(CmoreIOTHomeActivity.this.getResources().getString(R.string.IOTLive))) {
                // The page URL is wrapped in a CmoreboxWeb and passed as the "Web" extra, which
                // putExtra only accepts because that class is Serializable or Parcelable.
                CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                cmoreboxWeb.setWebUrl("http://iot.example:8000/static/map-cam/index-col-sm.iframe.html?rtsp://203.0.113.10:5000/live1.sdp");
                startActivity(new Intent(CmoreIOTHomeActivity.this, ShowCmoreWeb.class).putExtra("Web", cmoreboxWeb));
            }else if (textView.getText().toString().equals("視訊通話聯絡人")) {
                //取得WebRTC資料
                new DatabaseLoadCmoreWebRTCProcess(CmoreIOTHomeActivity.this,"view","",userId).LoadWebRTCData(new DatabaseLoadCmoreWebRTCProcess.CallBack() {
                    @Override
                    public void onWebRTCData(Exception exception, ArrayList<CmoreWebRTC> cmoreWebRTCList) {
                        // Both branches go through runOnUiThread, which runs at once if already on
                        // the main thread, so the dialog and toast are built on the main thread
                        // whichever thread calls back.
                        if (exception == null){
                            CmoreIOTHomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Linear layout 載入dialog
                                    LinearLayout linearLayout = new LinearLayout(CmoreIOTHomeActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                                    // Dialog Title
                                    TextView dialogTitle = new TextView(CmoreIOTHomeActivity.this);
                                    // The title shows the same userId that was sent with the
                                    // contact query.
                                    dialogTitle.setText(userId+" 您的聯絡人");
                                    dialogTitle.setTextSize(20);
                                    dialogTitle.setBackgroundResource(R.color.CmoreOTTDiaTitle);

                                    // RecyclerView 載入dialog
                                    RecyclerView recyclerView = new RecyclerView(CmoreIOTHomeActivity.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CmoreIOTHomeActivity.this,LinearLayoutManager.VERTICAL,false));
                                    // The adapter is kept in a field because RTConClickListener
                                    // looks up the clicked contact through it; each successful
                                    // load replaces it, so clicks resolve against the latest list.
                                    webRTCRecyclerViewAdapter = new WebRTCRecyclerViewAdapter(CmoreIOTHomeActivity.this);
                                    webRTCRecyclerViewAdapter.setItemData(cmoreWebRTCList);
                                    webRTCRecyclerViewAdapter.setOnClickListener(RTConClickListener);
                                    recyclerView.setAdapter(webRTCRecyclerViewAdapter);

                                    //新增元件
                                    linearLayout.addView(dialogTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1));
                                    // With zero height and weights 1 and 9, the dialog's height is
                                    // split about 10% to the title and 90% to the list.
                                    linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,9));

                                    //Dialog
                                    alertDialog = new AlertDialog.Builder(CmoreIOTHomeActivity.this)
                                            .setView(linearLayout)
                                            .show();
                                }
                            });
                        } else {
                            // On failure only a log entry and a toast appear; no dialog is built
                            // and alertDialog keeps any earlier one.
                            Log.e("CmoreIOTHomeActivity", "LoadWebRTCData failed", exception);
                            CmoreIOTHomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CmoreIOTHomeActivity.this, "載入視訊通話聯絡人失敗", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * Opens the call page in whatever app handles ACTION_VIEW for the URL. The position indexes
     * webRTCRecyclerViewAdapter, which is the adapter of the dialog that produced the click.
     */
    public WebRTCRecyclerViewAdapter.onClickListener RTConClickListener = new WebRTCRecyclerViewAdapter.onClickListener() {

        @Override
        public void onClickListener(View imageview, int position) {
            Intent RTCintent = new Intent(Intent.ACTION_VIEW);
            // userMaid fills paas_id and the picked contact's RTC user fills to_id.
            RTCintent.setData(Uri.parse("https://paas.example/plus/webrtc_publish.php?paas_id="+userMaid+"&to_id="+webRTCRecyclerViewAdapter.getItem(position).getRTCuser()));
            CmoreIOTHomeActivity.this.startActivity(RTCintent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recently shown dialog is cancelled. It is null if the contacts were never
        // loaded successfully, so the check avoids calling cancel on null.
        if (alertDialog != null){
            alertDialog.cancel();
        }
    }
}
