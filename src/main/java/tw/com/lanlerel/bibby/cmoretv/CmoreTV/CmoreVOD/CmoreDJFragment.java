/*
 * Shows one DJ's videos as a five-column grid and opens the YouTube player for a chosen entry.
 * onActivityCreated reads the DJ and user data from the host activity's intent, builds the grid,
 * and asks DatabaseLoadCmoreVODProcess for the DJ's items. The load callback sorts each item's URL
 * into a playlist or a single video, drops the rest, fills AllCmoreDJProductArrayList and hands
 * that list to the adapter. The host activity must implement FragmentCallBack: it learns the
 * loaded item count and the one-based focused index, and its Handler gets a message when focus
 * should return to its own list. The four static counters are shared by every instance of this
 * class.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.CmoreDJContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class CmoreDJFragment extends Fragment {


    /**
     * Zero-based index of the grid item that last got a DPAD_UP press; onKeyDown compares it with
     * rowNum to tell whether focus is on the top row.
     */
    static int selectIndex = 0;
    /**
     * Column count of the grid, and so the size of one row: indexes 0 to 4 form the top row.
     */
    static int rowNum = 5;
    /**
     * Number of items the load returned, counted before unusable URLs are skipped.
     */
    static int productNum = 0;
    /**
     * Upper bound of the parsing pass: 50, or the returned count when that is under 50.
     */
    static int loadMovieLastIndex = 0;

    View view;
    String userid = "";
    String ITEMNAME;

    //  data
    CmoreDJ cmoreDJ;

    CmoreDJContextAdapter cmoreDJContextAdapter;
    ArrayList<CmoreboxMovie> AllCmoreDJProductArrayList = new ArrayList<>();

    //  layout
    RecyclerView recyclerView;

    /**
     * Set from the host activity in onAttach; the cast throws ClassCastException if the activity
     * does not implement FragmentCallBack.
     */
    public FragmentCallBack fragmentCallBack;


    //  SharePrefferences
    SharedPreferences sharedPreferences;


    /**
     * Host-side hooks: selectIndex receives the focused item's index plus one, and dataNum
     * receives the raw number of items the load returned.
     */
    public interface FragmentCallBack {
        void selectIndex(int selectIndex);

        void dataNum(int dataNum);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentCallBack = (FragmentCallBack) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the framework calls only this variant, so the callback is set here on
        // those versions; on later versions onAttach(Context) sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragmentCallBack = (FragmentCallBack) getActivity();
        }
    }


    /**
     * Handles keys forwarded by the host and answers with a message of what 0, arg1 0 on the given
     * handler. UP sends it only while selectIndex is on the top row: with rowNum 5, index 3 sends
     * it and index 7 does not. BACK always sends it, and other keys and key-up events do nothing.
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {

        Message msg = new Message();
        msg.what = 0;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectIndex < rowNum) {
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

    public void setData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated looks up the RecyclerView through it.
        view = inflater.inflate(R.layout.cmore_vod_djhome_fragment_l, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The intent must carry extras, or getExtras() returns null and these calls throw; a
        // missing key falls back to an empty string.
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        userid = getActivity().getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
        ITEMNAME = getActivity().getIntent().getExtras().getString("ITEMNAME", "");

        //  getData
        cmoreDJ = (CmoreDJ) getActivity().getIntent().getSerializableExtra("DJDATA");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_vod_djProduct);
        // Uses rowNum columns; the top-row test in onKeyDown relies on the same value.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), rowNum);
        recyclerView.setLayoutManager(gridLayoutManager);

        cmoreDJContextAdapter = new CmoreDJContextAdapter(getActivity());
        cmoreDJContextAdapter.setOnClickListener(itemClickListener);
        cmoreDJContextAdapter.setOnKeyListener(itemOnKeyListener);
        recyclerView.setAdapter(cmoreDJContextAdapter);

        //  get DJ DATA
        new DatabaseLoadCmoreVODProcess(getActivity(), cmoreDJ.getDJid(), "", "").LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception error, ArrayList<CmoreboxMovie> cmoreboxMovieArrayList) {

                final Activity activity = getActivity();
                // The fragment may have been detached before the load finished; in that case there
                // is nothing to fill.
                if (activity == null) {
                    return;
                }

                if (error == null) {

                    // Counted before filtering, so dataNum reports entries that may be skipped
                    // below.
                    productNum = cmoreboxMovieArrayList.size();

                    if (cmoreboxMovieArrayList.size() > 0) {
                        fragmentCallBack.dataNum(productNum);

                        for (int i = 0; i < productNum; i++) {

                            CmoreboxMovie cmoreboxMovie = cmoreboxMovieArrayList.get(i);
                            Uri url = Uri.parse(cmoreboxMovieArrayList.get(i).getVideoUrl());

                            //  判斷是 PlayListID 還是 VideoID 放入category
                            if (url.getQueryParameter("list") != null) {
                                // The list parameter is tested first, so a URL that carries both
                                // list and v becomes a playlist. Its value becomes both the
                                // category and the playlist id.
                                String playlistID;
                                playlistID = url.getQueryParameter("list");

                                cmoreboxMovie.setVideoType(activity.getResources().getString(R.string.youtubetype_playlist));
                                cmoreboxMovie.setCategory(playlistID);
                                cmoreboxMovie.setPlayListId(playlistID);

                            } else if (url.getQueryParameter("v") != null) {
                                // A single video: the v value becomes the category and the
                                // playlist id is cleared.
                                String videoID;
                                videoID = url.getQueryParameter("v");

                                cmoreboxMovie.setVideoType(activity.getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(videoID);
                                cmoreboxMovie.setPlayListId("");

                            } else if (cmoreboxMovieArrayList.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {

                                String youtubeVideoId;
                                youtubeVideoId = cmoreboxMovieArrayList.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];

                                cmoreboxMovie.setVideoType(activity.getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(youtubeVideoId);
                                cmoreboxMovie.setPlayListId("");

                            } else {
                                // Any other URL is left out of AllCmoreDJProductArrayList, so
                                // adapter positions count only the kept items.
                                continue;
                            }

                            AllCmoreDJProductArrayList.add(cmoreboxMovie);
                        }


                        // Shows the filtered list before the parsing pass runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cmoreDJContextAdapter.setDataSource(AllCmoreDJProductArrayList);
                            }
                        });


                        //  分析 前 50 筆資料
                        if (productNum >= 50) {
                            // With 60 returned items this is 50; with 30 it is 30.
                            loadMovieLastIndex = 50;
                        } else {
                            loadMovieLastIndex = cmoreboxMovieArrayList.size();
                        }


                        // The second bound is needed because skipped URLs make the kept list
                        // shorter: with 30 returned and 25 kept, the loop stops at 25.
                        for (int i = 0; i < loadMovieLastIndex && i < AllCmoreDJProductArrayList.size(); i++) {

                            CmoreboxMovie cmoreboxMovie = AllCmoreDJProductArrayList.get(i);

                            try {
                                // Playlists and single videos go to the same readContentHelper
                                // method with different arguments; a JSONException skips only that
                                // one entry.
                                if (cmoreboxMovie.getVideoType().equals(activity.getResources().getString(R.string.youtubetype_playlist))) {
                                    ((TvApplication) activity.getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 3, 1);
                                } else {
                                    ((TvApplication) activity.getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 1, 50);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Hands the same list to the adapter again once the parsing pass is over.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cmoreDJContextAdapter.setDataSource(AllCmoreDJProductArrayList);
                            }
                        });
                    }
                }
            }
        });
    }

    //  turnPlay
    public void setTurnPlay() {
        // Starts the player from the first kept item and passes along the DJ, item name and user
        // id; with an empty list it only shows a toast.
        if (AllCmoreDJProductArrayList.size() > 0) {
            Intent in = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
            in.putExtra("CmoreMovie", AllCmoreDJProductArrayList.get(0));
            in.putExtra("Movie", AllCmoreDJProductArrayList.get(0));
            in.putExtra(getResources().getString(R.string.DataDJData), cmoreDJ);
            in.putExtra("ITEMNAME", ITEMNAME);
            in.putExtra("USERID", userid);
            getActivity().startActivity(in);
        } else {
            Toast.makeText(getActivity(), "無任何頻道可輪播", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the player only for an item whose video id is set and non-empty; the same movie goes
     * under both the CmoreMovie and Movie keys.
     */
    public CmoreDJContextAdapter.ItemClickListener itemClickListener = new CmoreDJContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (AllCmoreDJProductArrayList.get(position).getVideoid() != null && !AllCmoreDJProductArrayList.get(position).getVideoid().equals("")) {

                Intent in;

                // Either youtube_isweb value opens CmoreVODTestFloatYoutube: the player for "0"
                // is not in the tree.
                if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                    in = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                } else {
                    in = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                }

                in.putExtra("CmoreMovie", AllCmoreDJProductArrayList.get(position));
                in.putExtra("Movie", AllCmoreDJProductArrayList.get(position));
                in.putExtra(getResources().getString(R.string.DataDJData), cmoreDJ);
                in.putExtra("ITEMNAME", ITEMNAME);
                in.putExtra("USERID", userid);
                getActivity().startActivity(in);
            } else {

                Toast.makeText(getActivity(), "此頻道暫無任何影片", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Reports every key event on an item to the host. On a DPAD_UP press it also stores the
     * zero-based index, so onKeyDown can check the row.
     */
    public CmoreDJContextAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreDJContextAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int index) {

            //  回傳序號
            fragmentCallBack.selectIndex(index + 1);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    //  紀錄資料
                    selectIndex = index;
                }
            }
        }
    };
}
