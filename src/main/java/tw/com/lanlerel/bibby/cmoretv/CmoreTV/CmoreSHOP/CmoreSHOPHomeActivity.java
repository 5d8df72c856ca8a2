/*
 * Drives a TV-style shop home screen with a vertical menu list on one side and a fragment in
 * frameLayout_shop on the other. onCreate builds the menu names, keeping three entries for guests
 * and adding three more when a userId is present, and feeds them to the adapter. Moving up or down
 * or clicking a row updates currentIndex and tells the fragment to load that entry. The fragment
 * reports its item count through dataNum, which sets rightFlag for the current row. Right or
 * center then moves focus into the fragment only when that row has data, and the handler puts the
 * highlight back on the list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.CmoreSHOPItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreSHOPHomeActivity extends Activity implements CmoreSHOPHomeFragment.FragmentCallBack{

    //View
    RecyclerView                            recyclerView;
    View                                    frameView;
    ImageView                               titleImageView;
    //param
    String                                  userId;
    /**
     * Index into itemNameList and rightFlag of the row whose content the fragment is showing; it
     * starts at 0.
     */
    int                                     currentIndex;
    //Adapter
    CmoreSHOPItemAdapter                    cmoreSHOPItemAdapter;
    //ArrayList
    ArrayList<String>                       itemNameList =   new ArrayList<>();
    /**
     * One flag per menu row, true when the fragment reported more than zero items for that row;
     * its size must equal itemNameList's, or get(currentIndex) can fail.
     */
    ArrayList<Boolean>                      rightFlag =   new  ArrayList<>();
    //Flag
    boolean                                 backFlag = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_shophome_activity_l);

        // An empty userId keeps the menu at its three guest entries; a non-empty one adds viewing
        // record, subscription and favourite entries.
        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId),"");

        itemNameList.add( getResources().getString(R.string.SHOP_productclass) );
        itemNameList.add( getResources().getString(R.string.SHOP_shopSearch) );
        itemNameList.add( getResources().getString(R.string.SHOP_shopDistrictClass) );
        if( !userId.equals("") )
        {
            itemNameList.add( getResources().getString(R.string.SHOP_viewRecord) );
            itemNameList.add( getResources().getString(R.string.SHOP_subScript) );
            itemNameList.add( getResources().getString(R.string.SHOP_addloveProduct) );
        }


        recyclerView = (RecyclerView)findViewById(R.id.recyclerView_vod);
        frameView = findViewById(R.id.frameLayout_shop);
        titleImageView = (ImageView)findViewById(R.id.imageView_shoplogo);
        titleImageView.setImageResource(R.drawable.cmore_shop_logo_pic);


        // Every row starts without data until dataNum reports a count for it.
        for( int i=0; i<itemNameList.size(); i++)
        {
            rightFlag.add( false );
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager( layoutManager );

        cmoreSHOPItemAdapter = new CmoreSHOPItemAdapter( CmoreSHOPHomeActivity.this );
        cmoreSHOPItemAdapter.setDataSource(itemNameList);
        cmoreSHOPItemAdapter.setOnKeyListener( this.itemOnKeyListener );
        cmoreSHOPItemAdapter.setClickListener( this.itemClickListener );
        recyclerView.setAdapter(cmoreSHOPItemAdapter);
    }

    /**
     * Back and left go to the fragment while it holds focus. Back from the list closes the
     * activity instead. Both paths return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ( frameView.hasFocus() )
            {
                getShopFragment().onKeyDown(keyCode, event ,handler );
            }
            else
            {
                finish();
            }
            return false;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if ( frameView.hasFocus() )
            {
                getShopFragment().onKeyDown(keyCode, event, handler);
                return false;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
            // For example, if dataNum(5) arrived for row 2, pressing right there clears the list
            // highlight and focuses the fragment; after dataNum(0) the key is swallowed and focus
            // stays in the list.
            if ( recyclerView.hasFocus() && rightFlag.get(currentIndex) )
            {
                backFlag = true;
                cmoreSHOPItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;
            }
            if( !rightFlag.get(currentIndex))
            {
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }


    //Handler
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if( msg.what == 0 && msg.arg1 ==0 )
            {
                cmoreSHOPItemAdapter.setItemUnfocus( -1 );
                cmoreSHOPItemAdapter.setItemFocus( currentIndex );
                backFlag = false;
            }
        }
    };

    //Listener
    public CmoreSHOPItemAdapter.ItemClickListener itemClickListener = new CmoreSHOPItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position)
        {
            // Reloading happens only when the row changes, so clicking the row already shown does
            // not call setData again.
            if( currentIndex != position )
            {
                currentIndex = position;
                getShopFragment().setData( itemNameList.get(position) );
            }
        }
    };
    public CmoreSHOPItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreSHOPItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey( View view ,int KeyCode, KeyEvent event, int position) {

            // Only key-up events for up and down count, so each move to a new row sends setData
            // once.
            if( event.getAction() == KeyEvent.ACTION_UP )
            {
                if( KeyCode == KeyEvent.KEYCODE_DPAD_UP || KeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    if( currentIndex != position )
                    {
                        currentIndex = position;
                        getShopFragment().setData( itemNameList.get(position) );
                    }
                }
            }
        }
    };

    /**
     * The fragment is looked up by container id on each call, not cached, so callers always get
     * whatever fragment sits in frameLayout_shop.
     */
    CmoreSHOPHomeFragment getShopFragment()
    {
        return   (CmoreSHOPHomeFragment) getFragmentManager().findFragmentById(R.id.frameLayout_shop);
    }


    /**
     * Writes to the row at currentIndex, so the count must arrive while that row is still current;
     * any count above zero unlocks moving right into the fragment.
     */
    @Override
    public void dataNum(int num) {
        if( num > 0  )
        {
            rightFlag.set(currentIndex,true);
        }
        else
        {
            rightFlag.set(currentIndex,false);
        }
    }
}
