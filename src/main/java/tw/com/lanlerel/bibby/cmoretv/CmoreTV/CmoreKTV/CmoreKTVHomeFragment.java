/*
 * Shows one KTV tab at a time as a grid of songs or categories and adds the songs the user picks
 * to a shared room play list. The current tab title (itemTitle) and sub-category (subClassName)
 * decide which list the grid shows and what a click does. The host activity switches them through
 * setData, setLanData and setClickSubClass. The song lists are filled in place from a bound
 * DataBaseLoadNewService: cached copies are read when the service connects, fresh copies are
 * pushed through a callback, and the room's play list is polled every three seconds while the
 * fragment is resumed. Picks are added to storeCmoreKTVList and sent to the room through
 * DatabaseLoadCmoreKTVRoomProcess. Search, song-length and singer results open a dialog whose two
 * buttons filter the results by style when they take focus.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.RecognizerIntent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * The host must be a CmoreKTVHomeActivity that also implements FragmentCallBack, because onAttach
 * casts it to both types. Results go back to the host through that callback: the item count of the
 * grid and the room play list.
 */
public class CmoreKTVHomeFragment extends Fragment {


    /**
     * Static, so every instance of this fragment shares it. itemOnKeyListener stores the index of
     * the item that gets DPAD_UP, and onKeyDown reads it to tell whether focus is in the top row
     * of the grid.
     */
    static int selectIndex;
    /**
     * Column count for the main grid and its adapter. onKeyDown also uses it as the top-row bound:
     * with 3 columns, indexes 0 to 2 are in the top row and index 3 starts the second row.
     */
    static int rowNum = 3;

    /**
     * itemTitle and subClassName are compared against string resources and array entries in the
     * click listeners, in setData and setLanData, and in DiaDisPlayWindows. itemTitle defaults to
     * the song-length tab in onActivityCreated. subClassName is only set by setData and
     * setLanData, so it has no value until one of them has run for a tab that sets it.
     */
    String userId, roomNum, itemTitle, subClassName;
    /**
     * Titles taken from the host in onAttach(Context) and passed unchanged to the player activity
     * in setplay.
     */
    ArrayList<String> ktvHomeTitleList = new ArrayList<>();
    /**
     * The host activity, cast in onAttach. Used to report how many items the grid shows and to
     * hand over the room play list.
     */
    public FragmentCallBack fragmentCallBack;
    /**
     * Set each time setClickSubClass opens the text-search dialog, and read by onDiaClickListener
     * when the confirm button is clicked.
     */
    EditText editTextInputSelect;

    //ArrayList
    ArrayList<CmoreKTV> cmoreKTVAllDataList = new ArrayList<>();
    /**
     * The new and hot lists, like cmoreKTVAllDataList above, are cleared and refilled in place
     * from the service, so the adapters that hold them see the new contents without being given a
     * new list.
     */
    ArrayList<CmoreKTV> cmoreKTVNewDataList = new ArrayList<>();
    ArrayList<CmoreKTV> cmoreKTVHotDataList = new ArrayList<>();
    /**
     * Songs from cmoreKTVAllDataList whose language equals the chosen language. Built by setData
     * and setLanData.
     */
    ArrayList<CmoreKTV> cmoreKTVLanDataList = new ArrayList<>();
    /**
     * Singer entries pushed by the service. Their getKTVAtt value is the category that setData and
     * setLanData filter on.
     */
    ArrayList<CmoreKTV> cmoreKTVSingrNameList = new ArrayList<>();
    ArrayList<CmoreKTV> cmoreKTVBoxList = new ArrayList<>();
    ArrayList<CmoreKTV> CmoreKTVManSongrList = new ArrayList<>();
    /**
     * Holds the single tutorial entry built in onActivityCreated. The grid shows it on the "more"
     * tab.
     */
    ArrayList<CmoreKTV> CmoreKTVMoreList = new ArrayList<>();

    /**
     * The room play list. Song clicks append to it, the service's room-song data replaces its
     * contents, and setplay opens the player only when it holds at least one entry.
     */
    ArrayList<CmoreKTV> storeCmoreKTVList = new ArrayList<>();
    /**
     * One entry per label in ktvsonglenarr, with the label stored in the singer-name field so the
     * adapter shows it. The click handler parses the label's first character as the target length,
     * so each label has to start with a digit.
     */
    ArrayList<CmoreKTV> storeCmoreKTVSongLenList = new ArrayList<>();

    /**
     * Plain label arrays from resources, filled in onActivityCreated. They are then wrapped into
     * CmoreKTV entries.
     */
    ArrayList<String> cmoreKTVLanClassList = new ArrayList<>();
    ArrayList<String> cmoreKTVSongLenClassList = new ArrayList<>();
    /**
     * Songs found by DiaDisPlayWindows. onDiaFocusChangeListener filters this list by style.
     */
    ArrayList<CmoreKTV> storeSelectStrList = new ArrayList<>();
    /**
     * Songs of the chosen language whose title length matches the chosen song-length label. Filled
     * on each song-length click.
     */
    ArrayList<CmoreKTV> storeSongLanDataList = new ArrayList<>();
    /**
     * One entry per label in ktvlanarr, built in onActivityCreated with the label in the
     * singer-name field.
     */
    ArrayList<CmoreKTV> storeLanClassList = new ArrayList<>();
    /**
     * Every song whose singer name exactly matches the singer that was clicked. Filled on each
     * singer click.
     */
    ArrayList<CmoreKTV> storeSingrNameAllSong = new ArrayList<>();


    /**
     * Singers of the current singer category. This is the grid's source on the singer tab.
     */
    ArrayList<CmoreKTV> storeCmoreKTVSingrNameList = new ArrayList<>();
    /**
     * The room's hit-rate songs from the service. setData shows this list on the my-song-list tab
     * when userId is empty.
     */
    ArrayList<CmoreKTV> storeCmoreKTVHitRateList = new ArrayList<>();
    /**
     * The user's favourite songs from the service. Removing a favourite in selectSong triggers a
     * reload of this list.
     */
    ArrayList<CmoreKTV> storeCmoreKTVLoveSongList = new ArrayList<>();
    /**
     * Whatever the open result dialog currently shows. contextItemonClickListener indexes it by
     * the clicked position, so it must stay in step with the dialog adapter's data.
     */
    ArrayList<CmoreKTV> storeDiaKTVList = new ArrayList<>();


    //others
    RecyclerView recyclerView, diaRecyclerView;
    /**
     * The root view returned by onCreateView, which is the RecyclerView built in initView.
     */
    View view;
    /**
     * The main grid's adapter. Each setData or setLanData branch hands it a list to show.
     */
    CmoreKTVContextAdapter cmoreKTVContextAdapter;
    /**
     * Replaced each time a result dialog opens. The style-button focus listeners point it at
     * storeDiaKTVList.
     */
    CmoreKTVContextAdapter cmoreKTVDiaContextAdapter;
    /**
     * alertDialog holds the most recent result dialog or song dialog, and that dialog's buttons
     * cancel it. alertDialog2 holds the text-search input dialog, which onDiaClickListener
     * cancels.
     */
    AlertDialog alertDialog, alertDialog2;
    /**
     * firstEnter stays true until the first onPause. It decides whether the first setData runs
     * once the cached box list is copied or right after the cached data is read.
     * removeLoveSongFlag is set after a favourite is removed, so the next favourites push also
     * redraws the grid, and is then reset.
     */
    boolean firstEnter = true, removeLoveSongFlag = false;
    /**
     * Private preferences that hold the room number under the KTVRoomNum key. Read in onResume and
     * by the poll task while the room number is still empty.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set in onServiceConnected. Code that calls into it (selectSong's remove button, the poll
     * task) relies on the service having connected first.
     */
    DataBaseLoadNewService.MyBinder binder;
    /**
     * Kept so that onPause can unbind the same connection that onResume bound.
     */
    ServiceConnection serviceConnection;
    /**
     * A new Timer is made on every onResume, because a cancelled Timer cannot schedule tasks
     * again.
     */
    Timer roomSongrTimer;
    /**
     * Shared by all messages so that a new toast can cancel the one still showing, for example
     * when an upload fails and replaces the success toast.
     */
    Toast toast;


    /**
     * The cast to FragmentCallBack and to CmoreKTVHomeActivity throws ClassCastException if
     * another activity hosts this fragment. The title list is taken once here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        fragmentCallBack = (CmoreKTVHomeFragment.FragmentCallBack) getActivity();
        ktvHomeTitleList = ((CmoreKTVHomeActivity)context).getTitiles();

    }

    /**
     * Before API 23, android.app.Fragment only receives this Activity overload, so the callback is
     * cast here on those versions. On newer versions the Context overload has already done it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack = (CmoreKTVHomeFragment.FragmentCallBack) getActivity();
        }

    }

    /**
     * Request 200 comes from the speech recognizer started in setClickSubClass, and its first
     * result runs the search dialog. Request 0 comes from the player started in setplay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {

            // A cancelled recognizer returns without RESULT_OK or without data, and then nothing
            // happens.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Log.w("......", text.get(0));
                DiaDisPlayWindows(text.get(0));
            }

        } else if (requestCode == 0) {

            // Result code 11 from the player clears the local play list first and then clears the
            // room on the server through setClear.
            if (resultCode == 11) {
                storeCmoreKTVList.clear();
                setClear();
            }

        }

    }

    //onKeyDown
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {

        // The host supplies the handler and decides what the message means. The message is always
        // what=0 and arg1=0, and it is only sent for these two keys.
        Message message = new Message();
        message.what = 0;


        // Only the press is acted on, so a key release does not send a second message.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {

                    // Up
                    case KeyEvent.KEYCODE_DPAD_UP:

                        // Sends only when the last item pressed Up from is in the top row. With
                        // rowNum 3, selectIndex 2 sends the message and selectIndex 4 does not.
                        // selectIndex is set by itemOnKeyListener, which the adapter calls with
                        // the item's index.
                        if (selectIndex < rowNum) {
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        }

                        break;

                    case KeyEvent.KEYCODE_BACK:
                        message.arg1 = 0;
                        handler.sendMessage(message);
                        break;
                }
        }
    }

    /**
     * Builds the view in code without inflating a layout. The same adapter instance stays in place
     * for the fragment's life, and only its data source changes.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = initView();
        return view;
    }

    /**
     * Runs after onCreateView, so the adapter already exists when setData is later called. The
     * tab, user and category lists must be set up here before the first click or setData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The grid starts on the song-length tab until the host calls setData with another title.
        itemTitle = getResources().getString(R.string.ktvitemsonglen);
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // getExtras() must not be null here. A missing userId extra becomes an empty string, and
        // setData then shows the hit-rate list instead of the box list on the my-song-list tab.
        userId = getActivity().getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
        String[] temp;

        temp = getResources().getStringArray(R.array.ktvlanarr);
        cmoreKTVLanClassList = new ArrayList<>(Arrays.asList(temp));
        temp = getResources().getStringArray(R.array.ktvsonglenarr);
        cmoreKTVSongLenClassList = new ArrayList<>(Arrays.asList(temp));


        // Each language label is wrapped in a CmoreKTV with the label in the singer-name field, so
        // the same adapter can show categories and songs alike.
        for (int i = 0; i < cmoreKTVLanClassList.size(); i++) {
            CmoreKTV cmoreKTV = new CmoreKTV();
            cmoreKTV.setKTVSingerName(cmoreKTVLanClassList.get(i));
            storeLanClassList.add(cmoreKTV);
        }

        // The song-length entries are built the same way. Their order matches ktvsonglenarr, so a
        // grid position is also an index into this list.
        for (int i = 0; i < cmoreKTVSongLenClassList.size(); i++) {
            CmoreKTV cmoreKTV = new CmoreKTV();
            cmoreKTV.setKTVSingerName(cmoreKTVSongLenClassList.get(i));
            storeCmoreKTVSongLenList.add(cmoreKTV);
        }

        // The "more" tab has one entry with a fixed title and an empty singer name. Clicking it
        // opens the tutorial video in the itemClickListener.
        CmoreKTV cmoreKTVMore = new CmoreKTV();
        cmoreKTVMore.setKTVSingerName("");
        cmoreKTVMore.setKTVTitle("KTV\u64cd\u4f5c\u6559\u5b78\u5f71\u7247");
        CmoreKTVMoreList.add(cmoreKTVMore);


    }


    /**
     * Sets up a grid with rowNum columns. The adapter receives both the key listener and the click
     * listener, so item keys and clicks reach this fragment.
     */
    private View initView() {

        recyclerView = new RecyclerView(this.getActivity());
        GridLayoutManager grigLayoutManager = new GridLayoutManager(this.getActivity(), rowNum);
        recyclerView.setLayoutManager(grigLayoutManager);
        cmoreKTVContextAdapter = new CmoreKTVContextAdapter(this.getActivity());
        cmoreKTVContextAdapter.setRowNum(rowNum);
        cmoreKTVContextAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreKTVContextAdapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreKTVContextAdapter);

        return recyclerView;
    }


    /**
     * Records the index of the item that received DPAD_UP. onKeyDown later reads selectIndex to
     * tell whether Up left the top row.
     */
    public CmoreKTVContextAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreKTVContextAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int index) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectIndex = index;
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Routes each click first by itemTitle and then, on the my-song-list tab, by subClassName. pos
     * is an index into whichever list setData or setLanData last gave the adapter, so each branch
     * must read the same list the grid is showing.
     */
    public CmoreKTVContextAdapter.ItemClickListener itemClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {

            Log.w(".....", itemTitle + "...");

            // The my-song-list tab has three sub-lists. Box and hit-rate songs are added straight
            // away. Favourites open selectSong so the user can add or remove them.
            if (itemTitle.equals(getResources().getString(R.string.ktvitemmysonglist))) {

                if (subClassName.equals(getResources().getString(R.string.HOME_CmBox))) {

                    // The song is added to the local list before the upload, and the success toast
                    // is made first, so that a failed upload can cancel it and show its own toast
                    // later from the callback.
                    storeCmoreKTVList.add(cmoreKTVBoxList.get(pos));
                    toast = Toast.makeText(getActivity(), cmoreKTVBoxList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                    upLoadKTVData(cmoreKTVBoxList.get(pos));
                    if (toast != null)
                        toast.show();

                } else if (subClassName.equals(getResources().getString(R.string.ktvhitrate))) {

                    storeCmoreKTVList.add(storeCmoreKTVHitRateList.get(pos));
                    toast = Toast.makeText(getActivity(), storeCmoreKTVHitRateList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                    upLoadKTVData(storeCmoreKTVHitRateList.get(pos));
                    if (toast != null)
                        toast.show();

                } else if (subClassName.equals(getResources().getString(R.string.ktvmylove))) {

                    // Favourites go through the selectSong dialog instead of being added straight
                    // away.
                    selectSong(storeCmoreKTVLoveSongList.get(pos));

                }

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitembook))) {

                // The book, new, hot and language tabs work the same way: add the clicked song,
                // upload it to the room and show the success toast.
                storeCmoreKTVList.add(cmoreKTVAllDataList.get(pos));
                toast = Toast.makeText(getActivity(), cmoreKTVAllDataList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                upLoadKTVData(cmoreKTVAllDataList.get(pos));
                if (toast != null)
                    toast.show();

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemnew))) {

                storeCmoreKTVList.add(cmoreKTVNewDataList.get(pos));
                toast = Toast.makeText(getActivity(), cmoreKTVNewDataList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                upLoadKTVData(cmoreKTVNewDataList.get(pos));
                if (toast != null)
                    toast.show();

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemhot))) {

                storeCmoreKTVList.add(cmoreKTVHotDataList.get(pos));
                toast = Toast.makeText(getActivity(), cmoreKTVHotDataList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                upLoadKTVData(cmoreKTVHotDataList.get(pos));
                if (toast != null)
                    toast.show();

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemlan))) {

                storeCmoreKTVList.add(cmoreKTVLanDataList.get(pos));
                toast = Toast.makeText(getActivity(), cmoreKTVLanDataList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                upLoadKTVData(cmoreKTVLanDataList.get(pos));
                if (toast != null)
                    toast.show();

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsonglen))) {

                // Collects the songs of the current language whose title has the length picked by
                // pos. The length is the first character of the chosen label parsed as a digit, so
                // a label starting with '3' gives 3.
                storeSongLanDataList.clear();

                String LanStr[] = getResources().getStringArray(R.array.ktvlanarr);

                for (int i = 0; i < cmoreKTVAllDataList.size(); i++) {
                    // This index requires ktvlanarr to hold at least four entries; otherwise it
                    // throws ArrayIndexOutOfBoundsException. Songs in that language are counted
                    // by words, and only when that language tab was chosen.
                    if (cmoreKTVAllDataList.get(i).getKTVLanguage().equals(LanStr[3]) && subClassName.equals(LanStr[3])) {

                        // For that language, length means words: "a b c".split(" ") gives 3. The
                        // label starting with '9' whose text equals the literal on the next branch
                        // also accepts titles with 9 or more words.
                        if (cmoreKTVAllDataList.get(i).getKTVTitle().split(" ").length == Integer.valueOf(storeCmoreKTVSongLenList.get(pos).getKTVSingerName().substring(0, 1))) {

                            storeSongLanDataList.add(cmoreKTVAllDataList.get(i));

                        } else if ((cmoreKTVAllDataList.get(i).getKTVTitle().split(" ").length >= Integer.valueOf(storeCmoreKTVSongLenList.get(pos).getKTVSingerName().substring(0, 1))) && storeCmoreKTVSongLenList.get(pos).getKTVSingerName().equals("9\u5b57\u4ee5\u4e0a")) {

                            storeSongLanDataList.add(cmoreKTVAllDataList.get(i));

                        }

                    } else if (cmoreKTVAllDataList.get(i).getKTVLanguage().equals(subClassName)) {
                        // For every other language, length means characters. A 4-character title
                        // matches the label starting with '4', and the label starting with '9'
                        // that equals the literal also takes titles of 9 or more characters.
                        if (cmoreKTVAllDataList.get(i).getKTVTitle().length() == Integer.valueOf(storeCmoreKTVSongLenList.get(pos).getKTVSingerName().substring(0, 1))) {

                            storeSongLanDataList.add(cmoreKTVAllDataList.get(i));

                        } else if ((cmoreKTVAllDataList.get(i).getKTVTitle().length() >= Integer.valueOf(storeCmoreKTVSongLenList.get(pos).getKTVSingerName().substring(0, 1))) && storeCmoreKTVSongLenList.get(pos).getKTVSingerName().equals("9\u5b57\u4ee5\u4e0a")) {

                            storeSongLanDataList.add(cmoreKTVAllDataList.get(i));

                        }
                    }
                }
                // Matches open the style-filter dialog, and no match only shows a toast.
                if (storeSongLanDataList.size() > 0) {

                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout linearLayoutBtnList = new LinearLayout(getActivity());
                    linearLayoutBtnList.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearLayoutBtnListLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
                    linearLayoutBtnList.setLayoutParams(linearLayoutBtnListLayoutParams);

                    Button diaLenBtn01 = new Button(getActivity());
                    Button diaLenBtn02 = new Button(getActivity());


                    // The labels of the two buttons are the style values. When a button takes
                    // focus, onDiaLenFocusChangeListener keeps only the songs whose getKTVStyle
                    // equals that button's label.
                    diaLenBtn01.setText("\u539f\u5531");
                    diaLenBtn01.setTextColor(Color.WHITE);
                    diaLenBtn01.setTextSize(20);
                    diaLenBtn01.setOnFocusChangeListener(onDiaLenFocusChangeListener);

                    diaLenBtn02.setText("\u4f34\u5531");
                    diaLenBtn02.setTextColor(Color.WHITE);
                    diaLenBtn02.setTextSize(20);
                    diaLenBtn02.setOnFocusChangeListener(onDiaLenFocusChangeListener);


                    // Width 0 with weight 1 splits the button row equally between the two buttons.
                    LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    linearLayoutBtnList.addView(diaLenBtn01, btnLP);
                    linearLayoutBtnList.addView(diaLenBtn02, btnLP);


                    diaRecyclerView = new RecyclerView(getActivity());
                    cmoreKTVDiaContextAdapter = new CmoreKTVContextAdapter(getActivity());
                    // storeDiaKTVList starts as a copy of all matches, so a click before either
                    // style button takes focus still indexes the list that is shown.
                    storeDiaKTVList.clear();
                    storeDiaKTVList.addAll(storeSongLanDataList);
                    cmoreKTVDiaContextAdapter.setDataSource(storeSongLanDataList);
                    cmoreKTVDiaContextAdapter.setOnClickListener(contextItemonClickListener);
                    // Result dialogs always use three columns, whatever rowNum is.
                    GridLayoutManager grigLayoutManager = new GridLayoutManager(getActivity(), 3);
                    diaRecyclerView.setLayoutManager(grigLayoutManager);
                    diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

                    linearLayout.addView(linearLayoutBtnList);
                    linearLayout.addView(diaRecyclerView);

                    // The window exists only after show(), so the size is set afterwards: 90% of
                    // the screen width and 75% of its height. On a 1920x1080 screen that is
                    // 1728x810.
                    alertDialog = new AlertDialog.Builder(getActivity()).setView(linearLayout).show();

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width_alertDialog = (int) (dm.widthPixels * 0.9);
                    int height_alertDialog = (int) (dm.heightPixels * 0.75);
                    alertDialog.getWindow().setLayout(width_alertDialog, height_alertDialog);


                } else {

                    toast = Toast.makeText(getActivity(), "\u7121\u6b4c\u66f2", Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.show();
                    }
                }

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsingr))) {

                // Clicking a singer collects all of that singer's songs and shows them in the same
                // kind of style-filter dialog as the song-length results.
                storeSingrNameAllSong.clear();

                for (int i = 0; i < cmoreKTVAllDataList.size(); i++) {
                    // Exact, case-sensitive match on the singer name of the clicked entry in
                    // storeCmoreKTVSingrNameList.
                    if (cmoreKTVAllDataList.get(i).getKTVSingerName().equals(storeCmoreKTVSingrNameList.get(pos).getKTVSingerName())) {
                        storeSingrNameAllSong.add(cmoreKTVAllDataList.get(i));
                    }
                }
                if (storeSingrNameAllSong.size() > 0) {

                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout linearLayoutBtnList = new LinearLayout(getActivity());
                    linearLayoutBtnList.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearLayoutBtnListLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
                    linearLayoutBtnList.setLayoutParams(linearLayoutBtnListLayoutParams);

                    Button diaSingrBtn01 = new Button(getActivity());
                    Button diaSingrBtn02 = new Button(getActivity());


                    diaSingrBtn01.setText("\u539f\u5531");
                    diaSingrBtn01.setTextColor(Color.WHITE);
                    diaSingrBtn01.setTextSize(20);
                    // These buttons filter storeSingrNameAllSong instead of the song-length
                    // results.
                    diaSingrBtn01.setOnFocusChangeListener(onDiaSingrFocusChangeListener);

                    diaSingrBtn02.setText("\u4f34\u5531");
                    diaSingrBtn02.setTextColor(Color.WHITE);
                    diaSingrBtn02.setTextSize(20);
                    diaSingrBtn02.setOnFocusChangeListener(onDiaSingrFocusChangeListener);


                    LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    linearLayoutBtnList.addView(diaSingrBtn01, btnLP);
                    linearLayoutBtnList.addView(diaSingrBtn02, btnLP);


                    diaRecyclerView = new RecyclerView(getActivity());
                    cmoreKTVDiaContextAdapter = new CmoreKTVContextAdapter(getActivity());
                    storeDiaKTVList.clear();
                    storeDiaKTVList.addAll(storeSingrNameAllSong);
                    cmoreKTVDiaContextAdapter.setDataSource(storeSingrNameAllSong);
                    cmoreKTVDiaContextAdapter.setOnClickListener(contextItemonClickListener);
                    GridLayoutManager grigLayoutManager = new GridLayoutManager(getActivity(), 3);
                    diaRecyclerView.setLayoutManager(grigLayoutManager);
                    diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

                    linearLayout.addView(linearLayoutBtnList);
                    linearLayout.addView(diaRecyclerView);

                    alertDialog = new AlertDialog.Builder(getActivity()).setView(linearLayout).show();

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width_alertDialog = (int) (dm.widthPixels * 0.9);
                    int height_alertDialog = (int) (dm.heightPixels * 0.75);
                    alertDialog.getWindow().setLayout(width_alertDialog, height_alertDialog);


                } else {
                    toast = Toast.makeText(getActivity(), "\u7121\u6b4c\u66f2", Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.show();
                    }
                }

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemmore))) {

                // The "more" tab opens one fixed video in the floating YouTube player. It passes
                // the userId along but does not use the clicked entry.
                Intent intent = new Intent(getActivity(), CmoreVideoFloatYoutube.class);
                CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                cmoreboxMovie.setCategory("UmL9bixkhes");
                cmoreboxMovie.setPlayListId("");
                cmoreboxMovie.setVideoid("UmL9bixkhes");
                cmoreboxMovie.setChannelname("");
                cmoreboxMovie.setChannelnum("");
                cmoreboxMovie.setBackgroundImageUrl("");
                cmoreboxMovie.setVideoUrl("https://www.youtube.com/watch?v=UmL9bixkhes&feature=youtu.be");
                cmoreboxMovie.setCardImageUrl("");
                intent.putExtra("CmoreMovie", cmoreboxMovie);
                intent.putExtra("USERID", userId);
                startActivity(intent);

            } else {

                storeCmoreKTVList.add(cmoreKTVAllDataList.get(pos));
                toast = Toast.makeText(getActivity(), cmoreKTVAllDataList.get(pos).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }
            }

        }
    };


    /**
     * Handles clicks inside a result dialog. p indexes storeDiaKTVList, which holds the dialog's
     * current, possibly style-filtered, contents. The text-search and voice-search tabs reach this
     * listener through DiaDisPlayWindows.
     */
    public CmoreKTVContextAdapter.ItemClickListener contextItemonClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int p) {


            // Every listed tab does the same thing: add the song, upload it and make the success
            // toast. The toast is shown once after the chain.
            if (itemTitle.equals(getResources().getString(R.string.ktvitemsingr))) {

                storeCmoreKTVList.add(storeDiaKTVList.get(p));
                upLoadKTVData(storeDiaKTVList.get(p));
                toast = Toast.makeText(getActivity(), storeDiaKTVList.get(p).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsonglen))) {

                storeCmoreKTVList.add(storeDiaKTVList.get(p));
                upLoadKTVData(storeDiaKTVList.get(p));
                toast = Toast.makeText(getActivity(), storeDiaKTVList.get(p).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemstring))) {

                storeCmoreKTVList.add(storeDiaKTVList.get(p));
                upLoadKTVData(storeDiaKTVList.get(p));
                toast = Toast.makeText(getActivity(), storeDiaKTVList.get(p).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);

            } else if (itemTitle.equals(getResources().getString(R.string.ktvitemvoice))) {

                storeCmoreKTVList.add(storeDiaKTVList.get(p));
                upLoadKTVData(storeDiaKTVList.get(p));
                toast = Toast.makeText(getActivity(), storeDiaKTVList.get(p).getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);

            }
            if (toast != null) {
                toast.show();
            }
        }
    };

    /**
     * Used by the three selectSong buttons to swap between the selected and unselected backgrounds
     * as focus moves.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }

        }
    };

    /**
     * The clicked button is told apart by its label. The confirm label runs the search with the
     * typed text and leaves the input dialog open under the results. Any other button closes the
     * input dialog.
     */
    public View.OnClickListener onDiaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Button btn = (Button) v;

            if (btn.getText().toString().equals("\u78ba\u5b9a")) {

                DiaDisPlayWindows(editTextInputSelect.getText().toString());

            } else {
                alertDialog2.cancel();
            }
        }
    };


    /**
     * Shared by the input dialog's buttons and the search-result style buttons. Every focus gain
     * hides the soft keyboard. Only the two style labels filter the results, so the confirm and
     * cancel buttons only change colour.
     */
    public View.OnFocusChangeListener onDiaFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            Button btn = (Button) v;

            if (hasFocus) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                v.setBackgroundResource(R.color.CmoreOTTSelect);

                // The filter starts from storeSelectStrList each time, so switching between the
                // two style buttons never narrows an already filtered list.
                if (btn.getText().toString().equals("\u539f\u5531") || btn.getText().toString().equals("\u4f34\u5531")) {

                    storeDiaKTVList.clear();
                    for (int i = 0; i < storeSelectStrList.size(); i++) {
                        if (storeSelectStrList.get(i).getKTVStyle().equals(btn.getText().toString())) {
                            storeDiaKTVList.add(storeSelectStrList.get(i));
                        }
                    }

                    // contextItemonClickListener reads dialog positions from storeDiaKTVList,
                    // which holds the list the dialog shows: a copy of the whole result when the
                    // dialog opens, the filtered list from here on. Setting the adapter again
                    // makes the grid redraw with the filtered list.
                    cmoreKTVDiaContextAdapter.setDataSource(storeDiaKTVList);
                    diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

                }

            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };


    /**
     * The song-length version of the style filter. It starts each time from storeSongLanDataList
     * and replaces storeDiaKTVList, so that dialog clicks index the filtered list.
     */
    public View.OnFocusChangeListener onDiaLenFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            Button btn = (Button) v;

            if (hasFocus) {

                v.setBackgroundResource(R.color.CmoreOTTSelect);

                if (btn.getText().toString().equals("\u539f\u5531") || btn.getText().toString().equals("\u4f34\u5531")) {

                    storeDiaKTVList.clear();
                    for (int i = 0; i < storeSongLanDataList.size(); i++) {
                        if (storeSongLanDataList.get(i).getKTVStyle().equals(btn.getText().toString())) {
                            storeDiaKTVList.add(storeSongLanDataList.get(i));
                        }
                    }

                    cmoreKTVDiaContextAdapter.setDataSource(storeDiaKTVList);
                    diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

                }

            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };

    /**
     * The singer version of the style filter. It starts from storeSingrNameAllSong each time.
     */
    public View.OnFocusChangeListener onDiaSingrFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            Button btn = (Button) v;

            if (hasFocus) {

                v.setBackgroundResource(R.color.CmoreOTTSelect);

                if (btn.getText().toString().equals("\u539f\u5531") || btn.getText().toString().equals("\u4f34\u5531")) {

                    storeDiaKTVList.clear();
                    for (int i = 0; i < storeSingrNameAllSong.size(); i++) {
                        if (storeSingrNameAllSong.get(i).getKTVStyle().equals(btn.getText().toString())) {
                            storeDiaKTVList.add(storeSingrNameAllSong.get(i));
                        }
                    }

                    cmoreKTVDiaContextAdapter.setDataSource(storeDiaKTVList);
                    diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

                }

            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };


    /**
     * dataNum gets the number of items the grid now shows. playListData gets storeCmoreKTVList
     * itself, not a copy, after it has been refilled.
     */
    public interface FragmentCallBack {
        void dataNum(int num);

        void playListData(ArrayList<CmoreKTV> storeCmoreKTVList);
    }


    /**
     * Called by the host when the tab changes, and by this fragment once service data arrives. It
     * stores the title, points the adapter at that tab's list and reports the count. The language
     * and singer tabs reset subClassName to a fixed default. The last branch changes the data
     * source without reporting a count.
     */
    public void setData(String itemTitle) {

        Log.w("title", itemTitle);
        this.itemTitle = itemTitle;

        if (itemTitle.equals(getResources().getString(R.string.ktvitemmysonglist))) {

            // An empty userId shows the room's hit-rate list. Otherwise it shows the user's box
            // list. The count reported below follows the same test.
            if (userId.equals("")) {

                subClassName = getResources().getString(R.string.ktvhitrate);
                cmoreKTVContextAdapter.setDataSource(storeCmoreKTVHitRateList);

            } else {

                subClassName = getResources().getString(R.string.HOME_CmBox);
                cmoreKTVContextAdapter.setDataSource(cmoreKTVBoxList);

            }
            fragmentCallBack.dataNum(userId.equals("") ? storeCmoreKTVHitRateList.size() : cmoreKTVBoxList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitembook))) {


            cmoreKTVContextAdapter.setDataSource(cmoreKTVAllDataList);
            fragmentCallBack.dataNum(cmoreKTVAllDataList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemnew))) {

            cmoreKTVContextAdapter.setDataSource(cmoreKTVNewDataList);
            fragmentCallBack.dataNum(cmoreKTVNewDataList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemhot))) {

            cmoreKTVContextAdapter.setDataSource(cmoreKTVHotDataList);
            fragmentCallBack.dataNum(cmoreKTVHotDataList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemlan))) {

            subClassName = "\u570b\u8a9e";

            // The language list is built only while it is empty. After that, the list from an
            // earlier call here or from setLanData is reused as it is.
            if (cmoreKTVLanDataList.size() <= 0) {
                cmoreKTVLanDataList.clear();

                for (int i = 0; i < cmoreKTVAllDataList.size(); i++) {
                    if (cmoreKTVAllDataList.get(i).getKTVLanguage().equals("\u570b\u8a9e")) {
                        cmoreKTVLanDataList.add(cmoreKTVAllDataList.get(i));
                    }
                }
            }

            cmoreKTVContextAdapter.setDataSource(cmoreKTVLanDataList);
            fragmentCallBack.dataNum(cmoreKTVLanDataList.size());


        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsingr))) {


            // The singer tab defaults to a fixed category literal. Its entries are filtered once
            // from cmoreKTVSingrNameList on getKTVAtt while the list is empty.
            subClassName = "\u7537\u6b4c\u624b";


            if (storeCmoreKTVSingrNameList.size() <= 0) {
                storeCmoreKTVSingrNameList.clear();

                for (int i = 0; i < cmoreKTVSingrNameList.size(); i++) {
                    if (cmoreKTVSingrNameList.get(i).getKTVAtt().equals("\u7537\u6b4c\u624b")) {
                        storeCmoreKTVSingrNameList.add(cmoreKTVSingrNameList.get(i));
                    }
                }
            }

            cmoreKTVContextAdapter.setDataSource(storeCmoreKTVSingrNameList);
            fragmentCallBack.dataNum(storeCmoreKTVSingrNameList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsonglen))) {

            // The song-length tab uses the same default language literal as the language tab. The
            // song-length click handler then reads subClassName to choose which language's songs
            // to measure.
            subClassName = "\u570b\u8a9e";


            cmoreKTVContextAdapter.setDataSource(storeCmoreKTVSongLenList);
            fragmentCallBack.dataNum(storeCmoreKTVSongLenList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemmore))) {

            cmoreKTVContextAdapter.setDataSource(CmoreKTVMoreList);
            fragmentCallBack.dataNum(CmoreKTVMoreList.size());

        } else {

            cmoreKTVContextAdapter.setDataSource(CmoreKTVManSongrList);

        }

    }

    /**
     * Called when the user picks a sub-category inside a tab. Unlike setData, the language and
     * singer branches always clear and rebuild their list. On the song-length tab only
     * subClassName changes, and it is applied on the next click.
     */
    public void setLanData(String itemTitle, String subClassName) {

        Log.w("KTV subClassName", subClassName);

        this.subClassName = subClassName;

        int i;
        if (itemTitle.equals(getResources().getString(R.string.ktvitemlan))) {


            cmoreKTVLanDataList.clear();

            for (i = 0; i < cmoreKTVAllDataList.size(); i++) {
                if (cmoreKTVAllDataList.get(i).getKTVLanguage().equals(subClassName)) {
                    cmoreKTVLanDataList.add(cmoreKTVAllDataList.get(i));
                }
            }


            cmoreKTVContextAdapter.setDataSource(cmoreKTVLanDataList);
            fragmentCallBack.dataNum(cmoreKTVLanDataList.size());

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsingr))) {

            storeCmoreKTVSingrNameList.clear();


            for (i = 0; i < cmoreKTVSingrNameList.size(); i++) {
                if (cmoreKTVSingrNameList.get(i).getKTVAtt().equals(subClassName)) {
                    storeCmoreKTVSingrNameList.add(cmoreKTVSingrNameList.get(i));
                }
            }

            cmoreKTVContextAdapter.setDataSource(storeCmoreKTVSingrNameList);
            fragmentCallBack.dataNum(storeCmoreKTVSingrNameList.size());


        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemmysonglist))) {

            // Each of the three my-song-list sub-lists is shown as it is, and its size goes to the
            // host. A subClassName that matches none of them leaves the grid unchanged.
            if (subClassName.equals(getResources().getString(R.string.HOME_CmBox))) {

                cmoreKTVContextAdapter.setDataSource(cmoreKTVBoxList);
                fragmentCallBack.dataNum(cmoreKTVBoxList.size());

            } else if (subClassName.equals(getResources().getString(R.string.ktvhitrate))) {

                cmoreKTVContextAdapter.setDataSource(storeCmoreKTVHitRateList);
                fragmentCallBack.dataNum(storeCmoreKTVHitRateList.size());

            } else if (subClassName.equals(getResources().getString(R.string.ktvmylove))) {

                cmoreKTVContextAdapter.setDataSource(storeCmoreKTVLoveSongList);
                fragmentCallBack.dataNum(storeCmoreKTVLoveSongList.size());

            }

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemsonglen))) {

            cmoreKTVContextAdapter.setDataSource(storeCmoreKTVSongLenList);
            fragmentCallBack.dataNum(storeCmoreKTVSongLenList.size());

        }

    }


    /**
     * Text search opens an input dialog whose title starts with signInStatus. Voice search starts
     * the system speech recognizer with request code 200, and the result comes back through
     * onActivityResult. Other titles do nothing.
     */
    public void setClickSubClass(String itemTitle, String signInStatus) {

        if (itemTitle.equals(getResources().getString(R.string.ktvitemstring))) {

            View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.cmore_ktv_input_dialog_l, null, false);

            TextView cmoreKTVInputTitle = (TextView) customLayout.findViewById(R.id.textView_ktv_input_title);
            cmoreKTVInputTitle.setText(signInStatus + "\u641c\u5c0b");

            editTextInputSelect = (EditText) customLayout.findViewById(R.id.editText_ktv_input_str);

            Button btn_input_ok = (Button) customLayout.findViewById(R.id.button_ktv_input_OK);
            Button btn_input_cancel = (Button) customLayout.findViewById(R.id.button_ktv_input_Cancel);

            // Both buttons share the focus and click listeners, which tell them apart by their
            // label text.
            btn_input_ok.setOnFocusChangeListener(onDiaFocusChangeListener);
            btn_input_cancel.setOnFocusChangeListener(onDiaFocusChangeListener);
            btn_input_ok.setOnClickListener(onDiaClickListener);
            btn_input_cancel.setOnClickListener(onDiaClickListener);
            alertDialog2 = new android.app.AlertDialog.Builder(getActivity()).setView(customLayout).show();

        } else if (itemTitle.equals(getResources().getString(R.string.ktvitemvoice))) {

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "\u8046\u807d\u4e2d~");

            // Devices without an activity that handles speech recognition raise
            // ActivityNotFoundException, and that is caught here and reported with a toast.
            try {
                startActivityForResult(intent, 200);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getActivity(), "Intent problem", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Opens a player only when the local play list holds at least one song. The string resource
     * youtube_isweb chooses the player class: "0" selects CmoreKTVFloatYoutube and any other value
     * selects CmoreKTVTestFloatYoutube. Request code 0 lets onActivityResult handle the player's
     * clear result.
     */
    public void setplay() {
        if (storeCmoreKTVList.size() > 0) {

            Intent intent = null;

            if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                intent = new Intent(getActivity(), CmoreKTVFloatYoutube.class);
            } else {
                intent = new Intent(getActivity(), CmoreKTVTestFloatYoutube.class);
            }

            intent.putExtra("KTVTITLES", ktvHomeTitleList);

            startActivityForResult(intent, 0);

        } else {
            // Cancels any toast still showing so the empty-list message appears at once.
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(getActivity(), "\u6e05\u55ae\u4e2d\u672a\u6709\u6b4c\u66f2!", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Asks the server to delete every song in the current room. The local list is cleared by the
     * caller. The callback may arrive off the main thread, so the toast is posted to the UI
     * thread, and only on success.
     */
    public void setClear() {
        new DatabaseLoadCmoreKTVRoomProcess(getActivity(), "alldel", roomNum, "", "", "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
            @Override
            public void onCmoreKTVGetRoom(Exception e, String roomNum) {
                if (e == null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toast = Toast.makeText(getActivity(), "成功清除歌單", Toast.LENGTH_SHORT);

                            if (toast != null) {
                                toast.show();
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Opens the dialog for one favourite song, showing "title-singer" and three buttons. The add
     * button adds and uploads the song unless it is a BOX song. The remove button deletes it from
     * favourites on the server. The return button only closes the dialog.
     */
    public void selectSong(final CmoreKTV cmoreKTV) {

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        TextView title = new TextView(getActivity());
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);

        String str = cmoreKTV.getKTVTitle() + "-" + cmoreKTV.getKTVSingerName();
        title.setText(str);

        LinearLayout linearLayoutBtn = new LinearLayout(getActivity());
        linearLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
        Button btnAdd = new Button(getActivity());  //加入歌單
        Button btnRemove = new Button(getActivity()); //移除收藏
        Button btnReturn = new Button(getActivity()); //返回

        btnAdd.setText("加入");
        btnAdd.setTextSize(22);
        btnAdd.setTextColor(Color.WHITE);
        btnAdd.setBackgroundResource(R.drawable.cmore_ltv_select_style);
        btnAdd.setOnFocusChangeListener(onFocusChangeListener);
        // The add button is given focus before the dialog is shown, so that it starts out as the
        // selected button.
        btnAdd.requestFocus();
        btnRemove.setText("移除收藏");
        btnRemove.setTextSize(22);
        btnRemove.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
        btnRemove.setOnFocusChangeListener(onFocusChangeListener);
        btnRemove.setTextColor(Color.WHITE);
        btnReturn.setText("返回");
        btnReturn.setTextSize(22);
        btnReturn.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
        btnReturn.setOnFocusChangeListener(onFocusChangeListener);
        btnReturn.setTextColor(Color.WHITE);


        LinearLayout.LayoutParams MPMP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        linearLayoutBtn.addView(btnAdd, MPMP);
        linearLayoutBtn.addView(btnRemove, MPMP);
        linearLayoutBtn.addView(btnReturn, MPMP);


        // Height 0 with weight 5 for each part splits the dialog evenly between the title and the
        // button row.
        LinearLayout.LayoutParams MPMP2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5);
        linearLayout.addView(title, MPMP2);
        linearLayout.addView(linearLayoutBtn, MPMP2);


        alertDialog = new AlertDialog.Builder(getActivity()).setView(linearLayout).show();

        Window win = alertDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.dimAmount = 0.0f;
        win.setGravity(Gravity.CENTER);


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (toast != null)
                    toast.cancel();

                // Songs whose getKTVSub is "BOX" are not added from this dialog, but it closes
                // either way.
                if (!cmoreKTV.getKTVSub().equals("BOX")) {

                    storeCmoreKTVList.add(cmoreKTV);
                    toast = Toast.makeText(getActivity(), cmoreKTV.getKTVTitle() + " \u6210\u529f\u52a0\u5165\u64ad\u653e\u6e05\u55ae", Toast.LENGTH_SHORT);

                    upLoadKTVData(cmoreKTV);

                    toast.show();
                }

                alertDialog.cancel();
            }
        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete request carries userId and the song's order id. On success the flag,
                // toast and dialog close go to the UI thread. The service is then asked to reload
                // favourites, and its push handler sees the flag and redraws the grid.
                new DatabaseLoadCmoreKTVRoomLoveSongProcess(getActivity(), "del", userId, "", cmoreKTV.getKTVOrderId()).LoadCmoreKTVRoomLoveSongData(new DatabaseLoadCmoreKTVRoomLoveSongProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception e, final ArrayList<CmoreKTV> cmoreKTVArrayList) {


                        if (e == null) {


                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    removeLoveSongFlag = true;

                                    toast = Toast.makeText(getActivity(), cmoreKTV.getKTVTitle() + " \u79fb\u9664\u6536\u85cf", Toast.LENGTH_SHORT);
                                    toast.show();
                                    alertDialog.cancel();

                                }
                            });
                            binder.getCallbackCmoreKTVRoomLoveSongData(userId, roomNum);
                        }


                    }
                });


            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.cancel();


            }
        });


    }


    /**
     * Searches cmoreKTVAllDataList by substring. subClassName equal to the first entry of
     * ktvstrselectclassarr searches singer names, and the second entry searches titles. Any other
     * value finds nothing. An empty query matches every song because indexOf("") is 0. The query
     * "ab" matches the title "xaby".
     */
    public void DiaDisPlayWindows(String editText) {
        storeSelectStrList.clear();

        String SortStr[] = getResources().getStringArray(R.array.ktvstrselectclassarr);

        for (int i = 0; i < cmoreKTVAllDataList.size(); i++) {


            if (subClassName.equals(SortStr[0])) {

                if (cmoreKTVAllDataList.get(i).getKTVSingerName().indexOf(editText) != -1) {
                    storeSelectStrList.add(cmoreKTVAllDataList.get(i));
                }


            } else if (subClassName.equals(SortStr[1])) {

                if (cmoreKTVAllDataList.get(i).getKTVTitle().indexOf(editText) != -1) {
                    storeSelectStrList.add(cmoreKTVAllDataList.get(i));
                }
            }


        }
        // Matches open the same style-filter dialog as the other results, using
        // onDiaFocusChangeListener, and no match only shows a toast.
        if (storeSelectStrList.size() > 0) {

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayoutBtnList = new LinearLayout(getActivity());
            linearLayoutBtnList.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutBtnListLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
            linearLayoutBtnList.setLayoutParams(linearLayoutBtnListLayoutParams);

            Button diaBtn01 = new Button(getActivity());
            Button diaBtn02 = new Button(getActivity());


            diaBtn01.setText("\u539f\u5531");
            diaBtn01.setTextColor(Color.WHITE);
            diaBtn01.setTextSize(20);
            diaBtn01.setOnFocusChangeListener(onDiaFocusChangeListener);

            diaBtn02.setText("\u4f34\u5531");
            diaBtn02.setTextColor(Color.WHITE);
            diaBtn02.setTextSize(20);
            diaBtn02.setOnFocusChangeListener(onDiaFocusChangeListener);


            LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            linearLayoutBtnList.addView(diaBtn01, btnLP);
            linearLayoutBtnList.addView(diaBtn02, btnLP);


            diaRecyclerView = new RecyclerView(getActivity());
            cmoreKTVDiaContextAdapter = new CmoreKTVContextAdapter(getActivity());
            // storeDiaKTVList gets a copy of the results, so clicks index the full list until a
            // style button filters it.
            storeDiaKTVList.clear();
            storeDiaKTVList.addAll(storeSelectStrList);
            cmoreKTVDiaContextAdapter.setDataSource(storeSelectStrList);
            cmoreKTVDiaContextAdapter.setOnClickListener(contextItemonClickListener);
            GridLayoutManager grigLayoutManager = new GridLayoutManager(getActivity(), 3);
            diaRecyclerView.setLayoutManager(grigLayoutManager);
            diaRecyclerView.setAdapter(cmoreKTVDiaContextAdapter);

            linearLayout.addView(linearLayoutBtnList);
            linearLayout.addView(diaRecyclerView);

            alertDialog = new AlertDialog.Builder(getActivity()).setView(linearLayout).show();

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width_alertDialog = (int) (dm.widthPixels * 0.9);
            int height_alertDialog = (int) (dm.heightPixels * 0.75);
            alertDialog.getWindow().setLayout(width_alertDialog, height_alertDialog);


        } else {

            toast = Toast.makeText(getActivity(), "\u7121\u6b4c\u66f2", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.show();
            }
        }


    }

    /**
     * Adds one song to the current room. BOX songs send flag "1" with their title and video URL;
     * other songs send flag "0" with only their id. A failure replaces the success toast with a
     * failure toast.
     */
    public void upLoadKTVData(final CmoreKTV cmoreKTV) {

        // roomNum is read from preferences in onResume. It is an empty string until a room number
        // has been saved there.
        Log.w("roomNum", roomNum);

        DatabaseLoadCmoreKTVRoomProcess databaseLoadCmoreKTVRoomHotSongProcess = null;

        // BOX songs send their title and video URL along with flag "1". Other songs send only
        // their id with flag "0".
        if (cmoreKTV.getKTVSub().equals("BOX")) {

            databaseLoadCmoreKTVRoomHotSongProcess = new DatabaseLoadCmoreKTVRoomProcess(getActivity(), "add", roomNum, cmoreKTV.getKTVId(), "", "", "1", cmoreKTV.getKTVTitle(), cmoreKTV.getKTVVideoURL());

        } else {

            databaseLoadCmoreKTVRoomHotSongProcess = new DatabaseLoadCmoreKTVRoomProcess(getActivity(), "add", roomNum, cmoreKTV.getKTVId(), "", "", "0", "", "");

        }

        // Success is only logged. The song is already in the local list, and the next room-list
        // poll replaces that list with the server's copy.
        databaseLoadCmoreKTVRoomHotSongProcess.LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
            @Override
            public void onCmoreKTVGetRoom(Exception e, String roomNum) {
                if (e == null) {

                    Log.w("KTV", cmoreKTV + "成功上傳");


                } else {
                    final Activity activity = getActivity();
                    // null once the fragment has left its activity
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (toast != null)
                                toast.cancel();
                            toast = Toast.makeText(activity, cmoreKTV.getKTVTitle() + " \u52a0\u5165\u5931\u6557", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }

            }
        });

    }


    /**
     * Each resume reads the room number, makes a new Timer and binds the service. Once it
     * connects, the service callbacks are registered, cached data is copied, fresh data is
     * requested and room polling starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        roomNum = sharedPreferences.getString(getResources().getString(R.string.KTVRoomNum), "");

        roomSongrTimer = new Timer();

        // BIND_AUTO_CREATE starts the service if it is not running. onPause unbinds it with the
        // serviceConnection stored here.
        Intent serviceIntent = new Intent(getActivity(), DataBaseLoadNewService.class);
        //綁定Service
        getActivity().bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast only works when the service runs in this process and returns its own
                // MyBinder.
                binder = (DataBaseLoadNewService.MyBinder) iBinder;
                // receive data pushed back by the service
                binder.getService().setCallBackCmoreKTV(new DataBaseLoadNewService.CallBackCmoreKTV() {
                    @Override
                    public void getServiceCmoreKTVData(ArrayList<CmoreKTV> cmoreKTVArrayList) {

                        Log.w("getServiceCmoreKTVData", cmoreKTVArrayList.size() + "");

                        // Clear and addAll keep the same list objects that the adapters already
                        // hold.
                        cmoreKTVAllDataList.clear();
                        cmoreKTVAllDataList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        Log.w("CmoreKTVNewData", cmoreKTVArrayList.size() + "");

                        cmoreKTVNewDataList.clear();
                        cmoreKTVNewDataList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> cmoreKTVArrayList) {

                        Log.w("CmoreKTVHotData", cmoreKTVArrayList.size() + "");

                        cmoreKTVHotDataList.clear();
                        cmoreKTVHotDataList.addAll(cmoreKTVArrayList);

                    }

                    @Override
                    public void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        Log.w("getSingrNameData", cmoreKTVArrayList.size() + "");

                        cmoreKTVSingrNameList.clear();
                        cmoreKTVSingrNameList.addAll(cmoreKTVArrayList);

                    }

                    @Override
                    public void getServiceCmoreKTVBoxData(final ArrayList<CmoreKTV> cmoreKTVArrayList) {

                        Log.w("CmoreKTVBoxData", cmoreKTVArrayList.size() + "");

                        cmoreKTVBoxList.clear();
                        cmoreKTVBoxList.addAll(cmoreKTVArrayList);

                        // When the binder has no cached box data for this user, the cached path
                        // below does not call setData for it, so the grid is redrawn here instead.
                        if (binder.getCmoreKTVBoxData(userId) == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    setData(itemTitle);

                                }
                            });
                        }

                    }

                    @Override
                    public void getServiceCmoreKTVRoomSongr(final ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        Log.w("RoomSongr", cmoreKTVArrayList.size() + "");

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // refilled here: the play list's adapter shows this list
                                storeCmoreKTVList.clear();
                                storeCmoreKTVList.addAll(cmoreKTVArrayList);
                                fragmentCallBack.playListData(storeCmoreKTVList);
                            }
                        });


                    }

                    @Override
                    public void getServiceCmoreKTVRoomHotSongr(final ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        Log.w("RoomHotSongr", cmoreKTVArrayList.size() + "");

                        // Like the other push handlers without runOnUiThread, this refills the
                        // list on the callback's thread and does not redraw the grid.
                        storeCmoreKTVHitRateList.clear();
                        storeCmoreKTVHitRateList.addAll(cmoreKTVArrayList);

                    }

                    @Override
                    public void getServiceCmoreKTVRoomLoveSong(final ArrayList<CmoreKTV> cmoreKTVArrayList) {

                        Log.w("RoomLoveSong", cmoreKTVArrayList.size() + "");

                        storeCmoreKTVLoveSongList.clear();
                        storeCmoreKTVLoveSongList.addAll(cmoreKTVArrayList);

                        // Only a push that follows a favourite removal redraws the grid. The flag
                        // is reset after the redraw is posted.
                        if (removeLoveSongFlag) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cmoreKTVContextAdapter.setDataSource(storeCmoreKTVLoveSongList);
                                    fragmentCallBack.dataNum(storeCmoreKTVLoveSongList.size());

                                }
                            });
                            removeLoveSongFlag = false;
                        }

                    }

                });

                // Copies the service's cached lists straight away, so the grid has data before the
                // refresh requests answer. A null result leaves that list as it was.
                if (binder.getCmoreKTVData(userId) != null) {

                    cmoreKTVAllDataList.clear();
                    cmoreKTVAllDataList.addAll(binder.getCmoreKTVData(userId));
                }

                if (binder.getCmoreKTVNewData(userId) != null) {
                    cmoreKTVNewDataList.clear();
                    cmoreKTVNewDataList.addAll(binder.getCmoreKTVNewData(userId));
                }

                if (binder.getCmoreKTVHotData(userId) != null) {
                    cmoreKTVHotDataList.clear();
                    cmoreKTVHotDataList.addAll(binder.getCmoreKTVHotData(userId));

                }

                if (binder.getCmoreKTVSingrNameData(userId) != null) {
                    cmoreKTVSingrNameList.clear();
                    cmoreKTVSingrNameList.addAll(binder.getCmoreKTVSingrNameData(userId));
                }

                // On the first resume, the grid is first drawn here, after the box list is copied
                // on the UI thread. Later resumes draw it at the firstEnter check further down.
                if (binder.getCmoreKTVBoxData(userId) != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            cmoreKTVBoxList.clear();
                            cmoreKTVBoxList.addAll(binder.getCmoreKTVBoxData(userId));

                            if (firstEnter) {
                                setData(itemTitle);
                            }

                        }
                    });


                }

                // The cached play list is copied on this thread, and the host is told on the UI
                // thread.
                if (binder.getCmoreKTVRoomSongrData(userId) != null) {


                    storeCmoreKTVList.clear();
                    storeCmoreKTVList.addAll(binder.getCmoreKTVRoomSongrData(userId));

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragmentCallBack.playListData(storeCmoreKTVList);
                        }
                    });


                }

                if (binder.getCmoreKTVRoomHotSongrData(userId) != null) {


                    storeCmoreKTVHitRateList.clear();
                    storeCmoreKTVHitRateList.addAll(binder.getCmoreKTVRoomHotSongrData(userId));


                }

                if (binder.getCmoreKTVRoomLoveSongData(userId) != null) {

                    storeCmoreKTVLoveSongList.clear();
                    storeCmoreKTVLoveSongList.addAll(binder.getCmoreKTVRoomLoveSongData(userId));


                }

                // firstEnter is false after the first onPause. In that case the grid is redrawn
                // with the cached data right away instead of waiting for the box list.
                if (!firstEnter) {
                    setData(itemTitle);
                }


                //回呼api
                binder.getCallbackCmoreKTVData(userId);
                binder.getCallbackCmoreKTVNewData(userId);
                binder.getCallbackCmoreKTVHotData(userId);
                binder.getCallbackCmoreKTVSingrNameData(userId);
                binder.getCallbackCmoreKTVBoxData(userId);
                // The room-scoped requests use the roomNum read at this resume. The poll task
                // below can pick up a room number saved later.
                binder.getCallbackCmoreKTVRoomHotSongrData(userId, roomNum);
                binder.getCallbackCmoreKTVRoomLoveSongData(userId, roomNum);


                // Runs on the Timer's thread at once and then every 3000 ms. It asks for the
                // room's play list, which comes back through getServiceCmoreKTVRoomSongr. While
                // roomNum is empty, each run reads it from preferences again.
                roomSongrTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {

                        if(roomNum.equals("")){
                            roomNum = sharedPreferences.getString(getResources().getString(R.string.KTVRoomNum), "");
                        }

                        binder.getCallbackCmoreKTVRoomSongrData(userId, roomNum);

                    }
                }, 0, 3000);


            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Service.BIND_AUTO_CREATE);
    }

    /**
     * Pairs with onResume: unbinds, stops polling and marks that the first visit is over. The next
     * onResume binds again and makes a new Timer.
     */
    @Override
    public void onPause() {
        super.onPause();

        getActivity().unbindService(serviceConnection);
        firstEnter = false;

        if (roomSongrTimer != null)
            roomSongrTimer.cancel();

    }

    /**
     * Cancelling a Timer that is already cancelled has no effect, so this is a no-op after onPause
     * and only stops a timer that is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (roomSongrTimer != null)
            roomSongrTimer.cancel();

    }
}
