/*
 * Defines the schema of a local SQLite database file and manages its lifecycle through Android's
 * SQLiteOpenHelper. The constructor only registers the file name and version. The framework then
 * calls onCreate or onUpgrade lazily, on the first getWritableDatabase or getReadableDatabase
 * call. onCreate runs the fourteen CREATE TABLE strings in order. onUpgrade drops those same
 * fourteen tables and calls onCreate, so every stored row is lost on any upgrade. Both paths set
 * the public NewVersion flag, which lets callers tell that they are now looking at a freshly
 * built, empty schema.
 */
package com.altatix.cmorepaas.legacies.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB_CmoreIO_IFTTT extends SQLiteOpenHelper
{
	
	/**
	 * The file lives in the app's database directory. Renaming it makes the helper create a new
	 * file and leave the old one untouched.
	 */
	private static final String DATABASE_NAME = "cmoreio_ifttt.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A device holding 32
	 * while this is 33 gets onUpgrade(db, 32, 33), which wipes all tables. A stored value above
	 * this one goes to onDowngrade, which is not overridden here and throws by default.
	 */
	private static final int DATABASE_VERSION = 33;

	/**
	 * Starts false and is only ever set to true, by onCreate or onUpgrade. Those run on the first
	 * database access, not in the constructor, so reading the flag before that access returns
	 * false even on a fresh install.
	 */
	public boolean NewVersion = false;

	// 設定資料庫初始化字元
    final String INIT_TABLE1 = "CREATE TABLE BT_IFTTT (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
        	"IFID CHAR, IFX CHAR, IFY CHAR, IFNUM CHAR, TITLENAME CHAR, IFNORTHNUM CHAR, "+
            "IFGYRO CHAR, IFACCNUM CHAR, THATBEETYPE CHAR, THATLIGHTTYPE CHAR, THATURL CHAR, "+
    		"INOUT CHAR, IFCOUNTDOWNNUM CHAR, IFCOUNTNUM CHAR, THATPROCESSING CHAR, THATNAVLAT CHAR, "+
            "THATNAVLON CHAR, THATTEL CHAR, THATMSG CHAR, THATYOUTUBE CHAR, THATMP3 CHAR, "+
    		"IFDEVICE CHAR, IFTYPE CHAR, IFDEVICEID CHAR, " +
            "THATCOMMAND CHAR," +
            "THAT_COMMAND_2 CHAR," +
            "THAT_COMMAND_3 CHAR," +
            "THAT_COMMAND_4 CHAR," +
            "THAT_COMMAND_5 CHAR," +
            "THAT_COMMAND_T CHAR," +
            "IF_WIFI_SSID CHAR," +
            "IF_WIFI_IP CHAR," +
            "IF_WIFI_PWD CHAR," +
            "IF_WIFI_PORT CHAR," +
            "CHECK_NUM CHAR," +
            "CHECK_LOGIC CHAR," +
            "CHECK_VALUE CHAR," +
            "THATSELFTYPE CHAR," +
            "THATTYPE CHAR," +
            "THATHEAD CHAR," +
            "THATFOOT CHAR," +
            "THATSTART CHAR," +
            "THATINTERVAL CHAR," +
            "THATEND CHAR," +
            "THATSELECTTYPE CHAR," +
            //_if date 1
            "MDATE1 CHAR," +
            "HOUR CHAR," +
            "MIN CHAR," +
            "SEC CHAR," +
            "TEMPETYPE CHAR," +
            "TEMPERATURE CHAR," +
            "PHOTOTYPE CHAR," +
            "PHOTO CHAR," +
            //_if date 2
            "IFTYPE2 CHAR," +
            "MDATE2 CHAR," +
            "HOUR2 CHAR," +
            "MIN2 CHAR," +
            "SEC2 CHAR," +
            "TEMPETYPE2 CHAR," +
            "TEMPERATURE2 CHAR," +
            "PHOTOTYPE2 CHAR," +
            "PHOTO2 CHAR," +
            //_if date 3
            "IFTYPE3 CHAR," +
            "MDATE3 CHAR," +
            "HOUR3 CHAR," +
            "MIN3 CHAR," +
            "SEC3 CHAR," +
            "TEMPETYPE3 CHAR," +
            "TEMPERATURE3 CHAR," +
            "PHOTOTYPE3 CHAR," +
            "PHOTO3 CHAR,"+
			//add logic value
			"P1VALUE CHAR DEFAULT '', " +
			"P1 CHAR DEFAULT '', " +
			"P2VALUE CHAR DEFAULT '', " +
			"P2 CHAR DEFAULT '', " +
			"P3VALUE CHAR DEFAULT '', " +
			"P3 CHAR DEFAULT '', " +
			"P4VALUE CHAR DEFAULT '', " +
			"P4 CHAR DEFAULT '', " +
			"P5VALUE CHAR DEFAULT '', " +
			"P5 CHAR DEFAULT '', " +
			"P6VALUE CHAR DEFAULT '', " +
			"P6 CHAR DEFAULT '', " +
			"P7VALUE CHAR DEFAULT '', " +
			"P7 CHAR DEFAULT '', " +
			"P8VALUE CHAR DEFAULT '', " +
			"P8 CHAR DEFAULT '', " +
			"P9VALUE CHAR DEFAULT '', " +
			"P9 CHAR DEFAULT '', " +
			"P10VALUE CHAR DEFAULT '', " +
			"P10 CHAR DEFAULT '', " +
			"CHECKUSED INTEGER DEFAULT 0, " +
			"LIGHTSENSORTYPE CHAR," +
			"LIGHTSENSOR CHAR,"+
			"THATPUSH CHAR,"+
			"BEEUSED INTEGER DEFAULT 0, " +
			"LIGHTUSED INTEGER DEFAULT 0, " +
			"COR CHAR, " +
			"DLL_FACID CHAR, " +
			"DLL_CIOID CHAR, " +
			"DLL_COLUMNID CHAR, " +
			"DLL_EQU CHAR, " +
			"DLL_VALUE CHAR, " +
			"DLL_THAT_FACID CHAR, " +
			"DLL_COMMAND CHAR, "+
			"DLL_THAT_DLLPARA CHAR"+
			");";

        // 設定資料庫初始化字元
        final String INIT_TABLE2 = "CREATE TABLE BT_CMOREIO (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CID CHAR, " + "DEVICEID CHAR, " + "START CHAR, " + "END CHAR, "
                + "LINK CHAR, " + "UPLOAD CHAR," +
				"WIFI_SSID CHAR," +
				"WIFI_IP CHAR," +
				"WIFI_PWD CHAR," +
				"WIFI_PORT CHAR" +
				");";

        // 設定資料庫初始化字元
        final String INIT_TABLE3 = "CREATE TABLE BT_CMOREIO_FIELD (_id INTEGER PRIMARY KEY AUTOINCREMENT, FIELDORDER INTEGER, "
                + "CID CHAR, " + "DEVICEID CHAR, " + "FIELDNAME CHAR, " + "FIELDANAL CHAR, "
                + "FIELDPSC CHAR, " + "BT CHAR" + ");";


        // 設定資料庫初始化字元
        final String INIT_TABLE4= "CREATE TABLE BT_CMOREIO_ARDUINO (_id INTEGER PRIMARY KEY AUTOINCREMENT, CID CHAR, " +
                        "ARDUINO_01 CHAR DEFAULT '', " +
                        "ARDUINO_02 CHAR DEFAULT '', " +
                        "ARDUINO_03 CHAR DEFAULT '', " +
                        "ARDUINO_04 CHAR DEFAULT '', " +
                        "ARDUINO_05 CHAR DEFAULT '', " +
                        "ARDUINO_06 CHAR DEFAULT '', " +
                        "ARDUINO_07 CHAR DEFAULT '', " +
                        "ARDUINO_08 CHAR DEFAULT '', " +
                        "ARDUINO_09 CHAR DEFAULT '', " +
                        "ARDUINO_10 CHAR DEFAULT '', " +
						"SAVE_TIME CHAR DEFAULT ''" +
                        ");";

		// 設定資料庫初始化字元
		final String INIT_TABLE5= "CREATE TABLE TABLE_IFTTT_CHECK (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"IFID CHAR, "+
				"TIME CHAR, "+
				"P1VALUE CHAR DEFAULT '', " +
				"P1 CHAR DEFAULT '', " +
				"P2VALUE CHAR DEFAULT '', " +
				"P2 CHAR DEFAULT '', " +
				"P3VALUE CHAR DEFAULT '', " +
				"P3 CHAR DEFAULT '', " +
				"P4VALUE CHAR DEFAULT '', " +
				"P4 CHAR DEFAULT '', " +
				"P5VALUE CHAR DEFAULT '', " +
				"P5 CHAR DEFAULT '', " +
				"P6VALUE CHAR DEFAULT '', " +
				"P6 CHAR DEFAULT '', " +
				"P7VALUE CHAR DEFAULT '', " +
				"P7 CHAR DEFAULT '', " +
				"P8VALUE CHAR DEFAULT '', " +
				"P8 CHAR DEFAULT '', " +
				"P9VALUE CHAR DEFAULT '', " +
				"P9 CHAR DEFAULT '', " +
				"P10VALUE CHAR DEFAULT '', " +
				"P10 CHAR DEFAULT '', " +
				"COR CHAR," +
				"THATTYPE CHAR," +
				"THATBEETYPE CHAR," +
				"THATLIGHTTYPE CHAR," +
				"THATCOMMAND CHAR," +
				"THATSELFTYPE CHAR," +
				"THATURL CHAR," +
				"THATNAVLAT CHAR," +
				"THATNAVLON CHAR," +
				"THATTEL CHAR," +
				"THATMSG CHAR," +
				"THATMP3 CHAR," +
				"CHECKUSED INTEGER DEFAULT 0, " +
				"BEEUSED INTEGER DEFAULT 0, " +
				"LIGHTUSED INTEGER DEFAULT 0, " +
				"THATPUSH CHAR"+
				");";

        /**
         * As in the tables above, columns declared CHAR get SQLite TEXT affinity, so numbers
         * written to them are kept as text. A column without DEFAULT reads back as NULL when an
         * insert omits it, while a column with a DEFAULT clause gets that default.
         */
        final String INIT_TABLE6= "CREATE TABLE TABLE_SMARTROOM (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "SRID CHAR, " +
                "SRTITLE CHAR, " +
                "DEVICEID CHAR, " +
                "SROPEN CHAR, " +
                "SROPENTYPE CHAR," +
                "SRCLOSE CHAR," +
                "SRCLOSETYPE CHAR,"+
				"SRGROUP CHAR" +
                ");";

        /**
         * SRGROUP in TABLE_SMARTROOM is a plain CHAR column with no foreign key to this table.
         * Nothing in the schema keeps room rows and group rows consistent.
         */
        final String INIT_TABLE7= "CREATE TABLE TABLE_SMARTROOMGROUP (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SRGID CHAR, " +
                "SRGTITLE CHAR," +
				"SRGCATEGORY CHAR"+
				");";

        //add for device
		final String INIT_TABLE8 = "CREATE TABLE TABLE_ACC (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"ACC_X CHAR, " +
				"ACC_Y CHAR," +
				"ACC_Z CHAR," +
				"ACC_CURRENT CHAR," +
				"ACC_START CHAR," +
				"ACC_TIME CHAR" +
				");";

		/**
		 * Same shape as TABLE_ACC but without a current-value column.
		 */
		final String INIT_TABLE9 = "CREATE TABLE TABLE_ORI (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ORI_X CHAR, " +
                "ORI_Y CHAR," +
                "ORI_Z CHAR," +
				"ORI_START CHAR," +
				"ORI_TIME CHAR" +
                ");";

		/**
		 * Speed, bearing and accuracy sit beside the three coordinates in one row, all stored as
		 * text.
		 */
		final String INIT_TABLE10 = "CREATE TABLE TABLE_GPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"GPS_X CHAR, " +
				"GPS_Y CHAR," +
				"GPS_Z CHAR," +
				"GPS_START CHAR," +
				"GPS_TIME CHAR," +
				"GPS_SPEED CHAR," +
				"GPS_BEARING CHAR," +
				"GPS_ACCURACY CHAR" +
				");";

		final String INIT_TABLE11 = "CREATE TABLE TABLE_PHOTO (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"PHOTO_TIME CHAR, " +
				"PHOTO_NAME CHAR," +
				"PHOTO_URL CHAR" +
				");";

		/**
		 * SENSOR_INTERVAL has INTEGER affinity with default 0, unlike the CHAR size columns beside
		 * it.
		 */
		final String INIT_TABLE12 = "CREATE TABLE TABLE_SETTING (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"PHONE_WIDTH CHAR," +
				"PHONE_HEIGHT CHAR,"+
				"SENSOR_INTERVAL INTEGER DEFAULT 0" +
				");";

        /**
         * THREAD_RUN and THREAD_INTERVAL are CHAR, so flags and intervals stored here come back as
         * strings and must be parsed by readers.
         */
        final String INIT_TABLE13 = "CREATE TABLE TABLE_CMOREDLL (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "CMOREDLL_ID CHAR," +
                "THREAD_RUN CHAR,"+
				"THREAD_INTERVAL CHAR,"+
                "CMOREDLL_PARA CHAR" +
                ");";

		/**
		 * CAL_FLOAT has INTEGER affinity despite its name. A value such as 2.0 is stored as the
		 * integer 2, while 1.5 stays a REAL because it cannot be converted without loss.
		 */
		final String INIT_TABLE14 = "CREATE TABLE TABLE_CMOREPAAS_CAL (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"CAL_ID CHAR," +
				"CAL_TEXT CHAR,"+
				"CAL_FLOAT INTEGER DEFAULT 0" +
				");";

    /**
     * Does not open or create the file. That happens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DB_CmoreIO_IFTTT(Context context)
	{
        // A null cursor factory makes SQLiteOpenHelper use the default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	/**
	 * SQLiteOpenHelper wraps this call in a transaction and stores the version only if it returns
	 * normally. A CREATE statement that throws therefore rolls back every table, and onCreate runs
	 * again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Verbose log entry under a fixed tag, written each time the schema is built.
		Log.v("資料庫", "創立");
		NewVersion = true;

        // The tables have no foreign keys between them, so their order does not matter. A new
        // table added here only reaches existing installs if DATABASE_VERSION is raised, and it
        // also needs a matching DROP in onUpgrade.
        db.execSQL(INIT_TABLE1);
        db.execSQL(INIT_TABLE2);
        db.execSQL(INIT_TABLE3);
        db.execSQL(INIT_TABLE4);
		db.execSQL(INIT_TABLE5);
		db.execSQL(INIT_TABLE6);
		db.execSQL(INIT_TABLE7);
		db.execSQL(INIT_TABLE8);
		db.execSQL(INIT_TABLE9);
		db.execSQL(INIT_TABLE10);
		db.execSQL(INIT_TABLE11);
		db.execSQL(INIT_TABLE12);
        db.execSQL(INIT_TABLE13);
		db.execSQL(INIT_TABLE14);
	}

	/**
	 * Both version arguments are ignored. Any path, such as 20 to 33 or 32 to 33, ends in the same
	 * empty schema with all data removed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.v("資料庫", "更新");
		NewVersion = true;
		// IF EXISTS keeps a table that an older schema never had from making the upgrade throw.
		db.execSQL("DROP TABLE IF EXISTS " + "BT_IFTTT");
		db.execSQL("DROP TABLE IF EXISTS " + "BT_CMOREIO");
		db.execSQL("DROP TABLE IF EXISTS " + "BT_CMOREIO_FIELD");
		db.execSQL("DROP TABLE IF EXISTS " + "BT_CMOREIO_ARDUINO");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_IFTTT_CHECK");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_SMARTROOM");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_SMARTROOMGROUP");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_ACC");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_ORI");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_GPS");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_PHOTO");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_SETTING");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_CMOREDLL");
		db.execSQL("DROP TABLE IF EXISTS " + "TABLE_CMOREPAAS_CAL");

		// Rebuilds from the current INIT strings inside the same framework transaction, and sets
		// NewVersion again.
		onCreate(db);

	}

	/**
	 * Only delegates to the superclass. It runs on every open, after any create or upgrade has
	 * finished.
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}

	/**
	 * Keeps the superclass's synchronized close and only delegates to it. A later
	 * getWritableDatabase call opens the file again.
	 */
	@Override
	public synchronized void close()
	{
		super.close();
	}

}
