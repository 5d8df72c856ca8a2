/*
 * Supplies the table and column identifiers of the local SQLite database as string constants,
 * alongside the _ID and _COUNT columns inherited from BaseColumns. Because it is an interface,
 * every field is implicitly public static final, and any class implementing it can use the names
 * unqualified. Each value is the literal identifier, so editing one changes the name that any SQL
 * built from it refers to. Names are grouped after the table constant they sit beside. That
 * grouping is by position only: nothing here binds a column name to a table.
 */
package com.altatix.cmorepaas.legacies.db;

import android.provider.BaseColumns;

/**
 * Database Constants
 */
public interface DbConstants extends BaseColumns {

    /**
     * The CAL_ names that follow share this table's prefix. Their values equal their Java names.
     */
    String TABLE_CMOREPAAS_CAL = "TABLE_CMOREPAAS_CAL";
    String CAL_ID = "CAL_ID";
    String CAL_TEXT = "CAL_TEXT";
    String CAL_FLOAT = "CAL_FLOAT";

    /**
     * The ACC, GPS and ORI groups each pair a START and a TIME name with X, Y and Z values. GPS
     * also adds ACCURACY, SPEED and BEARING.
     */
    String TABLE_ACC = "TABLE_ACC";
    String ACC_START = "ACC_START";
    String ACC_TIME = "ACC_TIME";
    String ACC_CURRENT = "ACC_CURRENT";
    String ACC_X = "ACC_X";
    String ACC_Y = "ACC_Y";
    String ACC_Z = "ACC_Z";

    String TABLE_GPS = "TABLE_GPS";
    String GPS_START = "GPS_START";
    String GPS_TIME = "GPS_TIME";
    String GPS_X = "GPS_X";
    String GPS_Y = "GPS_Y";
    String GPS_ACCURACY = "GPS_ACCURACY";
    String GPS_Z = "GPS_Z";
    String GPS_SPEED = "GPS_SPEED";
    String GPS_BEARING = "GPS_BEARING";

    String TABLE_ORI = "TABLE_ORI";
    String ORI_START = "ORI_START";
    String ORI_TIME = "ORI_TIME";
    String ORI_X = "ORI_X";
    String ORI_Y = "ORI_Y";
    String ORI_Z = "ORI_Z";

    /**
     * The setting names cover BT, Wi-Fi connection fields, thread and sensor intervals, phone
     * height and width, and a device id.
     */
    String TABLE_SETTING = "TABLE_SETTING";
    String BT = "BT";
    String WIFI_PWD = "WIFI_PWD";
    String WIFI_PORT = "WIFI_PORT";
    String WIFI_IP = "WIFI_IP";
    String WIFI_SSID = "WIFI_SSID";
    /**
     * The IF_ prefixed Wi-Fi names are different strings from the unprefixed ones above, so the
     * two sets name separate columns.
     */
    String IF_WIFI_PWD = "IF_WIFI_PWD";
    String IF_WIFI_PORT = "IF_WIFI_PORT";
    String IF_WIFI_IP = "IF_WIFI_IP";
    String IF_WIFI_SSID = "IF_WIFI_SSID";
    String THREAD_RUN = "THREAD_RUN";
    String THREAD_INTERVAL = "THREAD_INTERVAL";
    String SENSOR_INTERVAL = "SENSOR_INTERVAL";
    String PHONE_HEIGHT = "PHONE_HEIGHT";
    String PHONE_WIDTH = "PHONE_WIDTH";
    String DEVICEID = "DEVICEID";

    /**
     * The ten check names run from 01 to 10 and exist only as separate fields. Code that walks all
     * of them must list each one.
     */
    String TABLE_IFTTT_CHECK = "TABLE_IFTTT_CHECK";
    String ARDUINO_01_CHECK="ARDUINO_01_CHECK";
    String ARDUINO_02_CHECK ="ARDUINO_02_CHECK";
    String ARDUINO_03_CHECK ="ARDUINO_03_CHECK";
    String ARDUINO_04_CHECK ="ARDUINO_04_CHECK";
    String ARDUINO_05_CHECK ="ARDUINO_05_CHECK";
    String ARDUINO_06_CHECK ="ARDUINO_06_CHECK";
    String ARDUINO_07_CHECK ="ARDUINO_07_CHECK";
    String ARDUINO_08_CHECK ="ARDUINO_08_CHECK";
    String ARDUINO_09_CHECK ="ARDUINO_09_CHECK";
    String ARDUINO_10_CHECK ="ARDUINO_10_CHECK";

    String CHECK_NUM ="CHECK_NUM";
    String CHECK_LOGIC ="CHECK_LOGIC";
    String CHECK_VALUE ="CHECK_VALUE";

    /**
     * These four table constants have names that start with TABLE_ but values that start with BT_.
     * Code that matches a table by its string needs the BT_ form, for example BT_IFTTT for
     * TABLE_IFTTT.
     */
    String TABLE_CMOREIO = "BT_CMOREIO";
    String TABLE_CMOREIO_ARDUINO = "BT_CMOREIO_ARDUINO";
    String TABLE_IFTTT = "BT_IFTTT";
    String TABLE_CMOREIO_FIELD = "BT_CMOREIO_FIELD";

    String TABLE_CMOREDLL = "TABLE_CMOREDLL";
    /**
     * START1, LINK1 and END1 carry the trailing 1 in the Java name only. Their values are START,
     * LINK and END.
     */
    String START1 = "START";
    String CMOREDLL_PARA = "CMOREDLL_PARA";
    String CMOREDLL_ID = "CMOREDLL_ID";

    String CID = "CID";
    String DLL_CIOID = "DLL_CIOID";
    String DLL_COLUMNID = "DLL_COLUMNID";
    /**
     * P1 to P10 and P1VALUE to P10VALUE form ten pairs, matched by their number.
     */
    String P1 = "P1";
    String P2 = "P2";
    String P3 = "P3";
    String P4 = "P4";
    String P5 = "P5";
    String P6 = "P6";
    String P7 = "P7";
    String P8 = "P8";
    String P9 = "P9";
    String P10 = "P10";
    String P1VALUE = "P1VALUE";
    String P2VALUE = "P2VALUE";
    String P3VALUE = "P3VALUE";
    String P4VALUE = "P4VALUE";
    String P5VALUE = "P5VALUE";
    String P6VALUE = "P6VALUE";
    String P7VALUE = "P7VALUE";
    String P8VALUE = "P8VALUE";
    String P9VALUE = "P9VALUE";
    String P10VALUE = "P10VALUE";
    String DLL_FACID = "DLL_FACID";
    String DLL_THAT_FACID = "DLL_THAT_FACID";
    String DLL_THAT_DLLPARA = "DLL_THAT_DLLPARA";
    String DLL_EQU = "DLL_EQU";
    String DLL_VALUE = "DLL_VALUE";
    String LINK1 = "LINK";
    String END1 = "END";
    String DLL_COMMAND = "DLL_COMMAND";

    String FIELDNAME = "FIELDNAME";
    String FIELDORDER = "FIELDORDER";
    String FIELDPSC = "FIELDPSC";
    String FIELDANAL = "FIELDANAL";
    String UPLOAD = "UPLOAD";
    String IFID = "IFID";
    String SAVE_TIME = "SAVE_TIME";

    /**
     * These ten names are separate strings from the ARDUINO_nn_CHECK names above. The two sets
     * never collide.
     */
    String ARDUINO_01 = "ARDUINO_01";
    String ARDUINO_02 ="ARDUINO_02";
    String ARDUINO_03 ="ARDUINO_03";
    String ARDUINO_04 ="ARDUINO_04";
    String ARDUINO_05 ="ARDUINO_05";
    String ARDUINO_06 ="ARDUINO_06";
    String ARDUINO_07 ="ARDUINO_07";
    String ARDUINO_08 ="ARDUINO_08";
    String ARDUINO_09 ="ARDUINO_09";
    String ARDUINO_10 ="ARDUINO_10";

    String COR = "COR";

    String INOUT = "INOUT";
    String LIGHTSENSOR = "LIGHTSENSOR";
    String TEMPERATURE = "TEMPERATURE";
    String LIGHTSENSORTYPE = "LIGHTSENSORTYPE";
    String TEMPETYPE = "TEMPETYPE";
    /**
     * IFDEVICEID is a different string from DEVICEID in the settings group.
     */
    String IFDEVICEID = "IFDEVICEID";
    String LIGHTUSED = "LIGHTUSED";
    String BEEUSED = "BEEUSED";
    String CHECKUSED = "CHECKUSED";
    String IFTYPE = "IFTYPE";
    String IFDEVICE = "IFDEVICE";
    String IFACCNUM = "IFACCNUM";
    String IFGYRO = "IFGYRO";
    String IFX = "IFX";
    String IFY = "IFY";
    String IFNORTHNUM = "IFNORTHNUM";
    String IFCOUNTNUM = "IFCOUNTNUM";
    String IFCOUNTDOWNNUM = "IFCOUNTDOWNNUM";
    String TIME = "TIME";
    String IFNUM = "IFNUM";

    String TITLENAME = "TITLENAME";

    String PHOTO_NAME = "PHOTO_NAME";
    String PHOTO_TIME = "PHOTO_TIME";
    String PHOTO_URL = "PHOTO_URL";
    String TABLE_PHOTO = "TABLE_PHOTO";

    /**
     * The MIN, MDATE1, SEC, HOUR, PHOTO and PHOTOTYPE set is repeated below with the suffixes 2
     * and 3. Only the date name has suffix 1 in this first set, so building names by appending 1
     * gives MDATE1 but not MIN1.
     */
    String MIN = "MIN";
    String MDATE1 = "MDATE1";
    String SEC = "SEC";
    String HOUR = "HOUR";
    String PHOTO = "PHOTO";
    String PHOTOTYPE = "PHOTOTYPE";
    String TEMPETYPE2 = "TEMPETYPE2";
    String TEMPETYPE3 = "TEMPETYPE3";

    String MIN2 = "MIN2";
    String MDATE2 = "MDATE2";
    String SEC2 = "SEC2";
    String HOUR2 = "HOUR2";
    String PHOTO2 = "PHOTO2";
    String PHOTOTYPE2 = "PHOTOTYPE2";
    String IFTYPE2 = "IFTYPE2";

    String MIN3 = "MIN3";
    String MDATE3 = "MDATE3";
    String SEC3 = "SEC3";
    String HOUR3 = "HOUR3";
    String PHOTO3 = "PHOTO3";
    String PHOTOTYPE3 = "PHOTOTYPE3";
    String IFTYPE3 = "IFTYPE3";

    /**
     * These join TEMPETYPE2 and TEMPETYPE3 above as the second and third variants of TEMPERATURE
     * and TEMPETYPE.
     */
    String TEMPERATURE2 = "TEMPERATURE2";
    String TEMPERATURE3 = "TEMPERATURE3";

    /**
     * The SR names follow the smart room table, and the SRGROUP and SR*TYPE names follow the group
     * table.
     */
    String TABLE_SMARTROOM = "TABLE_SMARTROOM";
    String SRID = "SRID";
    String SRTITLE = "SRTITLE";
    String SRGTITLE = "SRGTITLE";
    String SROPEN = "SROPEN";
    String SRCLOSE = "SRCLOSE";
    String SRGID = "SRGID";

    String TABLE_SMARTROOMGROUP = "TABLE_SMARTROOMGROUP";
    String SRGROUP = "SRGROUP";
    String SROPENTYPE = "SROPENTYPE";
    String SRCLOSETYPE = "SRCLOSETYPE";
    String SRGCATEGORY = "SRGCATEGORY";

    String THATSTART = "THATSTART";
    String THATEND = "THATEND";
    String THATFOOT = "THATFOOT";
    String THATTYPE = "THATTYPE";
    String THATCOMMAND = "THATCOMMAND";
    /**
     * THAT_COMMAND_T and THAT_COMMAND_2 to _5 use underscores while THATCOMMAND does not. Each
     * spelling is a separate string.
     */
    String THAT_COMMAND_T = "THAT_COMMAND_T";
    String THAT_COMMAND_2 = "THAT_COMMAND_2";
    String THAT_COMMAND_3 = "THAT_COMMAND_3";
    String THAT_COMMAND_4 = "THAT_COMMAND_4";
    String THAT_COMMAND_5 = "THAT_COMMAND_5";
    String THATINTERVAL = "THATINTERVAL";
    String THATLIGHTTYPE = "THATLIGHTTYPE";
    String THATPUSH = "THATPUSH";
    String THATMSG = "THATMSG";
    String THATMP3 = "THATMP3";
    String THATURL = "THATURL";
    String THATTEL = "THATTEL";
    String THATYOUTUBE = "THATYOUTUBE";
    String THATNAVLON = "THATNAVLON";
    String THATNAVLAT = "THATNAVLAT";
    String THATHEAD = "THATHEAD";
    String THATBEETYPE = "THATBEETYPE";
    String THATSELFTYPE = "THATSELFTYPE";
    String THATSELECTTYPE = "THATSELECTTYPE";
    String THATPROCESSING = "THATPROCESSING";
}
