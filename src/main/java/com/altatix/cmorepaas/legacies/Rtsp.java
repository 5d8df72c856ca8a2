/*
 * Plays a video stream on a SurfaceView, taking its address from the launching intent's "rtspurl"
 * extra, with a buffering progress dialog and a retry prompt on failure. When the surface is
 * created, a worker thread resets the MediaPlayer, configures it, prepares it synchronously and
 * then starts it. Worker threads and the player's buffering callback reach the UI only through
 * integer codes sent to the handler: -1 builds the progress dialog, -2 stops playback and asks
 * whether to retry, 100 or more closes the dialog, and other values are read as a buffering
 * percentage. The player is stopped in onPause and released in onDestroy or when a retry is
 * declined.
 */
package com.altatix.cmorepaas.legacies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.altatix.cmorepaas.R;

public class Rtsp extends Activity {

	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private String url = "";
	private Bundle extras=null;
	private int position; 
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	/**
	 * The handler is created while the activity is constructed, so it is bound to the main thread
	 * and every dialog change below runs there, even when a worker thread sends the message.
	 * Branch order matters: a percentage of 100 reaches the second branch and cancels the dialog,
	 * while 0 to 99 fall through to the last branch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {// 初始化進度條物件
				progressDialog = new ProgressDialog(Rtsp.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("請稍候");
				progressDialog.setTitle("緩衝處理中");
				progressDialog.setProgress(0);// 進度預設為0
				progressDialog.setMax(100);
				progressDialog.show();
			} else if (msg.what >=100 ) {// 緩衝100%後消失
				if (progressDialog != null)
					progressDialog.cancel();
			} else if(msg.what == -2) {
				if(mediaPlayer!=null){
	  		    	mediaPlayer.stop();
	  		    		
		  		    if (alertDialog == null) {
		  		    	alertDialog = new AlertDialog
		  		    		.Builder(Rtsp.this)
		  		    		.setTitle("無法播放此視頻")
		  		    		.setMessage("是否要再次嘗試播放?")
		  		    		.setPositiveButton("是",new OnClickListener() {
		  		    			public void onClick(DialogInterface dialog, int which) {
		  		    				alertDialog.dismiss();
		  		    				// prepare() blocks, so the retry runs on its own thread.
		  		    				// Another failure sends -2 again, and the same prompt comes
		  		    				// back after each failed attempt.
		  		    				new Thread() { public void run() {
		  		    					try{
		  		    						mediaPlayer.prepare();
		  		    						new updateThread().start();
		  		    		 	            mediaPlayer.start();  	    					
		  		    					}catch(Exception e){
		  		    		  		    	handler.sendEmptyMessage(-2);  			    					
		  		    					}
		  		    				}}.start();
		  		    			}
		  		    		})
		  		    		.setNegativeButton("否", new OnClickListener() {	
		  		    			public void onClick(DialogInterface dialog, int which) {
		  		    				// After this the field is null, so later -2 messages, onPause
		  		    				// and onDestroy all skip the player.
		  		    				mediaPlayer.release();
		  		    				mediaPlayer = null;
		  		    				alertDialog.cancel();
		  		    				finish();
		  		    			}
		  		    		})
			  		    	.create();
		  		    	alertDialog.show();
	  		    	}
	  		    	else
	  		    		alertDialog.show();
			  	}
	  		} else if (progressDialog != null) {// 顯示緩衝進度
	  			if(progressDialog.isShowing()){
					progressDialog.setProgress(msg.what);
	  			}
				else{// 進度已經消失時，顯示進度條。
					progressDialog.show();
					progressDialog.setProgress(msg.what);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rtsp);

		
		extras =getIntent().getExtras();
		// getExtras() returns null for an intent with no extras, so this screen must be started
		// with the URL extra.
		url=extras.getString("rtspurl");

		mediaPlayer = new MediaPlayer();

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		// 把MediaPlayer物件 和 負責顯示的SurfaceView
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Playback waits for the surface because play() attaches the player to this holder. Each
		// newly created surface starts another play thread, and play() resets the player first.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				int i=position;
				System.out.println("surface create .............xxxxxxxxxxxxxxxx");
				new playThread().start();
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

		// 連結實作OnBufferingUpdateListener
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			// 當網路狀況不好，在來源被緩衝時會被呼叫
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// 更新緩衝的百分比
				handler.sendEmptyMessage(percent);
			}
		});
		// 連結實作OnPreparedListener
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			// 當網路影片來源準備完成會被呼叫
			public void onPrepared(MediaPlayer mp) {
				Log.e("MediaPlayer onPrepared",String.valueOf(mediaPlayer.getDuration()));
			}
		});
	}

	@Override
	protected void onPause() {
		if (mediaPlayer != null)
			mediaPlayer.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Runs on a playThread. reset() returns the player to its idle state, so the method can run
	 * again for a new surface. prepare() blocks until the stream is ready. Any exception thrown by
	 * these steps is logged and turned into the -2 retry prompt.
	 */
	private void play() {
		try {
			mediaPlayer.reset();
			// 設定要播放的類型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 設定要播放的檔案來源
			Uri uri = Uri.parse(url);
			mediaPlayer.setDataSource(getApplicationContext(), uri);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.prepare();
			// This thread only posts -1, so the progress dialog is created after preparation has
			// finished.
			new updateThread().start(); // 啟動更新緩衝進度的執行緒
			mediaPlayer.start(); // 開始播放
		} catch (Exception e) {
			Log.e("play error", String.valueOf(e.getMessage()));
			handler.sendEmptyMessage(-2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class playThread extends Thread {
		public void run() {
			play();
		}
	}

	class updateThread extends Thread {
		public void run() {
			handler.sendEmptyMessage(-1);
		}
	}
}
