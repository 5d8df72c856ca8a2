/*
 * Shows one DJ's page on a TV-style screen, starting from a CmoreDJ passed in the launching intent
 * under "DJDATA". onCreate reloads that DJ to fetch its logo, sizes the name text by its length,
 * and wires click and focus listeners onto the action buttons. If a user account is stored, it
 * also checks the subscription state and then starts a news marquee that rotates every 15 seconds.
 * The embedded fragment in R.id.fragment_dj reports its product total and current selection back
 * through dataNum and selectIndex, which drive the counter label. Key presses are throttled here,
 * and DPAD_UP is forwarded to that fragment while it holds focus.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreNews;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAllDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCheckDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadDJNewsProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadSubScriptDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseUpLoadDJOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreDJActivity extends Activity implements CmoreDJFragment.FragmentCallBack {

    /**
     * Replaced wholesale by the news load in getMarquee and read by the rotation ticks; only those
     * ticks index into it, and they run on the UI thread.
     */
    ArrayList<CmoreNews> AllCmoreVODMarqueeList = new ArrayList<>();

    /**
     * Starts as the intent copy and is swapped for the first record returned by the reload in
     * onCreate, so later clicks use whichever copy is current.
     */
    CmoreDJ cmoreDJ;

    TextView textViewGoShop, marquee, DJProductNumTextView;

    /**
     * Fixed slots: 0 subscribe, 1 news, 2 into box, 3 turn play, 4 info. Slot 0's text also
     * doubles as the subscription state that onClick reads.
     */
    TextView[] textViews = new TextView[5];

    /**
     * Total reported by the fragment through dataNum, kept so selectIndex can print "index/total".
     */
    int productNum = 0;
    /**
     * Starts at -1 so the first rotation tick increments it to 0 and shows the first news item.
     */
    int marqueeFlag = -1;

    /**
     * Cleared on resume and after every marquee tick, and set again on pause, so it is true only
     * before the first tick or while paused.
     */
    boolean firstEnter = true;
    boolean backFlag = true;

    /**
     * Daemon timer driving the marquee rotation; it is cancelled in onDestroy so ticks stop when
     * the activity goes away.
     */
    Timer changeMarqueeTimer = new Timer(true);

    Intent intent;

    SharedPreferences sharedPreferences;
    /**
     * Empty string means no stored account; the subscription check is then skipped and subscribe
     * clicks only show a toast.
     */
    String userid;

    View frameView;

    /**
     * Passed to the fragment's onKeyDown on DPAD_UP; a message with what 0 and arg1 0 clears
     * backFlag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (message.arg1 == 0) {
                    backFlag = false;
                }
            }
        }
    };

    /**
     * Wall-clock milliseconds of the last key that was let through, used by the repeat filter in
     * onKeyDown.
     */
    long lastOnKeyDown = 0;

    /**
     * Back always finishes the activity; other keys go through the repeat filter before DPAD_UP
     * can be routed to the fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            // Ignore key repeats that arrive within 240 ms of the previous key
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
                // Dropped keys do not refresh the timestamp, so the window is measured from the
                // last accepted key: accepted at 1000 ms, a key at 1200 ms gives 200 < 240 and is
                // swallowed, and one at 1250 ms gives 250 and passes. Escape skips this check.
                if (new Date().getTime() - lastOnKeyDown < 240) {
                    return true;
                }
            }
            lastOnKeyDown = new Date().getTime();
            // Only DPAD_UP is forwarded, and only while the fragment container holds focus; the
            // fragment receives the handler so it can post back. Every other key gets the default
            // Activity handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && frameView.hasFocus()) {
                getDJFragment().onKeyDown(keyCode, event, handler);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cmoredj_l);

        // The same preferences name and PAASACCOUNT key must match wherever the account is saved,
        // or userid comes back empty.
        sharedPreferences = getSharedPreferences("sharedPreferences",MODE_PRIVATE);
        intent = getIntent();
        // Precondition: the intent must carry a CmoreDJ under "DJDATA"; getDJid is called on it
        // right below without a null check.
        cmoreDJ = (CmoreDJ)intent.getSerializableExtra("DJDATA");
        userid = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT),"");

        ImageView shopLogo = findViewById(R.id.djlogo);
        frameView = findViewById(R.id.fragment_dj);

        // The reloaded record replaces cmoreDJ, and its logo URL picks the image. Both cache
        // policies are NO_CACHE, so the logo is fetched again on each load, and nopic covers
        // loading, errors and a missing URL.
        DatabaseLoadAllDJProcess loadAllDJProcess = new DatabaseLoadAllDJProcess(this,cmoreDJ.getDJid());
        loadAllDJProcess.LoadAllDJData(new DatabaseLoadAllDJProcess.CallBack() {
            @Override
            public void onAllDJData(Exception exception, ArrayList<CmoreDJ> ResultData) {
                if (exception == null) {
                    // The result is read only when no exception is reported, and the first element
                    // is taken as the DJ for this id.
                    cmoreDJ = ResultData.get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cmoreDJ.getDJlogoURL() != null && !cmoreDJ.getDJlogoURL().equals("")) {
                                Picasso.with(CmoreDJActivity.this)
                                        .load(cmoreDJ.getDJlogoURL())
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.nopic)
                                        .error(R.drawable.nopic)
                                        .into(shopLogo);
                            } else {
                                Picasso.with(CmoreDJActivity.this)
                                        .load(R.drawable.nopic)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.nopic)
                                        .error(R.drawable.nopic)
                                        .into(shopLogo);
                            }
                        }
                    });
                }
            }
        });

        // The name is read from cmoreDJ at this point, which is the intent copy unless the reload
        // callback has already replaced it.
        TextView textView_vod_shopName = findViewById(R.id.djname);
        textView_vod_shopName.setText(cmoreDJ.getDJname());

        // Longer names get smaller text in steps of 2. For example, a 9-character name fails < 8,
        // passes < 10 and gets 30; a name of 15 or more characters gets 24.
        if(cmoreDJ.getDJname().length()<8)
        {
            textView_vod_shopName.setTextSize(32);
        }else if(cmoreDJ.getDJname().length()<10)
        {
            textView_vod_shopName.setTextSize(30);
        }else if(cmoreDJ.getDJname().length()<12)
        {
            textView_vod_shopName.setTextSize(28);
        }else if(cmoreDJ.getDJname().length()<15)
        {
            textView_vod_shopName.setTextSize(26);
        }else
        {
            textView_vod_shopName.setTextSize(24);
        }

        textViewGoShop = findViewById(R.id.textView_vod_GoShop);
        textViewGoShop.setOnClickListener(onClicklistener);
        textViewGoShop.setOnFocusChangeListener(onFocusChangeListener);

        marquee = findViewById(R.id.djmarquee);
        DJProductNumTextView = findViewById(R.id.productNumTextview);

        textViews[0] = findViewById(R.id.textView_vod_subScript);
        textViews[1] = findViewById(R.id.textView_vod_news);
        textViews[2] = findViewById(R.id.textView_vod_intocmorebox);
        textViews[3] = findViewById(R.id.textView_vod_turnPlay);
        textViews[4] = findViewById(R.id.infobt);

        // All five slots share the same click and focus listeners, which tell buttons apart by
        // view id; info has no click case, so clicking it does nothing.
        for (int i=0;i<textViews.length;i++)
        {
            textViews[i].setOnClickListener(onClicklistener);
            textViews[i].setOnFocusChangeListener(onFocusChangeListener);
        }

        // Scans every DJ the user is subscribed to and flips slot 0 to the unsubscribe label when
        // any id matches this DJ. When nothing matches, the label stays as set in the layout.
        if(!userid.equals("")){
            DatabaseLoadCheckDJProcess checkDJProcess = new DatabaseLoadCheckDJProcess(this,userid,"");
            checkDJProcess.LoadCheckSubScriptDJData(new DatabaseLoadCheckDJProcess.CallBack() {
                @Override
                public void onCheckDJData(Exception exception, ArrayList<CmoreDJ> ResultData) {
                    if(exception==null){
                        for(int j=0;j<ResultData.size();j++){
                            if(ResultData.get(j).getDJid().equals(cmoreDJ.getDJid())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textViews[0].setText("取消訂閱");
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }

        // Called last because its timer ticks touch marquee and textViewGoShop, which are looked
        // up above.
        getMarquee();
    }


    /**
     * Looks the fragment up by its container id on each call instead of caching it.
     */
    CmoreDJFragment getDJFragment(){
        return (CmoreDJFragment) getFragmentManager().findFragmentById(R.id.fragment_dj);
    }

    /**
     * A single listener dispatches on the clicked view's id; ids without a case, such as GoShop
     * and info, fall through silently.
     */
    public View.OnClickListener onClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Upload failures are only printed; the user gets no feedback on this path.
                case R.id.textView_vod_intocmorebox:
                    DatabaseUpLoadDJOrProductProcess databaseUpLoadCmoreBoxProcess = new DatabaseUpLoadDJOrProductProcess(CmoreDJActivity.this, userid, cmoreDJ.getDJname(), cmoreDJ.getDJid(), "");
                    try {
                        databaseUpLoadCmoreBoxProcess.UpLoadDataToCmoreBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.textView_vod_news:
                    Toast.makeText(CmoreDJActivity.this,"建置中，敬請期待",Toast.LENGTH_SHORT).show();
                    break;

                // The action comes from slot 0's current text: the subscribe label sends "add",
                // the unsubscribe label sends "del", and any other text builds no request. On
                // success the label and a toast flip to match the returned type.
                case R.id.textView_vod_subScript:
                    if(!userid.equals("")){
                        DatabaseLoadSubScriptDJProcess getcmoreDatabaseLoadAllCmoreVODProcess = null;
                        if(textViews[0].getText().equals("訂閱台長")){
                            getcmoreDatabaseLoadAllCmoreVODProcess = new DatabaseLoadSubScriptDJProcess(CmoreDJActivity.this,userid,cmoreDJ.getDJid(),"add");
                        }else if(textViews[0].getText().equals("取消訂閱")) {
                            getcmoreDatabaseLoadAllCmoreVODProcess = new DatabaseLoadSubScriptDJProcess(CmoreDJActivity.this,userid,cmoreDJ.getDJid(),"del");
                        }
                        if(getcmoreDatabaseLoadAllCmoreVODProcess!=null){
                            getcmoreDatabaseLoadAllCmoreVODProcess.LoadSubScriptDJData(new DatabaseLoadSubScriptDJProcess.CallBack() {
                                @Override
                                public void onSubScriptDJData(Exception exception, String type) {
                                    if(exception==null){
                                        if(type.equals("add")){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    textViews[0].setText("取消訂閱");
                                                    Toast.makeText(CmoreDJActivity.this,"已訂閱此台長",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }else{
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    textViews[0].setText("訂閱台長");
                                                    Toast.makeText(CmoreDJActivity.this,"取消訂閱",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }else{
                        Toast.makeText(CmoreDJActivity.this,"尚未登入無法訂閱",Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.textView_vod_turnPlay:
                    // Turn-play is only passed to the fragment when the youtube_isweb resource
                    // equals "0"; any other value shows a not-yet-available toast.
                    if(getResources().getString(R.string.youtube_isweb).equals("0")){
                        getDJFragment().setTurnPlay();
                    }else{
                        Toast.makeText(CmoreDJActivity.this,"尚未開放",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Loads this DJ's news, then schedules a rotation on changeMarqueeTimer with no delay and a
     * 15000 ms period. Nothing is scheduled if the load reports an exception. Each call adds
     * another task to the same timer.
     */
    public void getMarquee() {

        DatabaseLoadDJNewsProcess databaseLoadDJNewsProcess = new DatabaseLoadDJNewsProcess(CmoreDJActivity.this,cmoreDJ.getDJid());
        databaseLoadDJNewsProcess.LoadNewsData(new DatabaseLoadDJNewsProcess.CallBack() {
            @Override
            public void onVODDJData(Exception exception, ArrayList<CmoreNews> ResultData) {
                if (exception == null) {
                    AllCmoreVODMarqueeList.clear();
                    AllCmoreVODMarqueeList.addAll(ResultData);

                    changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // An empty news list leaves the marquee untouched on every tick.
                            if (AllCmoreVODMarqueeList.size() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps to 0 past the end. With 3 items the flag runs
                                        // -1→0, 1, 2, then 3 wraps to 0.
                                        marqueeFlag++;
                                        if (marqueeFlag >= AllCmoreVODMarqueeList.size()) {
                                            marqueeFlag = 0;
                                        }

                                        // True only when both title and memo are empty; the shop
                                        // button is then hidden and made unfocusable, and the
                                        // marquee keeps its previous text.
                                        if (!(((!AllCmoreVODMarqueeList.get(marqueeFlag).getnewstitle().equals("")) || (!AllCmoreVODMarqueeList.get(marqueeFlag).getnewsmemo().equals(""))))) {
                                            textViewGoShop.setVisibility(View.GONE);
                                            textViewGoShop.setFocusable(false);
                                        } else {
                                            // Title and memo are joined with five spaces and shown
                                            // truncated at the end first, so the start of the text
                                            // is readable before scrolling begins.
                                            SpannableString MarqueeSpannableString = new SpannableString(AllCmoreVODMarqueeList.get(marqueeFlag).getnewstitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getnewsmemo());
                                            marquee.setEllipsize(TextUtils.TruncateAt.END);
                                            marquee.setText(MarqueeSpannableString);

                                            // Start scrolling the marquee after a short delay
                                            Timer setSelected = new Timer();
                                            // A fresh Timer fires once after 3000 ms and switches
                                            // to MARQUEE; setSelected(true) is needed because a
                                            // TextView only scrolls a marquee while selected or
                                            // focused.
                                            setSelected.scheduleAtFixedRate(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                            marquee.setSelected(true);
                                                        }
                                                    });
                                                    // Cancelling the task after its first run means the
                                                    // 1000 ms period never repeats.
                                                    this.cancel();
                                                }
                                            }, 3000, 1000);

                                        }
                                        firstEnter = false;
                                    }
                                });
                            }
                        }
                    }, 0, 15000);
                }
            }
        });
    }

    /**
     * Focused buttons get their own style drawable by id; on focus loss every button except GoShop
     * returns to the shared unselected style, and GoShop goes transparent.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

            if (b) {
                switch (view.getId()) {
                    case R.id.textView_vod_GoShop:
                        view.setBackgroundResource(R.drawable.shopsubscribestyles);
                        break;
                    case R.id.textView_vod_subScript:
                        view.setBackgroundResource(R.drawable.shopsubscribestyles);
                        break;
                    case R.id.textView_vod_turnPlay:
                        view.setBackgroundResource(R.drawable.djturnplaystyles);
                        break;
                    case R.id.textView_vod_news:
                        view.setBackgroundResource(R.drawable.shopnewsstyles);
                        break;
                    case R.id.textView_vod_intocmorebox:
                        view.setBackgroundResource(R.drawable.shopintocmboxstyles);
                        break;
                    case R.id.infobt:
                        view.setBackgroundResource(R.drawable.shopinfostyles);
                        break;
                }

            } else {
                if (view.getId() != R.id.textView_vod_GoShop) {
                    view.setBackgroundResource(R.drawable.shopunselectstyles);
                } else {
                    view.setBackgroundResource(R.color.transparent);
                }
            }
        }
    };

    /**
     * Together with onPause this keeps firstEnter false while the activity is in the foreground
     * and true after it is paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        firstEnter = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        firstEnter = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future rotation ticks; a tick that has already been posted to the UI thread can
        // still run once.
        changeMarqueeTimer.cancel();
    }

    /**
     * Called by the fragment with its product total; for any positive total the label starts at 1,
     * e.g. 12 shows "(1/12)", and a total of 0 leaves the label unchanged.
     */
    @Override
    public void dataNum(int data) {
        productNum = data;
        if(data>0){
            DJProductNumTextView.setText("作品數(" + 1 + "/" + data + ")");
        }
    }

    /**
     * Prints the index exactly as the fragment passes it over the last stored total, e.g. 5 after
     * a total of 12 shows "(5/12)".
     */
    @Override
    public void selectIndex(int data) {
        DJProductNumTextView.setText("作品數(" + data + "/" + productNum + ")");
    }

}
