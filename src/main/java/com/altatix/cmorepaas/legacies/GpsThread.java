/*
 * Watches the GPS position on a worker loop and fires location rules stored in the BT_IFTTT table.
 * The constructor registers MyLocationListener, which keeps LAT and LON current. run() polls every
 * 300 ms, reads rules through Gps_Check and measures the distance from the current fix to each
 * rule's point. When the device crosses a rule's radius, run() carries out its action: it posts a
 * string to the worker handler through sendMessage, starts an activity, vibrates, or drives the
 * tone and flashlight runnables that execute on handler2. The CHECKUSED column is the shared latch
 * that stops an action from firing again on every poll while the device stays on the same side of
 * the radius.
 */
package com.altatix.cmorepaas.legacies;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;

public class GpsThread implements Runnable  {

	private static final String TAG = "WebViewThread";
	/**
	 * Gates the debug log of the command text in run(); while false that log is skipped.
	 */
	private boolean D = false;

	private LocationManager lm=null;
    private MyLocationListener mll=null;
	
	/**
	 * Checked at the top of each 300 ms pass; once true, run() drops location updates and leaves
	 * the loop, and its finally block then releases everything.
	 */
	boolean stop = false;

	/**
	 * Stays empty until the first fix arrives, and run() skips all rules while either LAT or LON
	 * is still empty. Both hold Double text from the listener, so Double.parseDouble reads them
	 * back.
	 */
	String LAT ="";
	String LON ="";
	String LocationString;
	
	private Context context;
	private static CmorePaasApplication mChatService = null;
	
	private DB_CmoreIO_IFTTT db_ifttt = null;
	SQLiteDatabase db_sensor;
	
	Vibrator vibrator;
	ToneGenerator tonegenerator;
	/**
	 * True in silent and vibrate ringer modes and read only once, in the constructor; while it is
	 * true, bee_mode shows a toast instead of playing tones, and a later ringer change is not
	 * picked up.
	 */
	boolean noSound = false;
	
	/**
	 * Counts the beeps of the current showTime3 run; bee_mode resets it to 1 before each start.
	 */
	int bee_count=1;
	/**
	 * Toggle for the 300-beep mode: each bee_mode call with type 3 or 4 flips it and either starts
	 * showTime3 or cancels its pending repost.
	 */
	private boolean bee_continuous = false;
	
	Camera mCamera = null;
	boolean haveLight = true;
	boolean open_light = false;
	/**
	 * Phase of showTime2: true while the flash is lit, so each 300 ms pass switches the light the
	 * other way.
	 */
	boolean light_flicker = false;
	private boolean light_continuous = false;
	
	private WorkerHandler_sensor handler;
	/**
	 * Created along with the object, so it binds to the Looper of the constructing thread; the
	 * constructor has to run on a Looper thread, and every tone, light and toast runnable posted
	 * here runs on that thread rather than on the run() thread.
	 */
	private Handler handler2 = new Handler();
	/**
	 * Number of beeps showTime3 aims for: 1, 2, or 300 for the continuous types.
	 */
	int beenum;
	boolean bee_check=false;
	boolean light_check=false;
	/**
	 * Set by light_mode before it posts a light runnable; showTime and showTime2 call
	 * model.equals, so they depend on that order.
	 */
	String model;

	/**
	 * Removes both light runnables before releasing the camera, so a queued showTime2 pass cannot
	 * reopen it; it also clears light_flicker so the next flicker starts with the light on.
	 */
	private Runnable stopLight = new Runnable(){
		public void run(){
			handler2.removeCallbacks(showTime);
			handler2.removeCallbacks(showTime2);
			if(mCamera!=null){
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			light_flicker = false;
		}
	};

	/**
	 * Final cleanup posted from run()'s finally block. It calls stopLight directly because it
	 * already runs on handler2's thread, cancels pending beeps, then releases the ToneGenerator,
	 * after which no tone can play.
	 */
	private Runnable releaseAll = new Runnable(){
		public void run(){
			stopLight.run();
			handler2.removeCallbacks(showTime3);
			tonegenerator.release();
		}
	};

	public GpsThread(Context context , WorkerHandler_sensor handler) {
		this.context = context;
		this.handler = handler;
		
		db_ifttt = new DB_CmoreIO_IFTTT(context);
		// The same handle serves both the rule query and the CHECKUSED updates in run(), and only
		// run()'s finally block closes it.
		db_sensor = db_ifttt.getReadableDatabase();
		
        lm = (LocationManager ) context.getSystemService(Context.LOCATION_SERVICE);
        mll = new MyLocationListener();
        // Asks for GPS fixes at least 1000 ms apart with no minimum distance, so LAT and LON
        // follow every movement; callbacks arrive on this thread's Looper, and run() removes the
        // listener when it ends.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mll);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Notification-stream tone generator at volume 50, played by showTime3 and released by
		// releaseAll.
		tonegenerator= new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);

		//--判斷Ringer Mode
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		// Silent and vibrate both mute beeps; any other mode leaves noSound false.
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				noSound = true;break;
			case AudioManager.RINGER_MODE_VIBRATE:
				noSound = true;break;
			case AudioManager.RINGER_MODE_NORMAL:
				noSound = false;break;
		}
        
    	mChatService = (CmorePaasApplication) context.getApplicationContext();
    	
	}
	
	/**
	 * Polls every 300 ms until stop is set. Location updates are removed whenever the loop exits.
	 * No rule is checked until the first fix has filled LAT and LON.
	 */
	public void run() {

		try {
		while(true){
			Log.i("GpsThread","RUN");
			Utils.logThread();
			if(stop){
				lm.removeUpdates(mll);
				break;
			}
			else{
				// Rules are measured only once both coordinates are known; before the first fix
				// each pass only sleeps.
				if(!"".equals(this.LAT) && !"".equals(this.LON)) {

					// A fresh cursor on every pass, so CHECKUSED values written in the previous
					// pass are seen here; it is closed at the end of the pass.
					Cursor bt_ifttt_cursor = Gps_Check();

					if (bt_ifttt_cursor.getCount() > 0) {
						// Every path through a row either moves to the next row before continue or
						// reaches the moveToNext at the bottom, so the loop ends after the last
						// row.
						while (bt_ifttt_cursor.isAfterLast() == false) {

							//--sensor main
							String db_ifttt_ID = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("_id"));
							// Latch for this rule: 1 once the main action has fired, 0 after a
							// reset. This is the value as it was at query time; the updates below
							// take effect on the next pass.
							int db_checkUSED = bt_ifttt_cursor.getInt(bt_ifttt_cursor.getColumnIndex("CHECKUSED"));

							//--inout
							String db_inout = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("INOUT"));
							String db_ifx = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("IFX"));
							String db_ify = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("IFY"));
							String db_ifnumber = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("IFNUM"));

							String if_thattype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATTYPE"));
							Location truelocation = new Location("reverseGeocoded");
							Location compareLocation = new Location("reverseGeocoded");

							truelocation.setLatitude(Double.parseDouble(LAT));
							truelocation.setLongitude(Double.parseDouble(LON));

							// IFY holds the rule's latitude and IFX its longitude.
							compareLocation.setLatitude(Double.parseDouble(db_ify));
							compareLocation.setLongitude(Double.parseDouble(db_ifx));

							// Meters from the current fix to the rule's point, cut toward zero, so
							// 99.7 m counts as 99.
							int distance = (int) truelocation.distanceTo(compareLocation);

							//--開始執行IFTTT
							switch (Integer.valueOf(db_inout)) {
								case 0:
									// Example with IFNUM 100 and CHECKUSED 0: at 150 m the latch
									// becomes 1 and the action runs; later passes at 150 m skip
									// the rule; at 80 m the reset branch below runs and sets
									// CHECKUSED back to 0.
									if (distance > Integer.valueOf(db_ifnumber)) {
										if (db_checkUSED == 1) {//-- 不需重複發動
											bt_ifttt_cursor.moveToNext();
											continue;
										} else {
											//記錄checkUsed = 1
											ContentValues uContentValues = new ContentValues();
											uContentValues.put("CHECKUSED", 1);
											// The row is matched by its _id value.
											db_sensor.update("BT_IFTTT", uContentValues, "_ID=" + db_ifttt_ID, null);
											// THATTYPE selects the action; each text sent to the
											// worker handler starts with GPSEMT, the type number
											// and EMT, so the receiver can tell its kind.
											switch (Integer.valueOf(if_thattype)) {
												case 1://蜂鳴聲
													String db_beetype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATBEETYPE"));
													// Beep types 3 and 4 toggle a continuous run, so the
													// bee_mode call in the reset branch stops it again.
													bee_mode(db_beetype);
													Log.v("bee_mode",db_beetype);
													break;
												case 2://閃光燈
													String db_lighttype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATLIGHTTYPE"));
													light_mode(db_lighttype);
													Log.v("light_mode",db_lighttype);
													break;
												case 3://IFTTT URL
													String db_ifttturl = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATURL"));
													Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(db_ifttturl));
													// NEW_TASK is needed because context is not required
													// to be an Activity.
													i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(i);
													break;
												case 4://手機震動
													vibrator.vibrate(300);
													break;
												case 5://送指令
													String db_command = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATCOMMAND"));
													String db_selfcommand = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATSELFTYPE"));
													if (D)Log.e("ThatCommand",db_command);
													// A null or "1" THATSELFTYPE sends the command text
													// unchanged; any other value sends its hex form.
													if(db_selfcommand == null || "1".equals(db_selfcommand)) {
														sendMessage("GPSEMT5EMT" + db_command);
													} else {
														// Each char is turned into two-digit hex and joined,
														// so "Hi" becomes "4869" and a line break becomes
														// "0a".
														char chars[] = db_command.toCharArray();
														String hex = "";
														for (char aChar : chars) {
															hex += String.format("%02x", (int) aChar);
														}
														sendMessage("GPSEMT5EMT" + hex);
													}
													break;
												case 6:
													String db_processing = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATPROCESSING"));
													break;
												case 7://傳送導航資料
													String db_thatNavLat = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATNAVLAT"));
													String db_thatNavLon = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATNAVLON"));
													// Both navigation coordinates go in one text, laid
													// out as GPSEMT7EMT, the latitude, EMT, then the
													// longitude.
													sendMessage("GPSEMT7EMT"+db_thatNavLat+"EMT"+db_thatNavLon);
													break;
												case 8://撥號
													String db_tel = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATTEL"));
													// ACTION_DIAL only opens the dialer with the number
													// filled in; the call itself is left to the user.
													Intent smsIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+db_tel));
													smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(smsIntent);
													break;
												case 9://訊息寄送
													String db_msg = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATMSG"));
													sendMessage("GPSEMT9EMT"+db_msg);
													break;
												case 12://播放Audio
													String db_mp3 = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATMP3"));
													// Turns the stored file name into a full address
													// under a path built from
													// CmorePaasApplication.paasId.
													db_mp3 = "http://paas.example/" + CmorePaasApplication.paasId + "/mp3/" + db_mp3;
													Log.e("AudioLink",db_mp3);
													sendMessage("GPSEMT12EMT"+db_mp3);
													break;
												case 13://推播訊息
													String db_msg_push = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATPUSH"));
													sendMessage("GPSEMT13EMT"+db_msg_push);
													break;
												default:
													break;
											}
										}
									}

									// Reset branch for INOUT 0: back inside the radius with the
									// latch set. Only beep, light and audio are undone: beep and
									// light calls flip their toggles off, and audio sends a
									// cancel; other action types just clear the latch.
									if (distance < Integer.valueOf(db_ifnumber)) {
										if (db_checkUSED == 0) {//-- 不需重複發動
											bt_ifttt_cursor.moveToNext();
											continue;
										} else {
											switch (Integer.valueOf(if_thattype)) {
												case 1://蜂鳴聲
													String db_beetype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATBEETYPE"));
													bee_mode(db_beetype);
													Log.v("bee_mode",db_beetype);													
													break;
												case 2://閃光燈
													String db_lighttype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATLIGHTTYPE"));
													light_mode(db_lighttype);
													Log.v("light_mode",db_lighttype);
													break;
												case 12://播放Audio
													sendMessage("GPSEMT12EMTCANCEL");
													break;
												default:
													break;

											}
											//記錄checkUsed = 0
											ContentValues uContentValues = new ContentValues();
											uContentValues.put("CHECKUSED", 0);
											db_sensor.update("BT_IFTTT", uContentValues, "_ID=" + db_ifttt_ID, null);
										}
									}
									break;
								case 1:
									// Reset branch for INOUT 1: leaving the radius after the main
									// action fired, with the same undo steps as the INOUT 0 reset.
									if (distance > Integer.valueOf(db_ifnumber)) {
										if (db_checkUSED == 0) {//-- 不需重複發動
											bt_ifttt_cursor.moveToNext();
											continue;
										} else {
											switch (Integer.valueOf(if_thattype)) {
												case 1://蜂鳴聲
													String db_beetype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATBEETYPE"));
													bee_mode(db_beetype);
													Log.v("bee_mode",db_beetype);
													break;
												case 2://閃光燈
													String db_lighttype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATLIGHTTYPE"));
													light_mode(db_lighttype);
													Log.v("light_mode",db_lighttype);
													break;
												case 12://播放Audio
													sendMessage("GPSEMT12EMTCANCEL");
													break;
												default:
													break;
											}
											//記錄checkUsed = 0
											ContentValues uContentValues = new ContentValues();
											uContentValues.put("CHECKUSED", 0);
											db_sensor.update("BT_IFTTT", uContentValues, "_ID=" + db_ifttt_ID, null);
										}
									}

									// Main branch for INOUT 1. Example with IFNUM 50 and CHECKUSED
									// 0: at 30 m the latch becomes 1 and the action runs once, and
									// later passes inside 50 m skip the rule.
									if (distance < Integer.valueOf(db_ifnumber)) {
										if (db_checkUSED == 1) {//-- 不需重複發動
											bt_ifttt_cursor.moveToNext();
											continue;
										} else {
											//記錄checkUsed = 1
											ContentValues uContentValues = new ContentValues();
											uContentValues.put("CHECKUSED", 1);
											db_sensor.update("BT_IFTTT", uContentValues, "_ID=" + db_ifttt_ID, null);
											switch (Integer.valueOf(if_thattype)) {
												case 1://蜂鳴聲
													String db_beetype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATBEETYPE"));
													bee_mode(db_beetype);
													Log.v("bee_mode",db_beetype);
													break;
												case 2://閃光燈
													String db_lighttype = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATLIGHTTYPE"));
													light_mode(db_lighttype);
													Log.v("light_mode",db_lighttype);
													break;
												case 3://IFTTT URL
													String db_ifttturl = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATURL"));
													Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(db_ifttturl));
													i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(i);
													break;
												case 4://手機震動
													vibrator.vibrate(300);
													break;
												case 5://送指令
													String db_command = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATCOMMAND"));
													String db_selfcommand = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATSELFTYPE"));
													if (D)Log.e("ThatCommand",db_command);
													if(db_selfcommand == null || "1".equals(db_selfcommand)) {
														sendMessage("GPSEMT5EMT"+db_command);
													} else {
														// Same hex encoding as in the INOUT 0 branch.
														char chars[] = db_command.toCharArray();
														String hex = "";
														for (char aChar : chars) {
															hex += String.format("%02x", (int) aChar);
														}
														sendMessage("GPSEMT5EMT"+hex);
													}
													break;
												case 6:
													String db_processing = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATPROCESSING"));
													break;
												case 7://傳送導航資料
													String db_thatNavLat = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATNAVLAT"));
													String db_thatNavLon = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATNAVLON"));
													sendMessage("GPSEMT7EMT"+db_thatNavLat+"EMT"+db_thatNavLon);
													break;
												case 8://撥號
													String db_tel = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATTEL"));
													Intent smsIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+db_tel));
													smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(smsIntent);
													break;
												case 9://訊息寄送
													String db_msg = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATMSG"));
													sendMessage("GPSEMT9EMT"+db_msg);
													break;
												case 12://播放Audio
													String db_mp3 = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATMP3"));
													db_mp3 = "http://paas.example/" + CmorePaasApplication.paasId + "/mp3/" + db_mp3;
													Log.e("AudioLink",db_mp3);
													sendMessage("GPSEMT12EMT"+db_mp3);
													break;
												case 13://推播訊息
													String db_msg_push = bt_ifttt_cursor.getString(bt_ifttt_cursor.getColumnIndex("THATPUSH"));
													sendMessage("GPSEMT13EMT"+db_msg_push);
													break;
												default:
													break;
											}

										}
									}
									break;
							}
							// Reached after a row is handled without an early continue.
							bt_ifttt_cursor.moveToNext();
						}
					}
					bt_ifttt_cursor.close();
				}
			}

			try {
				// Sets the 300 ms polling rate; an interrupt only cuts one sleep short, and the
				// loop goes on until stop is set.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		} finally {
			// Runs even when an exception ends the loop, and it repeats the removeUpdates done on
			// stop. Light and tone cleanup is posted to handler2 because those objects are used on
			// its thread.
			lm.removeUpdates(mll);
			db_sensor.close();
			handler2.post(releaseAll);
		}
	}

	/**
	 * 藉由Sendmessage將訊息傳遞到handler
	 * @param msg message body
	 */
	private void sendMessage(String msg){
		// obtainMessage ties the message to handler, so sendMessage delivers it there; the text is
		// stored in the data Bundle under the key "msg".
		Message msgs = handler.obtainMessage();
		msgs.getData().putString("msg", msg);
		handler.sendMessage(msgs);
	}
	
	/**
	 * Registered in the constructor; its callbacks only store or log values, and the polling loop
	 * checks the rules later.
	 */
	private class MyLocationListener implements LocationListener{
		public void onLocationChanged(Location loc) {
			// 當地點改變時
			LocationString = "GPSEMT" + String.valueOf(loc.getLatitude()) +"EMT"+ String.valueOf(loc.getLongitude());
			LAT = String.valueOf(loc.getLatitude());
			LON = String.valueOf(loc.getLongitude());
		}
		
		public void onProviderDisabled(String provider) {
			// 當GPS、網路定位功能關閉時
			Log.v("GPS onProviderDisabled", provider);
		}
		
		public void onProviderEnabled(String provider) {
			// 當GPS、網路定位功能開啟時
			Log.v("GPS onProviderEnabled", provider);
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// 定位狀態改變
			Log.v("GPS onStatusChanged", provider);
		}
	}
	
	public Cursor Gps_Check() {
		// Distinct query of location rules: IFTYPE "2" with non-empty IFX, IFY and INOUT, so the
		// parses in run() never get empty coordinate or mode text from these columns.
		Cursor c = db_sensor.query(true, "BT_IFTTT",
				new String[] { "_id", "IFID", "IFTYPE", "IFDEVICEID", "THATCOMMAND", "THATSELFTYPE" ,"THATTYPE", 
				"THATHEAD", "THATFOOT", "THATSTART", "THATINTERVAL", "THATEND", "THATSELECTTYPE", "IFX",
				"IFY", "IFNUM", "TITLENAME", "IFNORTHNUM", "IFGYRO", "IFACCNUM","THATBEETYPE","THATLIGHTTYPE","THATURL",
				"INOUT","IFCOUNTDOWNNUM","IFCOUNTNUM","THATPROCESSING","THATNAVLAT","THATNAVLON","THATTEL","THATMSG","THATYOUTUBE",
				"THATMP3","CHECKUSED","LIGHTSENSOR","LIGHTSENSORTYPE","THATPUSH","BEEUSED","LIGHTUSED" }, "IFTYPE==\"2\" AND IFX!=\"\" AND IFY!=\"\" AND INOUT!=\"\"", null, null, null, null, null);
		// A non-empty cursor is moved to its first row, as run()'s loop requires; an empty one is
		// returned unmoved, and the caller closes it in both cases.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
		}
		return c;
	}
	
	public void bee_mode(String Bee_Type){
		bee_count = 1;
		// Integer.valueOf throws NumberFormatException on non-numeric text, and a number outside 1
		// to 4 keeps beenum from the previous call.
		switch (Integer.valueOf(Bee_Type)) {
			case 1:
				beenum = 1;
				break;
			case 2:
				beenum = 2;
				break;
			case 3:
				beenum = 300;
				break;
			case 4:
				beenum = 300;
				break;
		}
		
		// Example for type 2: beenum is 2, showTime3 is posted once and plays two beeps 500 ms
		// apart. For type 3, the first call starts the continuous run and the next call removes
		// its pending repost.
		if(noSound == false){
			if(beenum == 300){
				if(bee_continuous==false){
					bee_continuous = true;
	                handler2.post(showTime3); 
				}else{
					bee_continuous = false;
					handler2.removeCallbacks(showTime3); 
				}
			}else{
				handler2.post(showTime3);
			}
		}else{
			// The toast is posted to handler2 because bee_mode is called from the run() thread.
			handler2.post(new Runnable(){
				public void run(){
					Toast.makeText(context, "目前為靜音模式,不便發出聲響!!", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Acts as a toggle kept in light_continuous. The first call starts a steady light (type "1")
	 * or a flicker (any other type). The next call removes that runnable and releases the camera.
	 * The light_type given on the stopping call chooses which runnable is removed first; the
	 * camera is then released on handler2.
	 */
	public void light_mode(String light_type){
		// Flash support is checked on every call; without it a toast is shown and no light state
		// changes.
		haveLight = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if(haveLight){
			try{
				String BOARD = android.os.Build.BOARD;
				String BRAND = android.os.Build.BRAND;
				String CPU_ABI = android.os.Build.CPU_ABI;
				String DEVICE = android.os.Build.DEVICE;
				String DISPLAY = android.os.Build.DISPLAY;
				String FINGERPRINT = android.os.Build.FINGERPRINT;
				String HOST = android.os.Build.HOST;
				String ID = android.os.Build.ID;
				String MANUFACTURER = android.os.Build.MANUFACTURER;
				// model is the only value gathered here that is used after this method; showTime
				// and showTime2 read it.
				model = android.os.Build.MODEL;
				String PRODUCT = android.os.Build.PRODUCT;
				String TAGS = android.os.Build.TAGS;
				String TYPE = android.os.Build.TYPE;
				String USER = android.os.Build.USER;
				String VERSION = android.os.Build.VERSION.RELEASE;

				String info =	"BOARD=" + BOARD+ "\n" +
						"BRAND=" + BRAND + "\n" +
						"CPU_ABI=" + CPU_ABI+ "\n" +
						"DEVICE=" + DEVICE + "\n" +
						"DISPLAY=" + DISPLAY + "\n" +
						"FINGERPRINT=" + FINGERPRINT+ "\n" +
						"HOST=" + HOST+ "\n" +
						"ID=" + ID+ "\n" +
						"MANUFACTURER=" + MANUFACTURER+ "\n" +
						"MODEL=" + model + "\n" +
						"PRODUCT=" + PRODUCT+ "\n" +
						"TAGS=" + TAGS + "\n" +
						"TYPE=" + TYPE + "\n" +
						"USER=" + USER + "\n" +
						"VERSION=" + VERSION;

				if(light_continuous==false){ 
					if("1".equals(light_type)){
						handler2.post(showTime); 
					}else{
						handler2.post(showTime2); 
					}
					light_continuous = true;
				}else{
					if("1".equals(light_type)){
						handler2.removeCallbacks(showTime);
					}else{
						handler2.removeCallbacks(showTime2);
					}
					// stopLight is posted rather than called, so it runs on handler2's thread
					// after any light pass already queued there.
					handler2.post(stopLight);

					light_continuous = false; 
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Toast.makeText(context, "沒閃光燈不支援此功能!!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Steady light: opens the camera once and keeps the flash on until stopLight releases it; it
	 * never reposts itself.
	 */
	private Runnable showTime = new Runnable(){  
        public void run(){  
        	Log.i("閃光燈1","閃光燈1"); 

			if(mCamera == null){
				mCamera = Camera.open();
			}
			// GT-P1000 gets flash on, a preview and an autofocus, then flash off; other models
			// start the preview and switch to torch mode.
			if(model.equals("GT-P1000")){
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				mCamera.setParameters(parameters);
				mCamera.startPreview();
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
				Camera.Parameters parameters1 = mCamera.getParameters();
				parameters1.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters1);
			}else{
				mCamera.startPreview();
				Camera.Parameters parameter = mCamera.getParameters();
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameter);
			}
        }   
    }; 
	
	/**
	 * Flicker: each pass flips light_flicker, either opening the camera with the flash lit or
	 * releasing it, then reposts after 300 ms, giving 300 ms on and 300 ms off until it is
	 * removed.
	 */
	private Runnable showTime2 = new Runnable(){  
        public void run(){ 
        	Log.i("閃光燈2","閃光燈2");

        	if(!light_flicker){
        		light_flicker = true;
        		if(mCamera == null){
        			mCamera = Camera.open();
        		}
				if(model.equals("GT-P1000")){
					Camera.Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					mCamera.setParameters(parameters);
					mCamera.startPreview();
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
					Camera.Parameters parameter = mCamera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameter);
				}else{
					mCamera.startPreview();
					Camera.Parameters parameter = mCamera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameter);
				}
        	}else{
        		if(light_flicker){
        			light_flicker = false;
        			mCamera.stopPreview();
        			mCamera.release();
        			mCamera = null;
        		}
        	}
                
            // Reposts on every pass; only removeCallbacks from light_mode or stopLight ends the
            // cycle.
            handler2.postDelayed(this, 300);    
        }   
    }; 
    
    /**
     * Plays a 200 ms tone. In continuous mode it reposts every 500 ms until bee_count reaches
     * beenum, which is 300 beeps, or about 150 s. Otherwise it reposts every 500 ms until beenum
     * beeps have sounded.
     */
    private Runnable showTime3 = new Runnable(){  
        public void run(){
        	
        	Log.i("嗶嗶聲","嗶嗶聲");
        	tonegenerator.startTone(ToneGenerator.TONE_DTMF_1,200);//嗶聲-副程式
        	
        	// Example with beenum 2: the first pass has bee_count 1, so it reposts and moves to 2;
        	// the second pass equals beenum, so it does not repost and leaves bee_count at 3.
        	if(bee_count==beenum){
        		
        	}else{
        		if(bee_continuous || (beenum < 300 && bee_count < beenum)){
                    handler2.postDelayed(this, 500);
        		}else{
        			// Reached when no repost is due and the target was not hit exactly, for
        			// example after the continuous flag was cleared; the counter then ends at 2
        			// after the increment below.
        			bee_count = 1;
        		}	
        	}
        	bee_count++;
        }   
    }; 
}
