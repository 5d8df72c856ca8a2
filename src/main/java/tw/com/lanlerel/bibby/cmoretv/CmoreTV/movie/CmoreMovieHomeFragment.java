/*
 * Shows a horizontal, D-pad driven row of video cards under a header (title, info text and a large
 * picture) that follows the focused card. onCreate binds DataBaseLoadNewService; once connected,
 * the fragment registers callbacks, fills its lists from data the binder already holds, and asks
 * the service to fetch fresh data for the VODCLASS taken from the launching intent. setData
 * rebuilds storeLoadClassMovieList from one source list and hands it to the adapter, while
 * setVoice runs a search and resolves each result's video URL before showing the results behind a
 * voice-search card. The host activity must implement FragmentCallBack and forward key presses
 * through onKeyDown, which turns them into Handler messages; onDestroy unbinds the service.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.RecognizerIntent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreVODTestFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVODMovie;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.Adapter.VODNewMovieFragmentAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Both item listeners index storeLoadClassMovieList by adapter position, so positions assume the
 * adapter shows that list in the same order it was given to setDataSource.
 */
public class CmoreMovieHomeFragment extends Fragment {

    View view;
    ImageView imageViewTitlePic;
    GifImageView leftGifImageView, rightGifImageView;
    TextView textViewTitle, textViewInfo;
    RecyclerView recyclerView;
    VODNewMovieFragmentAdapter vodNewMovieAdapter;

    /**
     * currentIndex is the card the fragment treats as selected. oneBlockDis is the scroll step in
     * pixels for one card; 0 means it has not been measured yet, and it is measured on the first
     * accepted left or right press.
     */
    int currentIndex = 0, storeIndex = -1, oneBlockDis = 0;
    /**
     * Time in milliseconds of the last accepted left or right press, used to drop presses that
     * come less than 300 ms apart.
     */
    long lastOnKeyDown = 0;
    String ITEMNAME;
    FragmentTitleSize fragmentTitleSize;
    static boolean moveToLeftFocus;
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * FragmentCallBack fails with ClassCastException when the fragment attaches.
     */
    public FragmentCallBack fragmentCallBack;
    String VODCLASS;

    SharedPreferences sharedPreferences;
    String userId;
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;

    /**
     * AllLoadPlayListCmoreVODData holds the drama class data copied from the binder, and
     * AllCmoreVODNewData holds at most its first 100 entries. AllTenMovieDatas is the pool that
     * setData filters by category name, and AllCmoreVODVoiceData holds the cards resolved by the
     * last setVoice search.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVODData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeLoadClassMovieList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODViewRecordData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODNewData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODVoiceData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllTenMovieDatas = new ArrayList<>();

    /**
     * dataNum receives the size of each list just handed to the adapter, including 0.
     * dataLoadFinish is sent once a first row has been filled from the service's data.
     */
    public interface FragmentCallBack {
        void dataNum(int number);
        void dataLoadFinish();
    }

    /**
     * On API 23 and later the platform calls this overload; the host activity is cast to the
     * callback here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentCallBack=(FragmentCallBack) getActivity();
    }

    // 在版本6.0以下可以執行
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only the Activity overload is called by the platform, so the cast is made
        // here. The version check skips a second cast when this overload runs on newer systems.
        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack=(FragmentCallBack) getActivity();
        }
    }

    /**
     * Key presses are split by action. ACTION_UP of left or right redraws the header from the card
     * at position, which by then holds focus. ACTION_DOWN moves the selected index and scrolls the
     * row.
     */
    public VODNewMovieFragmentAdapter.ItemOnKeyListener onKeyListener = new VODNewMovieFragmentAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        textViewTitle.setText(storeLoadClassMovieList.get(position).getCmoreVODMovie().getChannelTitle());
                        textViewInfo.setText(storeLoadClassMovieList.get(position).getVideoTitle());
                        Glide.with(getActivity()).load(storeLoadClassMovieList.get(position).gethighBackGroundImage()).fitCenter()
                                .into(imageViewTitlePic);
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        textViewTitle.setText(storeLoadClassMovieList.get(position).getCmoreVODMovie().getChannelTitle());
                        textViewInfo.setText(storeLoadClassMovieList.get(position).getVideoTitle());
                        Glide.with(getActivity()).load(storeLoadClassMovieList.get(position).gethighBackGroundImage()).fitCenter()
                                .into(imageViewTitlePic);
                        break;

                }
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // A press is accepted only when at least 300 ms have passed since the last
                    // accepted one. A faster press is dropped entirely, so neither the index nor
                    // the scroll changes.
                    if(keyCode == KeyEvent.KEYCODE_BACK || (new Date().getTime() - lastOnKeyDown >= 300)) {
                        lastOnKeyDown = new Date().getTime();
                        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int middle = (linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition()) / 2;
                        // The step is measured once, as the right edge of the first child, and
                        // reused for every later scroll. This treats all cards as equally wide and
                        // needs at least one laid-out child.
                        if (oneBlockDis == 0)
                            oneBlockDis = recyclerView.getChildAt(0).getRight();

                        // This local currentIndex shadows the field: it is the adapter position at
                        // the visual centre, while bufferIndex starts from the selected index
                        // stored in the field.
                        int currentIndex = middle + linearLayoutManager.findFirstVisibleItemPosition();
                        int bufferIndex = CmoreMovieHomeFragment.this.currentIndex;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // The index is clamped at 0. The row scrolls left by one card only
                                // when the new selection falls left of the centre. Example: centre
                                // 5 and selection 5 give 4 after the decrement, so the row scrolls
                                // one step and the selection stays near the middle.
                                if (--bufferIndex <= 0)
                                    bufferIndex = 0;

                                if (bufferIndex < currentIndex)
                                    recyclerView.smoothScrollBy(-oneBlockDis, 0);
                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The index is clamped to the last card. The row scrolls right by
                                // one card only when the selection passes the centre.
                                if (++bufferIndex >= storeLoadClassMovieList.size() - 1)
                                    bufferIndex = storeLoadClassMovieList.size() - 1;

                                if (bufferIndex > currentIndex)
                                    recyclerView.smoothScrollBy(oneBlockDis, 0);
                                break;
                        }
                        // The field is stored even when no scroll happened, so it keeps following
                        // the selection near either end of the row.
                        CmoreMovieHomeFragment.this.currentIndex = bufferIndex;
                    }
                }
            }
        }
    };

    /**
     * The card-image URL doubles as a marker. "voice" is the voice-search card, while "error" and
     * "mistake" are results setVoice could not resolve. Any other card opens the player.
     */
    public VODNewMovieFragmentAdapter.ItemClickListener itemClickListener = new VODNewMovieFragmentAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            CmoreboxMovie cmoreboxMovie = storeLoadClassMovieList.get(position);

            if (cmoreboxMovie.getCardImageUrl().equals("voice")) {
                // Speech recognition is started from the activity with request code 200, so the
                // result goes to the activity's onActivityResult and not to this fragment. If no
                // recognizer is installed, the exception is caught and the click does nothing.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                i.putExtra(RecognizerIntent.EXTRA_PROMPT, "聆聽中~");
                try {
                    getActivity().startActivityForResult(i, 200);
                } catch (ActivityNotFoundException a) {
                }
            } else if (cmoreboxMovie.getCardImageUrl().equals("error") || cmoreboxMovie.getCardImageUrl().equals("mistake")) {
                // An unresolved card only shows a toast with its channel number.
                Toast.makeText(getActivity(), cmoreboxMovie.getChannelnum() + "無影片或維修中", Toast.LENGTH_SHORT).show();
            } else {
                // Only cards whose BigClass equals the VODBigName string open the player; setVoice
                // gives every result it keeps that class. A click on any other card does nothing.
                if (cmoreboxMovie.getBigClass().equals(getActivity().getResources().getString(R.string.VODBigName))) {
                    // The click is reported to the backend with the card's id before the player
                    // starts.
                    new DatabaseLoadCmoreVODMovieProcess(getActivity(), "click", cmoreboxMovie.getId() + "", "")
                            .setVODClick();
                    Intent intent;
                    // Either youtube_isweb value opens CmoreVODTestFloatYoutube: the player for
                    // "0" is not in the tree.
                    if (getResources().getString(R.string.youtube_isweb).equals("0"))
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    else
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);

                    // The player receives the user id, the whole card as an extra, the card's
                    // small class as MovieType, and the ITEMNAME read from the launching intent.
                    intent.putExtra("USERID", userId);
                    intent.putExtra("CmoreMovie", cmoreboxMovie);
                    intent.putExtra("MovieType", cmoreboxMovie.getSmallClass());
                    intent.putExtra("ITEMNAME", ITEMNAME);


                    getActivity().startActivity(intent);

                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root ignores the layout_ attributes on the XML root element.
        view = inflater.inflate(R.layout.cmore_newmovie_fragment_l, null);

        imageViewTitlePic = (ImageView) view.findViewById(R.id.imageView_newmovie_titlepic);

        // A 100-pixel fading edge is set on both axes of the header picture.
        imageViewTitlePic.setFadingEdgeLength(100);

        imageViewTitlePic.setVerticalFadingEdgeEnabled(true);
        imageViewTitlePic.setHorizontalFadingEdgeEnabled(true);
        textViewTitle = (TextView) view.findViewById(R.id.textView_newmovie_title);
        textViewInfo = (TextView) view.findViewById(R.id.textView_newmovie_info);

        leftGifImageView = (GifImageView) view.findViewById(R.id.imageView_movie_left_mov);
        rightGifImageView = (GifImageView) view.findViewById(R.id.imageView_movie_right_mov);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_newmovie_items);

        // The left and right arrows are shown only while the row can still scroll that way. They
        // are updated only on scroll state changes, so until the first scroll they keep the
        // visibility given in the layout.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollHorizontally(-1)) {
                    leftGifImageView.setVisibility(View.INVISIBLE);
                } else {
                    leftGifImageView.setVisibility(View.VISIBLE);
                }
                if (!recyclerView.canScrollHorizontally(1)) {
                    rightGifImageView.setVisibility(View.INVISIBLE);
                } else {
                    rightGifImageView.setVisibility(View.VISIBLE);
                }
            }

        });


        // The row is a single horizontal line; the key handler reads its first and last visible
        // positions through this manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        recyclerView.setLayoutManager(linearLayoutManager);

        // Both listeners are set before the adapter is attached.
        vodNewMovieAdapter = new VODNewMovieFragmentAdapter(getActivity());
        vodNewMovieAdapter.setOnKeyListener(onKeyListener);
        vodNewMovieAdapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(vodNewMovieAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These preferences are opened here but are not read anywhere in this class.
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences",
                Context.MODE_PRIVATE);

        // The launching intent must carry extras, because getExtras() returns null for an intent
        // without them and the two reads below would then throw. Missing ITEMNAME or VODCLASS
        // values default to "".
        userId = getActivity().getIntent().getStringExtra(getResources().getString(R.string.userId));
        ITEMNAME = getActivity().getIntent().getExtras().getString("ITEMNAME", "");
        VODCLASS = getActivity().getIntent().getExtras().getString("VODCLASS", "");

        // Binding starts in onCreate, before onCreateView builds the views that the connection
        // callbacks later fill.
        setupFragment();

        fragmentTitleSize = new FragmentTitleSize();
    }

    private void setupFragment() {
        Intent intent = new Intent(getActivity(), DataBaseLoadNewService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is kept so the service callbacks can read its cached data.
                binder = (DataBaseLoadNewService.MyBinder) service;
                // Only the movie and drama view-record callbacks act; every other method of this
                // callback is left empty.
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    @Override
                    public void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> cmoreDJs) {
                    }

                    @Override
                    public void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> cmoreDJs) {
                    }

                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> cmoreVODMarquees) {
                    }

                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        AllCmoreVODViewRecordData.clear();
                        AllCmoreVODViewRecordData.addAll(cmoreboxMovies);
                        // The row is redrawn from the delivered records only while the binder
                        // still holds no cached record for this user; otherwise the lists are
                        // replaced but nothing is redrawn.
                        if (binder.getCmoreVODMovieViewReCord(userId) == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Guests, whose userId is "", get no view-record row. setData
                                    // picks its branch by comparing "最近瀏覽" with the string
                                    // resources.
                                    if (!userId.equals("")) {
                                        setData("最近瀏覽");
                                        fragmentCallBack.dataLoadFinish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {
                        if (getActivity() == null) {
                            return;
                        }
                        AllCmoreVODViewRecordData.clear();
                        AllCmoreVODViewRecordData.addAll(cmoreboxMovies);
                        if (binder.getCmoreVODDramaViewReCord(userId) == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!userId.equals("")) {
                                        setData("最近瀏覽");
                                        fragmentCallBack.dataLoadFinish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceVODClass(ArrayList<String> cmoreVODClasses) {

                    }

                    @Override
                    public void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> cmoreboxDataList) {

                    }
                });

                // The ten-movie reply replaces AllTenMovieDatas but does not redraw. setData reads
                // that list later when it is called with a category name.
                binder.getService().setCallBackCmoreTenMovie(new DataBaseLoadNewService.CallBackCmoreTenMovie() {
                    @Override
                    public void getServiceCmoreTenMovie(ArrayList<CmoreboxMovie> cmoreboxMovies) {
                        Log.w("getServiceCmoreTenMovie", cmoreboxMovies.size() + "");
                        AllTenMovieDatas.clear();
                        AllTenMovieDatas.addAll(cmoreboxMovies);
                        binder.getCmoreTenMovieData(userId);
                    }
                });

                // onServiceConnected runs on the main thread, so runOnUiThread runs this block at
                // once. Data the binder already holds is therefore shown before the fetches below
                // are requested.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AllCmoreVODViewRecordData.clear();
                        AllLoadPlayListCmoreVODData.clear();
                        if (VODCLASS.equals("電視劇")) {
                            if (binder.getCmoreVODDramaClassData(userId) != null) {
                                AllLoadPlayListCmoreVODData.addAll(binder.getCmoreVODDramaClassData(userId));
                                // Only the first 100 drama entries are copied. Example: 250
                                // entries copy 100, and 40 entries copy all 40.
                                for (int i = 0; i < 100 && i < AllLoadPlayListCmoreVODData.size(); i++) {
                                    AllCmoreVODNewData.add(AllLoadPlayListCmoreVODData.get(i));
                                }
                            }
                            if (binder.getCmoreVODDramaHotData(userId) != null) {
                                AllCmoreVODHotData.addAll(binder.getCmoreVODDramaHotData(userId));
                            }

                            // A signed-in user sees the view-record row only if the binder already
                            // holds one. A guest gets the hot label, which setData treats as a
                            // category name and matches against AllTenMovieDatas.
                            if (!userId.equals("")) {
                                if (binder.getCmoreVODDramaViewReCord(userId) != null) {
                                    AllCmoreVODViewRecordData.addAll(binder.getCmoreVODDramaViewReCord(userId));
                                    setData(getResources().getString(R.string.viewRecordVOD));
                                    fragmentCallBack.dataLoadFinish();
                                }
                            } else {
                                setData(getResources().getString(R.string.hotDramaVOD));
                                fragmentCallBack.dataLoadFinish();
                            }

                        } else if (VODCLASS.equals("電影-精選")) {
                            if (!userId.equals("")) {
                                if (binder.getCmoreVODMovieViewReCord(userId) != null) {
                                    AllCmoreVODViewRecordData.addAll(binder.getCmoreVODMovieViewReCord(userId));
                                    setData(getResources().getString(R.string.viewRecordVOD));
                                    fragmentCallBack.dataLoadFinish();
                                }
                            } else {
                                setData(getResources().getString(R.string.hotMovieVOD));
                                fragmentCallBack.dataLoadFinish();
                            }
                        }
                    }
                });
                // Fresh data is requested for the same class, and the replies arrive through the
                // callbacks registered above. The view record is requested only for a signed-in
                // user, and the ten-movie list only for "電影-精選".
                if (VODCLASS.equals("電視劇")) {
                    binder.getCallbackCmoreVODDramaData(userId);
                    if (!userId.equals(""))
                        binder.getCallbackCmoreVODDramaViewReCord(userId);
                    binder.getCallbackCmoreVODDramaHotData(userId);
                } else if (VODCLASS.equals("電影-精選")) {
                    binder.getCallbackCmoreVODMovieData(userId);
                    if (!userId.equals(""))
                        binder.getCallbackCmoreVODMovieViewReCord(userId);
                    binder.getCallbackCmoreVODMovieHotData(userId);
                    binder.getCallbackCmoreTenMovie(userId);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
        // onDestroy.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Clears the shown list and the voice results, then searches the "電影-精選" class for the spoken
     * text str. If the search reports an exception, nothing more happens: both lists stay empty
     * and the adapter keeps its old data.
     */
    public void setVoice(String str){
        storeLoadClassMovieList.clear();
        AllCmoreVODVoiceData.clear();
        DatabaseLoadCmoreVODProcess loadCmoreVOD = new DatabaseLoadCmoreVODProcess(getActivity(), "", "電影-精選", str);
        loadCmoreVOD.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception ex, ArrayList<CmoreboxMovie> loadCmoreVODData) {
                if (ex == null) {
                    ArrayList<CmoreboxMovie> jsonArrayList = new ArrayList<>();
                    for (int i = 0; i < loadCmoreVODData.size(); i++) {
                        CmoreboxMovie cmoreboxMovie = loadCmoreVODData.get(i);
                        String CategoryParame = "";
                        // Each result is classified by its video URL. A "list" query parameter
                        // makes it a playlist, a "v" parameter makes it a single video, and
                        // otherwise the text after the first "youtu.be/", up to any query,
                        // becomes the video id. URLs matching none of these are skipped.
                        Uri uri = Uri.parse(loadCmoreVODData.get(i).getVideoUrl());
                        if (uri.getQueryParameter("list") != null) {
                            CategoryParame = uri.getQueryParameter("list");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            cmoreboxMovie.setCategory(CategoryParame);
                            cmoreboxMovie.setPlayListId(CategoryParame);
                        } else if (uri.getQueryParameter("v") != null) {
                            CategoryParame = uri.getQueryParameter("v");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            cmoreboxMovie.setCategory(CategoryParame);
                            cmoreboxMovie.setPlayListId("");
                        } else {
                            if (loadCmoreVODData.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                                CategoryParame = loadCmoreVODData.get(i).getVideoUrl().split
                                        ("youtu\\.be\\/")[1].split("\\?")[0];
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(CategoryParame);
                                cmoreboxMovie.setPlayListId("");
                            } else {
                                continue;
                            }
                        }

                        // The image and URL fields are cleared, and BigClass is set to VODBigName
                        // so a click on the card opens the player.
                        cmoreboxMovie.setCategory(CategoryParame);
                        cmoreboxMovie.setVideoid(CategoryParame);
                        cmoreboxMovie.setBackgroundImageUrl("");
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.sethighBackGroundImage("");
                        cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));

                        // An empty id marks the card "mistake". Example: a URL ending in "?list="
                        // gives "" rather than null for list, so it takes the playlist branch with
                        // an empty id.
                        if (cmoreboxMovie.getCategory().equals("")) {
                            cmoreboxMovie.setCardImageUrl("mistake");
                            jsonArrayList.add(0, cmoreboxMovie);
                        } else {
                            // The helper's result replaces the list: a playlist is parsed with
                            // arguments (true, 3, 1) and a single video with (true, 1, 50). On
                            // JSONException the list stays empty.
                            jsonArrayList.clear();
                            if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                try {
                                    jsonArrayList = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 3, 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                try {
                                    jsonArrayList = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 1, 50);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty parse keeps the source item itself, marked "error". Each
                            // accepted URL therefore adds exactly one card: either the first
                            // parsed entry or the marked item.
                            if (jsonArrayList.size() < 1) {
                                cmoreboxMovie.setCardImageUrl("error");
                                jsonArrayList.add(0, cmoreboxMovie);
                            }
                        }
                        AllCmoreVODVoiceData.add(jsonArrayList.get(0));
                    }


                    // The voice-search card is placed first, ahead of the search results, so the
                    // header below always starts from it.
                    CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                    CmoreVODMovie cmoreVODMovie = new CmoreVODMovie();
                    cmoreVODMovie.setChannelTitle("語音搜尋");
                    cmoreboxMovie.setVideoTitle("可用語音搜尋影片。");
                    cmoreboxMovie.setCardImageUrl("voice");
                    cmoreboxMovie.setCmoreVODMovie(cmoreVODMovie);
                    storeLoadClassMovieList.add(cmoreboxMovie);

                    storeLoadClassMovieList.addAll(AllCmoreVODVoiceData);

                    if (storeLoadClassMovieList.size() > 0) {
                        // The views are changed only inside runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textViewTitle.setText(storeLoadClassMovieList.get(0).getCmoreVODMovie().getChannelTitle());
                                textViewInfo.setText(storeLoadClassMovieList.get(0).getVideoTitle());
                                if (storeLoadClassMovieList.get(0).getCardImageUrl().equals("voice")) {
                                    // The voice card shows a bundled drawable; skipMemoryCache
                                    // makes Glide reload the image instead of taking it from its
                                    // memory cache.
                                    Glide.with(getActivity()).load(R.drawable.cmore_voice_pic).skipMemoryCache(true).fitCenter()
                                            .into(imageViewTitlePic);
                                } else {
                                    Glide.with(getActivity()).load(storeLoadClassMovieList.get(0).gethighBackGroundImage()).fitCenter()
                                            .skipMemoryCache(true).into(imageViewTitlePic);
                                }
                                // The count reported to the host includes the voice card.
                                fragmentCallBack.dataNum(storeLoadClassMovieList.size());
                                vodNewMovieAdapter.setDataSource(storeLoadClassMovieList);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The branch is chosen by comparing str with string resources. The voice label rebuilds the
     * voice card and the stored search results. The view-record label removes unresolved cards
     * from AllCmoreVODViewRecordData in place. Any other label is treated as a category name, and
     * AllTenMovieDatas is filtered by it.
     */
    public void setData(String str) {
        storeLoadClassMovieList.clear();
        if (str.equals(getResources().getString(R.string.viewVoiceVOD))) {
            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
            CmoreVODMovie cmoreVODMovie = new CmoreVODMovie();
            cmoreVODMovie.setChannelTitle("語音搜尋");
            cmoreboxMovie.setVideoTitle("可用語音搜尋影片。");
            cmoreboxMovie.setCardImageUrl("voice");
            cmoreboxMovie.setCmoreVODMovie(cmoreVODMovie);
            storeLoadClassMovieList.add(cmoreboxMovie);
            storeLoadClassMovieList.addAll(AllCmoreVODVoiceData);
        } else if (str.equals(getResources().getString(R.string.viewRecordVOD))) {
            if (AllCmoreVODViewRecordData.size() > 0) {
                for (int i = 0; i < AllCmoreVODViewRecordData.size(); i++) {
                    if (AllCmoreVODViewRecordData.get(i).getCardImageUrl().equals("error") || AllCmoreVODViewRecordData.get(i)
                            .getCardImageUrl().equals("mistake")) {
                        // The index steps back so the card shifted into slot i is checked too.
                        // Example: [ok, error, mistake, ok] becomes [ok, ok].
                        AllCmoreVODViewRecordData.remove(i);
                        i--;
                    }
                }
            }
            storeLoadClassMovieList.addAll(AllCmoreVODViewRecordData);
        } else {
            if (AllTenMovieDatas.size() > 0) {
                for (int i = 0; i < AllTenMovieDatas.size(); i++) {
                    // The break after the first match adds a movie at most once, even if its
                    // sub-class list names the category twice. An unresolved movie is skipped.
                    for (int index = 0; index < AllTenMovieDatas.get(i).getsubClassNameList().size(); index++) {
                        if (AllTenMovieDatas.get(i).getsubClassNameList().get(index).equals(str)) {
                            if (AllTenMovieDatas.get(i).getCardImageUrl().equals("error") || AllTenMovieDatas.get(i)
                                    .getCardImageUrl().equals("mistake"))
                                break;
                            storeLoadClassMovieList.add(AllTenMovieDatas.get(i));
                            break;
                        }
                    }
                }
            }
        }

        // If nothing matched, the header stays as it was, while the grid shows the empty list and
        // dataNum reports 0, so RIGHT no longer enters it.
        if (storeLoadClassMovieList.size() > 0) {
            // The header shows the first card, the same way setVoice does.
            textViewTitle.setText(storeLoadClassMovieList.get(0).getCmoreVODMovie().getChannelTitle());
            textViewInfo.setText(storeLoadClassMovieList.get(0).getVideoTitle());
            if (storeLoadClassMovieList.get(0).getCardImageUrl().equals("voice")) {
                Glide.with(getActivity()).load(R.drawable.cmore_voice_pic).skipMemoryCache(true).fitCenter()
                        .into(imageViewTitlePic);
            } else {
                Glide.with(getActivity()).load(storeLoadClassMovieList.get(0).gethighBackGroundImage()).fitCenter()
                        .skipMemoryCache(true).into(imageViewTitlePic);
            }
        }
        // The count is reported and the adapter is updated even when the list is empty.
        fragmentCallBack.dataNum(storeLoadClassMovieList.size());
        vodNewMovieAdapter.setDataSource(storeLoadClassMovieList);
    }

    /**
     * An ACTION_DOWN of BACK, LEFT, RIGHT, UP or DOWN is sent to the caller's handler as a message
     * with what 0 and arg1 0 to 4 in that order. Other keys and other actions send nothing.
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {

        Message msg = new Message();
        msg.what = 0;

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                    break;


            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is unbound in onDestroy, matching the bind made in onCreate through
        // setupFragment, which sets serviceConnection.
        getActivity().unbindService(serviceConnection);
    }
}
