/*
 * Evaluates user-defined trigger rules from the BT_IFTTT table once per second against phone
 * sensors, GPS and the clock, and periodically uploads a snapshot of the readings. The constructor
 * checks which rule kinds exist and registers only the listeners those kinds need, each sensor
 * listener on its own HandlerThread. Those listeners overwrite shared fields that run() reads on
 * its own thread. For every rule, run() steps a CHECKUSED latch stored in the database and, when
 * the rule fires, either acts locally or sends a text command to the supplied handler. bee_mode
 * and light_mode drive beeps and the camera flash on handler2. Cleanup happens when the stop field
 * ends the loop.
 */
package com.altatix.cmorepaas.legacies;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;
import com.altatix.cmorepaas.utils.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements Runnable so run() can be driven on a dedicated thread. Sensor callbacks arrive on up
 * to four HandlerThreads, and GPS callbacks arrive on the constructing thread's looper. run() only
 * reads the fields those callbacks write.
 */
public class AllThread implements Runnable {
	/**
	 * D switches on the extra Log.e traces in run(). It is static, so it applies to every
	 * instance.
	 */
	private static boolean D = true;
	private static boolean AllStop = false;
	boolean stop = false;
	boolean noSound = false;
	/**
	 * bee_count counts the tones played in the current beep series. bee_mode resets it to 1, and
	 * showTime3 compares it with beenum.
	 */
	int bee_count = 1;
	/**
	 * bee_continuous is true while a continuous beep series is running. It flips on each
	 * continuous bee_mode call.
	 */
	private boolean bee_continuous = false;
	/**
	 * mCamera is null whenever the camera is not held. Both flash runnables open it lazily, and
	 * light_mode or the flicker releases it.
	 */
	Camera mCamera = null;
	boolean haveLight = true;
	boolean open_light = false;
	/**
	 * light_flicker holds the current phase of the flicker and is true while the flash is lit.
	 */
	boolean light_flicker = false;
	/**
	 * light_continuous records whether a flash mode is running, which makes light_mode a toggle.
	 */
	private boolean light_continuous = false;
	private DB_CmoreIO_IFTTT db_ifttt = null;
	String LocationString, model;
	private static final String TAG = "WorkerThread";
	private Context context = null;
	private WorkerHandler_sensor handler = null;

	private SensorManager sm = null;
	private Sensor accelerationSensor = null;
	private Sensor magneticSensor = null;
	private Sensor lightSensor = null;
	private Sensor proximitySensor = null;
	private HandlerThread mHandlerThread, mHandlerThread2, mHandlerThread3, mHandlerThread4;
	private LocationManager lm = null;
	private MyLocationListener mll = null;

	/**
	 * gravity is the running low-pass estimate of gravity for each axis. It is updated on the
	 * accelerometer thread.
	 */
	double[] gravity = new double[3];
	boolean gravitySeeded = false; // set once the first reading has seeded gravity
	/**
	 * alpha is the weight kept from the previous gravity estimate, so 1 - alpha = 0.2 comes from
	 * each new reading.
	 */
	final double alpha = 0.8;
	/**
	 * -999 marks a value not yet measured. run() detects it through the text -999 in the value's
	 * string form, which prints as -999.0, before evaluating any rule.
	 */
	double xAcceleration = -999, yAcceleration = -999, zAcceleration = -999,
			currentAcceleration = -999, maxAcceleration = -999, G;
	/**
	 * distance is the last computed GPS distance in metres. beenum is the tone-count target for
	 * showTime3, with 300 marking continuous mode.
	 */
	int distance,beenum;
	/**
	 * magneticValues and accelerationValues hold the latest copies from each sensor. rotate is the
	 * 3x3 rotation matrix in row-major order, and values holds the three orientation angles in
	 * radians.
	 */
	float[] magneticValues = new float[3];
	float[] accelerationValues = new float[3];
	float[] values = new float[3];
	float[] rotate = new float[9];
	String[] ori;
	/**
	 * Yaw, Pitch and Roll are in degrees once magneticListener has run. thisVal and lastVal are
	 * the current and previous proximity readings, and light is the latest lux value; all start at
	 * -999.
	 */
	float Yaw = -999, Pitch = -999, Roll = -999, thisVal, light = -999, lastVal = -999;
	/**
	 * proximity is 1 after a reading that dropped, 0 otherwise, and -999 until two readings exist.
	 */
	int proximity = -999;
	/**
	 * Proximity, msg and Light are string copies of sensor values. They are made on each pass for
	 * the -999 check and for parsing.
	 */
	String Proximity, msg, Light;
	/**
	 * new Handler() with no argument binds to the Looper of the thread that constructs this
	 * object, so construction must happen on a looper thread. The beep and flash runnables and the
	 * final tone-generator release all execute on that thread.
	 */
	private Handler handler2 = new Handler();
	/**
	 * Each haveuse_ flag is set only in the constructor, when matching rules and hardware both
	 * exist. run() evaluates a rule kind only if its flag is set, and the cleanup after the loop
	 * relies on the same flags.
	 */
	boolean haveuse_acc = false, haveuse_ori = false,
			haveuse_compass = false, haveuse_light = false,
			haveuse_prox = false, haveuse_gps = false, haveuse_time = false;

	/**
	 * LAT and LON hold the last fix as strings and stay empty until the first fix arrives.
	 */
	String LAT = "", LON = "";
	/**
	 * UPLOAD_INTERVAL is the SENSOR_INTERVAL setting, counted in loop passes. A value of 0 means
	 * no periodic upload.
	 */
	int UPLOAD_INTERVAL = 0;
	/**
	 * sensor_interval_count counts passes since the last upload. It is a double but only ever
	 * holds whole numbers.
	 */
	double sensor_interval_count = 0;
	
	UploadSensorTask uploadtask = new UploadSensorTask();
	/**
	 * GPSisFixd is set by the location listener and cleared after GPS rules are evaluated, so true
	 * means a fix not yet used.
	 */
	boolean GPSisFixd = false;
	String SensorValues = "";
	/**
	 * tonegenerator plays the beeps; vibrator serves action type 4.
	 */
	ToneGenerator tonegenerator;
	Vibrator vibrator;
	/**
	 * Column projection used by every BT_IFTTT query in this class. The getColumnIndex lookups
	 * below resolve against these names, so any column read by name must be listed here.
	 */
	String[] FIELDS = { "_id", "IFID", "IFTYPE", "IFDEVICEID", "THATCOMMAND",
			"THATSELFTYPE", "THATTYPE", "THATHEAD", "THATFOOT", "THATSTART",
			"THATINTERVAL", "THATEND", "THATSELECTTYPE", "IFX", "IFY",
			"IFNUM", "TITLENAME", "IFNORTHNUM", "IFGYRO", "IFACCNUM",
			"THATBEETYPE", "THATLIGHTTYPE", "THATURL", "INOUT",
			"IFCOUNTDOWNNUM", "IFCOUNTNUM", "THATPROCESSING", "THATNAVLAT",
			"THATNAVLON", "THATTEL", "THATMSG", "THATYOUTUBE", "THATMP3",
			"CHECKUSED", "LIGHTSENSOR", "LIGHTSENSORTYPE", "THATPUSH",
			"BEEUSED", "LIGHTUSED", "MDATE1", "HOUR", "MIN", "SEC" };
	SQLiteDatabase db_sensor;

	/**
	 * Reads the upload interval, then for each trigger kind checks the hardware and whether any
	 * matching rule exists, and only then registers a listener. The haveuse_ flags record these
	 * choices, so run() evaluates, and the cleanup unregisters, only what was set up here. Rules
	 * added later for a kind that was not enabled are not evaluated until a new instance is built.
	 */
	public AllThread(Context context, WorkerHandler_sensor handler) {

		this.context = context;
		this.handler = handler;
		Log.v("AllThread", "到底有沒有執行");
		db_ifttt = new DB_CmoreIO_IFTTT(context);
		db_sensor = db_ifttt.getReadableDatabase();

		// TABLE_SETTING is expected to hold a single row. With zero or several rows the interval
		// stays 0, which run() treats as uploads off while it keeps re-reading the setting.
		Cursor c_setting = db_sensor.rawQuery("select * from TABLE_SETTING",
				null);
		c_setting.moveToNext();
		if (c_setting.getCount() == 1) {
			UPLOAD_INTERVAL = c_setting
					.getInt(c_setting.getColumnIndex("SENSOR_INTERVAL"));
			Log.v("上傳間隔1", String.valueOf(UPLOAD_INTERVAL));
		}
		c_setting.close();

		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Each block first checks that the device reports at least one sensor of the type, then
		// counts rules of the matching IFTYPE whose condition columns are non-empty. The same
		// filters are repeated in run(), so both places must change together.
		if (!sm.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
			Cursor c_ifttt_acc = db_sensor
					.query("BT_IFTTT",
							FIELDS,
							"IFTYPE==\"4\" AND IFACCNUM!=\"\"",
							null, null, null, null, null);
			Log.v("AllThread", String.valueOf(c_ifttt_acc.getCount()));
			if (c_ifttt_acc.getCount() > 0) {
				haveuse_acc = true;
				accelerationSensor = sm
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

				mHandlerThread = new HandlerThread("AccLogListener");
				mHandlerThread.start();
				Handler mHandler = new Handler(mHandlerThread.getLooper());

				// The period argument is in microseconds, so 1e6 asks for about one reading per
				// second, matching the loop's pace. The Handler makes callbacks arrive on the
				// AccLogListener thread instead of the constructing thread.
				sm.registerListener(accelerationListener, accelerationSensor,
						(int) 1e6, mHandler);
			}
			c_ifttt_acc.close();
		}
		// Compass rules (IFTYPE 1) and orientation rules (IFTYPE 3) both need yaw, pitch and roll.
		// Either kind therefore enables one shared listener fed by both the accelerometer and the
		// magnetometer.
		if (!sm.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()) {
			Cursor c_ifttt_gyro = db_sensor
					.query(true, "BT_IFTTT", FIELDS,
							"IFTYPE==\"3\" AND IFGYRO!=\"\"", null, null, null,
							null, null);
			Cursor c_ifttt_northnum = db_sensor.query(true, "BT_IFTTT", FIELDS,
					"IFTYPE==\"1\" AND IFNORTHNUM!=\"\"", null, null, null, null, null);
			Log.v("AllThread", String.valueOf(c_ifttt_gyro.getCount()));
			Log.v("AllThread", String.valueOf(c_ifttt_northnum.getCount()));
			if (c_ifttt_gyro.getCount() > 0
					|| c_ifttt_northnum.getCount() > 0) {
				if (c_ifttt_gyro.getCount() > 0)
					haveuse_ori = true;
				if (c_ifttt_northnum.getCount() > 0)
					haveuse_compass = true;
				accelerationSensor = sm
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				magneticSensor = sm
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

				mHandlerThread2 = new HandlerThread("OriLogListener");
				mHandlerThread2.start();
				Handler mHandler2 = new Handler(mHandlerThread2.getLooper());

				// magneticListener is registered twice on the same thread, once per sensor, and
				// tells the two apart by sensor type. Unregistering the listener later removes
				// both registrations.
				sm.registerListener(magneticListener, accelerationSensor,
						(int) 1e6, mHandler2);
				sm.registerListener(magneticListener, magneticSensor,
						(int) 1e6, mHandler2);
			}
			c_ifttt_gyro.close();
			c_ifttt_northnum.close();
		}
		if (!sm.getSensorList(Sensor.TYPE_LIGHT).isEmpty()) {
			Cursor c_ifttt_light = db_sensor
					.query(true, "BT_IFTTT", FIELDS,
							"IFTYPE==\"13\" AND LIGHTSENSOR!=\"\" AND LIGHTSENSORTYPE!=\"\"",
							null, null, null, null, null);
			Log.v("AllThread", String.valueOf(c_ifttt_light.getCount()));
			if (c_ifttt_light.getCount() > 0) {
				haveuse_light = true;
				lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);

				mHandlerThread3 = new HandlerThread("LightLogListener");
				mHandlerThread3.start();
				Handler mHandler3 = new Handler(mHandlerThread3.getLooper());

				sm.registerListener(lightListener, lightSensor, (int) 1e6,
						mHandler3);
			}
			c_ifttt_light.close();
		}
		// Proximity rules need no threshold column, so any IFTYPE 14 row enables the sensor.
		if (!sm.getSensorList(Sensor.TYPE_PROXIMITY).isEmpty()) {
			Cursor c_ifttt_proximity = db_sensor
					.query(true, "BT_IFTTT", FIELDS, "IFTYPE==\"14\"", null,
							null, null, null, null);
			Log.v("AllThread", String.valueOf(c_ifttt_proximity.getCount()));
			if (c_ifttt_proximity.getCount() > 0) {
				haveuse_prox = true;
				proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);

				mHandlerThread4 = new HandlerThread("ProxiLogListener");
				mHandlerThread4.start();
				Handler mHandler4 = new Handler(mHandlerThread4.getLooper());

				sm.registerListener(proximityListener, proximitySensor,
						(int) 1e6, mHandler4);
			}
			c_ifttt_proximity.close();
		}
		// GPS rules get no hardware test. Instead the GPS provider must be enabled at this moment;
		// otherwise the flag is cleared, lm is set to null, and GPS rules stay off for this
		// instance even if the provider is turned on later.
		Cursor c_ifttt_inout = db_sensor
				.query(true, "BT_IFTTT", FIELDS,
						"IFTYPE==\"2\" AND IFX!=\"\" AND IFY!=\"\" AND INOUT!=\"\"",
						null, null, null, null, null);
		Log.v("AllThread", String.valueOf(c_ifttt_inout.getCount()));
		if (c_ifttt_inout.getCount() > 0) {
			haveuse_gps = true;
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				haveuse_gps = false;
				lm = null;
			} else {
				mll = new MyLocationListener();
				// Asks for fixes at most about once per second, with no minimum distance.
				// Callbacks run on the constructing thread's looper because none is passed.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,
						0, mll);
			}

		}
		c_ifttt_inout.close();

		// Time rules need no listener. The flag only tells run() to scan them against the clock on
		// each pass.
		Cursor c_ifttt_time = db_sensor
				.query(true, "BT_IFTTT", FIELDS,
						"IFTYPE==\"9\" AND MDATE1!=\"\" AND HOUR!=\"\" AND MIN!=\"\" AND SEC!=\"\"",
						null, null, null, null, null);
		Log.v("AllThread", String.valueOf(c_ifttt_time.getCount()));
		if (c_ifttt_time.getCount() > 0) {
			haveuse_time = true;
		}
		c_ifttt_time.close();

		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The tone generator plays on the notification stream at volume 50 out of 100. It is
		// released on handler2 after the loop ends.
		tonegenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);

		AudioManager mAudioManager = (AudioManager) context.getSystemService(
				Context.AUDIO_SERVICE);
		int ringerMode = mAudioManager.getRingerMode();
		// The ringer mode is sampled only here. If the phone is silent or on vibrate at
		// construction, bee_mode shows a toast instead of beeping for the life of this instance.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			noSound = true;
		}
	}

	@Override
	public void run() {
		// Each pass runs the upload step, then evaluates the enabled rule kinds in a fixed order:
		// time, acceleration, orientation, compass, light, proximity, GPS. It then sleeps one
		// second. Listener threads write the sensor fields while this thread reads them, so one
		// pass may combine values from slightly different moments.
		while (stop == false) {
			// Upload cadence: the counter rises by one per pass, and the upload fires when it
			// equals the interval, after which the counter resets to 0. With an interval of 5 the
			// counter goes 1, 2, 3, 4, 5 over five passes and the sixth pass uploads, so uploads
			// come every interval + 1 passes.
			if (sensor_interval_count == UPLOAD_INTERVAL
					&& UPLOAD_INTERVAL != 0) {
				// The interval is re-read at each upload so that a changed setting takes effect
				// from the next cycle.
				Cursor c_setting = db_sensor.rawQuery(
						"select * from TABLE_SETTING", null);
				c_setting.moveToNext();
				if (c_setting.getCount() == 1) {
					UPLOAD_INTERVAL = c_setting.getInt(c_setting
							.getColumnIndex("SENSOR_INTERVAL"));
					Log.v("上傳間隔2", String.valueOf(UPLOAD_INTERVAL));
				}
				c_setting.close();

				// A fresh task is created for each upload because an AsyncTask instance may be
				// executed only once.
				AsyncTask<String, Void, String> uploadtask = new UploadSensorTask();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String timestamp = formatter.format(new Date(System
						.currentTimeMillis()));
				// Both variants keep ten fields separated by <emt>: timestamp, latitude,
				// longitude, acceleration, yaw, pitch, roll, two empty fields and the light level.
				// Without a fresh fix the position fields are left empty, and sensors that never
				// reported are sent as -999.0.
				if (GPSisFixd == false) {
					SensorValues = timestamp + "<emt><emt><emt>"
							+ currentAcceleration + "<emt>" + Yaw + "<emt>"
							+ Pitch + "<emt>" + Roll + "<emt><emt><emt>"
							+ light;
				} else {
					SensorValues = timestamp + "<emt>" + LAT + "<emt>" + LON
							+ "<emt>" + currentAcceleration + "<emt>" + Yaw
							+ "<emt>" + Pitch + "<emt>" + Roll + "<emt><emt><emt>"
							+ light;
				}
				uploadtask.execute(SensorValues);
				sensor_interval_count = 0;
			} else {
				// With no interval configured, the setting is polled on every pass, so adding one
				// later starts uploads without a restart.
				if (UPLOAD_INTERVAL == 0) {
					Cursor c_setting = db_sensor.rawQuery(
							"select * from TABLE_SETTING", null);
					c_setting.moveToNext();
					if (c_setting.getCount() == 1) {
						UPLOAD_INTERVAL = c_setting.getInt(c_setting
								.getColumnIndex("SENSOR_INTERVAL"));
						Log.v("上傳間隔2", String.valueOf(UPLOAD_INTERVAL));
					}
					c_setting.close();
				}
				// While the interval is 0 this keeps the counter from growing: each pass it drops
				// to 0 and is raised back to 1. When a positive interval is first read, counting
				// therefore starts near the beginning.
				if (sensor_interval_count > UPLOAD_INTERVAL) {
					sensor_interval_count = 0;
				}
				sensor_interval_count++;
			}
			
			// Time rules fire at a wall-clock moment built from MDATE1 plus HOUR, MIN and SEC. The
			// query is repeated on every pass, so edits to BT_IFTTT, including the CHECKUSED
			// writes below, are picked up.
			if (haveuse_time == true) {
				if (D)
					Log.e("時間", "true");
				Cursor c_ifttt_time = db_sensor
						.query("BT_IFTTT",
								FIELDS,
								"IFTYPE==\"9\" AND MDATE1!=\"\" AND HOUR!=\"\" AND MIN!=\"\" AND SEC!=\"\"",
								null, null, null, null, null);
				if (c_ifttt_time != null && c_ifttt_time.getCount() > 0) {
					c_ifttt_time.moveToFirst();
				}
				if (c_ifttt_time.getCount() > 0) {
					if (D)
						Log.e("時間",
								String.valueOf(c_ifttt_time.getCount()));
					while (!c_ifttt_time.isAfterLast()) {
						// MDATE1 must be yyyy-MM-dd and the time parts must fit HH:mm:ss for the
						// parse below. SimpleDateFormat is lenient by default, so, for example, a
						// MIN of 75 rolls over into the next hour instead of failing.
						String Date = c_ifttt_time.getString(c_ifttt_time
								.getColumnIndex("MDATE1"))
								+ " "
								+ c_ifttt_time.getString(c_ifttt_time
										.getColumnIndex("HOUR"))
								+ ":"
								+ c_ifttt_time.getString(c_ifttt_time
										.getColumnIndex("MIN"))
								+ ":"
								+ c_ifttt_time.getString(c_ifttt_time
										.getColumnIndex("SEC"));
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date_GIVEN = null;
						Date date_NOW = null;
						try {
							date_GIVEN = format.parse(Date);
							date_NOW = new Date();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// 計算時間差(秒)
						long diff = date_GIVEN.getTime() / 1000
								- date_NOW.getTime() / 1000;
						// diff is the scheduled time minus now, in whole seconds, so it is 0 at
						// the moment itself and negative afterwards. A rule is due while diff runs
						// from 0 down to -59, and it re-arms once diff drops below -90; between
						// -60 and -90 nothing happens. Example: for a rule scheduled at 12:00:00,
						// a pass at 12:00:00 gives 0 (due) and a pass at 12:01:31 gives -91
						// (re-arm).
						if (D)
							Log.e("時間",
									String.valueOf(diff));
						// 時間差(秒)
						if (diff <= 0 && diff > -60) {
							// CHECKUSED is a three-state latch used by every rule kind. On the
							// first due pass, 0 becomes 1 and nothing runs. On a later due pass, 1
							// becomes 2 and the action runs. While the state is 2 the rule is
							// skipped. An action therefore needs two due passes and runs once,
							// until the re-arm branch returns the state to 0.
							if (c_ifttt_time.getInt(c_ifttt_time
									.getColumnIndex("CHECKUSED")) == 0) {
								// UPDATE時間CHECKUSED = 1
								UpdateCHECKUSEDState(
										c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("IFID")), 1);
								c_ifttt_time.moveToNext();
								continue;
							} else if (c_ifttt_time.getInt(c_ifttt_time
									.getColumnIndex("CHECKUSED")) == 1) {
								// UPDATE時間CHECKUSED = 2
								UpdateCHECKUSEDState(
										c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("IFID")), 2);
							} else if (c_ifttt_time.getInt(c_ifttt_time
									.getColumnIndex("CHECKUSED")) == 2) {
								c_ifttt_time.moveToNext();
								continue;
							}
							if (D)
								Log.e("時間",
										"成立");
							// THATTYPE picks the action: 1 sends THATBEETYPE, 2 sends
							// THATLIGHTTYPE, 3 opens THATURL, 4 vibrates here, 5 sends a command,
							// 7 sends navigation coordinates, 8 opens the dialer, 9 sends THATMSG,
							// 12 sends an audio link, 13 sends THATPUSH and 14 opens a speech page
							// for this rule. Other values do nothing. THATTYPE must be an integer
							// string, or Integer.valueOf throws.
							switch (Integer.valueOf(c_ifttt_time
									.getString(c_ifttt_time
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATBEETYPE")));
								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 3:

								// An activity started from a Context that may not be an Activity
								// needs FLAG_ACTIVITY_NEW_TASK, which is why every Intent in this
								// class sets it.
								Intent i_openURL = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(c_ifttt_time
														.getString(c_ifttt_time
																.getColumnIndex("THATURL"))));
								i_openURL
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_openURL);
								break;
							// Vibration runs directly on this thread instead of going through the
							// handler, and its 300 ms length is fixed.
							case 4:
								// 震動
								vibrator.vibrate(300);
								break;
							case 5:
								if (D)
									Log.e("ThatCommand",
											c_ifttt_time
													.getString(c_ifttt_time
															.getColumnIndex("THATCOMMAND")));
								// When THATSELFTYPE is present and not "1", each character of
								// THATCOMMAND becomes its character code in lowercase hex, at
								// least two digits long. For example, "AB" gives "4142", and a
								// character above 0xFF such as 0x4E2D gives the four digits
								// "4e2d". A null or "1" THATSELFTYPE sends the text unchanged.
								String command = "";
								if (c_ifttt_time
										.getString(c_ifttt_time
												.getColumnIndex("THATSELFTYPE")) != null
										&& !"1".equals(c_ifttt_time
												.getString(c_ifttt_time
														.getColumnIndex("THATSELFTYPE")))) {
									char[] c = c_ifttt_time
											.getString(
													c_ifttt_time
															.getColumnIndex("THATCOMMAND"))
											.toCharArray();
									for (char item : c) {
										command += String.format("%02x", (int) item);
									}
									sendMessage("ACCEMT5EMT" + command);
								} else {
									command = c_ifttt_time.getString(c_ifttt_time
													.getColumnIndex("THATCOMMAND"));
									sendMessage("ACCEMT5EMT" + command);
								}
								break;
							case 7:
								// The navigation payload is THATNAVLAT and THATNAVLON joined by
								// EMT, the same separator used between prefix, action code and
								// payload in every message.
								sendMessage("ACCEMT7EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATNAVLAT"))
										+ "EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATNAVLON")));
								break;
							case 8:
								// ACTION_DIAL only opens the dialer with the number filled in;
								// placing the call is left to the user.
								Intent i_call = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ c_ifttt_time
														.getString(c_ifttt_time
																.getColumnIndex("THATTEL"))));
								i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_call);
								break;
							case 9:
								sendMessage("ACCEMT9EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATMSG")));
								break;
							case 12:
								// The audio link is the service's mp3 path for the application's
								// paasId followed by the THATMP3 file name. It is logged and then
								// sent as the payload.
								Log.e("AudioLink",
										"http://service.example/"
												+ CmorePaasApplication.paasId
												+ "/mp3/"
												+ c_ifttt_time
														.getString(c_ifttt_time
																.getColumnIndex("THATMP3")));
								sendMessage("ACCEMT12EMThttp://service.example/"
										+ CmorePaasApplication.paasId
										+ "/mp3/"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATMP3")));
								break;
							case 13:
								sendMessage("ACCEMT13EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATPUSH")));
								break;
							case 14:
								// The speech page is opened in a viewer, with the application's
								// paasId and this rule's IFID as query parameters.
								Intent i_tts = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://service.example/tts.php?maid="
												+ CmorePaasApplication.paasId
												+ "&id="
												+ c_ifttt_time.getString(c_ifttt_time
														.getColumnIndex("IFID"))));
								i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_tts);
								break;
							}

						}
						// Re-arm branch: states 0 and 1 are skipped, so a half-armed rule keeps
						// state 1. Only state 2 runs the release step and resets to 0. Only action
						// types 1, 2 and 12 have a release step. Types 1 and 2 resend the payload
						// sent when the rule fired; bee_mode and light_mode in this class switch
						// their continuous modes off on a repeated call. Type 12 sends CANCEL.
						if (diff < -90) {
							if (c_ifttt_time.getInt(c_ifttt_time
									.getColumnIndex("CHECKUSED")) == 0
									|| c_ifttt_time.getInt(c_ifttt_time
											.getColumnIndex("CHECKUSED")) == 1) {
								c_ifttt_time.moveToNext();
								continue;
							}
							if (D)
								Log.e("時間",
										"復歸");
							switch (Integer.valueOf(c_ifttt_time
									.getString(c_ifttt_time
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATBEETYPE")));
								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_time.getString(c_ifttt_time
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 12:
								sendMessage("ACCEMT12EMTCANCEL");
								break;
							}
							// UPDATE時間CHECKUSED = 0
							UpdateCHECKUSEDState(
									c_ifttt_time.getString(c_ifttt_time
											.getColumnIndex("IFID")), 0);
						}
						// Every path through the loop body advances the cursor exactly once,
						// either here or just before a continue, which keeps the while loop
						// finite.
						c_ifttt_time.moveToNext();
					}
				}
				// Cursors are opened and closed within a single pass, so none stays open across
				// the one-second sleep.
				c_ifttt_time.close();
			}
			// Acceleration rules compare the filtered magnitude currentAcceleration against each
			// rule's IFACCNUM.
			if (haveuse_acc == true) {
				Cursor c_ifttt_acc = db_sensor.query("BT_IFTTT", FIELDS,
						"IFTYPE==\"4\" AND IFACCNUM!=\"\"", null, null, null, null, null);
				if (c_ifttt_acc != null && c_ifttt_acc.getCount() > 0) {
					c_ifttt_acc.moveToFirst();
				}
				if (c_ifttt_acc.getCount() > 0) {
					// Skips evaluation until the accelerometer has reported, since the -999 start
					// value prints as -999.0, and ignores readings of 1000 or more.
					if (String.valueOf(currentAcceleration).indexOf("-999") == -1
							&& Double.valueOf(String
									.valueOf(currentAcceleration)) < 1000) {
						while (!c_ifttt_acc.isAfterLast()) {
							// A rule is due when the magnitude exceeds IFACCNUM, parsed as a
							// float. With IFACCNUM 15, a reading of 16.2 is due and 15.0 is not.
							if (Float.valueOf(String.valueOf(currentAcceleration)) > Float
									.valueOf(c_ifttt_acc.getString(c_ifttt_acc
											.getColumnIndex("IFACCNUM")))) {
								if (c_ifttt_acc.getInt(c_ifttt_acc
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE加速度CHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("IFID")), 1);
									c_ifttt_acc.moveToNext();
									continue;
								} else if (c_ifttt_acc.getInt(c_ifttt_acc
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE加速度CHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_acc.getInt(c_ifttt_acc
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_acc.moveToNext();
									continue;
								}
								// 執行設定[加速度]結果
								if (D)
									Log.e("加速度", "成立");
								switch (Integer.valueOf(c_ifttt_acc
										.getString(c_ifttt_acc
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_acc
															.getString(c_ifttt_acc
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_acc
														.getString(c_ifttt_acc
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_acc
											.getString(c_ifttt_acc
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_acc
													.getString(c_ifttt_acc
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_acc.getString(
												c_ifttt_acc
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ACCEMT5EMT" + command);
									} else {
										command = c_ifttt_acc
												.getString(c_ifttt_acc
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ACCEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ACCEMT7EMT"
											+ c_ifttt_acc
													.getString(c_ifttt_acc
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_acc
													.getString(c_ifttt_acc
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ c_ifttt_acc
																	.getString(c_ifttt_acc
																			.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ACCEMT9EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_acc
															.getString(c_ifttt_acc
																	.getColumnIndex("THATMP3")));
									sendMessage("ACCEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_acc
													.getString(c_ifttt_acc
															.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ACCEMT13EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_acc
															.getString(c_ifttt_acc
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							// Re-arming uses a fixed limit of 10 instead of the rule's threshold.
							// With IFACCNUM 15, the rule re-arms only after the magnitude falls
							// below 10.
							if (Float.valueOf(String
									.valueOf(currentAcceleration)) < Float
									.valueOf("10")) {
								if (c_ifttt_acc.getInt(c_ifttt_acc
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_acc
												.getInt(c_ifttt_acc
														.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_acc.moveToNext();
									continue;
								}
								// 執行設定[加速度]結果
								if (D)
									Log.e("加速度", "復歸");
								switch (Integer.valueOf(c_ifttt_acc
										.getString(c_ifttt_acc
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_acc.getString(c_ifttt_acc
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ACCEMT12EMTCANCEL");
									break;
								}
								// UPDATE加速度CHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_acc.getString(c_ifttt_acc
												.getColumnIndex("IFID")), 0);
							}
							c_ifttt_acc.moveToNext();
						}
					}
				}
				c_ifttt_acc.close();
			}
			// Orientation rules read Yaw, Pitch and Roll, which magneticListener writes, through
			// their string forms split back into ori.
			if (haveuse_ori == true) {
				// 執行設定[直立]結果
				Log.v("haveuse_ori", "YES");
				msg = String.valueOf(Yaw) + "," + String.valueOf(Pitch) + ","
						+ String.valueOf(Roll);
				ori = msg.split(",");
				Cursor c_ifttt_Ori = db_sensor.query(true,
						"BT_IFTTT", FIELDS,
						"IFTYPE==\"3\" AND IFGYRO!=\"\"", null, null, null, null, null);
				if (c_ifttt_Ori != null && c_ifttt_Ori.getCount() > 0) {
					c_ifttt_Ori.moveToFirst();
				}
				Log.v("haveuse_ori",
						String.valueOf(c_ifttt_Ori.getCount()));
				Log.e("手機橫置", ori[0] + " " + ori[1] + " " + ori[2]);
				// Evaluation waits until orientation has reported. The text 0.0,-0.0,-0.0 is what
				// getOrientation gives for the still all-zero rotation matrix while only one of
				// the two sensors has reported, so it is treated as no reading.
				if (c_ifttt_Ori.getCount() > 0 && ori[0].indexOf("-999") == -1
						&& !msg.equals("0.0,-0.0,-0.0")) {
					while (!c_ifttt_Ori.isAfterLast()) {
						// IFGYRO: 2 = 直立, 1 = 橫置
						int gyroType = Integer.valueOf(c_ifttt_Ori
								.getString(c_ifttt_Ori.getColumnIndex("IFGYRO")));
						// IFGYRO 2 is due when pitch is below -80 degrees and re-arms when pitch
						// is above -60. The 20-degree gap keeps a phone held near the limit from
						// firing on every wobble. IFGYRO values other than 1 and 2 are only
						// stepped past, and IFGYRO must be an integer string.
						if (gyroType == 2) {
							if (Float.valueOf(ori[1]) < -80) {
								if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE陀螺儀CHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("IFID")), 1);
									c_ifttt_Ori.moveToNext();
									continue;
								} else if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE陀螺儀CHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_Ori.moveToNext();
									continue;
								}
								// 執行設定[陀螺儀]結果
								if (D)
									Log.e("手機直橫置",
											"直立成立");
								switch (Integer.valueOf(c_ifttt_Ori
										.getString(c_ifttt_Ori
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_Ori
														.getString(c_ifttt_Ori
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_Ori
											.getString(c_ifttt_Ori
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_Ori.getString(
												c_ifttt_Ori
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										// For command, navigation, message, audio and push
										// payloads, orientation rules send the ORIEMT prefix
										// instead of ACCEMT. Beep and flash keep ACCEMT, so a
										// receiver sees a different prefix only for those five
										// types.
										sendMessage("ORIEMT5EMT" + command);
									} else {
										command = c_ifttt_Ori.getString(c_ifttt_Ori
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ORIEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ORIEMT7EMT"
											+ c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ c_ifttt_Ori
																	.getString(c_ifttt_Ori
																			.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ORIEMT9EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("THATMP3")));
									sendMessage("ORIEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ORIEMT13EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							if (Float.valueOf(ori[1]) > -60) {
								if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_Ori
												.getInt(c_ifttt_Ori
														.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_Ori.moveToNext();
									continue;
								}
								// 執行設定[陀螺儀]結果
								switch (Integer.valueOf(c_ifttt_Ori
										.getString(c_ifttt_Ori
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ORIEMT12EMTCANCEL");
									break;
								}
								// UPDATE陀螺儀CHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_Ori.getString(c_ifttt_Ori
												.getColumnIndex("IFID")), 0);
								if (D)
									Log.e("手機直橫置",
											"直立復歸");

							}
						} else if (gyroType == 1) {
							Log.e("手機橫置", ori[1] + " " + ori[2]);
							// IFGYRO 1 is due when pitch is within ±15 degrees and roll is beyond
							// ±80 degrees, for example pitch 3 and roll -88. It re-arms when pitch
							// leaves ±30, whatever the roll.
							if (Float.valueOf(ori[1]) < 15
									&& Float.valueOf(ori[1]) > -15
									&& (Float.valueOf(ori[2]) > 80 || Float
											.valueOf(ori[2]) < -80)) {

								if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE陀螺儀CHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("IFID")), 1);
									c_ifttt_Ori.moveToNext();
									continue;
								} else if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE陀螺儀CHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_Ori.moveToNext();
									continue;
								}
								// 執行設定[陀螺儀]結果
								if (D)
									Log.e("手機直橫置",
											"橫置成立");
								switch (Integer.valueOf(c_ifttt_Ori
										.getString(c_ifttt_Ori
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_Ori
														.getString(c_ifttt_Ori
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_Ori
											.getString(c_ifttt_Ori
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_Ori.getString(
												c_ifttt_Ori
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ORIEMT5EMT" + command);
									} else {
										command = c_ifttt_Ori.getString(c_ifttt_Ori
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ORIEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ORIEMT7EMT"
											+ c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_Ori
													.getString(c_ifttt_Ori
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ c_ifttt_Ori
																	.getString(c_ifttt_Ori
																			.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ORIEMT9EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("THATMP3")));
									sendMessage("ORIEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ORIEMT13EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_Ori
															.getString(c_ifttt_Ori
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							if (Float.valueOf(ori[1]) > 30
									|| Float.valueOf(ori[1]) < -30) {

								if (c_ifttt_Ori.getInt(c_ifttt_Ori
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_Ori
												.getInt(c_ifttt_Ori
														.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_Ori.moveToNext();
									continue;
								}
								// 執行設定[陀螺儀]結果
								switch (Integer.valueOf(c_ifttt_Ori
										.getString(c_ifttt_Ori
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_Ori.getString(c_ifttt_Ori
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ORIEMT12EMTCANCEL");
									break;
								}
								// UPDATE陀螺儀CHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_Ori.getString(c_ifttt_Ori
												.getColumnIndex("IFID")), 0);
								if (D)
									Log.e("手機直橫置",
											"橫置復歸");
							}
						}
						c_ifttt_Ori.moveToNext();
					}
				}
				c_ifttt_Ori.close();
			}
			// Compass rules test yaw, the rotation about the vertical axis in degrees from -180 to
			// 180, against IFNORTHNUM used as a half-width around 0.
			if (haveuse_compass == true) {
				// 執行設定[指北針]結果
				msg = String.valueOf(Yaw) + "," + String.valueOf(Pitch) + ","
						+ String.valueOf(Roll);
				ori = msg.split(",");
				Cursor c_ifttt_Compass = db_sensor
						.query(true, "BT_IFTTT", FIELDS,
								"IFTYPE==\"1\" AND IFNORTHNUM!=\"\"",
								null, null, null, null, null);
				if (c_ifttt_Compass != null && c_ifttt_Compass.getCount() > 0) {
					c_ifttt_Compass.moveToFirst();
				}

				if (c_ifttt_Compass.getCount() > 0
						&& ori[0].indexOf("-999") == -1
						&& !msg.equals("0.0,-0.0,-0.0")) {
					while (!c_ifttt_Compass.isAfterLast()) {
						// Due while -N < yaw < N, where N is IFNORTHNUM read as an integer. With N
						// = 10, a yaw of 7.5 is due and a yaw of 10 is not. IFNORTHNUM must be a
						// whole number, or Integer.valueOf throws.
						if (Float.valueOf(ori[0]) < Integer
								.valueOf(c_ifttt_Compass.getString(c_ifttt_Compass
										.getColumnIndex("IFNORTHNUM")))
								&& Float.valueOf(ori[0]) > -Integer
										.valueOf(c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("IFNORTHNUM")))) {

							if (c_ifttt_Compass.getInt(c_ifttt_Compass
									.getColumnIndex("CHECKUSED")) == 0) {
								// UPDATE指北針CHECKUSED = 1
								UpdateCHECKUSEDState(
										c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("IFID")), 1);
								c_ifttt_Compass.moveToNext();
								continue;
							} else if (c_ifttt_Compass.getInt(c_ifttt_Compass
									.getColumnIndex("CHECKUSED")) == 1) {
								// UPDATE指北針CHECKUSED = 2
								UpdateCHECKUSEDState(
										c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("IFID")), 2);
							} else if (c_ifttt_Compass.getInt(c_ifttt_Compass
									.getColumnIndex("CHECKUSED")) == 2) {
								c_ifttt_Compass.moveToNext();
								continue;
							}
							// 執行設定結果
							if (D)
								Log.e("指北針",
										"成立");
							switch (Integer.valueOf(c_ifttt_Compass
									.getString(c_ifttt_Compass
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("THATBEETYPE")));
								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 3:

								Intent i_openURL = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(c_ifttt_Compass
														.getString(c_ifttt_Compass
																.getColumnIndex("THATURL"))));
								i_openURL
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_openURL);
								break;
							case 4:
								// 震動
								vibrator.vibrate(300);
								break;
							case 5:
								if (D)
									Log.e("ThatCommand",
											c_ifttt_Compass
													.getString(c_ifttt_Compass
															.getColumnIndex("THATCOMMAND")));
								String command = "";
								if (c_ifttt_Compass
										.getString(c_ifttt_Compass
												.getColumnIndex("THATSELFTYPE")) != null
										&& !"1".equals(c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATSELFTYPE")))) {
									char[] c = c_ifttt_Compass.getString(
											c_ifttt_Compass
													.getColumnIndex("THATCOMMAND"))
											.toCharArray();
									for (char item : c) {
										command += String.format("%02x", (int) item);
									}
									sendMessage("ACCEMT5EMT" + command);
								} else {
									command = c_ifttt_Compass
											.getString(c_ifttt_Compass
													.getColumnIndex("THATCOMMAND"));
									sendMessage("ACCEMT5EMT" + command);
								}
								break;
							case 7:
								sendMessage("ACCEMT7EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATNAVLAT"))
										+ "EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATNAVLON")));
								break;
							case 8:
								Intent i_call = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ c_ifttt_Compass
														.getString(c_ifttt_Compass
																.getColumnIndex("THATTEL"))));
								i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_call);
								break;
							case 9:
								sendMessage("ACCEMT9EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATMSG")));
								break;
							case 12:
								Log.e("AudioLink",
										"http://service.example/"
												+ CmorePaasApplication.paasId
												+ "/mp3/"
												+ c_ifttt_Compass
														.getString(c_ifttt_Compass
																.getColumnIndex("THATMP3")));
								sendMessage("ACCEMT12EMThttp://service.example/"
										+ CmorePaasApplication.paasId
										+ "/mp3/"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATMP3")));
								break;
							case 13:
								sendMessage("ACCEMT13EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATPUSH")));
								break;
							case 14:
								Intent i_tts = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://service.example/tts.php?maid="
												+ CmorePaasApplication.paasId
												+ "&id="
												+ c_ifttt_Compass
														.getString(c_ifttt_Compass
																.getColumnIndex("IFID"))));
								i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_tts);
								break;
							}
						}
						// The rule re-arms only beyond twice the half-width: with N = 10, yaw must
						// exceed 20 or fall below -20.
						if (Float.valueOf(ori[0]) > Integer
								.valueOf(c_ifttt_Compass.getString(c_ifttt_Compass
										.getColumnIndex("IFNORTHNUM"))) * 2
								|| Float.valueOf(ori[0]) < -Integer
										.valueOf(c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("IFNORTHNUM"))) * 2) {
							if (c_ifttt_Compass.getInt(c_ifttt_Compass
									.getColumnIndex("CHECKUSED")) == 0
									|| c_ifttt_Compass
											.getInt(c_ifttt_Compass
													.getColumnIndex("CHECKUSED")) == 1) {
								c_ifttt_Compass.moveToNext();
								continue;
							}
							// 執行設定[指北針]結果
							if (D)
								Log.e("指北針",
										"復歸");
							switch (Integer.valueOf(c_ifttt_Compass
									.getString(c_ifttt_Compass
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("THATBEETYPE")));

								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_Compass
												.getString(c_ifttt_Compass
														.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_Compass.getString(c_ifttt_Compass
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 12:
								sendMessage("ACCEMT12EMTCANCEL");
								break;
							}
							// UPDATE指北針CHECKUSED = 0
							UpdateCHECKUSEDState(
									c_ifttt_Compass.getString(c_ifttt_Compass
											.getColumnIndex("IFID")), 0);
						}
						c_ifttt_Compass.moveToNext();
					}
				}
				c_ifttt_Compass.close();
			}

			// Light rules compare the latest lux value against LIGHTSENSOR. LIGHTSENSORTYPE
			// chooses the direction and must be an integer string.
			if (haveuse_light == true) {
				Light = String.valueOf(light);
				Cursor c_ifttt_light = db_sensor
						.query(true, "BT_IFTTT", FIELDS,
								"IFTYPE==\"13\" AND LIGHTSENSOR!=\"\" AND LIGHTSENSORTYPE!=\"\"",
								null, null, null, null, null);
				if (c_ifttt_light != null && c_ifttt_light.getCount() > 0) {
					c_ifttt_light.moveToFirst();
				}

				if (c_ifttt_light.getCount() > 0
						&& Light.indexOf("-999") == -1) {
					while (!c_ifttt_light.isAfterLast()) {
						// A LIGHTSENSORTYPE other than 0 or 1 matches no case, and the rule is
						// only stepped past.
						switch (Integer.valueOf(c_ifttt_light
								.getString(c_ifttt_light
										.getColumnIndex("LIGHTSENSORTYPE")))) {
						case 1:
							// Type 1 is due below LIGHTSENSOR and re-arms only above twice that
							// value. With a threshold of 100, a reading of 40 is due and the rule
							// re-arms above 200.
							if (Float.valueOf(Light) < Float.valueOf(c_ifttt_light
									.getString(c_ifttt_light
											.getColumnIndex("LIGHTSENSOR")))) {
								if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE光源感測CHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("IFID")), 1);
									c_ifttt_light.moveToNext();
									continue;
								} else if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE光源感測CHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_light.moveToNext();
									continue;
								}
								// 執行設定
								if (D)
									Log.e("亮度",
											"小於成立");
								switch (Integer.valueOf(c_ifttt_light
										.getString(c_ifttt_light
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATBEETYPE")));

									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_light
														.getString(c_ifttt_light
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_light
											.getString(c_ifttt_light
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_light.getString(
												c_ifttt_light
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ACCEMT5EMT" + command);
									} else {
										command = c_ifttt_light
												.getString(c_ifttt_light
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ACCEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ACCEMT7EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ c_ifttt_light.getString(c_ifttt_light
															.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ACCEMT9EMT"
											+ c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("THATMP3")));
									sendMessage("ACCEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ACCEMT13EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							if (Float.valueOf(Light) > Float.valueOf(c_ifttt_light
									.getString(c_ifttt_light
											.getColumnIndex("LIGHTSENSOR"))) * 2) {
								if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_light.getInt(c_ifttt_light
												.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_light.moveToNext();
									continue;
								}
								if (D)
									Log.e("亮度",
											"小於復歸");
								switch (Integer.valueOf(c_ifttt_light
										.getString(c_ifttt_light
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ACCEMT12EMTCANCEL");
									break;
								}
								// UPDATE光源感測CHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_light.getString(c_ifttt_light
												.getColumnIndex("IFID")), 0);
							}
							break;
						case 0:
							// Type 0 is the reverse: due above LIGHTSENSOR and re-armed below half
							// of it. With a threshold of 100, it fires above 100 and re-arms under
							// 50.
							if (Float.valueOf(Light) > Float.valueOf(c_ifttt_light
									.getString(c_ifttt_light
											.getColumnIndex("LIGHTSENSOR")))) {
								if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE光源感測CHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("IFID")), 1);
									c_ifttt_light.moveToNext();
									continue;
								} else if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE光源感測CHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_light.moveToNext();
									continue;
								}
								// 執行設定
								if (D)
									Log.e("亮度",
											"大於成立");
								switch (Integer.valueOf(c_ifttt_light
										.getString(c_ifttt_light
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATBEETYPE")));

									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_light
														.getString(c_ifttt_light
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_light
											.getString(c_ifttt_light
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_light.getString(
												c_ifttt_light
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ACCEMT5EMT" + command);
									} else {
										command = c_ifttt_light
												.getString(c_ifttt_light
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ACCEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ACCEMT7EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ c_ifttt_light.getString(c_ifttt_light
															.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ACCEMT9EMT"
											+ c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("THATMP3")));
									sendMessage("ACCEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ACCEMT13EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_light
															.getString(c_ifttt_light
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							if (Float.valueOf(Light) < Float.valueOf(c_ifttt_light
									.getString(c_ifttt_light
											.getColumnIndex("LIGHTSENSOR"))) / 2) {
								if (c_ifttt_light.getInt(c_ifttt_light
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_light.getInt(c_ifttt_light
												.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_light.moveToNext();
									continue;
								}
								if (D)
									Log.e("亮度",
											"大於復歸");
								switch (Integer.valueOf(c_ifttt_light
										.getString(c_ifttt_light
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_light
													.getString(c_ifttt_light
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_light.getString(c_ifttt_light
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ACCEMT12EMTCANCEL");
									break;
								}
								// UPDATE光源感測CHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_light.getString(c_ifttt_light
												.getColumnIndex("IFID")), 0);
							}
							break;
						}

						c_ifttt_light.moveToNext();
					}
				}
				c_ifttt_light.close();
			}

			// Proximity rules compare no threshold. proximity holds 1 after a reading lower than
			// the one before it and 0 otherwise, and every IFTYPE 14 rule sees the same value.
			if (haveuse_prox == true) {
				Proximity = String.valueOf(proximity);
				Cursor c_ifttt_prox = db_sensor.query(true,
						"BT_IFTTT", FIELDS, "IFTYPE==\"14\"", null, null, null, null, null);
				if (c_ifttt_prox != null && c_ifttt_prox.getCount() > 0) {
					c_ifttt_prox.moveToFirst();
				}

				if (c_ifttt_prox.getCount() > 0
						&& Proximity.indexOf("-999") == -1) {
					while (!c_ifttt_prox.isAfterLast()) {
						// A value of 1 drives the due path and 0 the re-arm path. The listener
						// changes proximity only on a new reading, so each pass sees the same
						// value until the sensor reports again, which supplies the two due passes
						// the latch needs.
						switch (Integer.valueOf(Proximity)) {
						case -999:
							break;
						// Re-arm runs when the last change was not a decrease. States 0 and 1 are
						// skipped; state 2 runs the release step and resets to 0.
						case 0:
							if (c_ifttt_prox.getInt(c_ifttt_prox
									.getColumnIndex("CHECKUSED")) == 0
									|| c_ifttt_prox.getInt(c_ifttt_prox
											.getColumnIndex("CHECKUSED")) == 1) {
								c_ifttt_prox.moveToNext();
								continue;
							}
							// 執行設定復歸
							if (D)
								Log.e("接近", "復歸");
							switch (Integer.valueOf(c_ifttt_prox
									.getString(c_ifttt_prox
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATBEETYPE")));

								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 12:
								sendMessage("ACCEMT12EMTCANCEL");
								break;
							}

							// UPDATE近接CHECKUSED = 0
							UpdateCHECKUSEDState(
									c_ifttt_prox.getString(c_ifttt_prox
											.getColumnIndex("IFID")), 0);
							break;
						// After a decrease the rule steps through the latch like the other kinds:
						// 0 goes to 1 with no action, then 1 goes to 2 with the action.
						case 1:
							// UPDATE近接CHECKUSED = 1
							if (c_ifttt_prox.getInt(c_ifttt_prox
									.getColumnIndex("CHECKUSED")) == 0) {

								UpdateCHECKUSEDState(
										c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("IFID")), 1);
								c_ifttt_prox.moveToNext();
								continue;
							} else if (c_ifttt_prox.getInt(c_ifttt_prox
									.getColumnIndex("CHECKUSED")) == 1) {
								// UPDATE近接CHECKUSED = 2
								UpdateCHECKUSEDState(
										c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("IFID")), 2);
							} else if (c_ifttt_prox.getInt(c_ifttt_prox
									.getColumnIndex("CHECKUSED")) == 2) {
								c_ifttt_prox.moveToNext();
								continue;
							}
							// 執行設定成立
							if (D)
								Log.e("接近", "成立");
							switch (Integer.valueOf(c_ifttt_prox
									.getString(c_ifttt_prox
											.getColumnIndex("THATTYPE")))) {
							case 1:
								sendMessage("ACCEMT1EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATBEETYPE")));
								Log.v("bee_mode", c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATBEETYPE")));

								break;
							case 2:
								sendMessage("ACCEMT2EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATLIGHTTYPE")));
								Log.v("light_mode", c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATLIGHTTYPE")));
								break;
							case 3:

								Intent i_openURL = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(c_ifttt_prox
														.getString(c_ifttt_prox
																.getColumnIndex("THATURL"))));
								i_openURL
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_openURL);
								break;
							case 4:
								// 震動
								vibrator.vibrate(300);
								break;
							case 5:
								if (D)
									Log.e("ThatCommand",
											c_ifttt_prox
													.getString(c_ifttt_prox
															.getColumnIndex("THATCOMMAND")));
								String command = "";
								if (c_ifttt_prox
										.getString(c_ifttt_prox
												.getColumnIndex("THATSELFTYPE")) != null
										&& !"1".equals(c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATSELFTYPE")))) {
									char[] c = c_ifttt_prox.getString(
											c_ifttt_prox
													.getColumnIndex("THATCOMMAND"))
											.toCharArray();
									for (char item : c) {
										command += String.format("%02x", (int) item);
									}
									sendMessage("ACCEMT5EMT" + command);
								} else {
									command = c_ifttt_prox
											.getString(c_ifttt_prox
													.getColumnIndex("THATCOMMAND"));
									sendMessage("ACCEMT5EMT" + command);
								}
								break;
							case 7:
								sendMessage("ACCEMT7EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATNAVLAT"))
										+ "EMT"
										+ c_ifttt_prox
												.getString(c_ifttt_prox
														.getColumnIndex("THATNAVLON")));
								break;
							case 8:
								Intent i_call = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ c_ifttt_prox
														.getString(c_ifttt_prox
																.getColumnIndex("THATTEL"))));
								i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_call);
								break;
							case 9:
								sendMessage("ACCEMT9EMT"
										+ c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATMSG")));
								break;
							case 12:
								Log.e("AudioLink",
										"http://service.example/"
												+ CmorePaasApplication.paasId
												+ "/mp3/"
												+ c_ifttt_prox
														.getString(c_ifttt_prox
																.getColumnIndex("THATMP3")));
								sendMessage("ACCEMT12EMThttp://service.example/"
										+ CmorePaasApplication.paasId
										+ "/mp3/"
										+ c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATMP3")));
								break;
							case 13:
								sendMessage("ACCEMT13EMT"
										+ c_ifttt_prox.getString(c_ifttt_prox
												.getColumnIndex("THATPUSH")));
								break;
							case 14:
								Intent i_tts = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://service.example/tts.php?maid="
												+ CmorePaasApplication.paasId
												+ "&id="
												+ c_ifttt_prox
														.getString(c_ifttt_prox
																.getColumnIndex("IFID"))));
								i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i_tts);
								break;
							}
							break;
						}
						c_ifttt_prox.moveToNext();
					}
				}
				c_ifttt_prox.close();
			}

			// GPS rules run only when a fix has arrived since the last GPS pass. GPSisFixd is
			// cleared at the end of this block, so each fix is evaluated once and the latch needs
			// two separate fixes to act.
			if (LAT.equals("") == false && haveuse_gps == true
					&& GPSisFixd == true) {
				// 執行設定[GPS]結果
				Cursor c_ifttt_gps = db_sensor.query(true,
						"BT_IFTTT", FIELDS,
						"IFTYPE==\"2\" AND IFX!=\"\" AND IFY!=\"\" AND INOUT!=\"\"",
						null, null, null, null, null);
				if (c_ifttt_gps != null && c_ifttt_gps.getCount() > 0) {
					c_ifttt_gps.moveToFirst();
				}

				if (c_ifttt_gps.getCount() > 0) {
					while (!c_ifttt_gps.isAfterLast()) {
						// IFY is used as the target latitude and IFX as its longitude, and both
						// must parse as doubles.
						Location here = new Location("reverseGeocoded");
						Location there = new Location("reverseGeocoded");
						here.setLatitude(Double.parseDouble(LAT));
						here.setLongitude(Double.parseDouble(LON));
						there.setLatitude(Double.parseDouble(c_ifttt_gps
								.getString(c_ifttt_gps.getColumnIndex("IFY"))));
						there.setLongitude(Double.parseDouble(c_ifttt_gps
								.getString(c_ifttt_gps.getColumnIndex("IFX"))));
						// distanceTo returns metres as a float, which is truncated here to whole
						// metres. It is compared with IFNUM, an integer radius in metres.
						distance = (int) here.distanceTo(there);
						switch (Integer.valueOf(c_ifttt_gps
								.getString(c_ifttt_gps
										.getColumnIndex("INOUT")))) {
						// INOUT 0 is due outside the radius (distance above IFNUM) and re-arms
						// inside it. With IFNUM 200, a fix 250 m away is due and a fix at 150 m
						// re-arms. A distance exactly equal to IFNUM counts as neither.
						case 0:
							if (distance > Integer
									.valueOf(c_ifttt_gps.getString(c_ifttt_gps
											.getColumnIndex("IFNUM")))) {
								if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE GPSCHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("IFID")), 1);
									c_ifttt_gps.moveToNext();
									continue;
								} else if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE GPSCHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_gps.moveToNext();
									continue;
								}
								// 執行設定成立
								if (D)
									Log.e("GPS", "成立");
								switch (Integer.valueOf(c_ifttt_gps
										.getString(c_ifttt_gps
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_gps
														.getString(c_ifttt_gps
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_gps
											.getString(c_ifttt_gps
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_gps.getString(
												c_ifttt_gps
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ACCEMT5EMT" + command);
									} else {
										command = c_ifttt_gps
												.getString(c_ifttt_gps
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ACCEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ACCEMT7EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ c_ifttt_gps.getString(c_ifttt_gps
															.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ACCEMT9EMT"
											+ c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("THATMP3")));
									sendMessage("ACCEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ACCEMT13EMT"
											+ c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							// UPDATE GPSCHECKUSED = 0
							if (distance < Integer
									.valueOf(c_ifttt_gps.getString(c_ifttt_gps
											.getColumnIndex("IFNUM")))) {
								if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_gps.getInt(c_ifttt_gps
												.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_gps.moveToNext();
									continue;
								}
								// 執行設定[GPS]結果
								if (D)
									Log.e("GPS", "復歸");
								switch (Integer.valueOf(c_ifttt_gps
										.getString(c_ifttt_gps
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ACCEMT12EMTCANCEL");
									break;
								}
								// UPDATE GPSCHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_gps.getString(c_ifttt_gps
												.getColumnIndex("IFID")), 0);
							}
							break;
						// INOUT 1 mirrors INOUT 0: it is due inside the radius and re-armed
						// outside it. Any other INOUT value only advances the cursor.
						case 1:
							if (distance < Integer
									.valueOf(c_ifttt_gps.getString(c_ifttt_gps
											.getColumnIndex("IFNUM")))) {
								if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 0) {
									// UPDATE GPSCHECKUSED = 1
									UpdateCHECKUSEDState(
											c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("IFID")), 1);
									c_ifttt_gps.moveToNext();
									continue;
								} else if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 1) {
									// UPDATE GPSCHECKUSED = 2
									UpdateCHECKUSEDState(
											c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("IFID")), 2);
								} else if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 2) {
									c_ifttt_gps.moveToNext();
									continue;
								}
								// 執行設定成立
								if (D)
									Log.e("GPS", "成立");
								switch (Integer.valueOf(c_ifttt_gps
										.getString(c_ifttt_gps
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 3:

									Intent i_openURL = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("THATURL"))));
									i_openURL
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_openURL);
									break;
								case 4:
									// 震動
									vibrator.vibrate(300);
									break;
								case 5:
									if (D)
										Log.e("ThatCommand",
												c_ifttt_gps
														.getString(c_ifttt_gps
																.getColumnIndex("THATCOMMAND")));
									String command = "";
									if (c_ifttt_gps
											.getString(c_ifttt_gps
													.getColumnIndex("THATSELFTYPE")) != null
											&& !"1".equals(c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATSELFTYPE")))) {
										char[] c = c_ifttt_gps.getString(
												c_ifttt_gps
														.getColumnIndex("THATCOMMAND"))
												.toCharArray();
										for (char item : c) {
											command += String
													.format("%02x", (int) item);
										}
										sendMessage("ACCEMT5EMT" + command);
									} else {
										command = c_ifttt_gps
												.getString(c_ifttt_gps
														.getColumnIndex("THATCOMMAND"));
										sendMessage("ACCEMT5EMT" + command);
									}
									break;
								case 7:
									sendMessage("ACCEMT7EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATNAVLAT"))
											+ "EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATNAVLON")));
									break;
								case 8:
									Intent i_call = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ c_ifttt_gps.getString(c_ifttt_gps
															.getColumnIndex("THATTEL"))));
									i_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_call);
									break;
								case 9:
									sendMessage("ACCEMT9EMT"
											+ c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATMSG")));
									break;
								case 12:
									Log.e("AudioLink",
											"http://service.example/"
													+ CmorePaasApplication.paasId
													+ "/mp3/"
													+ c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("THATMP3")));
									sendMessage("ACCEMT12EMThttp://service.example/"
											+ CmorePaasApplication.paasId
											+ "/mp3/"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATMP3")));
									break;
								case 13:
									sendMessage("ACCEMT13EMT"
											+ c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATPUSH")));
									break;
								case 14:
									Intent i_tts = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://service.example/tts.php?maid="
													+ CmorePaasApplication.paasId
													+ "&id="
													+ c_ifttt_gps
															.getString(c_ifttt_gps
																	.getColumnIndex("IFID"))));
									i_tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i_tts);
									break;
								}
							}
							// UPDATE GPSCHECKUSED = 0
							if (distance > Integer
									.valueOf(c_ifttt_gps.getString(c_ifttt_gps
											.getColumnIndex("IFNUM")))) {
								if (c_ifttt_gps.getInt(c_ifttt_gps
										.getColumnIndex("CHECKUSED")) == 0
										|| c_ifttt_gps.getInt(c_ifttt_gps
												.getColumnIndex("CHECKUSED")) == 1) {
									c_ifttt_gps.moveToNext();
									continue;
								}
								// 執行設定[GPS]結果
								if (D)
									Log.e("GPS", "復歸");
								switch (Integer.valueOf(c_ifttt_gps
										.getString(c_ifttt_gps
												.getColumnIndex("THATTYPE")))) {
								case 1:
									sendMessage("ACCEMT1EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATBEETYPE")));
									Log.v("bee_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATBEETYPE")));
									break;
								case 2:
									sendMessage("ACCEMT2EMT"
											+ c_ifttt_gps
													.getString(c_ifttt_gps
															.getColumnIndex("THATLIGHTTYPE")));
									Log.v("light_mode", c_ifttt_gps.getString(c_ifttt_gps
													.getColumnIndex("THATLIGHTTYPE")));
									break;
								case 12:
									sendMessage("ACCEMT12EMTCANCEL");
									break;
								}
								// UPDATE GPSCHECKUSED = 0
								UpdateCHECKUSEDState(
										c_ifttt_gps.getString(c_ifttt_gps
												.getColumnIndex("IFID")), 0);
							}
							break;
						}

						c_ifttt_gps.moveToNext();
					}
				}
				c_ifttt_gps.close();
				// Clearing the flag also makes the next upload leave out the position until
				// another fix arrives.
				GPSisFixd = false;
			}
			// The one-second sleep sets the pace of uploads and of every latch. An interrupt only
			// cuts this sleep short; only the stop field ends the loop.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleanup runs once after the loop. The databases are closed first, then the listeners
		// recorded by the haveuse_ flags are unregistered and their HandlerThreads quit.
		db_sensor.close();
		db_ifttt.close();
		if (sm != null) {
			if (haveuse_acc == true) {
				sm.unregisterListener(accelerationListener);
			}
			if (haveuse_ori == true || haveuse_compass == true) {
				sm.unregisterListener(magneticListener);
			}
			if (haveuse_light == true) {
				sm.unregisterListener(lightListener);
			}
			if (haveuse_prox == true) {
				sm.unregisterListener(proximityListener);
			}
			sm = null;
		}
		if (haveuse_gps == true) {
			// lm is non-null here, because haveuse_gps stays true only when the provider was
			// enabled and lm was kept.
			lm.removeUpdates(mll);
		}
		if (mHandlerThread != null)
			mHandlerThread.quit();
		if (mHandlerThread2 != null)
			mHandlerThread2.quit();
		if (mHandlerThread3 != null)
			mHandlerThread3.quit();
		if (mHandlerThread4 != null)
			mHandlerThread4.quit();
		// The tone generator is released through handler2, so the release runs on the same thread
		// as showTime3 and after anything already due on that queue. Any pending beep repeat is
		// removed first.
		handler2.post(new Runnable() {
			public void run() {
				handler2.removeCallbacks(showTime3);
				tonegenerator.release();
			}
		});
	}

	/**
	 * Every handler message carries its text under the key msg in the message's data Bundle.
	 * obtainMessage ties the message to handler, so sendMessage queues it on that handler's
	 * thread.
	 */
	private void sendMessage(String msg) {
		Message message = handler.obtainMessage();
		message.getData().putString("msg", msg);
		handler.sendMessage(message);
	}

	/*
	 * Keeps the latest GPS fix
	 */
	private class MyLocationListener implements LocationListener {

		/**
		 * Runs on the looper thread used at registration and publishes the fix as strings. run()
		 * parses LAT and LON back with Double.parseDouble and uses GPSisFixd to tell a fresh fix
		 * from one already evaluated.
		 */
		public void onLocationChanged(Location loc) {
			LocationString = "GPSEMT" + String.valueOf(loc.getLatitude())
					+ "EMT" + String.valueOf(loc.getLongitude());
			LAT = String.valueOf(loc.getLatitude());
			LON = String.valueOf(loc.getLongitude());
			GPSisFixd = true;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
			Log.v("GPS onProviderEnabled", provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("GPS onStatusChanged", provider);
		}

	}

	/**
	 * Estimates linear acceleration by subtracting a low-pass gravity estimate from each reading,
	 * and keeps the magnitude in currentAcceleration.
	 */
	SensorEventListener accelerationListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {

			// gravity follows the raw reading with a weight of 0.2 per sample. Starting from
			// gravity x = 0, a reading of 1 makes gravity x 0.2, leaving a linear part of 0.8.
			gravity[0] = alpha * gravity[0] + (1 - alpha)
					* sensorEvent.values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha)
					* sensorEvent.values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha)
					* sensorEvent.values[2];
			// The first reading overwrites the blend so the filter starts at the measured gravity
			// instead of at zero. That first sample therefore yields a linear acceleration of 0.
			if (!gravitySeeded) {
				gravity[0] = sensorEvent.values[0];
				gravity[1] = sensorEvent.values[1];
				gravity[2] = sensorEvent.values[2];
				gravitySeeded = true;
			}

			xAcceleration = sensorEvent.values[0] - gravity[0];
			yAcceleration = sensorEvent.values[1] - gravity[1];
			zAcceleration = sensorEvent.values[2] - gravity[2];
			// G is the length of the linear acceleration vector in m/s². With components 0.6, 0
			// and 0.8 it is 1.0.
			G = Math.sqrt(
					Math.pow(Math.abs(xAcceleration), 2)
							+ Math.pow(Math.abs(zAcceleration), 2)
							+ Math.pow(Math.abs(yAcceleration), 2)
					);
			// Magnitudes under 0.2 are treated as rest and recorded as 0.
			if (G < 0.2)
				G = 0;

			currentAcceleration = G;
			// maxAcceleration keeps the largest magnitude seen since construction. It starts at
			// -999, so the first reading always replaces it.
			if (currentAcceleration > maxAcceleration) {
				maxAcceleration = currentAcceleration;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Receives both accelerometer and magnetometer events and, on each event, recomputes yaw,
	 * pitch and roll from the latest pair.
	 */
	SensorEventListener magneticListener = new SensorEventListener() {// 方向感測器

		@Override
		public void onSensorChanged(SensorEvent e) {
			// Copies are kept because the event's values array may be reused by the framework
			// after the callback returns.
			if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerationValues = e.values.clone();
			if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				magneticValues = e.values.clone();
			// getRotationMatrix leaves rotate unchanged when it cannot build a matrix, such as
			// while one input is still all zeros. The angles then repeat the previous result.
			SensorManager.getRotationMatrix(rotate, null, accelerationValues,
					magneticValues);
			// getOrientation gives radians: azimuth from -π to π, pitch from -π/2 to π/2 and roll
			// from -π to π. The conversions below turn them into the degree ranges that the rule
			// thresholds use.
			SensorManager.getOrientation(rotate, values);
			Yaw = (float) Math.toDegrees(values[0]); // 水平方向轉的角度
			Pitch = (float) Math.toDegrees(values[1]);// 上下轉動的角度
			Roll = (float) Math.toDegrees(values[2]); // 左右轉動的角度

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Stores the first value of each light event, the ambient level in lux, replacing the -999
	 * start value.
	 */
	SensorEventListener lightListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			light = event.values[0];
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Turns raw distance readings into a direction. The first reading only seeds lastVal; from the
	 * second on, proximity is 1 when the value dropped and 0 when it rose or stayed the same. For
	 * example, 5 then 0 gives 1, and a following 5 gives 0.
	 */
	SensorEventListener proximityListener = new SensorEventListener() {// 距離
		@Override
		public void onSensorChanged(SensorEvent event) {

			thisVal = event.values[0];
			if (lastVal == -999) {
				lastVal = thisVal;
			} else {
				if (thisVal < lastVal)
					proximity = 1;
				else
					proximity = 0;
				lastVal = thisVal;
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Plays a beep pattern on handler2: type 1 gives one beep, type 2 gives two, and types 3 and 4
	 * switch a continuous series on and off on alternate calls. Any other number leaves beenum as
	 * the previous call set it. bee_type must be an integer string.
	 */
	public void bee_mode(String bee_type){
		bee_count = 1;
		switch (Integer.valueOf(bee_type)) {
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
		// In silent or vibrate mode, as sampled at construction, no tone is queued and only a
		// toast is shown.
		if (noSound == false) {
			// For the continuous value 300, each call flips bee_continuous: the first call starts
			// the series, and the next removes the pending repeat, which stops it.
			if(beenum == 300){
				if(bee_continuous == false){
					bee_continuous = true;
					handler2.post(showTime3);
				}else{
					bee_continuous = false;
					handler2.removeCallbacks(showTime3);
				}
			}else
				handler2.post(showTime3);
		} else {
			Toast.makeText(context,
					"目前為靜音模式,不便發出聲響!!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Plays one 200 ms DTMF tone per run and reschedules itself every 500 ms until bee_count
	 * reaches beenum.
	 */
	private Runnable showTime3 = new Runnable() {

		@Override
		public void run() {
			Log.i("逼逼聲", "逼逼聲");
			tonegenerator.startTone(ToneGenerator.TONE_DTMF_1, 200); // 嗶聲0.2秒
			// Trace for beenum 2: run 1 plays a tone, count 1 differs, so it reposts and the count
			// becomes 2. Run 2 plays a tone, the count equals 2, so it stops and the count becomes
			// 3. In continuous mode the series also ends on its own after 300 tones, about 150
			// seconds. If continuous mode is off while the value is 300, the counter is reset
			// instead of reposting.
			if (bee_count != beenum) {
				if (bee_continuous==true || beenum != 300)
					handler2.postDelayed(this, 500); // 0.5秒的延遲後執行這段程式
				else
					bee_count = 1;
			}
			bee_count++;
		}

	};

	/**
	 * Switches the camera flash through handler2. A first call starts a steady light for type "1"
	 * or a 300 ms flicker for any other type, and the next call stops it and releases the camera.
	 * The stopping call removes only the runnable that matches its own light_type, so a flicker is
	 * cancelled only by a call with a type other than "1".
	 */
	public void light_mode(String light_type) {
		Utils.logThread();
		Log.e("light_mode", "light_mode");
		// Devices without a camera flash get a toast, and no state changes.
		haveLight = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		if (haveLight) {
			try {
				// Of these build values, MODEL is the one kept, in model. Both flash runnables
				// branch on it, and it is set just before either runnable is posted.
				String BOARD = android.os.Build.BOARD;
				String BRAND = android.os.Build.BRAND;
				String CPU_ABI = android.os.Build.CPU_ABI;
				String DEVICE = android.os.Build.DEVICE;
				String DISPLAY = android.os.Build.DISPLAY;
				String FINGERPRINT = android.os.Build.FINGERPRINT;
				String HOST = android.os.Build.HOST;
				String ID = android.os.Build.ID;
				String MANUFACTURER = android.os.Build.MANUFACTURER;
				model = android.os.Build.MODEL;
				String PRODUCT = android.os.Build.PRODUCT;
				String TAGS = android.os.Build.TAGS;
				String TYPE = android.os.Build.TYPE;
				String USER = android.os.Build.USER;

				String VERSION = android.os.Build.VERSION.RELEASE;
				String deviceInfo = "BOARD=" + BOARD + "\nBRAND=" + BRAND
						+ "\nCPU_ABI=" + CPU_ABI + "\nDEVICE=" + DEVICE
						+ "\nDISPLAY=" + DISPLAY + "\nFINGERPRINT=" + FINGERPRINT
						+ "\nHOST=" + HOST + "\nID=" + ID + "\nMANUFACTURER="
						+ MANUFACTURER + "\nMODEL=" + model + "\nPRODUCT="
						+ PRODUCT + "\nTAGS=" + TAGS + "\nTYPE=" + TYPE
						+ "\nUSER=" + USER + "\nVERSION=" + VERSION;
				if(light_continuous==false){
					if ("1".equals(light_type))
						handler2.post(showTime);
					else
						handler2.post(showTime2);
					light_continuous = true;
				}else{
					if ("1".equals(light_type))
						handler2.removeCallbacks(showTime);
					else
						handler2.removeCallbacks(showTime2);
					// Releasing the camera here frees it and lets the next start open it again,
					// since both runnables open it only when mCamera is null.
					if (mCamera != null) {
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
					light_flicker = false;
					light_continuous = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "沒閃光燈不支援此功能!!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Turns the flash on once and does not repost itself, so the light stays on until light_mode
	 * is called again and releases the camera. For one hard-coded model string it sets flash mode
	 * on, starts preview and autofocus, then sets flash mode off; every other device gets preview
	 * plus torch mode.
	 */
	private Runnable showTime = new Runnable() {

		@Override
		public void run() {
			Log.i("閃光燈1", "閃光燈1");

			if (mCamera == null) {
				mCamera = Camera.open();
			}
			if (model.equals("GT-P1000")) {
				Parameters params = mCamera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_ON);
				mCamera.setParameters(params);
				mCamera.startPreview();
				mCamera.autoFocus(new AutoFocusCallback() {

					@Override
					// 自動對焦
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
				Parameters param1 = mCamera.getParameters();
				param1.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(param1);
			} else {
				mCamera.startPreview();
				Parameters p = mCamera.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(p);
			}	
		}
	};
	
	/**
	 * Flickers by alternating on each run, 300 ms apart. One run opens the camera and lights it as
	 * showTime does; the next stops preview and releases the camera. The result is 300 ms on and
	 * 300 ms off until light_mode removes the runnable.
	 */
	private Runnable showTime2 = new Runnable() {

		@Override
		public void run() {
			Log.i("閃光燈2", "閃光燈2");
			if (light_flicker == false) {
				light_flicker = true;
				if (mCamera == null) {
					mCamera = Camera.open();
				}
				if (model.equals("GT-P1000")) {
					Parameters params = mCamera.getParameters();
					params.setFlashMode(Parameters.FLASH_MODE_ON);
					mCamera.setParameters(params);
					mCamera.startPreview();
					mCamera.autoFocus(new AutoFocusCallback() {

						@Override
						// 自動對焦
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
					Parameters param1 = mCamera.getParameters();
					param1.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(param1);
				} else {
					mCamera.startPreview();
					Parameters p = mCamera.getParameters();
					p.setFlashMode(Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(p);
				}
			} else if (light_flicker == true) {
				// The off phase clears the flag first, so the next run takes the lighting branch
				// and reopens the camera.
				light_flicker = false;
				mCamera.stopPreview();
				// 如果打開了照相機就釋放,不然會有異常
				// 只有釋放了mcamera才會被其他應用使用
				mCamera.release();
				mCamera = null;
			}
			// Reposting itself keeps the flicker going. Only the removeCallbacks call in
			// light_mode stops it.
			handler2.postDelayed(this, 300); // 0.3秒的延遲後執行這段程式
		}

	};
	
	/**
	 * Posts one sensor snapshot string as a form in the background, with the application's paasId
	 * as maid and the snapshot as num.
	 */
	private class UploadSensorTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String responseMessage = "";

			try {
				// Post to Server
				String postUrl = "http://service.example/connect_save_phone2.php";

				// The response body is only logged and nothing parses it, so any reply that does
				// not throw counts as success.
				Log.i("執行結果", HttpUtils
						.doHttpFormPost(
								postUrl,
								new HttpUtils.Map()
										.with("maid",
												CmorePaasApplication.paasId)
										.with("num", params[0])).responseBody);
				// The result is "1" when the post returns and "-1" when anything throws.
				// onPostExecute does not branch on it.
				responseMessage = "1";
			} catch (Exception e) {
				e.printStackTrace();
				responseMessage = "-1";
			}

			return responseMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.logThread();
		}
	}

	/**
	 * Writes the latch state for a rule by IFID, with the id bound as a query parameter. Every row
	 * sharing that IFID is updated, and an unknown IFID changes nothing.
	 */
	public void UpdateCHECKUSEDState(String IFID, int checkusedstate) {
		ContentValues newRow = new ContentValues();
		newRow.put("CHECKUSED", checkusedstate);
		db_sensor.update("BT_IFTTT", newRow, "IFID=?", new String[] { IFID });
	}
}
