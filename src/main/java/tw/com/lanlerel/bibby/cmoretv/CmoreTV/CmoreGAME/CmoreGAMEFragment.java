/*
 * Shows the games of one category in a five-column leanback grid. newInstance packs the user id,
 * the category position, the category title and the full game list into the arguments. onAttach
 * reads them back, using whichever overload the platform calls. onCreate then keeps only the games
 * whose getControl() equals the title, reports their count to the host through dataNum and fills
 * the grid. Clicking a card starts CmoreWebGame with that game and the user id. The host forwards
 * back and left keys to onKeyDown, which posts to the host's handler so focus returns to the
 * category list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.core.app.ActivityOptionsCompat;
import android.view.KeyEvent;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Adapter.GAMEPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreGAMEFragment extends VerticalGridFragment {
    ArrayList<CmoreGame> cmoreGAMEAllDataList = new ArrayList<>();
    String userId;
    /**
     * Each instance keeps its own last selection. The selection listener sets it, and onKeyDown
     * reads it.
     */
    int selectIndex;
    String itemTitle;
    private int  pageMode;
    /**
     * Number of grid columns. It is static, so every instance shares it, and the first-column test
     * in onKeyDown depends on it.
     */
    static int rowNum = 5;
    ArrayObjectAdapter arrayObjectAdapter;
    public FragmentCallBack fragmentCallBack;
    FragmentTitleSize fragmentTitleSize;

    /**
     * The host activity must implement this interface. onAttach casts the activity to it, and the
     * cast throws otherwise.
     */
    public interface FragmentCallBack {
        void dataNum(int num);
    }

    public static CmoreGAMEFragment newInstance(String userId,int type, String str, ArrayList<CmoreGame> cmoreGAMEAllDataList) {
        Bundle args = new Bundle();
        args.putString("USERID",userId);
        args.putInt("MODE",type);
        args.putString("TITLENAME",str);
        // The list travels as a Serializable, so CmoreGame must be serializable for the arguments
        // to be saved.
        args.putSerializable("ALLGAMEDATA",cmoreGAMEAllDataList);
        CmoreGAMEFragment myFragment = new CmoreGAMEFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userId =  getArguments().getString("USERID","");
        pageMode = getArguments().getInt("MODE", 0);
        itemTitle = getArguments().getString("TITLENAME","");
        cmoreGAMEAllDataList = (ArrayList<CmoreGame>)getArguments().getSerializable("ALLGAMEDATA");
        // The host gets the item count from setupFragment, so this reference must be set before
        // onCreate.
        fragmentCallBack = (FragmentCallBack) getActivity();
    }


    /**
     * Platforms below 23 call only this overload, so the arguments and callback are read here on
     * those versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            userId =  getArguments().getString("USERID","");
            pageMode = getArguments().getInt("MODE", 0);
            itemTitle = getArguments().getString("TITLENAME","");
            cmoreGAMEAllDataList = (ArrayList<CmoreGame>)getArguments().getSerializable("ALLGAMEDATA");
            fragmentCallBack = (FragmentCallBack) getActivity();
        }
    }

    /**
     * handler must be non-null. Both messages carry what=0 and arg1=0, which the activity's
     * handler reads as "return focus to the list".
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {
        Message msg = new Message();
        msg.what = 0;
        // Only key-down events post a message, which matches the activity forwarding keys from
        // onKeyDown.
        if (event.getAction() == event.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    break;
                // With 5 columns, indexes 0, 5 and 10 are in the first column. Selecting 7 and
                // pressing left keeps focus in the grid, while selecting 5 hands it back.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only hand focus back when the selection is in the first column
                    if (selectIndex % rowNum == 0) {
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so itemTitle, the game list and fragmentCallBack are already read
        // from the arguments.
        setupFragment();
        setupEventListeners();
        fragmentTitleSize = new FragmentTitleSize();
    }

    private void setupFragment() {
        // The leanback arguments are a focus zoom factor of 0, meaning no zoom, and no focus
        // dimmer.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(rowNum);
        setGridPresenter(gridPresenter);
        setTitle(itemTitle);
        arrayObjectAdapter = new ArrayObjectAdapter(new GAMEPresenter());
        for (int i = 0; i < cmoreGAMEAllDataList.size(); i++) {
            // The match is exact string equality between a game's control value and the category
            // title.
            if (cmoreGAMEAllDataList.get(i).getControl().equals(itemTitle)) {
                arrayObjectAdapter.add(cmoreGAMEAllDataList.get(i));
            }
        }
        // The count is that of the filtered games only. A count of 0 leaves the host's right key
        // unable to enter this grid.
        fragmentCallBack.dataNum(arrayObjectAdapter.size());
        setAdapter(arrayObjectAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            // The index is a position in the filtered adapter. An item not found gives -1, and -1
            // % 5 is -1, so left then never hands focus back.
            selectIndex = ((ArrayObjectAdapter)getAdapter()).indexOf(item);
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only CmoreGame cards open a game. Any other item type is ignored.
            if (item instanceof CmoreGame) {
                CmoreGame web = (CmoreGame) item;
                Intent intent = new Intent(getActivity(), CmoreWebGame.class);
                intent.putExtra(CmoreWebGame.WEB, web);
                intent.putExtra(getResources().getString(R.string.userId), userId);
                // The card's main image is the shared element under the name "hero" for the scene
                // transition into the started activity.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(), ((ImageCardView) itemViewHolder.view).getMainImageView(), "hero"
                ).toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }
}
