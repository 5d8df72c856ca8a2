/*
 * Shows, in a five-column grid, the items loaded for the SMALLID extra, with SMALLTITLE as the
 * heading. Items are fetched through LoadTwoLayoutData. On success they are copied into
 * cmoreDJArrayList on the UI thread and handed to the adapter. On failure, a toast is shown and
 * the screen closes if nothing is shown yet. Clicking an item starts CmoreDJActivity with that
 * item's DJ data as the DJDATA extra.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.API.DatabaseLoadThreeLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter.CmoreThreeLayoutDataAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreThreeLayoutDataActivity extends Activity {

    TextView textView;
    RecyclerView recyclerView;
    CmoreThreeLayoutDataAdapter cmoreThreeLayoutDataAdapter;

    String smallId;

    /**
     * Backing list for the grid; the adapter is given this instance, so it is refilled in place.
     */
    ArrayList<CmoreThreeLayoutData> cmoreDJArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmore_threelayout_data_activity_l);

        textView = (TextView) findViewById(R.id.textView_threelayout_data_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_threeLayout_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is still null here; the grid gets its real adapter in setFirstAdapter once
        // data arrives.
        recyclerView.setAdapter(cmoreThreeLayoutDataAdapter);
        smallId = getIntent().getStringExtra("SMALLID");
        textView.setText(getIntent().getStringExtra("SMALLTITLE"));

        DatabaseLoadThreeLayoutProcess databaseLoadThreeLayoutProcess = new DatabaseLoadThreeLayoutProcess(this, smallId);
        databaseLoadThreeLayoutProcess.LoadTwoLayoutData(new DatabaseLoadThreeLayoutProcess.CallBack2() {
            @Override
            public void onAllData(Exception e, final ArrayList<CmoreThreeLayoutData> AllDataList) {

                if (e == null){

                    // The load callback may arrive off the UI thread, so the list and adapter are
                    // updated through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            cmoreDJArrayList.clear();
                            cmoreDJArrayList.addAll(AllDataList);
                            setFirstAdapter();

                        }
                    });

                }else {

                    // On error, the toast and finish happen only when no items are shown yet.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (cmoreDJArrayList.size()<=0){

                                Toast.makeText(CmoreThreeLayoutDataActivity.this, "網路不穩", Toast.LENGTH_SHORT).show();
                                finish();

                            }

                        }
                    });

                }

            }
        });

    }

    /**
     * Builds and wires the adapter on the first call only; later calls just pass the refilled list
     * again.
     */
    private void setFirstAdapter() {

        if (cmoreThreeLayoutDataAdapter == null) {

            cmoreThreeLayoutDataAdapter = new CmoreThreeLayoutDataAdapter(this);
            cmoreThreeLayoutDataAdapter.setDataSource(cmoreDJArrayList);
            cmoreThreeLayoutDataAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreThreeLayoutDataAdapter.setOnClickListener(itemClickListener);
            recyclerView.setAdapter(cmoreThreeLayoutDataAdapter);

        } else {

            cmoreThreeLayoutDataAdapter.setDataSource(cmoreDJArrayList);

        }

    }

    /**
     * Key events on grid items need no handling here, so this listener does nothing.
     */
    public CmoreThreeLayoutDataAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreThreeLayoutDataAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int pos) {

        }
    };


    public CmoreThreeLayoutDataAdapter.ItemClickListener itemClickListener = new CmoreThreeLayoutDataAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {

            // pos indexes cmoreDJArrayList, the same list the adapter displays.
            Intent intent = new Intent(CmoreThreeLayoutDataActivity.this, CmoreDJActivity.class)
                    .putExtra("DJDATA", cmoreDJArrayList.get(pos).getdataDJData());

            startActivity(intent);

        }
    };

}
