/*
 * Watches the phone's accelerometer, magnetometer, light and proximity sensors and fires
 * user-configured rules stored in the BT_IFTTT table when a reading crosses a rule's threshold.
 * Each of the four listeners runs on its own HandlerThread and stores the latest reading in
 * fields. run() polls those fields every 300 ms, queries the matching rows for each sensor and
 * compares each row's threshold with the current reading. A CHECKUSED column latches a row so it
 * fires once when its condition becomes true and is cleared only when a separate recovery
 * condition holds. Firing starts an activity, vibrates, or sends the handler a string made of a
 * source prefix, an action number and a payload joined by "EMT"; bee_mode and light_mode drive the
 * tone generator and camera flash through runnables on handler2, and the public *_CHECK_DB methods
 * repeat one sensor's pass on demand against the same latch.
 */
package com.altatix.cmorepaas.legacies;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;

import java.util.List;

/**
 * Implements Runnable so a caller can drive run() on a worker thread of its choice. The field
 * initializer new Handler() binds handler2 to the Looper of whichever thread calls the constructor
 * and throws if that thread has none, so construction must happen on a Looper thread; the beep and
 * flash runnables then execute there, not on the thread running run().
 */
public class SensorThread implements Runnable{
	private static final String TAG = "WorkerThread";
	private static boolean D = true; // useful for conditional logging

	// the handler
	private WorkerHandler_sensor handler; 
	/**
	 * Single database handle opened in the constructor and used by every query method and every
	 * CHECKUSED update. run() closes it when it sees stop, so the public *_CHECK_DB and *_Check
	 * methods must not be called after the loop has ended.
	 */
	SQLiteDatabase db_sensor;	
	private DB_CmoreIO_IFTTT db_ifttt = null;
	private List<Integer> intList;
	private Context context;
	/**
	 * Checked at the top of each pass of run(); once true, the next pass tears down sensors,
	 * threads and the database and returns, so shutdown can take up to one full pass plus the 300
	 * ms sleep.
	 */
	boolean stop = false;
	
	//靜音模式用
	boolean noSound = false;
	//電磁笛
	int bee_count = 1;
	/**
	 * Beep target for showTime3, set by bee_mode: 1 or 2 for modes 1 and 2, and 300 for modes 3
	 * and 4, which bee_mode treats as continuous and which showTime3 also uses as the count where
	 * reposting ends.
	 */
	int beenum;
	/**
	 * True while a continuous (mode 3 or 4) beep is active; bee_mode flips it on each such call
	 * and showTime3 reads it to choose between reposting without limit and counting toward beenum.
	 */
	private boolean bee_continuous = false;
	//閃光燈專用
	Camera mCamera = null;
	boolean haveLight = true;
	boolean open_light = false;
	/**
	 * Phase flag for showTime2: set true when a run turns the torch on and false when the next run
	 * releases the camera; light_mode also clears it when stopping.
	 */
	boolean light_flicker = false;
	/**
	 * Toggle state for light_mode: false means the next call starts a flash runnable, true means
	 * the next call removes both runnables and releases the camera.
	 */
	private boolean light_continuous = false;
	/**
	 * One HandlerThread per listener. Each is created only when its sensor type exists, so any of
	 * them can be null, and run() quits only the non-null ones.
	 */
	private HandlerThread mHandlerThread;
	/**
	 * Magnitude of the latest linear acceleration, computed in accelerationListener and copied
	 * into currentAcceleration.
	 */
	double G;
	/**
	 * Build.MODEL, assigned in light_mode just before it posts showTime or showTime2; both
	 * runnables call model.equals, so they depend on light_mode having run first.
	 */
	String model;
	
	private HandlerThread mHandlerThread2;
	private HandlerThread mHandlerThread3;
	private HandlerThread mHandlerThread4;
	
	//手機感應器宣告
	private SensorManager sm = null;
	/**
	 * Default sensor of each type, or null when getSensorList reports none of that type.
	 */
	private Sensor accelerationSensor = null;
	private Sensor magneticSensor = null;
	private Sensor lightSensor = null;
	private Sensor proximitySensor = null;
    //加速度使用初始变量
    double[] gravity={0,0,0};  
    /**
     * -999 means no accelerometer event yet. run() turns currentAcceleration into a string and
     * skips the shake checks while that string contains "-999", as "-999.0" does.
     */
    double xAcceleration = -999;  
    double yAcceleration = -999;  
    double zAcceleration = -999;  
    /**
     * Written by accelerationListener on its own thread and read by run() and ACC_CHECK_DB without
     * locking, so each check uses whatever value the listener stored last. maxAcceleration only
     * grows until run() zeroes it on stop.
     */
    double currentAcceleration = -999;  
    double maxAcceleration = -999;  
  
	//回傳手機方位介面
	float[] magneticValues=new float[3];
	/**
	 * Latest accelerometer and magnetometer vectors held by magneticListener. Both start as zeros,
	 * so until each sensor has reported at least once getRotationMatrix cannot build a matrix from
	 * them.
	 */
	float[] accelerationValues=new float[3];
	/**
	 * Output buffer for getOrientation: azimuth, pitch and roll in radians, converted to degrees
	 * into Yaw, Pitch and Roll.
	 */
	float[] values=new float[3];
	/**
	 * Nine-element rotation matrix filled by getRotationMatrix; it stays all zeros until both
	 * vectors have arrived and a matrix could be built.
	 */
	float[] rotate = new float[9];
	/**
	 * Each angle is in degrees after Math.toDegrees: Yaw and Roll lie in -180..180 and Pitch in
	 * -90..90; -999 stays until magneticListener has run once.
	 */
	float Yaw = -999; // 偏向方位 繞Z軸旋轉
	float Pitch = -999; // 翻滾 繞X軸旋轉
	float Roll = -999; // 傾斜 繞Y軸旋轉
	
	
	//接收環境光感器資料
    float light = -999;
    
    //接近感應器判斷
    float thisVal;
    /**
     * Previous proximity reading, with -999 for none yet. proximity stays -999 until a second
     * event arrives, because the first one only seeds lastVal, and run() skips proximity rules
     * while it is -999.
     */
    float lastVal = -999;
    
	//接近感應器判斷數值
    int proximity = -999;
    
    // Set once the first accelerometer reading has seeded gravity.
    boolean gravitySeeded = false;
    /**
     * Each event keeps 80% of the gravity estimate and takes 20% of the new reading. For example,
     * an estimate of 9.8 and a reading of 0 give 7.84. The first reading seeds the estimate.
     */
    final double alpha = 0.8;  
    

	/**
	 * Sets up everything run() depends on: the rule database, one listener thread per available
	 * sensor, the vibrator, the tone generator and the silence flag. The ringer mode is read only
	 * here, so switching to silent after construction does not stop bee_mode from beeping.
	 */
	public SensorThread(Context context, WorkerHandler_sensor handler) {
		// 傳進來的 handler 是來自 main thread 所建立的 handler
		this.context = context;
		this.handler = handler;
		
		//拿資料庫設定檔
		db_ifttt = new DB_CmoreIO_IFTTT(context);
		// All CHECKUSED updates go through this handle. SQLiteOpenHelper.getReadableDatabase
		// returns the writable database unless it can only open it read-only, in which case those
		// updates would throw.
		db_sensor = db_ifttt.getReadableDatabase();
			
		//拿感應器資料		
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		// Registration happens only when getSensorList is non-empty, so missing hardware leaves
		// its fields and thread null. The period 10000*100 is 1,000,000 microseconds, asking for
		// about one event per second; passing mHandler makes onSensorChanged run on the new
		// HandlerThread instead of the constructing thread.
		if(!sm.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()){
			accelerationSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// 感應器事件在各自的 HandlerThread 上處理
			mHandlerThread = new HandlerThread("AccLogListener");
			mHandlerThread.start();
			Handler mHandler = new Handler(mHandlerThread.getLooper());	
			sm.registerListener(accelerationListener, accelerationSensor,  10000*100, mHandler);
		}

		if(!sm.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()){
			magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mHandlerThread2 = new HandlerThread("OriLogListener");
			mHandlerThread2.start();
			Handler mHandler2 = new Handler(mHandlerThread2.getLooper());	
			// magneticListener needs both vectors to build a rotation matrix, so it is registered
			// for the accelerometer and the magnetometer on one thread, and its callback tells
			// them apart by sensor type. This happens inside the magnetometer check, so it gets
			// accelerometer events only when a magnetometer exists as well.
			sm.registerListener(magneticListener, accelerationSensor,  10000*100, mHandler2);
			sm.registerListener(magneticListener, magneticSensor,  10000*100, mHandler2);		
		}
		
		if(!sm.getSensorList(Sensor.TYPE_LIGHT).isEmpty()){
			lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
			mHandlerThread3 = new HandlerThread("LightLogListener");
			mHandlerThread3.start();
			Handler mHandler3 = new Handler(mHandlerThread3.getLooper());	
			sm.registerListener(lightListener, lightSensor, 10000*100, mHandler3);
		}	
		
		if(!sm.getSensorList(Sensor.TYPE_PROXIMITY).isEmpty()){
			proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			mHandlerThread4 = new HandlerThread("ProxiLogListener");
			mHandlerThread4.start();
			Handler mHandler4 = new Handler(mHandlerThread4.getLooper());	
			sm.registerListener(proximityListener, proximitySensor, 10000*100, mHandler4);	
		}
				
		//拿震動資料
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		//拿系統聲音資料
		tonegenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);	
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate both set noSound, which makes bee_mode show a toast instead of
        // beeping; normal mode leaves it false.
        switch (audio.getRingerMode()) {
        //靜音模式
	        case AudioManager.RINGER_MODE_SILENT:
	        	noSound = true;
	            break;
	        //震動模式            
	        case AudioManager.RINGER_MODE_VIBRATE:
	        	noSound = true;
	            break;
	    }	
		
		
	}

	@Override
	public void run() {
		// Each pass runs the five rule groups in a fixed order (acceleration, orientation,
		// compass, light, proximity) on the values the listener threads stored last, then sleeps
		// 300 ms. A fresh cursor is queried for each group on every pass, which is how CHECKUSED
		// changes made in one pass are seen in the next.
		while(true){
			Log.i("SensorThread", "RUN");
			Utils.logThread();
			
			//kill服務
			if(stop==true)
			{
				// Teardown closes the database first, then unregisters the listeners and quits
				// their threads. The acceleration fields are zeroed rather than set back to -999.
				db_sensor.close();
				
				//加速度使用变量(表示当前加速,最大加速度)  
				currentAcceleration = 0;
			    maxAcceleration = 0;
			    //加速度使用变量(Z轴上的加速度，表示一个原点，当手机处于水平静止状态时作为原点，以此点为参考，计算偏离值，即为当前晃动的加速度)  
				zAcceleration = 0;  
				yAcceleration = 0;  
				xAcceleration = 0;  
				if(sm!=null){
					sm.unregisterListener(accelerationListener);
					sm.unregisterListener(magneticListener);
					sm.unregisterListener(lightListener);
					sm.unregisterListener(proximityListener);
					// Unregistering before quit stops new events from being queued; quit then ends
					// each looper without handling anything still pending.
					if(mHandlerThread!=null) mHandlerThread.quit();
					if(mHandlerThread2!=null) mHandlerThread2.quit();
					if(mHandlerThread3!=null) mHandlerThread3.quit();
					if(mHandlerThread4!=null) mHandlerThread4.quit();
					sm = null;
				}
				return; 
			}
				
			

			//加速度計程式
	        String b_Wave = String.valueOf(currentAcceleration);
	        
	        
	        // Acc_Check returns the cursor already on its first row when it has rows, so the loop
	        // below reads columns straight away; the cursor is closed after the block whether or
	        // not any row was checked.
	        Cursor cursor_Check_Acc = Acc_Check();
	        
	        if(cursor_Check_Acc.getCount()>0){
	        // Skips every shake rule while no accelerometer event has arrived and when the reading
	        // is 1000 or more.
	        if ((b_Wave.indexOf("-999")==-1)&&(Double.valueOf(b_Wave)<1000))
	        {

	            int check;
	    	 	String bee_type;
	    	 	String light_type;
	    	 	String light_change;
	    	 	String url;
	    	 	String acc;
	    	 	String audio_name;
	    	 	String id;
	    	 	// Every path through this body must call moveToNext before looping, either just
	    	 	// before a continue or at the end; a path that skipped it would re-check the same
	    	 	// row without end.
	    	 	while(!cursor_Check_Acc.isAfterLast()){	    	 		
	    	 		id = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("_id"));
	    	 		// check is CHECKUSED as it was when the cursor was queried. The updates below
	    	 		// don't alter this cursor, so within one pass the value stays old: after
	    	 		// firing here check is still 0, and the reset test below then moves on because
	    	 		// it sees 0.
	    	 		check = cursor_Check_Acc.getInt(cursor_Check_Acc.getColumnIndex("CHECKUSED"));
	    	 		cursor_Check_Acc.getInt(cursor_Check_Acc.getColumnIndex("BEEUSED"));
	    	 		cursor_Check_Acc.getInt(cursor_Check_Acc.getColumnIndex("LIGHTUSED"));
	    	 		// IFACCNUM is the shake threshold, parsed with Float.valueOf at the
	    	 		// comparison; text that is not a number throws NumberFormatException out of
	    	 		// run() and ends the loop.
	    	 		acc = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("IFACCNUM"));
	    	 		light_change = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATTYPE"));   
	    	 		//執行加速度搖晃判斷
	    			if( Float.valueOf(b_Wave)>Float.valueOf(acc) )
	                {						    					
	    	 			//先確認是否需要執行一次就好	    	 			
	    	 			if (check==1)
	    	 			{
	    	 				// A latched row still above its threshold is skipped whole, including
	    	 				// the reset test below, so it cannot reset until the reading drops to
	    	 				// its threshold or lower.
	    	 				cursor_Check_Acc.moveToNext();
	    	 				continue;
	    	 			}
	    	 			
	    	 			// The latch is written before the action runs. Trace: IFACCNUM "2",
	    	 			// reading 2.4, CHECKUSED 0 gives CHECKUSED 1 and one run of the action;
	    	 			// later passes at 2.4 take the continue above. The local ContentValues
	    	 			// named values hides the float[] field of that name here, and SQLite
	    	 			// matches _ID to the _id column because column names are case-insensitive.
	    	 			ContentValues values = new ContentValues();
	    	 			values.put("CHECKUSED", 1);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                	if(D)
	                	Log.e("加速度","成立");
		                
		                // THATTYPE chooses the action: 1 and 2 post the bee or light setting, 3
		                // opens THATURL with ACTION_VIEW, 4 vibrates for 300 ms, 5 posts a device
		                // command, 7 posts latitude and longitude, 8 opens the dialer, and 9, 12
		                // and 13 post a message, an audio link or push text. Values without a case
		                // do nothing; a THATTYPE that is not an integer string throws and ends
		                // run().
		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATBEETYPE"));
		                	// Bee and light messages carry the ACC prefix in every rule group,
		                	// orientation, compass, light and proximity included; the other action
		                	// types use their group's own prefix.
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATLIGHTTYPE"));
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;	
		                	
		                case 3:
		                	//開啟網頁
		                	url = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATURL"));					
		                	// FLAG_ACTIVITY_NEW_TASK is needed because context starts the activity
		                	// without being required to be an Activity. If no app handles the URI,
		                	// startActivity throws ActivityNotFoundException, which nothing here
		                	// catches, so run() ends.
		                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	context.startActivity(mBroadcastIntent);
		                	break;
		                	
		                case 4:
		                	//震動
		        			vibrator.vibrate(300);					
		                	break;
		                
		                case 5:
		                	//裝置命令
		                	String extra = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATCOMMAND"));
		    				String type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATSELFTYPE"));
		    				if(D)
		    				Log.e("ThatCommand",extra);
		    					
		    					//確認是否為自訂與device_command的差別
		    					if(type == null || "1".equals(type)){
		    						sendMessage("ACCEMT5EMT"+extra);
		    					}else{
		    						// Each char gives at least two hex digits. "AB" gives
		    						// "4142", a tab (0x09) gives "09", but chars above 0xFF give
		    						// three or four digits, so the result cannot be split back at
		    						// a fixed width. A type of null or "1" skips this and sends
		    						// THATCOMMAND as it is.
		    						char[] chars = extra.toCharArray();
		    						
		    						String hex = "";
		    						
		    						for (char ch : chars) {
		    							hex += String.format("%02x", (int) ch);
									}				    					
		    						
			    					sendMessage("ACCEMT5EMT"+hex);
		    					}
		                	break;
		                	
		                case 6:
		                	cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATPROCESSING"));
		                	break;
		                case 7:
		                	//開啟導航
		                	sendMessage("ACCEMT7EMT"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATNAVLON")));
		                	break;
		                	
		                case 8:
		                	//打電話
		                	String tel = "tel:"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATTEL"));
		                	// ACTION_DIAL opens the dialer with the number filled in and does not
		                	// place the call itself; a null THATTEL becomes the text "tel:null".
		                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
		    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				context.startActivity(itTel);
		                	break;	
		                	
		                case 9:
		                	//簡訊
		                	String message = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATMSG"));
		                	sendMessage("ACCEMT9EMT"+message);
		                	break;
		                
		                case 12:
		                	audio_name = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATMP3"));				                	
		                	// The link joins a fixed base address, CmorePaasApplication.paasId and
		                	// THATMP3, then is posted with the 12 prefix; the reset branch later
		                	// posts CANCEL under the same prefix instead of a link.
		                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
		                	Log.e("AudioLink",AudioLink);
		                	sendMessage("ACCEMT12EMT"+AudioLink);				                	
		                	break;			                	
		                	
		                case 13:
		                	String PUSH = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATPUSH"));
		                	//推播
		                	sendMessage("ACCEMT13EMT"+PUSH);
		                	break;			                				                	
		                }//end switch		                
		                
	                }
	    			
	    			
					
	    			//執行判斷恢復(Acc<10未搖晃)
	                if (Float.valueOf(b_Wave)<Float.valueOf("10"))
	                {
	                	//先確認是否有執行
		    	 		if (check == 0)
		    	 		{
		    	 			cursor_Check_Acc.moveToNext();
		    	 			continue;
		    	 		}
		    	 		
		                // Reached only for a latched row whose reading is below the fixed recovery
		                // level of 10, whatever IFACCNUM is. With IFACCNUM 15: 20 fires, 12 keeps
		                // the latch, 8 resets. With IFACCNUM 5, a reading of 7 stays latched,
		                // because the firing branch continues before this test, and 3 resets.
		                if(D)
		                Log.e("加速度","復歸");
		                
		                // Only three action types react to a reset: bee and light resend their
		                // firing message and audio posts CANCEL; every other type just has its
		                // latch cleared below.
		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATBEETYPE"));
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATLIGHTTYPE"));		                	
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;
		                case 12:
		                	//MP3
		                	sendMessage("ACCEMT12EMTCANCEL");
		                	break;
		                }
		                // Clearing the latch lets the next reading above the threshold fire again.
		                ContentValues values = new ContentValues();
	    	 			values.put("CHECKUSED", 0);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                }
	                
	                cursor_Check_Acc.moveToNext();
	    	 	}
	        }
	        }
	        cursor_Check_Acc.close();
	        
	        
	        //手機方位計程式
	        String b_Yaw = String.valueOf(Yaw)+","+String.valueOf(Pitch)+","+String.valueOf(Roll);
			// Joining the three angles with commas and splitting again gives b_split as the string
			// forms of Yaw, Pitch and Roll in that order; each test parses them back with
			// Float.valueOf.
			String[] b_split = b_Yaw.split(",");			

			
			Cursor cursor_Check_Ori = Ori_Check();
			
	        if(cursor_Check_Ori.getCount()>0){
	        // Skipped while Yaw is still -999 and while the angles read exactly 0.0,-0.0,-0.0,
	        // which is what getOrientation produces from the all-zero rotate matrix before
	        // getRotationMatrix has succeeded with both vectors.
	        if ((b_split[0].indexOf("-999")==-1)&&(!b_Yaw.equals("0.0,-0.0,-0.0")))
	        {
	            int check;
	    	 	String bee_type;
	    	 	String light_type;
	    	 	String light_change;
	    	 	String url;
	    	 	String id;
	    	 	String audio_name;
	    	 	String ac;
	    	 	while(!cursor_Check_Ori.isAfterLast()){	    	 		
	    	 		id = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("_id"));
	    	 		check = cursor_Check_Ori.getInt(cursor_Check_Ori.getColumnIndex("CHECKUSED"));
	    	 		// IFGYRO picks the pose: 1 tests pitch and roll, 2 tests pitch alone; other
	    	 		// values match no case and the row is passed over. It must be an integer
	    	 		// string, or Integer.valueOf throws and ends run().
	    	 		ac = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("IFGYRO"));
	    	 		light_change = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTYPE"));  
	    	 		switch(Integer.valueOf(ac)){
	    	 		case 1:
	    	 			Log.e("手機橫置",b_split[1]+" "+b_split[2]);
	    	 			// Pose 1 fires when pitch is strictly within ±15° and roll is beyond ±80°,
	    	 			// for example pitch 5 with roll 85 or -85.
	    	 			if((Float.valueOf(b_split[1])<15)&&(Float.valueOf(b_split[1])>-15)&&((Float.valueOf(b_split[2])>80)||(Float.valueOf(b_split[2])<-80)))
	    	 				{
	    	 					
								//先確認是否需要執行一次就好	    	 			
			    	 			if (check==1)
			    	 			{
			    	 				cursor_Check_Ori.moveToNext();
			    	 				continue;
			    	 			}
			    	 			
			    	 			// Latch before acting, as in the acceleration block, so later
			    	 			// passes in the same pose skip this row.
			    	 			ContentValues values = new ContentValues();
			    	 			values.put("CHECKUSED", 1);
								db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			    	 			
			                	if(D)
			                	Log.e("手機直橫置","橫置成立");
				                
				                switch(Integer.valueOf(light_change)){
				                case 1:
				                	//電磁笛
				                	bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
				                	sendMessage("ACCEMT1EMT"+bee_type);
					        	 	Log.v("bee_mode",bee_type);
				                	break;
				                	
				                case 2:
				                	//燈光
				                	light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
				                	sendMessage("ACCEMT2EMT"+light_type);
				                	Log.v("light_mode",light_type);
				                	break;	
				                	
				                case 3:
				                	//開啟網頁
				                	url = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATURL"));					
				                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                	context.startActivity(mBroadcastIntent);
				                	break;
				                	
				                case 4:
				                	//震動
				        			vibrator.vibrate(300);					
				                	break;
				                
				                case 5:
				                	//裝置命令
				                	String extra = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATCOMMAND"));
				    				String type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATSELFTYPE"));
				    				if(D)
				    				Log.e("ThatCommand",extra);
				    					
				    					//確認是否為自訂與device_command的差別
				    					if(type == null || "1".equals(type)){
				    						// Device command, navigation, message, audio and push
				    						// messages from orientation rules use the ORI prefix.
				    						sendMessage("ORIEMT5EMT"+extra);
				    					}else{
				    						char[] chars = extra.toCharArray();
				    						
				    						String hex = "";
				    						
				    						for (char ch : chars) {
				    							hex += String.format("%02x", (int) ch);
											}				    					
				    						
					    					sendMessage("ORIEMT5EMT"+hex);
				    					}				                	
				                	break;
				                	
				                case 6:
				                	cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPROCESSING"));
				                	break;
				                case 7:
				                	//開啟導航
				                	sendMessage("ORIEMT7EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLON")));
				                	break;
				                	
				                case 8:
				                	//打電話
				                	String tel = "tel:"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTEL"));
				                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
				    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    				context.startActivity(itTel);
				                	break;	
				                	
				                case 9:
				                	//簡訊
				                	String message = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMSG"));
				                	sendMessage("ORIEMT9EMT"+message);
				                	break;
				                	
				                case 12:
				                	audio_name = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMP3"));				                	
				                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
				                	Log.e("AudioLink",AudioLink);
				                	sendMessage("ORIEMT12EMT"+AudioLink);				                	
				                	break;				                	
				                	
				                case 13:
				                	String PUSH = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPUSH"));
				                	//推播
				                	sendMessage("ORIEMT13EMT"+PUSH);
				                	break;
				                }//end switch		 
				   			}
					
					
	    	 			 // Pose-1 reset looks only at pitch: beyond ±30° clears the latch. A row
	    	 			 // fired at pitch 5, roll 85 stays latched at pitch 20 even with roll back
	    	 			 // at 0, and resets at pitch 40 or -40.
	    	 			 if((Float.valueOf(b_split[1])>30)||(Float.valueOf(b_split[1])<-30))
	    	 			 {
	    	 					//先確認是否有執行
	    	 					if (check==0)
	    	 					{
	    	 						cursor_Check_Ori.moveToNext();
	    	 						continue;
	    	 					}
	    	 					
	    	 					
	    	 					// As in the acceleration reset, bee and light resend their message
	    	 					// and audio posts ORI CANCEL; the latch is cleared for every
	    	 					// action type.
	    	 					switch(Integer.valueOf(light_change)){
	    	 					case 1:
	    	 						//電磁笛
	    	 						bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
	    	 						sendMessage("ACCEMT1EMT"+bee_type);
	    	 						Log.v("bee_mode",bee_type);
	    	 						break;
	    	 					
	    	 					case 2:
	    	 						//燈光
	    	 						light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));		                	
	    	 						sendMessage("ACCEMT2EMT"+light_type);
	    	 						Log.v("light_mode",light_type);
	    	 						break;
	    	 					case 12:
	    	 						//MP3
	    	 						sendMessage("ORIEMT12EMTCANCEL");
	    	 						break;
	    	 					}
	    	 					ContentValues values = new ContentValues();
	    	 			 		values.put("CHECKUSED", 0);
	    	 					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	    	 					
	    	 					if(D)
	    	 					Log.e("手機直橫置","橫置復歸");
	    	 			 }			
	    	 			break;
	    	 		case 2:
	    	 			// Pose 2 fires below -80° pitch and resets above -60°, leaving a band
	    	 			// where nothing changes: -85 fires, -70 keeps the current state, -50
	    	 			// clears the latch.
	    	 			if(Float.valueOf(b_split[1])<-80)
		                {
		    					
								//先確認是否需要執行一次就好	    	 			
			    	 			if (check==1)
			    	 			{
			    	 				cursor_Check_Ori.moveToNext();
			    	 				continue;
			    	 			}
			    	 			
			    	 			ContentValues values = new ContentValues();
			    	 			values.put("CHECKUSED", 1);
								db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			    	 			
			                	if(D)
			                	Log.e("手機直橫置","直立成立");
				                
				                switch(Integer.valueOf(light_change)){
				                case 1:
				                	//電磁笛
				                	bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
				                	sendMessage("ACCEMT1EMT"+bee_type);
					        	 	Log.v("bee_mode",bee_type);
				                	break;
				                	
				                case 2:
				                	//燈光
				                	light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
				                	sendMessage("ACCEMT2EMT"+light_type);
				                	Log.v("light_mode",light_type);
				                	break;	
				                	
				                case 3:
				                	//開啟網頁
				                	url = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATURL"));					
				                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                	context.startActivity(mBroadcastIntent);
				                	break;
				                	
				                case 4:
				                	//震動
				        			vibrator.vibrate(300);					
				                	break;
				                
				                case 5:
				                	//裝置命令
				                	String extra = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATCOMMAND"));
				    				String type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATSELFTYPE"));
				    				if(D)
				    				Log.e("ThatCommand",extra);
				    					
				    					//確認是否為自訂與device_command的差別
				    					if(type == null || "1".equals(type)){
				    						sendMessage("ORIEMT5EMT"+extra);
				    					}else{
				    						char[] chars = extra.toCharArray();
				    						
				    						String hex = "";
				    						
				    						for (char ch : chars) {
				    							hex += String.format("%02x", (int) ch);
											}				    					
				    						
					    					sendMessage("ORIEMT5EMT"+hex);
				    					}				                	
				                	break;
				                	
				                case 6:
				                	cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPROCESSING"));
				                	break;
				                case 7:
				                	//開啟導航
				                	sendMessage("ORIEMT7EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLON")));
				                	break;
				                	
				                case 8:
				                	//打電話
				                	String tel = "tel:"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTEL"));
				                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
				    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    				context.startActivity(itTel);
				                	break;	
				                	
				                case 9:
				                	//簡訊
				                	String message = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMSG"));
				                	sendMessage("ORIEMT9EMT"+message);
				                	break;
				                	
				                case 12:
				                	audio_name = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMP3"));				                	
				                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
				                	Log.e("AudioLink",AudioLink);
				                	sendMessage("ORIEMT12EMT"+AudioLink);				                	
				                	break;				                	
				                	
				                case 13:
				                	String PUSH = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPUSH"));
				                	//推播
				                	sendMessage("ORIEMT13EMT"+PUSH);
				                	break;
				                }//end switch		 
				   			}
					
	    	 			//直立判斷及恢復
	    	 			
	    	 			if(Float.valueOf(b_split[1])>-60){
	    	 				//先確認是否有執行
	    	 				if (check == 0)
	    	 				{
	    	 					cursor_Check_Ori.moveToNext();
	    	 					continue;
	    	 				}
	    	 				
	    		 			switch(Integer.valueOf(light_change))
	    		 			{
	    		 			case 1:
	    		 				//電磁笛
	    		 				bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
	    		 				sendMessage("ACCEMT1EMT"+bee_type);
	    		 				Log.v("bee_mode",bee_type);
	    		 				break;
	    		 			
	    		 			case 2:
	    		 				//燈光
	    		 				light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
	    		 				sendMessage("ACCEMT2EMT"+light_type);
	    		 				Log.v("light_mode",light_type);
	    		 				break;
	    		 			case 12:
	    		 				//MP3
	    		 				sendMessage("ORIEMT12EMTCANCEL");
	    		 				break;
	    		 			}
	    		 			ContentValues values = new ContentValues();
	    			 		values.put("CHECKUSED", 0);
	    					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	    		 			
	    		 			if(D)
	    		 			Log.e("手機直橫置","直立復歸");
	    	 			}	    	 			
	    	 		}
	    	 		
	                cursor_Check_Ori.moveToNext();
	    	 	}
	        }
	        }
	        
	        
	        
	        cursor_Check_Ori.close();
	        
	        
	        
	      //電子半指北針
			Cursor cursor_Check_com = Compass_Check();
			
	        if(cursor_Check_com.getCount()>0){
	        // Yaw comes from the same listener as pitch and roll, so the compass rules wait on the
	        // same two conditions as the orientation rules.
	        if ((b_split[0].indexOf("-999")==-1)&&(!b_Yaw.equals("0.0,-0.0,-0.0")))
	        {
	            int check;
	            String acc;
	    	 	String bee_type;
	    	 	String light_type;
	    	 	String light_change;
	    	 	String url;
	    	 	String audio_name;
	    	 	while(!cursor_Check_com.isAfterLast()){
	    	 		String id = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("_id"));
	    	 		check = cursor_Check_com.getInt(cursor_Check_com.getColumnIndex("CHECKUSED"));
	    	 		// IFNORTHNUM is the half-width of the yaw window in degrees and is read with
	    	 		// Integer.valueOf, so it must be a whole number; "12.5" would throw and end
	    	 		// run().
	    	 		acc = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("IFNORTHNUM"));
	    	 		light_change = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATTYPE"));   
	    	 		
	    	 	
	    	 	 
	    	 		//執行指北針判斷
	    	 		if((Float.valueOf(b_split[0])<Integer.valueOf(acc))&&(Float.valueOf(b_split[0])>-Integer.valueOf(acc)))
	                {				
		    	 					
						//先確認是否需要執行一次就好	    	 			
		    	 		if (check==1)
		    	 		{
		    	 			cursor_Check_com.moveToNext();
		    	 			continue;
		    	 		}
		    	 			
		    	 		// Fires while yaw is strictly inside ±N and resets only beyond ±2N. With N
		    	 		// 20: yaw 10 fires, 30 keeps the state, 45 or -45 resets.
		    	 		ContentValues values = new ContentValues();
						values.put("CHECKUSED", 1);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                	if(D)
	                	Log.e("指北針","成立");
		                
		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATBEETYPE"));
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATLIGHTTYPE"));
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;	
		                	
		                case 3:
		                	//開啟網頁
		                	url = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATURL"));					
		                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	context.startActivity(mBroadcastIntent);
		                	break;
		                	
		                case 4:
		                	//震動
		        			vibrator.vibrate(300);					
		                	break;
		                
		                case 5:
		                	//裝置命令
		                	String extra = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATCOMMAND"));
		    				String type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATSELFTYPE"));
		    				if(D)
		    				Log.e("ThatCommand",extra);
		    					
		    					//確認是否為自訂與device_command的差別
		    					if(type == null || "1".equals(type)){
		    						// Messages from compass rules other than bee and light use the
		    						// COMPASS prefix.
		    						sendMessage("COMPASSEMT5EMT"+extra);
		    					}else{
		    						char[] chars = extra.toCharArray();
		    						
		    						String hex = "";
		    						
		    						for (char ch : chars) {
		    							hex += String.format("%02x", (int) ch);
									}				    					
		    						
			    					sendMessage("COMPASSEMT5EMT"+hex);
		    					}
		                	break;
		                	
		                case 6:
		                	cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATPROCESSING"));
		                	break;
		                case 7:
		                	//開啟導航
		                	sendMessage("COMPASSEMT7EMT"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATNAVLON")));
		                	break;
		                	
		                case 8:
		                	//打電話
		                	String tel = "tel:"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATTEL"));
		                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
		    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				context.startActivity(itTel);
		                	break;	
		                	
		                case 9:
		                	//簡訊
		                	String message = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATMSG"));
		                	sendMessage("COMPASSEMT9EMT"+message);
		                	break;
		                	
		                case 12:
		                	audio_name = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATMP3"));				                	
		                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
		                	Log.e("AudioLink",AudioLink);
		                	sendMessage("COMPASSEMT12EMT"+AudioLink);				                	
		                	break;			                	
		                	
		                case 13:
		                	String PUSH = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATPUSH"));
		                	//推播
		                	sendMessage("COMPASSEMT13EMT"+PUSH);
		                	break;			                				                	
		                }//end switch			              	                
	                }
	    	 			
	    	 		//恢復
	                if((Float.valueOf(b_split[0])>Integer.valueOf(acc)*2)||(Float.valueOf(b_split[0])<-Integer.valueOf(acc)*2))
	                {
	                	//先確認是否有執行
		    	 		if (check == 0)
		    	 		{
		    	 			cursor_Check_com.moveToNext();
		    	 			continue;
		    	 		}
		    	 		

		                // Same reset actions as the other groups, with COMPASS CANCEL for audio
		                // rules, followed by clearing the latch.
		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATBEETYPE"));
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATLIGHTTYPE"));		                	
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;
		                case 12:
		                	//MP3
		                	sendMessage("COMPASSEMT12EMTCANCEL");
		                	break;
		                }
		                
		                ContentValues values = new ContentValues();
	    	 			values.put("CHECKUSED", 0);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		                if(D)
		                Log.e("指北針","復歸");
	                }	
	                
	                cursor_Check_com.moveToNext();
	    	 		}
	        	}
	       }     
	       cursor_Check_com.close();
		   
	        
	       //環境光感器
	        String light_value = String.valueOf(light);
			// light holds lux from lightListener; its string form is tested for the -999 sentinel
			// before any rule is checked.
			Cursor cursor_Check_light = Light_Check();	
	        if(cursor_Check_light.getCount()>0){	
	       	 if (light_value.indexOf("-999")==-1)
	         {
	       		 int check;
		    	 String bee_type;
		    	 String light_type;
		    	 String url;
		    	 String light_change;
		    	 String CheckChange;
		    	 String audio_name;
		    	 while(!cursor_Check_light.isAfterLast()){
	    	 		String id = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("_id"));
	    	 		check = cursor_Check_light.getInt(cursor_Check_light.getColumnIndex("CHECKUSED"));
	    	 		//判斷用數值
	    	 		String ac = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("LIGHTSENSOR"));
	    	 		// LIGHTSENSORTYPE picks the direction, 0 for above and 1 for below; any other
	    	 		// value matches no case and the row is passed over. LIGHTSENSOR is the level
	    	 		// in lux, parsed as a float.
	    	 		CheckChange = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("LIGHTSENSORTYPE"));
	    	 		light_change = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTYPE"));
	    	 		
	    	 		
	    	 		switch(Integer.valueOf(CheckChange)){
	    	 		//大於
	    	 		case 0:
	    	 			// Direction 0 fires above LIGHTSENSOR and resets below half of it. With
	    	 			// 100: 150 fires, 60 keeps the state, 40 resets.
	    	 			if(Float.valueOf(light_value)>Float.valueOf(ac))
		                {
		    	 			//先確認是否需要執行一次就好	    	 			
		    	 			if (check==1)
		    	 			{
		    	 				cursor_Check_light.moveToNext();
		    	 				continue;
		    	 			}
		    	 			
		    	 			ContentValues values = new ContentValues();
							values.put("CHECKUSED", 1);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("亮度","大於成立");
			                
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
			                	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;	
			                	
			                case 3:
			                	//開啟網頁
			                	url = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATURL"));					
			                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	context.startActivity(mBroadcastIntent);
			                	break;
			                	
			                case 4:
			                	//震動
			        			vibrator.vibrate(300);					
			                	break;
			                
			                case 5:
			                	//裝置命令
			                	String extra = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATCOMMAND"));
			    				String type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATSELFTYPE"));
			    				if(D)
			    				Log.e("ThatCommand",extra);
			    				                	
			        				//確認是否為自訂與device_command的差別
			    					if(type == null || "1".equals(type)){
			    						// Light rules use the LIGHT prefix for messages other than
			    						// bee and light.
			    						sendMessage("LIGHTEMT5EMT"+extra);
			    					}else{
			    						char[] chars = extra.toCharArray();
			    						
			    						String hex = "";
			    						
			    						for (char ch : chars) {
			    							hex += String.format("%02x", (int) ch);
										}				    					
			    						
				    					sendMessage("LIGHTEMT5EMT"+hex);
			    					}			               	
			                	break;
			                	
			                case 6:
			                	cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPROCESSING"));
			                	break;
			                case 7:
			                	//開啟導航
			                	sendMessage("LIGHTEMT7EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLON")));
			                	break;
			                	
			                case 8:
			                	//打電話
			                	String tel = "tel:"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTEL"));
			                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
			    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				context.startActivity(itTel);
			                	break;	
			                	
			                case 9:
			                	//簡訊
			                	String message = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMSG"));
			                	sendMessage("LIGHTEMT9EMT"+message);
			                	break;
			                	
			                case 12:
			                	audio_name = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMP3"));				                	
			                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
			                	Log.e("AudioLink",AudioLink);
			                	sendMessage("LIGHTEMT12EMT"+AudioLink);				                	
			                	break;			                	
			                	
			                case 13:
			                	String PUSH = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPUSH"));
			                	//推播
			                	sendMessage("LIGHTEMT13EMT"+PUSH);
			                	break;		
			                }//end switch
		    			}		                		                
		                
		                
		                //判斷恢復 大於
		                if(Float.valueOf(light_value)<Float.valueOf(ac)/2)
		                {
		                	//先確認是否有執行
			    	 		if (check == 0)
			    	 		{
			    	 			cursor_Check_light.moveToNext();
			    	 			continue;
			    	 		}
			    	 		
			                // Reset for direction 0 sends the usual bee, light or LIGHT CANCEL
			                // message before clearing the latch.
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));		                	
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;
			                case 12:
			                	
			                	//MP3
			                	sendMessage("LIGHTEMT12EMTCANCEL");
			                	break;
			                }
			                ContentValues values = new ContentValues();
		    	 			values.put("CHECKUSED", 0);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			                if(D)
			                Log.e("亮度","大於復歸");
		                }
	    	 			break;
	    	 		//小於
	    	 		case 1:
	    	 			// Direction 1 mirrors direction 0: it fires below LIGHTSENSOR and resets
	    	 			// above twice it. With 100: 80 fires, 150 keeps the state, 250 resets.
	    	 			if(Float.valueOf(light_value)<Float.valueOf(ac))
		                {
	    	 				//先確認是否需要執行一次就好	    	 			
		    	 			if (check==1)
		    	 			{
		    	 				cursor_Check_light.moveToNext();
		    	 				continue;
		    	 			}
		    	 			
		    	 			ContentValues values = new ContentValues();
							values.put("CHECKUSED", 1);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("亮度","小於成立");
			                
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;	
			                	
			                case 3:
			                	//開啟網頁
			                	url = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATURL"));					
			                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	context.startActivity(mBroadcastIntent);
			                	break;
			                	
			                case 4:
			                	//震動
			        			vibrator.vibrate(300);					
			                	break;
			                
			                case 5:
			                	//裝置命令
			                	String extra = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATCOMMAND"));
			    				String type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATSELFTYPE"));
			    				if(D)
			    				Log.e("ThatCommand",extra);
			    				                	
			        				//確認是否為自訂與device_command的差別
			    					if(type == null || "1".equals(type)){
			    						sendMessage("LIGHTEMT5EMT"+extra);
			    					}else{
			    						char[] chars = extra.toCharArray();
			    						
			    						String hex = "";
			    						
			    						for (char ch : chars) {
			    							hex += String.format("%02x", (int) ch);
										}				    					
			    						
				    					sendMessage("LIGHTEMT5EMT"+hex);
			    					}
			               	
			                	break;
			                	
			                case 6:
			                	cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPROCESSING"));
			                	break;
			                case 7:
			                	//開啟導航
			                	sendMessage("LIGHTEMT7EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLON")));
			                	break;
			                	
			                case 8:
			                	//打電話
			                	String tel = "tel:"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTEL"));
			                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
			    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				context.startActivity(itTel);
			                	break;	
			                	
			                case 9:
			                	//簡訊
			                	String message = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMSG"));
			                	sendMessage("LIGHTEMT9EMT"+message);
			                	break;
			                	
			                case 12:
			                	audio_name = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMP3"));				                	
			                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
			                	Log.e("AudioLink",AudioLink);
			                	sendMessage("LIGHTEMT12EMT"+AudioLink);				                	
			                	break;			                	
			                	
			                case 13:
			                	String PUSH = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPUSH"));
			                	//推播
			                	sendMessage("LIGHTEMT13EMT"+PUSH);
			                	break;		
			                }//end switch			
			                
		    			}
                		 		                
		                
		                //判斷恢復  小於
		                if(Float.valueOf(light_value)>Float.valueOf(ac)*2)
		                {	
		                	//先確認是否有執行
			    	 		if (check == 0)
			    	 		{
			    	 			cursor_Check_light.moveToNext();
			    	 			continue;
			    	 		}
			                // Reset for direction 1; the latch is cleared whatever THATTYPE is.
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));		                	
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;
			                case 12:
			                	//MP3
			                	sendMessage("LIGHTEMT12EMTCANCEL");
			                	break;
			                }   
			                
			                ContentValues values = new ContentValues();
		    	 			values.put("CHECKUSED", 0);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			                
			                if(D)
			                Log.e("亮度","小於復歸");
		                }
	    	 			break;
	    	 		}
	    	 			
	                cursor_Check_light.moveToNext();
		    	 }
	        }
	        }
	        cursor_Check_light.close();
	        
	        
		   //環境接觸感應器
	        String near_value = String.valueOf(proximity);
			// Every IFTYPE 14 row reacts to the same near/far state, since these rules have no
			// threshold column.
			Cursor cursor_Check_Proxi = Proximity_Check();	
	        if(cursor_Check_Proxi.getCount()>0){	
	       	 // proximity is -999 until the listener has seen two readings, so the first reading
	       	 // alone fires no rule.
	       	 if (near_value.indexOf("-999")==-1)
	         {
	       		 int check;
		    	 String bee_type;
		    	 String light_type;
		    	 String url;
		    	 String light_change;
		    	 String id, audio_name;
		    	 while(!cursor_Check_Proxi.isAfterLast()){
	    	 		id = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("_id"));
	    	 		check = cursor_Check_Proxi.getInt(cursor_Check_Proxi.getColumnIndex("CHECKUSED"));
	    	 		//接觸後更改事件
	    	 		light_change = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATTYPE"));
	    	 		
	    	 		
	    	 		
	    	 		
	    	 		// The state comes straight from proximity: 1 (the last reading dropped) fires
	    	 		// each unlatched row, 0 resets each latched row. proximity changes only on
	    	 		// sensor events, so a state lasts across passes and the latch keeps a row from
	    	 		// firing more than once per approach.
	    	 		switch(Integer.valueOf(near_value)){
	    	 			//遠離
	    	 			case 0:
	    	 				
			    	 			//先確認是否有執行
			    	 			if (check==0)
			    	 			{
			    	 				cursor_Check_Proxi.moveToNext();
			    	 				continue;
			    	 			}
			                	// Moving away sends the reset actions, with PROXIMITY CANCEL for
			                	// audio rules, then clears the latch.
			                	switch(Integer.valueOf(light_change)){
			 	                case 1:
			 	                	//電磁笛
			 	                	bee_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATBEETYPE"));
			 	                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 		Log.v("bee_mode",bee_type);
			 	                	break;
			 	                	
			 	                case 2:
			 	                	//燈光
			 	                	light_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATLIGHTTYPE"));
			 	                	sendMessage("ACCEMT2EMT"+light_type);
			 	                	Log.v("light_mode",light_type);
			 	                	break;
			 	                case 12:
				                	//MP3
				                	sendMessage("PROXIMITYEMT12EMTCANCEL");
			 	                	break;
	 	                		}
			    	 			ContentValues values = new ContentValues();
		    	 				values.put("CHECKUSED", 0);
								db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			    	 			
			                	if(D)
			                	Log.e("接近","復歸");
	    	 				break;
	    	 				
	    	 			//接近
	    	 			case 1: {
			    	 			//先確認是否需要執行一次就好	    	 			
			    	 			if (check==1)
			    	 			{
			    	 				cursor_Check_Proxi.moveToNext();
			    	 				continue;
			    	 			}
			    	 			
			    	 			// values here is the ContentValues declared in the case 0 branch:
			    	 			// all cases of a switch share one block scope, so this assigns
			    	 			// that local rather than the float[] field.
			    	 			values = new ContentValues();
				 				values.put("CHECKUSED", 1);
								db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
			    	 			
			                	if(D)
			                	Log.e("接近","成立");
				                
				                switch(Integer.valueOf(light_change)){
				                case 1:
				                	//電磁笛
				                	bee_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATBEETYPE"));
				                	sendMessage("ACCEMT1EMT"+bee_type);
					        	 	Log.v("bee_mode",bee_type);
				                	break;
				                	
				                case 2:
				                	//燈光
				                	light_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATLIGHTTYPE"));
				                	sendMessage("ACCEMT2EMT"+light_type);
				                	Log.v("light_mode",light_type);
				                	break;	
				                	
				                case 3:
				                	//開啟網頁
				                	url = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATURL"));					
				                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                	context.startActivity(mBroadcastIntent);
				                	break;
				                	
				                case 4:
				                	//震動
				        			vibrator.vibrate(300);					
				                	break;
				                
				                case 5:
				                	//裝置命令
				                	String extra = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATCOMMAND"));
				    				String type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATSELFTYPE"));
				    				if(D)
				    				Log.e("ThatCommand",extra);
				    					
				    					//確認是否為自訂與device_command的差別
				    					if(type == null || "1".equals(type)){
				    						// Proximity rules use the PROXIMITY prefix for
				    						// messages other than bee and light.
				    						sendMessage("PROXIMITYEMT5EMT"+extra);
				    					}else{
				    						char[] chars = extra.toCharArray();
				    						
				    						String hex = "";
				    						
				    						for (char ch : chars) {
				    							hex += String.format("%02x", (int) ch);
											}				    					
				    						
					    					sendMessage("PROXIMITYEMT5EMT"+hex);
				    					}
				                	break;
				                	
				                case 6:
				                	cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATPROCESSING"));
				                	break;
				                case 7:
				                	//開啟導航
				                	sendMessage("PROXIMITYEMT7EMT"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATNAVLON")));
				                	break;
				                	
				                case 8:
				                	//打電話
				                	String tel = "tel:"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATTEL"));
				                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
				    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    				context.startActivity(itTel);
				                	break;	
				                	
				                case 9:
				                	//簡訊
				                	String message = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATMSG"));
				                	sendMessage("PROXIMITYEMT9EMT"+message);
				                	break;
				                	
				                case 12:
				                	audio_name = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATMP3"));				                	
				                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
				                	Log.e("AudioLink",AudioLink);
				                	sendMessage("PROXIMITYEMT12EMT"+AudioLink);				                	
				                	break;			                	
				                	
				                case 13:
				                	String PUSH = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATPUSH"));
				                	//推播
				                	sendMessage("PROXIMITYEMT13EMT"+PUSH);
				                	break;			                				                	
				                }//end switch						                            	
                		}
	    	 		}
	    	 			
	                	cursor_Check_Proxi.moveToNext();
		    	}
	       	}//end proxi if
	       }//end dp cursor if
	        cursor_Check_Proxi.close();	
	        
			 // 線程暫停 0.3 秒，單位:毫秒
			try {
				// The 300 ms pause sets the polling rate. An interrupt is only printed and the
				// loop continues, so interrupting the thread does not end it; only stop does.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		}

	/**
	 * Puts str under the key "msg" in the data Bundle of a Message obtained from the constructor's
	 * handler and sends it through that handler; nothing here waits for the receiver to act on it.
	 */
	private void sendMessage(String str) {
		// 傳送訊息給 Main thread
		Message msg2 = handler.obtainMessage();
		msg2.getData().putString("msg", str);
		handler.sendMessage(msg2);
	}
	
	//envent handler 檢查更改後加速度
	
	SensorEventListener accelerationListener = new SensorEventListener() {  
        //复写onAccuracyChanged方法  
        public void onAccuracyChanged(Sensor sensor,int accuracy) {  
                  
        }  
              
        //复写onSensorChanged方法  
        public void onSensorChanged(SensorEvent event) {
        	Log.i("accelerationListener","onSensorChanged");
        	Utils.logThread();
        	 // alpha is calculated as t / (t + dT)  
            // with t, the low-pass filter's time-constant  
            // and dT, the event delivery rate 
        	
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];  
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];  
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2]; 		      
          
            if (!gravitySeeded) {
                gravity[0] = event.values[0];
                gravity[1] = event.values[1];
                gravity[2] = event.values[2];
                gravitySeeded = true;
            }
            // Subtracting the low-pass estimate leaves the fast-changing part. The first reading
            // seeds the estimate, so a device lying still reports no acceleration from the start.
            xAcceleration = event.values[0] - gravity[0];  
            yAcceleration = event.values[1] - gravity[1];  
            zAcceleration = event.values[2] - gravity[2];  
            
            // G is the length of the linear acceleration vector. Trace: gravity seeded with z 9.8,
            // then a reading of z 12.8 moves gravity z to 0.8·9.8 + 0.2·12.8 = 10.4 and leaves z
            // acceleration 2.4, so G is 2.4 when x and y stay still.
            G = Math.sqrt(Math.pow(Math.abs(xAcceleration), 2) + 
    	            Math.pow(Math.abs(zAcceleration), 2) + 
    	            Math.pow(Math.abs(yAcceleration), 2));
            
            // Below 0.2 counts as rest: G 0.1 becomes 0, while 0.3 is kept.
            if(G < 0.2){ //裝置靜置時會有微小的加速度，原始 sensorevent 資料經計算後會有個基本值，可依照加速度感測器的狀況作調整
            	G = 0;
            }
             
          
            // Events arrive about once a second while run() reads every 300 ms, so one value is
            // usually checked about three times; the CHECKUSED latch is what keeps those repeats
            // from firing a rule again.
            currentAcceleration = G;
            if (currentAcceleration > maxAcceleration){
                     maxAcceleration = currentAcceleration;
  
            }            
        }
    
   };
   
   //envent handler 檢查更改後方位資料

   SensorEventListener magneticListener = new SensorEventListener(){    
       public void onAccuracyChanged(Sensor sensor, int accuracy) {
   
       }
       
       public void onSensorChanged(SensorEvent event) {
    	   Log.i("magneticListener","onSensorChanged");
	       Utils.logThread();
	       // One callback serves both sensors. The values are cloned because the framework may
	       // reuse an event's values array for later events.
	       if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
	          accelerationValues=event.values.clone();
	       }
	       if(event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD){
	          magneticValues=event.values.clone();
	       }
	       // The boolean result is ignored: when no matrix can be built, rotate keeps its previous
	       // contents and the angles are recomputed from those.
	       SensorManager.getRotationMatrix(rotate, null, accelerationValues, magneticValues); 
	       SensorManager.getOrientation(rotate, values);
	       //经过SensorManager.getOrientation(rotate, values);得到的values值为弧度
	       //转换为角度
	       Yaw =(float) Math.toDegrees(values[0]);
	       Pitch =(float) Math.toDegrees(values[1]);
	       Roll = (float) Math.toDegrees(values[2]);
       }   
    };
    
     //envent handler 檢查更改亮度資訊
   
   
    SensorEventListener lightListener = new SensorEventListener(){
       
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                  
        }
          
        public void onSensorChanged(SensorEvent event) {
      	  Log.i("lightListener","onSensorChanged");
	      Utils.logThread();
	      // values[0] is the ambient light level in lux, compared with LIGHTSENSOR by the light
	      // rules.
	      float value = event.values[0];
	      light = value;      
        }  
   };
   
    //envent handler 檢查更改接觸資訊
	   
   SensorEventListener proximityListener = new SensorEventListener(){
          
       public void onAccuracyChanged(Sensor sensor, int accuracy) {          
       } 
       public void onSensorChanged(SensorEvent event) {
    	  Log.i("proximityListener","onSensorChanged");
	      Utils.logThread();	     
    	  //event.values[0]，0表示现实物體靠近手機，5.0表示物體离开手机
	      thisVal = event.values[0];  
	      // -999 means no previous reading, so the first event only stores its value.
	      if (lastVal == -999){
	    	  lastVal = thisVal;
	      }
	      else
	      {
		      // A drop from the previous reading sets 1; an equal or higher one sets 0. Trace: 5.0
		      // seeds lastVal, then 0.0 gives 1, then 5.0 gives 0.
		      if (thisVal < lastVal)
	    	  {
				proximity = 1;
	    	  }
	    	  else
	    	  {
	    		  proximity = 0;
	    	  }    
		      lastVal = thisVal;
		  }
       }
   };
   
   
   //檢查更改後加速度
   public String ACC_CHECK_DB(){
       // Runs the acceleration pass of run() once on the caller's thread against the same rows and
       // CHECKUSED latch, so a row fired here is skipped by run() until it resets, and the other
       // way round; it returns null.
       String b_Wave = String.valueOf(currentAcceleration);
       
       
       Cursor cursor_Check_Acc = Acc_Check();
       if(cursor_Check_Acc.getCount()>0){
       if ((b_Wave.indexOf("-999")==-1)&&(Double.valueOf(b_Wave)<1000))
       {
           int check;
   	 	String bee_type;
   	 	String light_type;
   	 	String light_change;
   	 	String url;
   	 	String acc;
   	 	String audio_name;
   	 	String id;
   	 	while(!cursor_Check_Acc.isAfterLast()){
   	 		id = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("_id"));
   	 		check = cursor_Check_Acc.getInt(cursor_Check_Acc.getColumnIndex("CHECKUSED"));
   	 		acc = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("IFACCNUM"));
   	 		light_change = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATTYPE"));   
   	 		
   	 		//執行加速度搖晃判斷
   			if( Float.valueOf(b_Wave)>Float.valueOf(acc) )
               {						    					
   	 			//先確認是否需要執行一次就好	    	 			
   	 			if (check==1)
   	 			{
   	 				cursor_Check_Acc.moveToNext();
   	 				continue;
   	 			}
   	 			
   	 			ContentValues values = new ContentValues();
	 			values.put("CHECKUSED", 1);
				db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
   	 			
            	if(D)
            	Log.e("加速度","成立");
	                switch(Integer.valueOf(light_change))
                {
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
		        	 	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATLIGHTTYPE"));
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;	
	                	
	                case 3:
	                	//開啟網頁
	                	url = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATURL"));					
	                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	context.startActivity(mBroadcastIntent);
	                	break;
	                	
	                case 4:
	                	//震動
	        			vibrator.vibrate(300);					
	                	break;
	                
	                case 5:
	                	//裝置命令
	                	String extra = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATCOMMAND"));
	    				String type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATSELFTYPE"));
	    				if(D)
	    				Log.e("ThatCommand",extra);
	    					
	    					//確認是否為自訂與device_command的差別
	    					if(type == null || "1".equals(type)){
	    						sendMessage("ACCEMT5EMT"+extra);
	    					}else{
	    						char[] chars = extra.toCharArray();
	    						
	    						String hex = "";
	    						
	    						for (char ch : chars) {
	    							hex += String.format("%02x", (int) ch);
								}				    					
	    						
		    					sendMessage("ACCEMT5EMT"+hex);
	    					}
	                	break;
	                	
	                case 6:
	                	cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATPROCESSING"));
	                	break;
	                case 7:
	                	//開啟導航
	                	sendMessage("ACCEMT7EMT"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATNAVLON")));
	                	break;
	                	
	                case 8:
	                	//打電話
	                	String tel = "tel:"+cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATTEL"));
	                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
	    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				context.startActivity(itTel);
	                	break;	
	                	
	                case 9:
	                	//簡訊
	                	String message = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATMSG"));
	                	sendMessage("ACCEMT9EMT"+message);
	                	break;
	                
	                case 12:
	                	audio_name = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATMP3"));				                	
	                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
	                	Log.e("AudioLink",AudioLink);
	                	sendMessage("ACCEMT12EMT"+AudioLink);				                	
	                	break;			                	
	                	
	                case 13:
	                	String PUSH = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATPUSH"));
	                	//推播
	                	sendMessage("ACCEMT13EMT"+PUSH);
	                	break;			                				                	
	                }//end switch
               }
   			//執行判斷恢復(Acc<10未搖晃)
               if (Float.valueOf(b_Wave)<Float.valueOf("10"))
               {
   	 			//先確認是否有執行
   	 			if (check == 0)
   	 			{
   	 				cursor_Check_Acc.moveToNext();
   	 				continue;
   	 			}
   	 			
   	             if(D)
   	             Log.e("加速度","復歸");
   	             
   	             switch(Integer.valueOf(light_change)){
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
		        	 	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_Acc.getString(cursor_Check_Acc.getColumnIndex("THATLIGHTTYPE"));		                	
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;
	                case 12:
	                	//MP3
	                	sendMessage("ACCEMT12EMTCANCEL");
	                	break;
	                }
   	             
   	             ContentValues values = new ContentValues();
	 			values.put("CHECKUSED", 0);
				db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                
               }				    					

               
               	cursor_Check_Acc.moveToNext();
   	 		}
       }
       }
       cursor_Check_Acc.close();
       return null;
	}
	
    //x Y Z 檢查更改後方位值
   
   public String ORI_CHECK_DB(){
       // Runs the orientation pass of run() once on the caller's thread with the same pose tests
       // and latch, and also reports which rows changed.
       String b_Yaw = String.valueOf(Yaw)+","+String.valueOf(Pitch)+","+String.valueOf(Roll);
		String[] b_split = b_Yaw.split(",");			
		// Stays null when no row fires or resets; otherwise each change appends a label plus
		// THATTYPE with no separator, e.g. a pose-2 row with THATTYPE 4 firing gives "直立成立:4".
		String check_str = null;

		Cursor cursor_Check_Ori = Ori_Check();
		
       if(cursor_Check_Ori.getCount()>0){
       if ((b_split[0].indexOf("-999")==-1)&&(!b_Yaw.equals("0.0,-0.0,-0.0")))
       {
           int check;
   	 	String bee_type;
   	 	String light_type;
   	 	String light_change;
   	 	String url;
   	 	String id;
   	 	String audio_name;
   	 	String ac;
   	 	while(!cursor_Check_Ori.isAfterLast()){	    	 		
   	 		id = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("_id"));
   	 		check = cursor_Check_Ori.getInt(cursor_Check_Ori.getColumnIndex("CHECKUSED"));
   	 		ac = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("IFGYRO"));
   	 		light_change = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTYPE"));  
   	 		switch(Integer.valueOf(ac)){
   	 		case 1:
   	 			Log.e("手機橫置",b_split[1]+" "+b_split[2]);
   	 			if((Float.valueOf(b_split[1])<15)&&(Float.valueOf(b_split[1])>-15)&&((Float.valueOf(b_split[2])>80)||(Float.valueOf(b_split[2])<-80)))
   	 				{
   	 					
							//先確認是否需要執行一次就好	    	 			
		    	 			if (check==1)
		    	 			{
		    	 				cursor_Check_Ori.moveToNext();
		    	 				continue;
		    	 			}
		    	 			
		    	 			ContentValues values = new ContentValues();
		    	 			values.put("CHECKUSED", 1);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("手機直橫置","橫置成立");		    	 				
		                	// Labels are appended only where CHECKUSED changes, so the string
		                	// reports transitions rather than the current pose.
		                	check_str=(check_str == null ? "" : check_str)+"橫置成立:"+light_change;
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;	
			                	
			                case 3:
			                	//開啟網頁
			                	url = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATURL"));					
			                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	context.startActivity(mBroadcastIntent);
			                	break;
			                	
			                case 4:
			                	//震動
			        			vibrator.vibrate(300);					
			                	break;
			                
			                case 5:
			                	//裝置命令
			                	String extra = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATCOMMAND"));
			    				String type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATSELFTYPE"));
			    				if(D)
			    				Log.e("ThatCommand",extra);
			    					
			    					//確認是否為自訂與device_command的差別
			    					if(type == null || "1".equals(type)){
			    						sendMessage("ORIEMT5EMT"+extra);
			    					}else{
			    						char[] chars = extra.toCharArray();
			    						
			    						String hex = "";
			    						
			    						for (char ch : chars) {
			    							hex += String.format("%02x", (int) ch);
										}				    					
			    						
				    					sendMessage("ORIEMT5EMT"+hex);
			    					}				                	
			                	break;
			                	
			                case 6:
			                	cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPROCESSING"));
			                	break;
			                case 7:
			                	//開啟導航
			                	sendMessage("ORIEMT7EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLON")));
			                	break;
			                	
			                case 8:
			                	//打電話
			                	String tel = "tel:"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTEL"));
			                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
			    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				context.startActivity(itTel);
			                	break;	
			                	
			                case 9:
			                	//簡訊
			                	String message = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMSG"));
			                	sendMessage("ORIEMT9EMT"+message);
			                	break;
			                	
			                case 12:
			                	audio_name = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMP3"));				                	
			                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
			                	Log.e("AudioLink",AudioLink);
			                	sendMessage("ORIEMT12EMT"+AudioLink);				                	
			                	break;				                	
			                	
			                case 13:
			                	String PUSH = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPUSH"));
			                	//推播
			                	sendMessage("ORIEMT13EMT"+PUSH);
			                	break;
			                }//end switch		 
			   			}
				
				
   	 			 if((Float.valueOf(b_split[1])>30)||(Float.valueOf(b_split[1])<-30))
   	 			 {
   	 					//先確認是否有執行
   	 					if (check==0)
   	 					{
   	 						cursor_Check_Ori.moveToNext();
   	 						continue;
   	 					}
   	 					
   	 					
   	 					switch(Integer.valueOf(light_change)){
   	 					case 1:
   	 						//電磁笛
   	 						bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
   	 						sendMessage("ACCEMT1EMT"+bee_type);
   	 						Log.v("bee_mode",bee_type);
   	 						break;
   	 					
   	 					case 2:
   	 						//燈光
   	 						light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));		                	
   	 						sendMessage("ACCEMT2EMT"+light_type);
   	 						Log.v("light_mode",light_type);
   	 						break;
   	 					case 12:
   	 						//MP3
   	 						sendMessage("ORIEMT12EMTCANCEL");
   	 						break;
   	 					}
   	 					ContentValues values = new ContentValues();
   	 			 		values.put("CHECKUSED", 0);
   	 					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
   	 					
   	 					if(D)
   	 					Log.e("手機直橫置","橫置復歸");
   	 					check_str=(check_str == null ? "" : check_str)+"橫置復歸:"+light_change;
   	 			 }			
   	 			break;
   	 		case 2:
   	 			if(Float.valueOf(b_split[1])<-80)
                {
   	 				//先確認是否需要執行一次就好	    	 			
		    	 			if (check==1)
		    	 			{
		    	 				cursor_Check_Ori.moveToNext();
		    	 				continue;
		    	 			}
		    	 			
		    	 			ContentValues values = new ContentValues();
		    	 			values.put("CHECKUSED", 1);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("手機直橫置","直立成立");
		                	check_str=(check_str == null ? "" : check_str)+"直立成立:"+light_change;
			                
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;	
			                	
			                case 3:
			                	//開啟網頁
			                	url = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATURL"));					
			                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	context.startActivity(mBroadcastIntent);
			                	break;
			                	
			                case 4:
			                	//震動
			        			vibrator.vibrate(300);					
			                	break;
			                
			                case 5:
			                	//裝置命令
			                	String extra = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATCOMMAND"));
			    				String type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATSELFTYPE"));
			    				if(D)
			    				Log.e("ThatCommand",extra);
			    					
			    					//確認是否為自訂與device_command的差別
			    					if(type == null || "1".equals(type)){
			    						sendMessage("ORIEMT5EMT"+extra);
			    					}else{
			    						char[] chars = extra.toCharArray();
			    						
			    						String hex = "";
			    						
			    						for (char ch : chars) {
			    							hex += String.format("%02x", (int) ch);
										}				    					
			    						
				    					sendMessage("ORIEMT5EMT"+hex);
			    					}				                	
			                	break;
			                	
			                case 6:
			                	cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPROCESSING"));
			                	break;
			                case 7:
			                	//開啟導航
			                	sendMessage("ORIEMT7EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATNAVLON")));
			                	break;
			                	
			                case 8:
			                	//打電話
			                	String tel = "tel:"+cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATTEL"));
			                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
			    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				context.startActivity(itTel);
			                	break;	
			                	
			                case 9:
			                	//簡訊
			                	String message = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMSG"));
			                	sendMessage("ORIEMT9EMT"+message);
			                	break;
			                	
			                case 12:
			                	audio_name = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATMP3"));				                	
			                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
			                	Log.e("AudioLink",AudioLink);
			                	sendMessage("ORIEMT12EMT"+AudioLink);				                	
			                	break;				                	
			                	
			                case 13:
			                	String PUSH = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATPUSH"));
			                	//推播
			                	sendMessage("ORIEMT13EMT"+PUSH);
			                	break;
			                }//end switch	   			
   		                }			
   	 			//直立判斷及恢復			
   	 			if(Float.valueOf(b_split[1])>-60)
   	 			{
   	 				//先確認是否有執行
    	 			if (check == 0)
    	 			{
    	 				cursor_Check_Ori.moveToNext();
    	 				continue;
    	 			}
    	 			
   		 			switch(Integer.valueOf(light_change))
   		 			{
   		 			case 1:
   		 				//電磁笛
   		 				bee_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATBEETYPE"));
   		 				sendMessage("ACCEMT1EMT"+bee_type);
   		 				Log.v("bee_mode",bee_type);
   		 				break;
   		 			
   		 			case 2:
   		 				//燈光
   		 				light_type = cursor_Check_Ori.getString(cursor_Check_Ori.getColumnIndex("THATLIGHTTYPE"));
   		 				sendMessage("ACCEMT2EMT"+light_type);
   		 				Log.v("light_mode",light_type);
   		 				break;
   		 			case 12:
   		 				//MP3
   		 				sendMessage("ORIEMT12EMTCANCEL");
   		 				break;
   		 			}	
   		 			
   		 			ContentValues values = new ContentValues();
   			 		values.put("CHECKUSED", 0);
   					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
   		 			
   		 			if(D)
   		 			Log.e("手機直橫置","直立復歸");

   		 			check_str=(check_str == null ? "" : check_str)+"直立復歸:"+light_change;
	 				}	    	 			
   	 		}
   	 		
                cursor_Check_Ori.moveToNext();
   	 	}
       }
       }
       cursor_Check_Ori.close();
       // The caller gets the concatenated labels, or null when nothing changed.
       return check_str;
}
    //電子半指北針檢查
   public String COMPASS_CHECK_DB(){
       // Runs the compass pass of run() once on the caller's thread with the same ±N and ±2N
       // windows and latch; it returns null.
       String b_magValues= String.valueOf(Yaw)+","+String.valueOf(Pitch)+","+String.valueOf(Roll);
		String[] split = b_magValues.split(",");			

		
		Cursor cursor_Check_com = Compass_Check();
		
       if(cursor_Check_com.getCount()>0){
       if ((split[0].indexOf("-999")==-1)&&(!b_magValues.equals("0.0,-0.0,-0.0")))
       {
           int check;
           String acc;
   	 	String bee_type;
   	 	String light_type;
   	 	String light_change;
   	 	String url;
   	 	String id;
   	 	String audio_name;
   	 	while(!cursor_Check_com.isAfterLast()){
   	 		id = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("_id"));
   	 		check = cursor_Check_com.getInt(cursor_Check_com.getColumnIndex("CHECKUSED"));
   	 		acc = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("IFNORTHNUM"));
   	 		light_change = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATTYPE"));   
   	 		
   	 	
   	 	 
   	 		//執行指北針判斷
   	 		if((Float.valueOf(split[0])<Integer.valueOf(acc))&&(Float.valueOf(split[0])>-Integer.valueOf(acc)))
               {				
	    	 					
								//先確認是否需要執行一次就好	    	 			
	    	 		if (check==1)
	    	 		{
	    	 			cursor_Check_com.moveToNext();
	    	 			continue;
	    	 		}
	    	 			
	    	 		ContentValues values = new ContentValues();
					values.put("CHECKUSED", 1);
					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	    	 			
	                	if(D)
	                	Log.e("指北針","成立");
		                
		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATBEETYPE"));
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATLIGHTTYPE"));
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;	
		                	
		                case 3:
		                	//開啟網頁
		                	url = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATURL"));					
		                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	context.startActivity(mBroadcastIntent);
		                	break;
		                	
		                case 4:
		                	//震動
		        			vibrator.vibrate(300);					
		                	break;
		                
		                case 5:
		                	//裝置命令
		                	String extra = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATCOMMAND"));
		    				String type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATSELFTYPE"));
		    				if(D)
		    				Log.e("ThatCommand",extra);
		    					
		    					//確認是否為自訂與device_command的差別
		    					if(type == null || "1".equals(type)){
		    						sendMessage("COMPASSEMT5EMT"+extra);
		    					}else{
		    						char[] chars = extra.toCharArray();
		    						
		    						String hex = "";
		    						
		    						for (char ch : chars) {
		    							hex += String.format("%02x", (int) ch);
									}				    					
		    						
			    					sendMessage("COMPASSEMT5EMT"+hex);
		    					}
		                	break;
		                	
		                case 6:
		                	cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATPROCESSING"));
		                	break;
		                case 7:
		                	//開啟導航
		                	sendMessage("COMPASSEMT7EMT"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATNAVLON")));
		                	break;
		                	
		                case 8:
		                	//打電話
		                	String tel = "tel:"+cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATTEL"));
		                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
		    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				context.startActivity(itTel);
		                	break;	
		                	
		                case 9:
		                	//簡訊
		                	String message = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATMSG"));
		                	sendMessage("COMPASSEMT9EMT"+message);
		                	break;
		                	
		                case 12:
		                	audio_name = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATMP3"));				                	
		                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
		                	Log.e("AudioLink",AudioLink);
		                	sendMessage("COMPASSEMT12EMT"+AudioLink);				                	
		                	break;			                	
		                	
		                case 13:
		                	String PUSH = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATPUSH"));
		                	//推播
		                	sendMessage("COMPASSEMT13EMT"+PUSH);
		                	break;			                				                	
		                }//end switch			              	                
	                }
	    	 			
	    	 		//恢復
	                if((Float.valueOf(split[0])>Integer.valueOf(acc)*2)||(Float.valueOf(split[0])<-Integer.valueOf(acc)*2))
	                {
	                	//先確認是否有執行
		    	 		if (check == 0)
		    	 		{
		    	 			cursor_Check_com.moveToNext();
		    	 			continue;
		    	 		}
		    	 		

		                switch(Integer.valueOf(light_change)){
		                case 1:
		                	//電磁笛
		                	bee_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATBEETYPE"));
		                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 	Log.v("bee_mode",bee_type);
		                	break;
		                	
		                case 2:
		                	//燈光
		                	light_type = cursor_Check_com.getString(cursor_Check_com.getColumnIndex("THATLIGHTTYPE"));		                	
		                	sendMessage("ACCEMT2EMT"+light_type);
		                	Log.v("light_mode",light_type);
		                	break;
		                case 12:
		                	//MP3
		                	sendMessage("COMPASSEMT12EMTCANCEL");
		                	break;
		                }
		                
		                ContentValues values = new ContentValues();
	    	 			values.put("CHECKUSED", 0);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		                if(D)
		                Log.e("指北針","復歸");
	                }	
	                
	                cursor_Check_com.moveToNext();
	    	 		}
	        	}
	       }     
	       cursor_Check_com.close();
		   return null;
	}
   
 //環境光感器
   public String LIGHT_CHECK_DB(){
       // Runs the light pass of run() once on the caller's thread with the same directions,
       // thresholds and latch; it returns null.
       String light_value = String.valueOf(light);

		Cursor cursor_Check_light = Light_Check();	
       if(cursor_Check_light.getCount()>0){	
      	 if (light_value.indexOf("-999")==-1)
        {
      		 int check;
	    	 String bee_type;
	    	 String light_type;
	    	 String url;
	    	 String light_change;
	    	 String CheckChange;	    	 	    	 	
	    	 String id;
	    	 String audio_name;
	    	 while(!cursor_Check_light.isAfterLast()){
   	 		id = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("_id"));
   	 		check = cursor_Check_light.getInt(cursor_Check_light.getColumnIndex("CHECKUSED"));
   	 		//判斷用數值
   	 		String ac = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("LIGHTSENSOR"));
   	 		CheckChange = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("LIGHTSENSORTYPE"));
   	 		light_change = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTYPE"));
   	 		
   	 		switch(Integer.valueOf(CheckChange)){
   	 		//大於
   	 		case 0:
   	 			if(Float.valueOf(light_value)>Float.valueOf(ac))
                {
   	 			//先確認是否需要執行一次就好	    	 			
	    	 			if (check==1)
	    	 			{
	    	 				cursor_Check_light.moveToNext();
	    	 				continue;
	    	 			}
	    	 			
	    	 			ContentValues values = new ContentValues();
						values.put("CHECKUSED", 1);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	    	 			
                	if(D)
                	Log.e("亮度","大於成立");
	                
	                switch(Integer.valueOf(light_change)){
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
	                	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;	
	                	
	                case 3:
	                	//開啟網頁
	                	url = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATURL"));					
	                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	context.startActivity(mBroadcastIntent);
	                	break;
	                	
	                case 4:
	                	//震動
	        			vibrator.vibrate(300);					
	                	break;
	                
	                case 5:
	                	//裝置命令
	                	String extra = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATCOMMAND"));
	    				String type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATSELFTYPE"));
	    				if(D)
	    				Log.e("ThatCommand",extra);
	    				                	
	        				//確認是否為自訂與device_command的差別
	    					if(type == null || "1".equals(type)){
	    						sendMessage("LIGHTEMT5EMT"+extra);
	    					}else{
	    						char[] chars = extra.toCharArray();
	    						
	    						String hex = "";
	    						
	    						for (char ch : chars) {
	    							hex += String.format("%02x", (int) ch);
								}				    					
	    						
		    					sendMessage("LIGHTEMT5EMT"+hex);
	    					}			               	
	                	break;
	                	
	                case 6:
	                	cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPROCESSING"));
	                	break;
	                case 7:
	                	//開啟導航
	                	sendMessage("LIGHTEMT7EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLON")));
	                	break;
	                	
	                case 8:
	                	//打電話
	                	String tel = "tel:"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTEL"));
	                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
	    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				context.startActivity(itTel);
	                	break;	
	                	
	                case 9:
	                	//簡訊
	                	String message = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMSG"));
	                	sendMessage("LIGHTEMT9EMT"+message);
	                	break;
	                	
	                case 12:
	                	audio_name = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMP3"));				                	
	                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
	                	Log.e("AudioLink",AudioLink);
	                	sendMessage("LIGHTEMT12EMT"+AudioLink);				                	
	                	break;			                	
	                	
	                case 13:
	                	String PUSH = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPUSH"));
	                	//推播
	                	sendMessage("LIGHTEMT13EMT"+PUSH);
	                	break;		
	                }//end switch
       			}		                		                
                
                
                //判斷恢復 大於
                if(Float.valueOf(light_value)<Float.valueOf(ac)/2)
                {
                	//先確認是否有執行
	    	 		if (check == 0)
	    	 		{
	    	 			cursor_Check_light.moveToNext();
	    	 			continue;
	    	 		}
	    	 		
	                switch(Integer.valueOf(light_change)){
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
		        	 	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));		                	
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;
	                case 12:
	                	
	                	//MP3
	                	sendMessage("LIGHTEMT12EMTCANCEL");
	                	break;
	                }
	                ContentValues values = new ContentValues();
    	 			values.put("CHECKUSED", 0);
					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                if(D)
	                Log.e("亮度","大於復歸");
                }
   	 			break;
   	 		//小於
   	 		case 1:
   	 			if(Float.valueOf(light_value)<Float.valueOf(ac))
                {
   	 				//先確認是否需要執行一次就好	    	 			
	    	 			if (check==1)
	    	 			{
	    	 				cursor_Check_light.moveToNext();
	    	 				continue;
	    	 			}
	    	 			
	    	 			ContentValues values = new ContentValues();
						values.put("CHECKUSED", 1);
						db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	    	 			
                	if(D)
                	Log.e("亮度","小於成立");
	                
	                switch(Integer.valueOf(light_change)){
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
		        	 	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;	
	                	
	                case 3:
	                	//開啟網頁
	                	url = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATURL"));					
	                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	context.startActivity(mBroadcastIntent);
	                	break;
	                	
	                case 4:
	                	//震動
	        			vibrator.vibrate(300);					
	                	break;
	                
	                case 5:
	                	//裝置命令
	                	String extra = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATCOMMAND"));
	    				String type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATSELFTYPE"));
	    				if(D)
	    				Log.e("ThatCommand",extra);
	    				                	
	        				//確認是否為自訂與device_command的差別
	    					if(type == null || "1".equals(type)){
	    						sendMessage("LIGHTEMT5EMT"+extra);
	    					}else{
	    						char[] chars = extra.toCharArray();
	    						
	    						String hex = "";
	    						
	    						for (char ch : chars) {
	    							hex += String.format("%02x", (int) ch);
								}				    					
	    						
		    					sendMessage("LIGHTEMT5EMT"+hex);
	    					}
	               	
	                	break;
	                	
	                case 6:
	                	cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPROCESSING"));
	                	break;
	                case 7:
	                	//開啟導航
	                	sendMessage("LIGHTEMT7EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATNAVLON")));
	                	break;
	                	
	                case 8:
	                	//打電話
	                	String tel = "tel:"+cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATTEL"));
	                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
	    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				context.startActivity(itTel);
	                	break;	
	                	
	                case 9:
	                	//簡訊
	                	String message = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMSG"));
	                	sendMessage("LIGHTEMT9EMT"+message);
	                	break;
	                	
	                case 12:
	                	audio_name = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATMP3"));				                	
	                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
	                	Log.e("AudioLink",AudioLink);
	                	sendMessage("LIGHTEMT12EMT"+AudioLink);				                	
	                	break;			                	
	                	
	                case 13:
	                	String PUSH = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATPUSH"));
	                	//推播
	                	sendMessage("LIGHTEMT13EMT"+PUSH);
	                	break;		
	                }//end switch			
	                
    			}
        		 		                
                
                //判斷恢復  小於
                if(Float.valueOf(light_value)>Float.valueOf(ac)*2)
                {	
                	//先確認是否有執行
	    	 		if (check == 0)
	    	 		{
	    	 			cursor_Check_light.moveToNext();
	    	 			continue;
	    	 		}
	                switch(Integer.valueOf(light_change)){
	                case 1:
	                	//電磁笛
	                	bee_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATBEETYPE"));
	                	sendMessage("ACCEMT1EMT"+bee_type);
		        	 	Log.v("bee_mode",bee_type);
	                	break;
	                	
	                case 2:
	                	//燈光
	                	light_type = cursor_Check_light.getString(cursor_Check_light.getColumnIndex("THATLIGHTTYPE"));		                	
	                	sendMessage("ACCEMT2EMT"+light_type);
	                	Log.v("light_mode",light_type);
	                	break;
	                case 12:
	                	//MP3
	                	sendMessage("LIGHTEMT12EMTCANCEL");
	                	break;
	                }   
	                ContentValues values = new ContentValues();
    	 			values.put("CHECKUSED", 0);
					db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
	                if(D)
	                Log.e("亮度","小於復歸");
                }
   	 			break;
   	 		}
   	 			
                cursor_Check_light.moveToNext();
	    	 }
       }
       }
       cursor_Check_light.close();
		return null;
   
   }
   
   //環境接觸感應器
   public String PROXIMITY_CHECK_DB(){
       // Runs the proximity pass of run() once on the caller's thread using the current proximity
       // state and latch; it returns null.
       String near_value = String.valueOf(proximity);
   	 
		Cursor cursor_Check_Proxi = Proximity_Check();	
       if(cursor_Check_Proxi.getCount()>0){	
      	 if (near_value.indexOf("-999")==-1)
        {
      		 int check;
	    	 String bee_type;
	    	 String light_type;
	    	 String url;
	    	 String light_change;
	    	 String id, audio_name;
	    	 while(!cursor_Check_Proxi.isAfterLast()){
   	 		id = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("_id"));
   	 		check = cursor_Check_Proxi.getInt(cursor_Check_Proxi.getColumnIndex("CHECKUSED"));
   	 		//接觸後更改事件
   	 		light_change = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATTYPE"));
   	 		
   	 		
   	 		
   	 		
   	 		switch(Integer.valueOf(near_value)){
   	 			//遠離
   	 			case 0:
   	 				
		    	 			//先確認是否有執行
		    	 			if (check==0)
		    	 			{
		    	 				cursor_Check_Proxi.moveToNext();
		    	 				continue;
		    	 			}
		                	switch(Integer.valueOf(light_change)){
		 	                case 1:
		 	                	//電磁笛
		 	                	bee_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATBEETYPE"));
		 	                	sendMessage("ACCEMT1EMT"+bee_type);
			        	 		Log.v("bee_mode",bee_type);
		 	                	break;
		 	                	
		 	                case 2:
		 	                	//燈光
		 	                	light_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATLIGHTTYPE"));
		 	                	sendMessage("ACCEMT2EMT"+light_type);
		 	                	Log.v("light_mode",light_type);
		 	                	break;
		 	                case 12:
			                	//MP3
			                	sendMessage("PROXIMITYEMT12EMTCANCEL");
		 	                	break;
 	                		}
		    	 			ContentValues values = new ContentValues();
	    	 				values.put("CHECKUSED", 0);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("接近","復歸");
 	 				break;
 	 				
 	 			//接近
 	 			case 1: {
		    	 			//先確認是否需要執行一次就好	    	 			
		    	 			if (check==1)
		    	 			{
		    	 				cursor_Check_Proxi.moveToNext();
		    	 				continue;
		    	 			}
		    	 			
		    	 			// As in run(), this assigns the ContentValues local declared in the
		    	 			// case 0 branch.
		    	 			values = new ContentValues();
			 				values.put("CHECKUSED", 1);
							db_sensor.update("BT_IFTTT",values, "_ID="+id, null);
		    	 			
		                	if(D)
		                	Log.e("接近","成立");
			                
			                switch(Integer.valueOf(light_change)){
			                case 1:
			                	//電磁笛
			                	bee_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATBEETYPE"));
			                	sendMessage("ACCEMT1EMT"+bee_type);
				        	 	Log.v("bee_mode",bee_type);
			                	break;
			                	
			                case 2:
			                	//燈光
			                	light_type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATLIGHTTYPE"));
			                	sendMessage("ACCEMT2EMT"+light_type);
			                	Log.v("light_mode",light_type);
			                	break;	
			                	
			                case 3:
			                	//開啟網頁
			                	url = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATURL"));					
			                	Intent mBroadcastIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			                	mBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	context.startActivity(mBroadcastIntent);
			                	break;
			                	
			                case 4:
			                	//震動
			        			vibrator.vibrate(300);					
			                	break;
			                
			                case 5:
			                	//裝置命令
			                	String extra = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATCOMMAND"));
			    				String type = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATSELFTYPE"));
			    				if(D)
			    				Log.e("ThatCommand",extra);
			    					
			    					//確認是否為自訂與device_command的差別
			    					if(type == null || "1".equals(type)){
			    						sendMessage("PROXIMITYEMT5EMT"+extra);
			    					}else{
			    						char[] chars = extra.toCharArray();
			    						
			    						String hex = "";
			    						
			    						for (char ch : chars) {
			    							hex += String.format("%02x", (int) ch);
										}				    					
			    						
				    					sendMessage("PROXIMITYEMT5EMT"+hex);
			    					}
			                	break;
			                	
			                case 6:
			                	cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATPROCESSING"));
			                	break;
			                case 7:
			                	//開啟導航
			                	sendMessage("PROXIMITYEMT7EMT"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATNAVLAT"))+"EMT"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATNAVLON")));
			                	break;
			                	
			                case 8:
			                	//打電話
			                	String tel = "tel:"+cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATTEL"));
			                	Intent itTel = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
			    				itTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				context.startActivity(itTel);
			                	break;	
			                	
			                case 9:
			                	//簡訊
			                	String message = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATMSG"));
			                	sendMessage("PROXIMITYEMT9EMT"+message);
			                	break;
			                	
			                case 12:
			                	audio_name = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATMP3"));				                	
			                	String AudioLink = "http://paas.vendor.example/"+CmorePaasApplication.paasId+"/mp3/"+audio_name;						                    
			                	Log.e("AudioLink",AudioLink);
			                	sendMessage("PROXIMITYEMT12EMT"+AudioLink);				                	
			                	break;			                	
			                	
			                case 13:
			                	String PUSH = cursor_Check_Proxi.getString(cursor_Check_Proxi.getColumnIndex("THATPUSH"));
			                	//推播
			                	sendMessage("PROXIMITYEMT13EMT"+PUSH);
			                	break;			                				                	
			                }//end switch						                            	
       		}
   	 		}
   	 			
                	cursor_Check_Proxi.moveToNext();
	    	}
       	}//end proxi if
       }//end dp cursor if
		
       cursor_Check_Proxi.close();	
		return null;
   }
   
   
   public Cursor Acc_Check(){
       // All five query methods request this same column list. The loops read columns by name
       // through getColumnIndex, which gives -1 for a name not requested here, and reading at -1
       // throws.
       String[] columns = new String[]{
		        "_id"
		        , "IFID"		        
		        , "IFTYPE"
		        , "IFDEVICEID"
		        , "THATCOMMAND"
		        , "THATSELFTYPE"
		        , "THATTYPE"
		        , "THATHEAD"
		        , "THATFOOT"
		        , "THATSTART"
		        , "THATINTERVAL"
		        , "THATEND"
		        , "THATSELECTTYPE"
		        , "IFX"
		        , "IFY"
		        , "IFNUM"
		        , "TITLENAME"
		        , "IFNORTHNUM"
		        , "IFGYRO"
		        , "IFACCNUM"
		        , "THATBEETYPE"
		        , "THATLIGHTTYPE"
		        , "THATURL"
		        , "INOUT"
		        , "IFCOUNTDOWNNUM"
		        , "IFCOUNTNUM"
		        , "THATPROCESSING"  
		        , "THATNAVLAT"
		        , "THATNAVLON"		
		        , "THATTEL"
		        , "THATMSG"
		        , "THATYOUTUBE"
		        , "THATMP3"
		        , "CHECKUSED"
		        , "LIGHTSENSOR"
		        , "LIGHTSENSORTYPE"
		        , "THATPUSH"
		        , "BEEUSED"
		        , "LIGHTUSED"
		        };
		
		// Distinct query for rows with IFTYPE "4" and a non-empty IFACCNUM; a NULL IFACCNUM also
		// drops out, because a comparison with NULL is never true in SQL.
		Cursor cursor = db_sensor.query(true,"BT_IFTTT",columns,"IFTYPE==\"4\" AND IFACCNUM!=\"\""
		                , null, null, null, null, null);
		// Moving to the first row only when there are rows leaves an empty cursor before its
		// start; callers test getCount before reading, so they never read from that position.
		if ((cursor != null)&&(cursor.getCount()>0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}
   
   public Cursor Ori_Check(){
       String[] columns = new String[]{
		        "_id"
		        , "IFID"		        
		        , "IFTYPE"
		        , "IFDEVICEID"
		        , "THATCOMMAND"
		        , "THATSELFTYPE"
		        , "THATTYPE"
		        , "THATHEAD"
		        , "THATFOOT"
		        , "THATSTART"
		        , "THATINTERVAL"
		        , "THATEND"
		        , "THATSELECTTYPE"
		        , "IFX"
		        , "IFY"
		        , "IFNUM"
		        , "TITLENAME"
		        , "IFNORTHNUM"
		        , "IFGYRO"
		        , "IFACCNUM"
		        , "THATBEETYPE"
		        , "THATLIGHTTYPE"
		        , "THATURL"
		        , "INOUT"
		        , "IFCOUNTDOWNNUM"
		        , "IFCOUNTNUM"
		        , "THATPROCESSING"  
		        , "THATNAVLAT"
		        , "THATNAVLON"		
		        , "THATTEL"
		        , "THATMSG"
		        , "THATYOUTUBE"
		        , "THATMP3"
		        , "CHECKUSED"
		        , "LIGHTSENSOR"
		        , "LIGHTSENSORTYPE"
		        , "THATPUSH"
		        , "BEEUSED"
		        , "LIGHTUSED"
		        };
		
		// Rows with IFTYPE "3" and an IFGYRO value feed the orientation rules.
		Cursor cursor = db_sensor.query(true,"BT_IFTTT",columns,"IFTYPE==\"3\" AND IFGYRO!=\"\""
		                , null, null, null, null, null);
		if ((cursor != null)&&(cursor.getCount() > 0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}
   
   public Cursor Compass_Check(){
       String[] columns = new String[]{
		        "_id"
		        , "IFID"		        
		        , "IFTYPE"
		        , "IFDEVICEID"
		        , "THATCOMMAND"
		        , "THATSELFTYPE"
		        , "THATTYPE"
		        , "THATHEAD"
		        , "THATFOOT"
		        , "THATSTART"
		        , "THATINTERVAL"
		        , "THATEND"
		        , "THATSELECTTYPE"
		        , "IFX"
		        , "IFY"
		        , "IFNUM"
		        , "TITLENAME"
		        , "IFNORTHNUM"
		        , "IFGYRO"
		        , "IFACCNUM"
		        , "THATBEETYPE"
		        , "THATLIGHTTYPE"
		        , "THATURL"
		        , "INOUT"
		        , "IFCOUNTDOWNNUM"
		        , "IFCOUNTNUM"
		        , "THATPROCESSING"  
		        , "THATNAVLAT"
		        , "THATNAVLON"		
		        , "THATTEL"
		        , "THATMSG"
		        , "THATYOUTUBE"
		        , "THATMP3"
		        , "CHECKUSED"
		        , "LIGHTSENSOR"
		        , "LIGHTSENSORTYPE"
		        , "THATPUSH"
		        , "BEEUSED"
		        , "LIGHTUSED"
		        };
		
		// Rows with IFTYPE "1" and an IFNORTHNUM value feed the compass rules.
		Cursor cursor = db_sensor.query(true,"BT_IFTTT",columns,"IFTYPE==\"1\" AND IFNORTHNUM!=\"\""
		                , null, null, null, null, null);
		if ((cursor != null)&&(cursor.getCount() > 0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}
   
   public Cursor Light_Check(){
       String[] columns = new String[]{
		        "_id"
		        , "IFID"		        
		        , "IFTYPE"
		        , "IFDEVICEID"
		        , "THATCOMMAND"
		        , "THATSELFTYPE"
		        , "THATTYPE"
		        , "THATHEAD"
		        , "THATFOOT"
		        , "THATSTART"
		        , "THATINTERVAL"
		        , "THATEND"
		        , "THATSELECTTYPE"
		        , "IFX"
		        , "IFY"
		        , "IFNUM"
		        , "TITLENAME"
		        , "IFNORTHNUM"
		        , "IFGYRO"
		        , "IFACCNUM"
		        , "THATBEETYPE"
		        , "THATLIGHTTYPE"
		        , "THATURL"
		        , "INOUT"
		        , "IFCOUNTDOWNNUM"
		        , "IFCOUNTNUM"
		        , "THATPROCESSING"  
		        , "THATNAVLAT"
		        , "THATNAVLON"		
		        , "THATTEL"
		        , "THATMSG"
		        , "THATYOUTUBE"
		        , "THATMP3"
		        , "CHECKUSED"
		        , "LIGHTSENSOR"
		        , "LIGHTSENSORTYPE"
		        , "THATPUSH"
		        , "BEEUSED"
		        , "LIGHTUSED"
		        };
		
		// Light rules need both a level and a direction, so rows missing either column are left
		// out.
		Cursor cursor = db_sensor.query(true,"BT_IFTTT",columns,"IFTYPE==\"13\" AND LIGHTSENSOR!=\"\" AND LIGHTSENSORTYPE!=\"\""
		                , null, null, null, null, null);
		if ((cursor != null)&&(cursor.getCount() > 0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}
   
   public Cursor Proximity_Check(){
       String[] columns = new String[]{
		        "_id"
		        , "IFID"		        
		        , "IFTYPE"
		        , "IFDEVICEID"
		        , "THATCOMMAND"
		        , "THATSELFTYPE"
		        , "THATTYPE"
		        , "THATHEAD"
		        , "THATFOOT"
		        , "THATSTART"
		        , "THATINTERVAL"
		        , "THATEND"
		        , "THATSELECTTYPE"
		        , "IFX"
		        , "IFY"
		        , "IFNUM"
		        , "TITLENAME"
		        , "IFNORTHNUM"
		        , "IFGYRO"
		        , "IFACCNUM"
		        , "THATBEETYPE"
		        , "THATLIGHTTYPE"
		        , "THATURL"
		        , "INOUT"
		        , "IFCOUNTDOWNNUM"
		        , "IFCOUNTNUM"
		        , "THATPROCESSING"  
		        , "THATNAVLAT"
		        , "THATNAVLON"		
		        , "THATTEL"
		        , "THATMSG"
		        , "THATYOUTUBE"
		        , "THATMP3"
		        , "CHECKUSED"
		        , "LIGHTSENSOR"
		        , "LIGHTSENSORTYPE"
		        , "THATPUSH"
		        , "BEEUSED"
		        , "LIGHTUSED"
		        };
		
		// Proximity rows are selected by IFTYPE alone, since their rules have no threshold.
		Cursor cursor = db_sensor.query(true,"BT_IFTTT",columns,"IFTYPE==\"14\""
		                , null, null, null, null, null);
		if ((cursor != null)&&(cursor.getCount() > 0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}
   
	//電磁笛
	Vibrator vibrator;
	/**
	 * Created in the constructor on the notification stream at volume 50 of 100; showTime3 plays
	 * 200 ms DTMF tones on it.
	 */
	ToneGenerator tonegenerator;
	/**
	 * Bound to the constructing thread's Looper; bee_mode and light_mode post their runnables
	 * here, and the runnables repost themselves here.
	 */
	private Handler handler2 = new Handler();

	
	// 依模式發出逼逼聲；連續模式再呼叫一次則停止
	public void bee_mode(String mode){
		// bee_count restarts at 1 on every call. mode must be an integer string or Integer.valueOf
		// throws; a mode outside 1 to 4 leaves beenum as the previous call set it.
		bee_count = 1;
		switch(Integer.valueOf(mode)){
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
		
		
		// noSound was fixed at construction from the ringer mode; when it is set, the call only
		// shows a toast.
		if(!noSound){
			// Modes 3 and 4 toggle: the first call starts the sequence, the next removes the
			// pending repost. Modes 1 and 2 start a short burst on each call.
			if(beenum == 300)
			{
				if(!bee_continuous)
				{
					bee_continuous = true;
					handler2.post(showTime3);				
				}
				else
				{
					bee_continuous = false;
					handler2.removeCallbacks(showTime3);
				}
			}
			else
			{
				handler2.post(showTime3);
			}
		}
		else
		{
			Toast.makeText(context, "目前為靜音模式,不便發出聲響!!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *  切換閃光燈：模式 1 為恆亮，其他為閃爍；再呼叫一次則關閉
	 */
	
	public void light_mode(String mode)
	{
		// Starts or stops the flash. The feature check is repeated on each call, and a device
		// without a flash only gets a toast.
		Utils.logThread();
		Log.e("light_mode","light_mode");
		// 检查是否支援
		haveLight = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		
		if(haveLight){
			try{		
	        	String BOARD = Build.BOARD;
	        	String BRAND = Build.BRAND;
	        	String CPU_ABI = Build.CPU_ABI;
	        	String DEVICE = Build.DEVICE;
	        	String DISPLAY = Build.DISPLAY;
	        	String FINGERPRINT = Build.FINGERPRINT;
	        	String HOST = Build.HOST;
	        	String ID = Build.ID;
	        	String MANUFACTURER = Build.MANUFACTURER;
	        	// model must be set before a runnable is posted, because both flash runnables
	        	// compare it.
	        	model = Build.MODEL;
	        	String PRODUCT = Build.PRODUCT;
	        	String TAGS = Build.TAGS;
	        	String TYPE = Build.TYPE;
	        	String USER = Build.USER;
	        	String VERSION = Build.VERSION.RELEASE;
	        	
	        	StringBuilder builder = new StringBuilder();
	        	builder.append("BOARD="+BOARD+"\n");
	        	builder.append("BRAND="+BRAND+"\n");
	        	builder.append("CPU_ABI="+CPU_ABI+"\n");
	        	builder.append("DEVICE="+DEVICE+"\n");
	        	builder.append("DISPLAY="+DISPLAY+"\n");
	        	builder.append("FINGERPRINT="+FINGERPRINT+"\n");
	        	builder.append("HOST="+HOST+"\n");
	        	builder.append("ID="+ID+"\n");
	        	builder.append("MANUFACTURER="+MANUFACTURER+"\n");
	        	builder.append("MODEL="+model+"\n");
	        	builder.append("PRODUCT="+PRODUCT+"\n");
	        	builder.append("TAGS="+TAGS+"\n");
	        	builder.append("TYPE="+TYPE+"\n");
	        	builder.append("USER="+USER+"\n");
	        	builder.append("VERSION="+VERSION);
	        	
			    // The first call posts a runnable and marks the light as on; the next call takes
			    // the else branch whatever mode it passes.
			    if (!light_continuous) 
			    {    	
			    	// Mode "1" gives the steady torch of showTime; any other value, null included,
			    	// gives the flicker of showTime2.
			    	if("1".equals(mode))
			    		handler2.post(showTime);
			    	else
			    		handler2.post(showTime2);
			    	
			    	light_continuous = true;
			    }
			    else 
			    {
			    	// Both callbacks are removed whatever mode started the light, so the
			    	// self-reposting showTime2 stops as well.
			    	handler2.removeCallbacks(showTime);
			    	handler2.removeCallbacks(showTime2);
			    		
			    	//關閉閃光燈並釋放相機
			    	if(mCamera!=null){
				    	mCamera.stopPreview();
				    	mCamera.release();
				    	mCamera = null;
			    	}
	
			    	light_flicker = false;			    	
			    	light_continuous = false;
			    }//E N D of else 
			}catch (Exception e) {
		       e.printStackTrace();
			}
		}//E N D of if
		else{
			Toast.makeText(context, "沒閃光燈不支援此功能!!", Toast.LENGTH_LONG).show();
		}	
	}
	

	private Runnable showTime = new Runnable() {
		public void run() {
			Log.i("閃光燈1","閃光燈1");
			    	// Opens the camera only when none is held. If opening throws, the runnable
			    	// returns with the light off while light_continuous stays true, so the next
			    	// light_mode call stops instead of retrying.
			    	if(mCamera==null)
						try { mCamera = Camera.open(); } catch (RuntimeException e) { e.printStackTrace(); return; }
					// For one model string the flash is set to on, preview started and autofocus
					// triggered, then flash mode is set back to off; other models get
					// FLASH_MODE_TORCH, which stays lit while the camera is held.
					if(model.equals("GT-P1000")){
				    	Camera.Parameters p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						mCamera.setParameters(p);
						mCamera.startPreview();
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
	
					            @Override
					            public void onAutoFocus(boolean success, Camera camera) 
					            {
					             
					            }
					      });
						p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(p);
				    }				    
					else
					{
						mCamera.startPreview();
						Camera.Parameters p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					    mCamera.setParameters(p);
					}
			//turn 要開燈	: 
		}
    };
    
    
  	private Runnable showTime2 = new Runnable() {
		public void run() {
			Log.i("閃光燈2","閃光燈2");
			// Alternates each run: one run opens the camera and lights the torch, the next stops
			// the preview and releases it, and each run reposts after 300 ms, so the light is on
			// about 300 ms in every 600 ms.
			if(!light_flicker)
			{
		    	light_flicker = true;
		    	if(mCamera==null)
					try { mCamera = Camera.open(); } catch (RuntimeException e) { e.printStackTrace(); return; }
				if(model.equals("GT-P1000")){
			    	Camera.Parameters p = mCamera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					mCamera.setParameters(p);
					mCamera.startPreview();
					mCamera.autoFocus(new Camera.AutoFocusCallback() {

				            @Override
				            public void onAutoFocus(boolean success, Camera camera) 
				            {
				            }
				      });
					p = mCamera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(p);
			    }				    
				else
				{
					mCamera.startPreview();
					Camera.Parameters p = mCamera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				    mCamera.setParameters(p);
				}
		    	
		    	
				//turn 要開燈	: 
			}
			else if(light_flicker)
			{
		    	// Off phase: stopping and releasing the camera turns the torch off; the next run
		    	// opens it again.
		    	light_flicker = false;
				//turn 要關燈	: 
				mCamera.stopPreview();
		    	mCamera.release();
		    	mCamera = null;
			}
	   	    // Reposts after either phase, so only removeCallbacks in light_mode, or a failed
	   	    // Camera.open, ends the cycle.
	   	    handler2.postDelayed(showTime2, 300);
		}
    };
    
   	private Runnable showTime3 = new Runnable() {
		public void run() {
			Log.i("逼逼聲","逼逼聲");
			// Trace for mode 2: run one beeps with bee_count 1 and reposts, run two beeps with
			// bee_count 2, matches beenum and stops, giving two tones 500 ms apart. In continuous
			// mode reposting goes on while bee_continuous holds, until bee_count reaches 300; that
			// run beeps without reposting and bee_continuous stays true, so the next mode 3 or 4
			// call turns it off rather than restarting.
			tonegenerator.startTone(ToneGenerator.TONE_DTMF_1, 200);
			if (bee_count != beenum) {
				if(bee_continuous)
				{
					handler2.postDelayed(showTime3,500);
				}
				else
				{
					// With continuous off, a short burst keeps counting toward beenum; a beenum of
					// 300 ends here instead and resets bee_count to 1.
					if (beenum != 300) handler2.postDelayed(showTime3,500);
					else bee_count = 1;
				}					
			}
			
		   // Incremented after the repost is scheduled, so the next run compares the new count
		   // with beenum.
		   bee_count++;
		}
    };   
    
    

}
