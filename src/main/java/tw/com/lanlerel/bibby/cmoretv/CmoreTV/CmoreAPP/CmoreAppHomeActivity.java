/*
 * Hosts a two-pane TV screen: a vertical list on the left, built from the single "MODE" string in
 * the launching intent, and a frame on the right that shows one CmoreAppHomeFragment per list
 * entry. onKeyDown routes D-pad and back keys. While the right frame has focus, they go to the
 * current fragment together with a Handler, and the fragment posts a message back when focus
 * should return to the left list. The fragment also reports its tile count through dataNum, which
 * sets rightFlag at currentIndex and decides whether pressing right may leave the list. changeTab
 * keeps mCurrentFrgment and currentIndex in step, and the key and handler code read both.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.Adapter.CmoreAppItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreAppHomeActivity extends Activity implements CmoreAppHomeFragment.FragmentCallBack {

    ArrayList<String> appArrayList = new ArrayList<>();
    ArrayList<Fragment> fragmentArrayList=new ArrayList<>();
    CmoreAppItemAdapter cmoreAppItemAdapter;
    RecyclerView recyclerView;
    CmoreAppHomeFragment appPagesFragment, mCurrentFrgment;
    View frameView;
    String userId;
    /**
     * Also indexes rightFlag, so it must stay below that list's size.
     */
    int currentIndex;//目前選取item 的索引值
    /**
     * Set when focus moves from the list into the right frame, and cleared when the handler
     * returns focus to the list.
     */
    boolean backFlag=false;
    /**
     * Parallel to appArrayList, one entry per left list item; an entry becomes true once that
     * page's fragment reports more than zero tiles, which lets right or center move focus into the
     * frame.
     */
    ArrayList<Boolean> rightFlag=new ArrayList<>();
    //接收fragment的訊息,重新設定左側item焦點
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 0 acts here: the fragment sends it for back and for left from its first
            // column, while the arg1 4 it sends for down falls through. -1 goes to setItemUnfocus
            // before the item at currentIndex is highlighted.
            if (msg.what==0 &&msg.arg1==0){
                cmoreAppItemAdapter.setItemUnfocus(-1);
                cmoreAppItemAdapter.setItemFocus(currentIndex);
                backFlag=false;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the screen only when focus is outside the frame; with focus in the frame the
        // fragment handles it and replies through handler. Returning false here skips super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(frameView.hasFocus()){
             getAppFragment().onKeyDown(keyCode,event,handler);
            }else {
                this.finish();
            }
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左轉動時
              // Left inside the frame is forwarded so the fragment can decide from its column
              // whether to hand focus back; left elsewhere falls through to super.
              if(frameView.hasFocus()){
                 getAppFragment().onKeyDown(keyCode,event,handler);
                return false;
               }
            }
        //+------------------------------------右邊LINER結構 控管  start-----------------------------------+
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
             //1.按右鈕時
            if (recyclerView.hasFocus() == true && rightFlag.get(currentIndex)==true) {
                // Focus enters the frame from the list only when the current page has tiles; the
                // list highlight is cleared first and true is returned so super is skipped.
                this.backFlag = true;
                 cmoreAppItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;//後面任務不做
            }else if(rightFlag.get(currentIndex)==false){//若右側沒有item時,右鍵無任何動作
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }//+-------------右邊LINER結構 控管 end----------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_app_home_activity_l);
        frameView=findViewById(R.id.frameLayout_app);
        // appArrayList is filled only here, with one entry, so rightFlag and fragmentArrayList
        // each get one slot.
        appArrayList.add(getIntent().getStringExtra("MODE"));
        for (int i=0;i<appArrayList.size();i++){
            rightFlag.add(false);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_app_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager); //設定排列方式
        cmoreAppItemAdapter = new CmoreAppItemAdapter(this);
        cmoreAppItemAdapter.setDataSource(appArrayList);//new  datasource
        // The key and click listeners both lead into changeTab, so moving up or down or clicking
        // in the list swaps the right page.
        cmoreAppItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreAppItemAdapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreAppItemAdapter);
       // Runs after rightFlag is filled, because changeTab(0) adds the fragment, whose setup calls
       // dataNum, which writes rightFlag at currentIndex.
       initFragment();

    }
    /**
     * The page shown. Hidden pages stay added, so findFragmentById would give the last added one.
     */
    CmoreAppHomeFragment getAppFragment() {
        return mCurrentFrgment;
    }

    /**
     * Builds one placeholder fragment per list entry and shows the first; with an empty list
     * nothing is shown and currentIndex stays 0.
     */
    private void initFragment(){
        fragmentArrayList=new ArrayList<>();
        for(int i=0;i<appArrayList.size();i++) {
            fragmentArrayList.add(new CmoreAppHomeFragment());
        }
        if(fragmentArrayList.size()>0){
            changeTab(0);
        }
    }
    //+---------切換fragment---------+
    private void changeTab(int indexPage) {

            // Set before the transaction so later dataNum callbacks and key handling refer to the
            // new page.
            currentIndex=indexPage;
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (mCurrentFrgment != null) {
                transaction.hide(mCurrentFrgment);
            }
            // Looks up an already added page by the tag used when it was added, the class name
            // followed by the index, e.g. the class name plus 0 for the first page.
            CmoreAppHomeFragment fragment =
                    (CmoreAppHomeFragment) fm.findFragmentByTag(fragmentArrayList.get(this.currentIndex).getClass().getName() + currentIndex);
            if (fragment==null){
                fragment=(CmoreAppHomeFragment)fragmentArrayList.get(currentIndex);
            }
            // A placeholder from initFragment is never added, so the first visit to an index
            // replaces it with a new instance carrying userId, the index and the list title; later
            // visits find the tagged fragment and only show it.
            if (!fragment.isAdded()) {
                fragment = appPagesFragment.newInstance(userId,currentIndex,appArrayList.get(this.currentIndex));
                transaction.add(R.id.frameLayout_app, fragment, fragment.getClass().getName() + currentIndex);

            } else {
                transaction.show(fragment);
            }
            // Recorded before commit so getAppFragment returns the page that this transaction
            // makes visible.
            mCurrentFrgment = fragment;

            transaction.commit();
        }
    // +---------左側item點擊的callback---------+
       public CmoreAppItemAdapter.ItemClickListener itemClickListener = new CmoreAppItemAdapter.ItemClickListener() {
        @Override
    public void onItemClick(View view, int position) {
            if (currentIndex != position) {//選擇的位置與目前不同時才切換
                changeTab(position);
            }
    }
    };
    // +---------左側item按鍵的callback---------+
    public CmoreAppItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreAppItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view,int deep, KeyEvent highKey, int postion) {
           //上下鍵放開時,切換對應position的頁
            if (highKey.getAction() == KeyEvent.ACTION_UP) {
                // Only the release of up or down switches pages, so a held key does not start a
                // transaction on every repeat.
                if ((deep == KeyEvent.KEYCODE_DPAD_UP) || (deep == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    changeTab(postion);
                }
            }
        }
    };
    //  --------接收子Fragme的回調資料----------
    @Override
    public void dataNum(int num) {
        // Any positive count, including a page holding only the add tile, marks the current page
        // as enterable; zero keeps right and center swallowed.
        if (num>0){
            rightFlag.set(currentIndex,true);
        }else {
            rightFlag.set(currentIndex,false);
        }
    }
}
