/*
 * Runs the KTV home screen, which is driven by a remote's D-pad. It has a horizontal first-level
 * category row, a second-level chip row that appears only for some categories, a content fragment
 * in frameLayout_ktv, and a vertical play list with play and clear buttons. onKeyDown and the two
 * adapter key listeners share currentIndex (the active first-level item), one remembered chip
 * index per chip-bearing category, and downFlag, which the fragment fills through dataNum. The
 * fragment is reached through getKTVFragment and reports back through the FragmentCallBack methods
 * and the message handler. The room number is read from SharedPreferences, checked with the server
 * or fetched again, then shown.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVLanContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

//KTV的主程式
public class CmoreKTVHomeActivity extends Activity implements CmoreKTVHomeFragment.FragmentCallBack {

  /**
   * The first-level category row, the second-level chip row and the vertical list fed by
   * playListData, in that order.
   */
  RecyclerView recyclerView, subClassRecyclerView, playListRecyclerView;
  //第一層分類的Adapter、點歌列表的Adapter、第二層分類的Adapter
  CmoreKTVItemAdapter cmoreKTVItemAdapter;
  /**
   * Holds the song list handed over by the fragment in playListData.
   */
  CmoreKTVContextAdapter cmoreKTVContextAdapter;
  /**
   * One adapter is shared by every chip-bearing category; itemOnKeyListener swaps its data source
   * and does not create a new adapter.
   */
  CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter;
  //使用者id、KTV包廂號
  String userId, KTVRoomNum;
  //第一層分類的list、傳出去的分類list、我的歌單的list
  ArrayList<String> ktvArrayList = new ArrayList<>(), sendKTVArrayList = new ArrayList<>(), cmoreKTVCmBoxDataList = new ArrayList<>();
  //每個分類列表
  ArrayList<String> cmoreKTVLanClassDataList = new ArrayList<>(), cmoreKTVSingrClassDataList = new ArrayList<>(), cmoreKTVSelectStrClassDataList = new ArrayList<>(), cmoreKTVSelectVoiceClassDataList = new ArrayList<>(),
    cmoreKTVSongLenClassDataList = new ArrayList<>();
  //判斷是否有資料的flag
  ArrayList<Boolean> downFlag = new ArrayList<>();
  //在第一層的位置、第二層各分類的位置
  int currentIndex = 0, subClassIndex = 0, subClassSingrIndex = 0, subClassSongLenIndex = 0, subCmBoxIndex, subselectStringIndex = 0, subselectVoiceIndex = 0;
  /**
   * Rebuilt on every press of the clear button.
   */
  AlertDialog.Builder alertDialog;
  //播放、清除的Button,顯示房號的View
  Button startPlay, clearSong;
  TextView roomNumTextView;
  View frameView;
  LinearLayout linearLayout;
  boolean backFlag = false;
  /**
   * Activities that can handle a speech-recognition intent; a non-empty list adds the voice
   * category in onCreate.
   */
  List activities;
  /**
   * Private preference store named "sharedPreferences"; the room number is kept under the
   * R.string.KTVRoomNum key.
   */
  SharedPreferences sharedPreferences;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back from the fragment area goes to the fragment together with handler, so the fragment can
    // post the message that moves the highlight back. Back from the chip row only re-highlights
    // the current first-level item, and back from anywhere else closes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (frameView.hasFocus()) {
        getKTVFragment().onKeyDown(keyCode, event, handler);
      } else {
        //在第二層時將focus切回第一層
        if (subClassRecyclerView.hasFocus()) {
          cmoreKTVItemAdapter.setItemUnfocus(-1);
          cmoreKTVItemAdapter.setItemFocus(currentIndex);
          backFlag = false;
        } else { //其他情況直接關閉
          finish();
        }
      }
      return false;
    } else if (keyCode == KeyEvent.KEYCODE_VOICE_ASSIST) {
      // The voice-assist key opens the voice category with a fixed label, on any focus, and is
      // consumed here.
      getKTVFragment().setClickSubClass(getResources().getString(R.string.ktvitemvoice), "歌手名字");
      return true;
    }

    // Up inside the fragment goes to the fragment and returns early. Up from the chip row restores
    // the first-level highlight and then falls through to the default handling at the end.
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      if (frameView.hasFocus()) {
        getKTVFragment().onKeyDown(keyCode, event, handler);
        return false;
      } else if (subClassRecyclerView.hasFocus()) {
        cmoreKTVItemAdapter.setItemUnfocus(-1);
        cmoreKTVItemAdapter.setItemFocus(currentIndex);
        backFlag = false;
      }
    }

    // Left at the first chip of the active category is swallowed by returning true, so focus
    // cannot leave the row to the left. For example, on the language category with subClassIndex
    // 0, the key is consumed. The index checked is the one stored for the category whose label
    // matches ktvArrayList at currentIndex.
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      if (subClassRecyclerView.hasFocus()) {
        if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
          if (subClassSingrIndex == 0) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
          if (subClassIndex == 0) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
          if (subCmBoxIndex == 0) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
          if (subClassSongLenIndex == 0) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
          if (subselectStringIndex == 0) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
          if (subselectVoiceIndex == 0) return true;
        }
      } else if (startPlay.hasFocus() || clearSong.hasFocus()) {
        cmoreKTVItemAdapter.setItemUnfocus(-1);
        cmoreKTVItemAdapter.setItemFocus(currentIndex);
        backFlag = false;
      }
    }

    // Right at the last chip is swallowed the same way. For a list of 5 chips, an index of 4 meets
    // size - 1 = 4, so true is returned.
    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      if (subClassRecyclerView.hasFocus()) {
        if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
          if (subClassSingrIndex >= cmoreKTVSingrClassDataList.size() - 1) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
          if (subClassIndex >= cmoreKTVLanClassDataList.size() - 1) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
          if (subCmBoxIndex >= cmoreKTVCmBoxDataList.size() - 1) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
          if (subClassSongLenIndex >= cmoreKTVSongLenClassDataList.size() - 1) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
          if (subselectStringIndex >= cmoreKTVSelectStrClassDataList.size() - 1) return true;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
          if (subselectVoiceIndex >= cmoreKTVSelectVoiceClassDataList.size() - 1) return true;
        }
      }
    }

    // Down or center from the first row is always consumed. Without a visible chip row, focus
    // enters the fragment only when downFlag marks the category as having data. With a chip row,
    // the first-level highlight is cleared and the chip at the category's remembered index is
    // highlighted.
    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      if (recyclerView.hasFocus()) {
        if (subClassRecyclerView.getVisibility() != View.VISIBLE) {
          if (downFlag.get(currentIndex)) { //判斷是否有資料
            frameView.requestFocus();
          }
        } else {
          backFlag = true;
          cmoreKTVItemAdapter.setItemUnfocus(currentIndex);
          if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subClassIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subClassSingrIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subCmBoxIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subClassSongLenIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subselectStringIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-1);
            cmoreKTVLanContextAdapter.setItemFocus(subselectVoiceIndex);
          }
        }
        return true;
      } else if (subClassRecyclerView.hasFocus()) {
        if (downFlag.get(currentIndex)) {
          backFlag = true;
          if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subClassSingrIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subClassIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subCmBoxIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subClassSongLenIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subselectStringIndex);
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(subselectVoiceIndex);
          }
          frameView.requestFocus();
        }
        return true;
      }
    }
    // Keys not consumed above, including the up and left cases that fall through, go to the
    // default Activity handling.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cmore_ktv_home_activity_l);
    sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    // Takes the user id from the launching intent's extras; the default is an empty string, which
    // later decides whether the CmBox entry is offered.
    userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
    KTVRoomNum = sharedPreferences.getString(getResources().getString(R.string.KTVRoomNum), "");
    // Checks whether any installed activity resolves ACTION_RECOGNIZE_SPEECH.
    PackageManager pm = this.getPackageManager();
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    activities = pm.queryIntentActivities(intent, 0);

    // Sets the first-level order: song length, language, singer, string, optional voice, new, hot,
    // my song list. These are 8 titles when a recognizer exists and 7 otherwise.
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemsonglen));
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemlan));
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemsingr));
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemstring));
    //有語音辨識時才加入語音分類
    if (activities.size() != 0) {
      sendKTVArrayList.add(getResources().getString(R.string.ktvitemvoice));
    }

    sendKTVArrayList.add(getResources().getString(R.string.ktvitemnew));
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemhot));
    sendKTVArrayList.add(getResources().getString(R.string.ktvitemmysonglist));
    // The my-song-list chips hold 3 entries for a signed-in user and 2 when userId is empty.
    if (!userId.equals(""))
      cmoreKTVCmBoxDataList.add(getResources().getString(R.string.HOME_CmBox));
    cmoreKTVCmBoxDataList.add(getResources().getString(R.string.ktvhitrate));
    cmoreKTVCmBoxDataList.add(getResources().getString(R.string.ktvmylove));
    // Song length and language chips are both copied from ktvlanarr, and string and voice chips
    // are both copied from ktvstrselectclassarr, each into its own ArrayList.
    String[] lanArray = getResources().getStringArray(R.array.ktvlanarr);
    cmoreKTVLanClassDataList = new ArrayList<>(Arrays.asList(lanArray));
    cmoreKTVSongLenClassDataList = new ArrayList<>(Arrays.asList(lanArray));
    String[] singrArray = getResources().getStringArray(R.array.ktvsingrclassarr);
    cmoreKTVSingrClassDataList = new ArrayList<>(Arrays.asList(singrArray));
    String[] selectStrArray = getResources().getStringArray(R.array.ktvstrselectclassarr);
    cmoreKTVSelectStrClassDataList = new ArrayList<>(Arrays.asList(selectStrArray));
    cmoreKTVSelectVoiceClassDataList = new ArrayList<>(Arrays.asList(selectStrArray));
    // ktvArrayList is the title list plus a trailing "more" item, so it has 9 or 8 entries.
    // getTitiles exposes only the list without that item.
    ktvArrayList.addAll(sendKTVArrayList);
    ktvArrayList.add(getResources().getString(R.string.ktvitemmore));
    // downFlag is sized to match ktvArrayList because it is indexed by currentIndex. Every entry
    // starts false until dataNum reports songs.
    for (int i = 0; i < ktvArrayList.size(); i++) {
      downFlag.add(false);
    }
    frameView = findViewById(R.id.frameLayout_ktv);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview_ktv_item);
    // The first-level row scrolls horizontally and reports clicks and keys to the listeners
    // defined below.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    cmoreKTVItemAdapter = new CmoreKTVItemAdapter(this);
    cmoreKTVItemAdapter.setDataSource(ktvArrayList);
    cmoreKTVItemAdapter.setClickListener(itemClickListener);
    cmoreKTVItemAdapter.setOnKeyListener(itemOnKeyListener);
    recyclerView.setAdapter(cmoreKTVItemAdapter);

    subClassRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_ktv_subClassitem);
    LinearLayoutManager subClassLayoutManager = new LinearLayoutManager(this);
    subClassLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    subClassRecyclerView.setLayoutManager(subClassLayoutManager);
    linearLayout = (LinearLayout) findViewById(R.id.linearLayout_ktv_list);
    startPlay = (Button) findViewById(R.id.button_ktv_play);
    clearSong = (Button) findViewById(R.id.button_ktv_clear);
    roomNumTextView = (TextView) findViewById(R.id.textView_ktv_roomNum);
    // The play button asks the fragment to start playback.
    startPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getKTVFragment().setplay();
      }
    });
    // A focused button turns opaque red; an unfocused one reverts to the CmoreOTTUnSelect color
    // resource.
    startPlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          v.setBackgroundColor(Color.argb(255, 255, 0, 0));
        } else {
          v.setBackgroundResource(R.color.CmoreOTTUnSelect);
        }
      }
    });
    // Clearing asks for confirmation first. Only the negative button, labelled as the confirm
    // choice, calls the fragment's setClear.
    clearSong.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog = new AlertDialog.Builder(tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.CmoreKTVHomeActivity.this);
        alertDialog.setTitle("提醒");
        alertDialog.setMessage("確定要清空已點的歌單?");
        alertDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            alertDialog.create();
          }
        });
        alertDialog.setNegativeButton("確定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            getKTVFragment().setClear();
          }
        });
        alertDialog.show();
      }
    });
    clearSong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) v.setBackgroundColor(Color.argb(255, 255, 0, 0));
        else v.setBackgroundResource(R.color.CmoreOTTUnSelect);
      }
    });
    // The play list scrolls vertically; playListData fills it later.
    playListRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_ktv_playList);
    LinearLayoutManager playListLayoutManager = new LinearLayoutManager(this);
    playListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    playListRecyclerView.setLayoutManager(playListLayoutManager);
    cmoreKTVContextAdapter = new CmoreKTVContextAdapter(this);
    playListRecyclerView.setAdapter(cmoreKTVContextAdapter);
    // The chip adapter starts with the song length chips. setItemUnfocus(-2) is also called here,
    // as on every swap of the data source.
    cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(this);
    cmoreKTVLanContextAdapter.setDataSource(cmoreKTVSongLenClassDataList);
    cmoreKTVLanContextAdapter.setItemUnfocus(-2);
    cmoreKTVLanContextAdapter.setOnKeyListener(lanItemOnKeyListener);
    subClassRecyclerView.setAdapter(cmoreKTVLanContextAdapter);
    // With no saved room, a new one is requested ("room"). Otherwise the saved one is sent as
    // "check": an empty reply triggers a new request, and a non-empty reply shows the saved
    // number. On an exception nothing is shown.
    if (KTVRoomNum.equals("")) {
      getRoomNum();
    } else {
      new DatabaseLoadCmoreKTVRoomProcess(this, "check", KTVRoomNum, "", "", "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
        @Override
        public void onCmoreKTVGetRoom(Exception e, String roomNum) {
          if (e == null) {
            if (roomNum.equals("")) {
              CmoreKTVHomeActivity.this.getRoomNum();
            } else {
              // UI updates from the request callback are posted with runOnUiThread.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // Shows the stored KTVRoomNum, not the roomNum returned by the check.
                  roomNumTextView.setText("房號 " + KTVRoomNum);
                }
              });
            }
          }
        }
      });
    }
  }

  /**
   * Requests a new room number. On success it is displayed and written with commit, a synchronous
   * write, so later launches take the "check" path. On failure the label stays unchanged.
   */
  public void getRoomNum() {
    new DatabaseLoadCmoreKTVRoomProcess(this, "room", "", "", "", "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
      @Override
      public void onCmoreKTVGetRoom(Exception e, String roomNum) {
        if (e == null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              roomNumTextView.setText("房號 " + roomNum);
              sharedPreferences.edit().putString(getResources().getString(R.string.KTVRoomNum), roomNum).commit();
            }
          });
        }
      }
    });
  }

  // 要使用的fragment
  CmoreKTVHomeFragment getKTVFragment() {
    // Looks the fragment up in the frameLayout_ktv container through the platform FragmentManager
    // on every call instead of caching it.
    return (CmoreKTVHomeFragment) getFragmentManager().findFragmentById(R.id.frameLayout_ktv);
  }

  //第一層分類的標題
  public ArrayList<String> getTitiles() {
    // Returns the live list itself, so changes to it are seen by the caller and the other way
    // round.
    return sendKTVArrayList;
  }

  //CmoreKTVHomeFragment傳回歌曲資料數量，判斷有沒有歌曲資料
  @Override
  public void dataNum(int dataNum) {
    // Records for the category at currentIndex whether the fragment has songs. The Down/Center
    // handling reads this flag before moving focus into the fragment.
    if (dataNum > 0) downFlag.set(currentIndex, true);
    else downFlag.set(currentIndex, false);
  }

  @Override
  public void playListData(ArrayList<CmoreKTV> playList) {
    // A non-empty list replaces the shown songs and scrolls to the newest one; with 3 songs it
    // scrolls to position 2.
    if (playList.size() > 0) {
      cmoreKTVContextAdapter.setDataSource(playList);
      playListRecyclerView.scrollToPosition(playList.size() - 1);
    } else {
      // An empty list hides the chip row unless the current category uses chips, returns the
      // highlight to the first row and shows the empty list.
      if (!ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan)) &&
        !ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr)) &&
        !ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist)) &&
        !ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen)) &&
        !ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring)) &&
        !ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
        subClassRecyclerView.setVisibility(View.GONE);
      }
      cmoreKTVItemAdapter.setItemUnfocus(-1);
      cmoreKTVItemAdapter.setItemFocus(currentIndex);
      cmoreKTVContextAdapter.setDataSource(playList);
    }
  }

  //第一層點下後的反應
  public CmoreKTVItemAdapter.ItemClickListener itemClickListener = new CmoreKTVItemAdapter.ItemClickListener() {
    @Override
    public void onItemClick(View view, int index) {
      if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemplay))) {
        getKTVFragment().setplay();
      }
    }
  };

  //第二層Adapter按鍵後的反應
  public CmoreKTVLanContextAdapter.ItemOnKeyListener lanItemOnKeyListener = new CmoreKTVLanContextAdapter.ItemOnKeyListener() {
    @Override
    public void onKey(View v, int keyCode, KeyEvent event, int index) {
      TextView textView = (TextView) v.findViewById(R.id.textView_ktv_lan_name);
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        // The index is stored on both key down and key up, so the remembered position follows
        // the focused chip even if only one of the two events reaches this listener.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          // Which remembered index to update is chosen by the label of the current first-level
          // category.
          if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
            subClassSingrIndex = index;
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
            subClassIndex = index;
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
            subCmBoxIndex = index;
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
            subClassSongLenIndex = index;
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
            subselectStringIndex = index;
          } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
            subselectVoiceIndex = index;
          }
        }
      }

      // Reactions happen on key release only.
      if (event.getAction() == KeyEvent.ACTION_UP)
        switch (keyCode) {
          // The voice-assist key acts only while the voice category is active, opening it with the
          // chip's label.
          case KeyEvent.KEYCODE_VOICE_ASSIST:
            if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
              getKTVFragment().setClickSubClass(ktvArrayList.get(currentIndex), textView.getText().toString());
            }
            break;
          // Left, right and down store the chip index and ask the fragment, through setLanData, to
          // load the content for the category and chip label. Moving across chips therefore
          // reloads the fragment.
          case KeyEvent.KEYCODE_DPAD_LEFT:
          case KeyEvent.KEYCODE_DPAD_RIGHT:
          case KeyEvent.KEYCODE_DPAD_DOWN:
            if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
              subClassSingrIndex = index;
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
              subClassIndex = index;
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
              subCmBoxIndex = index;
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
              subClassSongLenIndex = index;
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
              subselectStringIndex = index;
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
              subselectVoiceIndex = index;
            }
            getKTVFragment().setLanData(ktvArrayList.get(currentIndex), textView.getText().toString());
            break;
          // Center opens a chip through setClickSubClass only in the string and voice categories.
          // Other categories ignore it here.
          case KeyEvent.KEYCODE_DPAD_CENTER:
            if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
              getKTVFragment().setClickSubClass(ktvArrayList.get(currentIndex), textView.getText().toString());
            } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
              getKTVFragment().setClickSubClass(ktvArrayList.get(currentIndex), textView.getText().toString());
            }
            break;
        }
    }
  };

  //第一層Adapter的左右按鍵判斷後的轉換
  public CmoreKTVItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreKTVItemAdapter.ItemOnKeyListener() {
    @Override
    public void onKey(View v, int keyCode, KeyEvent event, int index) {
      // Acts on the release of left or right, when index is the first-level item being handled.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          // Points the shared chip adapter at the list for the matching category and shows the
          // row; categories without chips hide it. Each category keeps its own remembered chip
          // index across these swaps.
          if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemlan))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVLanClassDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemsingr))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVSingrClassDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemmysonglist))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVCmBoxDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemsonglen))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVSongLenClassDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemstring))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVSelectStrClassDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else if (ktvArrayList.get(index).equals(getResources().getString(R.string.ktvitemvoice))) {
            cmoreKTVLanContextAdapter.setItemUnfocus(-2);
            cmoreKTVLanContextAdapter.setDataSource(cmoreKTVSelectVoiceClassDataList);
            subClassRecyclerView.setVisibility(View.VISIBLE);
          } else {
            subClassRecyclerView.setVisibility(View.GONE);
          }
          // The fragment is reloaded only when the category actually changes. For example, moving
          // from song length (0) to language (1) sets currentIndex to 1 and calls setData with the
          // language label.
          if (currentIndex != index) {
            currentIndex = index;
            getKTVFragment().setData(ktvArrayList.get(index));
          }
        }
      }
    }
  };

  /**
   * Receives messages from the fragment, which gets this handler through its onKeyDown.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // A message with what 0 and arg1 0 puts the highlight back to the chip row at the category's
      // remembered index. For categories without chips it goes to the current first-level item.
      if (msg.what == 0 && msg.arg1 == 0) {
        if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemlan))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subClassIndex);
          backFlag = false;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsingr))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subClassSingrIndex);
          backFlag = false;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemmysonglist))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subCmBoxIndex);
          backFlag = false;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemsonglen))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subClassSongLenIndex);
          backFlag = false;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemstring))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subselectStringIndex);
          backFlag = false;
        } else if (ktvArrayList.get(currentIndex).equals(getResources().getString(R.string.ktvitemvoice))) {
          cmoreKTVLanContextAdapter.setItemUnfocus(-1);
          cmoreKTVLanContextAdapter.setItemFocus(subselectVoiceIndex);
          backFlag = false;
        } else {
          cmoreKTVItemAdapter.setItemUnfocus(-1);
          cmoreKTVItemAdapter.setItemFocus(currentIndex);
          backFlag = false;
        }
      }
    }
  };
}
