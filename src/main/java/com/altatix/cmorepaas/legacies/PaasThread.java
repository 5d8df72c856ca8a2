/*
 * Refreshes several local SQLite tables from a remote service, then tells a handler it is done.
 * run() sends the id read from CmorePaasApplication.paasId as the form field maid to six endpoints
 * in turn. Each POSTn parses the reply as a JSON array, clears its target table only after that
 * parse succeeds, and inserts rows built from the array elements. Every later call sits behind
 * POST1 returning "OK"; POST3 needs POST2 and POST4 needs POST3, while POST5 and POST6 run after
 * that chain whatever it returned. All six write through the one database handle fetched by run(),
 * and the helper is closed before the "PaasThreadEMTOK" message goes out.
 */
package com.altatix.cmorepaas.legacies;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.os.Message;
import android.util.Log;

import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;
import com.altatix.cmorepaas.utils.HttpUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable whose run() does blocking network and database work and reports completion only through
 * the handler it was built with.
 */
@Deprecated
public class PaasThread implements Runnable {
	/**
	 * Kept from the constructor, where it is used to build the database helper.
	 */
	private Context context;
	/**
	 * Receives the completion message from sendMessage; the message is handled on the thread that
	 * owns this handler's looper, not on the thread running run().
	 */
	private WorkerHandler_paas handler;
	/**
	 * Copied once at construction, so a later change to CmorePaasApplication.paasId is not seen by
	 * this instance; it is sent as the maid form field in every request.
	 */
	String paas_id;
	/**
	 * Open helper for the local tables; run() closes it after the last request and fetches a
	 * handle from it again at the start of each run.
	 */
	private DB_CmoreIO_IFTTT db_ifttt = null;
	/**
	 * Handle passed to each POSTn; the constructor fills it and run() replaces it with a fresh
	 * handle from the helper.
	 */
	SQLiteDatabase db_sensor;


	/**
	 * Captures the handler and the current paasId and opens the helper; nothing is fetched from
	 * the network until run().
	 */
	public PaasThread(Context context, WorkerHandler_paas handler) {
		this.context = context;
		this.handler   = handler;

		paas_id = CmorePaasApplication.paasId;


		db_ifttt = new DB_CmoreIO_IFTTT(context);
		db_sensor = db_ifttt.getReadableDatabase();
	}

	@Override
	public void run() {
		Utils.logThread();
		// Fetched again on the running thread, so each run gets a handle from the helper even
		// after an earlier run closed it.
		db_sensor = db_ifttt.getReadableDatabase();
		// Every return in POST1 yields "OK", so this gate fails only when POST1 throws an
		// exception it does not catch; that exception also skips the close and the completion
		// message below.
		if(POST1(db_sensor).equals("OK")){
			Utils.logThread();
			if(POST2(db_sensor).equals("OK")){
				Utils.logThread();
				if(POST3(db_sensor).equals("OK")){
					Utils.logThread();
					POST4(db_sensor);
				}
			}
			// Reached whether or not the POST2 to POST4 chain went through.
			Utils.logThread();
			POST5(db_sensor);
			POST6(db_sensor);
		}

		// Closes the helper after all requests; nothing below uses the database.
		db_ifttt.close();
		// Sent however many tables were actually refreshed, since each POSTn swallows the failures
		// it catches.
		sendMessage("PaasThreadEMTOK");
		
	}

	/**
	 * Wraps msg in a Message taken from the handler's pool, under the bundle key "msg"; getData()
	 * creates the bundle when the message has none.
	 */
	private void sendMessage(String msg){
		Message paasThreadMsg = handler.obtainMessage();
		paasThreadMsg.getData().putString("msg", msg);
		handler.sendMessage(paasThreadMsg);
	}

	/**
	 * Replaces the BT_IFTTT table with the rules returned for paas_id, one row per element whose
	 * columns are mostly the upper-cased JSON keys. An element whose if_type is "-1" ends the
	 * method at once and keeps the rows already inserted. A missing key makes getString throw
	 * JSONException, which is caught below and leaves the rows inserted so far; every path returns
	 * "OK".
	 */
	String POST1(SQLiteDatabase db){
		try {
			String url = "https://paas.example/connect_ifttt_all.php";
			// The form post can throw IOException, caught at the end; the body must be JSON array
			// text, or the parse below fails before anything is deleted.
			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;

			try {
				JSONArray JsonArray_If = new JSONArray(jsonResult);
				// Cleared only after the parse succeeded, so an unparseable reply leaves the
				// previous rules in place; from here on a failure leaves the table partly filled.
				db.delete("BT_IFTTT", null, null);

				for(int i = 0; i < JsonArray_If.length(); i++)
				{
					JSONObject JO_tmp = JsonArray_If.getJSONObject(i);
					ContentValues CV_IfList = new ContentValues();

					// Sentinel element: a reply of [{"if_type":"-1",...}] clears the table and
					// inserts nothing.
					if("-1".equals(JO_tmp.getString("if_type")))
					{
						return "OK";
					}

					// These columns copy the value unchanged, so a JSON null here is stored as the
					// text "null", unlike the checked fields further down.
					CV_IfList.put("IFID", JO_tmp.getString("if_id"));
					CV_IfList.put("IFX", JO_tmp.getString("if_x"));
					CV_IfList.put("IFY", JO_tmp.getString("if_y"));
					CV_IfList.put("IFNUM", JO_tmp.getString("if_num"));
					CV_IfList.put("TITLENAME", JO_tmp.getString("title_name"));
					CV_IfList.put("IFTYPE", JO_tmp.getString("if_type"));
					CV_IfList.put("IFNORTHNUM",  JO_tmp.getString("if_north_num"));
					CV_IfList.put("IFGYRO",  JO_tmp.getString("if_gyro"));
					CV_IfList.put("IFACCNUM",  JO_tmp.getString("if_acc_num"));
					CV_IfList.put("THATTYPE",  JO_tmp.getString("that_type"));
					CV_IfList.put("THATBEETYPE",  JO_tmp.getString("that_bee_type"));
					CV_IfList.put("THATLIGHTTYPE",  JO_tmp.getString("that_light_type"));
					CV_IfList.put("THATURL", JO_tmp.getString("that_url"));
					CV_IfList.put("INOUT", JO_tmp.getString("in_out"));
					CV_IfList.put("IFCOUNTDOWNNUM", JO_tmp.getString("if_countdown_num"));
					CV_IfList.put("IFCOUNTNUM", JO_tmp.getString("if_count_num"));
					CV_IfList.put("IFDEVICE", JO_tmp.getString("if_device"));
					CV_IfList.put("THATCOMMAND",  JO_tmp.getString("that_command"));
					CV_IfList.put("IFDEVICEID",  JO_tmp.getString("if_device_id"));
					CV_IfList.put("THATPROCESSING",  JO_tmp.getString("that_processing"));
					CV_IfList.put("THATNAVLAT",  JO_tmp.getString("that_nav_lat"));
					CV_IfList.put("THATNAVLON",  JO_tmp.getString("that_nav_lon"));
					CV_IfList.put("THATTEL",  JO_tmp.getString("that_tel"));
					CV_IfList.put("THATMSG",  JO_tmp.getString("that_msg"));
					CV_IfList.put("THATYOUTUBE",  JO_tmp.getString("that_youtube"));
					CV_IfList.put("THATSELFTYPE",  JO_tmp.getString("that_self_type"));

					// From here each field maps a JSON null, which getString renders as "null",
					// and a literal "null" string alike to an empty string; for example
					// "that_head": null stores THATHEAD as "".
					if("null".equals(JO_tmp.getString("that_head")))
					{
						CV_IfList.put("THATHEAD", "");
					}
					else
					{
						CV_IfList.put("THATHEAD",  JO_tmp.getString("that_head"));
					}

					if("null".equals(JO_tmp.getString("that_foot")))
					{
						CV_IfList.put("THATFOOT", "");
					}
					else
					{
						CV_IfList.put("THATFOOT",  JO_tmp.getString("that_foot"));
					}

					if("null".equals(JO_tmp.getString("that_start")))
					{
						CV_IfList.put("THATSTART", "");
					}
					else
					{
						CV_IfList.put("THATSTART",  JO_tmp.getString("that_start"));
					}

					if("null".equals(JO_tmp.getString("that_interval")))
					{
						CV_IfList.put("THATINTERVAL", "");
					}
					else
					{
						CV_IfList.put("THATINTERVAL",  JO_tmp.getString("that_interval"));
					}

					if("null".equals(JO_tmp.getString("that_end")))
					{
						CV_IfList.put("THATEND", "");
					}
					else
					{
						CV_IfList.put("THATEND",  JO_tmp.getString("that_end"));
					}

					if("null".equals(JO_tmp.getString("that_mp3")))
					{
						CV_IfList.put("THATMP3", "");
					}
					else
					{
						CV_IfList.put("THATMP3",  JO_tmp.getString("that_mp3"));
					}

					if("null".equals(JO_tmp.getString("that_select_type")))
					{
						CV_IfList.put("THATSELECTTYPE", "");
					}
					else
					{
						CV_IfList.put("THATSELECTTYPE",  JO_tmp.getString("that_select_type"));
					}

					// Three sets of date, time, temperature and photo conditions follow, the
					// second and third suffixed 2 and 3, each with the same null-to-empty rule.
					if("null".equals(JO_tmp.getString("mdate1")))
					{
						CV_IfList.put("MDATE1", "");
					}
					else
					{
						CV_IfList.put("MDATE1",  JO_tmp.getString("mdate1"));
					}

					if("null".equals(JO_tmp.getString("hour")))
					{
						CV_IfList.put("HOUR", "");
					}
					else
					{
						CV_IfList.put("HOUR",  JO_tmp.getString("hour"));
					}

					if("null".equals(JO_tmp.getString("min")))
					{
						CV_IfList.put("MIN", "");
					}
					else
					{
						CV_IfList.put("MIN",  JO_tmp.getString("min"));
					}

					if("null".equals(JO_tmp.getString("sec")))
					{
						CV_IfList.put("SEC", "");
					}
					else
					{
						CV_IfList.put("SEC",  JO_tmp.getString("sec"));
					}

					if("null".equals(JO_tmp.getString("tempe_type")))
					{
						CV_IfList.put("TEMPETYPE", "");
					}
					else
					{
						CV_IfList.put("TEMPETYPE",  JO_tmp.getString("tempe_type"));
					}

					if("null".equals(JO_tmp.getString("temperature")))
					{
						CV_IfList.put("TEMPERATURE", "");
					}
					else
					{
						CV_IfList.put("TEMPERATURE",  JO_tmp.getString("temperature"));
					}

					if("null".equals(JO_tmp.getString("photo_type")))
					{
						CV_IfList.put("PHOTOTYPE", "");
					}
					else
					{
						CV_IfList.put("PHOTOTYPE",  JO_tmp.getString("photo_type"));
					}

					if("null".equals(JO_tmp.getString("photo")))
					{
						CV_IfList.put("PHOTO", "");
					}
					else
					{
						CV_IfList.put("PHOTO",  JO_tmp.getString("photo"));
					}
					if("null".equals(JO_tmp.getString("if_type2")))
					{
						CV_IfList.put("IFTYPE2", "");
					}
					else
					{
						CV_IfList.put("IFTYPE2",  JO_tmp.getString("if_type2"));
					}

					if("null".equals(JO_tmp.getString("mdate2")))
					{
						CV_IfList.put("MDATE2", "");
					}
					else
					{
						CV_IfList.put("MDATE2",  JO_tmp.getString("mdate2"));
					}

					if("null".equals(JO_tmp.getString("hour2")))
					{
						CV_IfList.put("HOUR2", "");
					}
					else
					{
						CV_IfList.put("HOUR2",  JO_tmp.getString("hour2"));
					}

					if("null".equals(JO_tmp.getString("min2")))
					{
						CV_IfList.put("MIN2", "");
					}
					else
					{
						CV_IfList.put("MIN2",  JO_tmp.getString("min2"));
					}

					if("null".equals(JO_tmp.getString("sec2")))
					{
						CV_IfList.put("SEC2", "");
					}
					else
					{
						CV_IfList.put("SEC2",  JO_tmp.getString("sec2"));
					}

					if("null".equals(JO_tmp.getString("tempe_type2")))
					{
						CV_IfList.put("TEMPETYPE2", "");
					}
					else
					{
						CV_IfList.put("TEMPETYPE2",  JO_tmp.getString("tempe_type2"));
					}

					if("null".equals(JO_tmp.getString("temperature2")))
					{
						CV_IfList.put("TEMPERATURE2", "");
					}
					else
					{
						CV_IfList.put("TEMPERATURE2",  JO_tmp.getString("temperature2"));
					}

					if("null".equals(JO_tmp.getString("photo_type2")))
					{
						CV_IfList.put("PHOTOTYPE2", "");
					}
					else
					{
						CV_IfList.put("PHOTOTYPE2",  JO_tmp.getString("photo_type2"));
					}

					if("null".equals(JO_tmp.getString("photo2")))
					{
						CV_IfList.put("PHOTO2", "");
					}
					else
					{
						CV_IfList.put("PHOTO2",  JO_tmp.getString("photo2"));
					}

					if("null".equals(JO_tmp.getString("if_type3")))
					{
						CV_IfList.put("IFTYPE3", "");
					}
					else
					{
						CV_IfList.put("IFTYPE3",  JO_tmp.getString("if_type3"));
					}

					if("null".equals(JO_tmp.getString("mdate3")))
					{
						CV_IfList.put("MDATE3", "");
					}
					else
					{
						CV_IfList.put("MDATE3",  JO_tmp.getString("mdate3"));
					}

					if("null".equals(JO_tmp.getString("hour3")))
					{
						CV_IfList.put("HOUR3", "");
					}
					else
					{
						CV_IfList.put("HOUR3",  JO_tmp.getString("hour3"));
					}

					if("null".equals(JO_tmp.getString("min3")))
					{
						CV_IfList.put("MIN3", "");
					}
					else
					{
						CV_IfList.put("MIN3",  JO_tmp.getString("min3"));
					}

					if("null".equals(JO_tmp.getString("sec3")))
					{
						CV_IfList.put("SEC3", "");
					}
					else
					{
						CV_IfList.put("SEC3",  JO_tmp.getString("sec3"));
					}

					if("null".equals(JO_tmp.getString("tempe_type3")))
					{
						CV_IfList.put("TEMPETYPE3", "");
					}
					else
					{
						CV_IfList.put("TEMPETYPE3",  JO_tmp.getString("tempe_type3"));
					}

					if("null".equals(JO_tmp.getString("temperature3")))
					{
						CV_IfList.put("TEMPERATURE3", "");
					}
					else
					{
						CV_IfList.put("TEMPERATURE3",  JO_tmp.getString("temperature3"));
					}

					if("null".equals(JO_tmp.getString("photo_type3")))
					{
						CV_IfList.put("PHOTOTYPE3", "");
					}
					else
					{
						CV_IfList.put("PHOTOTYPE3",  JO_tmp.getString("photo_type3"));
					}

					if("null".equals(JO_tmp.getString("photo3")))
					{
						CV_IfList.put("PHOTO3", "");
					}
					else
					{
						CV_IfList.put("PHOTO3",  JO_tmp.getString("photo3"));
					}

					// Ten P slots and their ten value slots, stored under P1 to P10 and P1VALUE to
					// P10VALUE.
					if("null".equals(JO_tmp.getString("p1")))
					{
						CV_IfList.put("P1", "");
					}
					else
					{
						CV_IfList.put("P1",  JO_tmp.getString("p1"));
					}

					if("null".equals(JO_tmp.getString("p2")))
					{
						CV_IfList.put("P2", "");
					}
					else
					{
						CV_IfList.put("P2",  JO_tmp.getString("p2"));
					}

					if("null".equals(JO_tmp.getString("p3")))
					{
						CV_IfList.put("P3", "");
					}
					else
					{
						CV_IfList.put("P3",  JO_tmp.getString("p3"));
					}

					if("null".equals(JO_tmp.getString("p4")))
					{
						CV_IfList.put("P4", "");
					}
					else
					{
						CV_IfList.put("P4",  JO_tmp.getString("p4"));
					}

					if("null".equals(JO_tmp.getString("p5")))
					{
						CV_IfList.put("P5", "");
					}
					else
					{
						CV_IfList.put("P5",  JO_tmp.getString("p5"));
					}

					if("null".equals(JO_tmp.getString("p6")))
					{
						CV_IfList.put("P6", "");
					}
					else
					{
						CV_IfList.put("P6",  JO_tmp.getString("p6"));
					}

					if("null".equals(JO_tmp.getString("p7")))
					{
						CV_IfList.put("P7", "");
					}
					else
					{
						CV_IfList.put("P7",  JO_tmp.getString("p7"));
					}

					if("null".equals(JO_tmp.getString("p8")))
					{
						CV_IfList.put("P8", "");
					}
					else
					{
						CV_IfList.put("P8",  JO_tmp.getString("p8"));
					}

					if("null".equals(JO_tmp.getString("p9")))
					{
						CV_IfList.put("P9", "");
					}
					else
					{
						CV_IfList.put("P9",  JO_tmp.getString("p9"));
					}

					if("null".equals(JO_tmp.getString("p10")))
					{
						CV_IfList.put("P10", "");
					}
					else
					{
						CV_IfList.put("P10",  JO_tmp.getString("p10"));
					}


					if("null".equals(JO_tmp.getString("p1value")))
					{
						CV_IfList.put("P1VALUE", "");
					}
					else
					{
						CV_IfList.put("P1VALUE",  JO_tmp.getString("p1value"));
					}

					if("null".equals(JO_tmp.getString("p2value")))
					{
						CV_IfList.put("P2VALUE", "");
					}
					else
					{
						CV_IfList.put("P2VALUE",  JO_tmp.getString("p2value"));
					}

					if("null".equals(JO_tmp.getString("p3value")))
					{
						CV_IfList.put("P3VALUE", "");
					}
					else
					{
						CV_IfList.put("P3VALUE",  JO_tmp.getString("p3value"));
					}

					if("null".equals(JO_tmp.getString("p4value")))
					{
						CV_IfList.put("P4VALUE", "");
					}
					else
					{
						CV_IfList.put("P4VALUE",  JO_tmp.getString("p4value"));
					}

					if("null".equals(JO_tmp.getString("p5value")))
					{
						CV_IfList.put("P5VALUE", "");
					}
					else
					{
						CV_IfList.put("P5VALUE",  JO_tmp.getString("p5value"));
					}

					if("null".equals(JO_tmp.getString("p6value")))
					{
						CV_IfList.put("P6VALUE", "");
					}
					else
					{
						CV_IfList.put("P6VALUE",  JO_tmp.getString("p6value"));
					}

					if("null".equals(JO_tmp.getString("p7value")))
					{
						CV_IfList.put("P7VALUE", "");
					}
					else
					{
						CV_IfList.put("P7VALUE",  JO_tmp.getString("p7value"));
					}

					if("null".equals(JO_tmp.getString("p8value")))
					{
						CV_IfList.put("P8VALUE", "");
					}
					else
					{
						CV_IfList.put("P8VALUE",  JO_tmp.getString("p8value"));
					}

					if("null".equals(JO_tmp.getString("p9value")))
					{
						CV_IfList.put("P9VALUE", "");
					}
					else
					{
						CV_IfList.put("P9VALUE",  JO_tmp.getString("p9value"));
					}

					if("null".equals(JO_tmp.getString("p10value")))
					{
						CV_IfList.put("P10VALUE", "");
					}
					else
					{
						CV_IfList.put("P10VALUE",  JO_tmp.getString("p10value"));
					}

					if("null".equals(JO_tmp.getString("light_sensor_type")))
					{
						CV_IfList.put("LIGHTSENSORTYPE", "");
					}
					else
					{
						CV_IfList.put("LIGHTSENSORTYPE",  JO_tmp.getString("light_sensor_type"));
					}

					if("null".equals(JO_tmp.getString("light_sensor")))
					{
						CV_IfList.put("LIGHTSENSOR", "");
					}
					else
					{
						CV_IfList.put("LIGHTSENSOR",  JO_tmp.getString("light_sensor"));
					}


					if("null".equals(JO_tmp.getString("that_push")))
					{
						CV_IfList.put("THATPUSH", "");
					}
					else
					{
						CV_IfList.put("THATPUSH",  JO_tmp.getString("that_push"));
					}

					if("null".equals(JO_tmp.getString("cor")))
					{
						CV_IfList.put("COR", "");
					}
					else
					{
						CV_IfList.put("COR",  JO_tmp.getString("cor"));
					}

					// These column names gain underscores (THAT_COMMAND_2 and so on) instead of
					// just upper-casing the key.
					if("null".equals(JO_tmp.getString("that_command2")))
					{
						CV_IfList.put("THAT_COMMAND_2", "");
					}
					else
					{
						CV_IfList.put("THAT_COMMAND_2",  JO_tmp.getString("that_command2"));
					}

					if("null".equals(JO_tmp.getString("that_command3")))
					{
						CV_IfList.put("THAT_COMMAND_3", "");
					}
					else
					{
						CV_IfList.put("THAT_COMMAND_3",  JO_tmp.getString("that_command3"));
					}

					if("null".equals(JO_tmp.getString("that_command4")))
					{
						CV_IfList.put("THAT_COMMAND_4", "");
					}
					else
					{
						CV_IfList.put("THAT_COMMAND_4",  JO_tmp.getString("that_command4"));
					}

					if("null".equals(JO_tmp.getString("that_command5")))
					{
						CV_IfList.put("THAT_COMMAND_5", "");
					}
					else
					{
						CV_IfList.put("THAT_COMMAND_5",  JO_tmp.getString("that_command5"));
					}

					if("null".equals(JO_tmp.getString("that_command_t")))
					{
						CV_IfList.put("THAT_COMMAND_T", "");
					}
					else
					{
						CV_IfList.put("THAT_COMMAND_T",  JO_tmp.getString("that_command_t"));
					}

					if("null".equals(JO_tmp.getString("if_wifi_ssid")))
					{
						CV_IfList.put("IF_WIFI_SSID", "");
					}
					else
					{
						CV_IfList.put("IF_WIFI_SSID",  JO_tmp.getString("if_wifi_ssid"));
					}

					if("null".equals(JO_tmp.getString("if_wifi_pwd")))
					{
						CV_IfList.put("IF_WIFI_PWD", "");
					}
					else
					{
						CV_IfList.put("IF_WIFI_PWD",  JO_tmp.getString("if_wifi_pwd"));
					}

					if("null".equals(JO_tmp.getString("if_wifi_ip")))
					{
						CV_IfList.put("IF_WIFI_IP", "");
					}
					else
					{
						CV_IfList.put("IF_WIFI_IP",  JO_tmp.getString("if_wifi_ip"));
					}

					if("null".equals(JO_tmp.getString("if_wifi_port")))
					{
						CV_IfList.put("IF_WIFI_PORT", "");
					}
					else
					{
						CV_IfList.put("IF_WIFI_PORT",  JO_tmp.getString("if_wifi_port"));
					}

					if("null".equals(JO_tmp.getString("check_num")))
					{
						CV_IfList.put("CHECK_NUM", "");
					}
					else
					{
						CV_IfList.put("CHECK_NUM",  JO_tmp.getString("check_num"));
					}

					if("null".equals(JO_tmp.getString("check_logic")))
					{
						CV_IfList.put("CHECK_LOGIC", "");
					}
					else
					{
						CV_IfList.put("CHECK_LOGIC",  JO_tmp.getString("check_logic"));
					}

					if("null".equals(JO_tmp.getString("check_value")))
					{
						CV_IfList.put("CHECK_VALUE", "");
					}
					else
					{
						CV_IfList.put("CHECK_VALUE",  JO_tmp.getString("check_value"));
					}

					if("null".equals(JO_tmp.getString("dll_facid")))
					{
						CV_IfList.put("DLL_FACID", "");
					}
					else
					{
						CV_IfList.put("DLL_FACID",  JO_tmp.getString("dll_facid"));
					}

					if("null".equals(JO_tmp.getString("dll_cioid")))
					{
						CV_IfList.put("DLL_CIOID", "");
					}
					else
					{
						CV_IfList.put("DLL_CIOID",  JO_tmp.getString("dll_cioid"));
					}

					if("null".equals(JO_tmp.getString("dll_columnid")))
					{
						CV_IfList.put("DLL_COLUMNID", "");
					}
					else
					{
						CV_IfList.put("DLL_COLUMNID",  JO_tmp.getString("dll_columnid"));
					}

					if("null".equals(JO_tmp.getString("dll_equ")))
					{
						CV_IfList.put("DLL_EQU", "");
					}
					else
					{
						CV_IfList.put("DLL_EQU",  JO_tmp.getString("dll_equ"));
					}

					if("null".equals(JO_tmp.getString("dll_value")))
					{
						CV_IfList.put("DLL_VALUE", "");
					}
					else
					{
						CV_IfList.put("DLL_VALUE",  JO_tmp.getString("dll_value"));
					}

					if("null".equals(JO_tmp.getString("dll_that_facid")))
					{
						CV_IfList.put("DLL_THAT_FACID", "");
					}
					else
					{
						CV_IfList.put("DLL_THAT_FACID",  JO_tmp.getString("dll_that_facid"));
					}

					if("null".equals(JO_tmp.getString("dll_command")))
					{
						CV_IfList.put("DLL_COMMAND", "");
					}
					else
					{
						CV_IfList.put("DLL_COMMAND",  JO_tmp.getString("dll_command"));
					}

					if("null".equals(JO_tmp.getString("dll_that_dllpara")))
					{
						CV_IfList.put("DLL_THAT_DLLPARA", "");
					}
					else
					{
						CV_IfList.put("DLL_THAT_DLLPARA",  JO_tmp.getString("dll_that_dllpara"));
					}


					// Logs only the id, at error level, for each row before it is inserted.
					Log.e("*** JSONArray_values ***", "IFID = "+CV_IfList.getAsString("IFID"));
					// SQLiteDatabase.insert reports a rejected row by returning -1 instead of
					// throwing, so the loop carries on past it.
					db.insert("BT_IFTTT", null, CV_IfList);
				}
			}
			catch (ParseException e)
			{
				// android.net.ParseException is unchecked; catching it here keeps it from escaping
				// run().
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e){
			e.printStackTrace();
		}
		// Reached on success, after a network failure and after a JSON error alike.
		return "OK";
	}

	/**
	 * Replaces TABLE_SMARTROOM, writing a row only when the key walk reaches sr_group; the row is
	 * then built from all eight fields read by name. A srid of "null" seen before sr_group drops
	 * the element, but if srid comes after sr_group the row is already stored. Any exception,
	 * including a missing named field, ends the whole loop with the table holding the rows so far.
	 */
	public String POST2(SQLiteDatabase db){
		try {
			String url = "https://paas.example/connect_smartroom.php";
			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;

			JSONArray Json_SmartRoom = new JSONArray(jsonResult);
			db.delete("TABLE_SMARTROOM", null, null);

			for(int i = 0; i < Json_SmartRoom.length(); i++)
			{
				JSONObject Json_sensorLIST = Json_SmartRoom.getJSONObject(i);
				// Android's org.json keeps keys in the order they were parsed, so this walk
				// follows the server's field order.
				Iterator it  = Json_sensorLIST.keys();
				ContentValues CV_SRList = new ContentValues();

				while(it.hasNext())
				{
					String sensorRest = it.next().toString();
					String sensor_value ;

					// For example {"srid":null,"sr_group":"1",...} in that order inserts nothing
					// for this element.
					if(sensorRest.equals("srid"))
					{
						sensor_value = Json_sensorLIST.getString(sensorRest);
						if(sensor_value.equals("null"))
						{
							break;
						}

						Log.e("*** SRID ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_title"))
					{
						// These branches only log; the values are read again by name when sr_group
						// arrives.
						Log.e("*** SRTITLE ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("device_id"))
					{
						Log.e("*** DEVICEID ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_open"))
					{
						Log.e("*** SROPEN ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_open_type"))
					{
						Log.e("*** SROPENTYPE ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_close"))
					{
						Log.e("*** SRCLOSE ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_close_type"))
					{
						Log.e("*** SRCLOSETYPE ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("sr_group"))
					{
						Log.e("*** SRGROUP ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));

						// Read by name rather than from the iterator, so any of the eight keys
						// missing throws JSONException and, through the catch-all below, stops the
						// rest of the array.
						CV_SRList.put("SRID", Json_sensorLIST.getString("srid"));
						CV_SRList.put("SRTITLE", Json_sensorLIST.getString("sr_title"));
						CV_SRList.put("DEVICEID", Json_sensorLIST.getString("device_id"));
						CV_SRList.put("SROPEN", Json_sensorLIST.getString("sr_open"));
						CV_SRList.put("SROPENTYPE", Json_sensorLIST.getString("sr_open_type"));
						CV_SRList.put("SRCLOSE", Json_sensorLIST.getString("sr_close"));
						CV_SRList.put("SRCLOSETYPE", Json_sensorLIST.getString("sr_close_type"));
						CV_SRList.put("SRGROUP", Json_sensorLIST.getString("sr_group"));

						// Dumps every column about to be written, for logging only.
						Set<Map.Entry<String, Object>> SmartRoom_value = CV_SRList.valueSet();
						Iterator<Map.Entry<String, Object>> roomlist_Iterate = SmartRoom_value.iterator();
						Log.e("DatabaseSync", "ContentValue Length :: " +CV_SRList.size());

						while(roomlist_Iterate.hasNext())
						{
							Map.Entry<String, Object> me = roomlist_Iterate.next();
							String key = me.getKey().toString();
							Object value = me.getValue();
							Log.e("DatabaseSync", "Key :: " +key +"    :::    "+ "values --- : " + (value==null?null:value.toString()));
						}

						db.insert("TABLE_SMARTROOM", null, CV_SRList);
						// Cleared after the insert; the break below then leaves the key walk and
						// skips any keys after sr_group.
						CV_SRList.clear();

						break;
					}
				}
			}

		} catch (Exception e) {
			// Catches everything, including a failed parse of the reply, so the method still
			// returns "OK" and run() goes on to POST3.
			e.printStackTrace();
		}
		return "OK";
	}
	/**
	 * Same scheme as POST2 for TABLE_SMARTROOMGROUP: an srg_id of "null" seen first drops the
	 * element, and reaching srg_category writes SRGID, SRGTITLE and SRGCATEGORY, each read by
	 * name.
	 */
	public String POST3(SQLiteDatabase db)
	{
		try {
			String url = "https://paas.example/connect_smartroomgroup.php";
			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;
			Log.e("*** JSONArray3 ***", "ALL = "+jsonResult);

			JSONArray Json_SmartHome = new JSONArray(jsonResult);
			// Cleared only after a successful parse, as in POST2.
			db.delete("TABLE_SMARTROOMGROUP", null, null);

			for(int i = 0; i < Json_SmartHome.length(); i++)
			{
				JSONObject Json_sensorLIST = Json_SmartHome.getJSONObject(i);
				Iterator it  = Json_sensorLIST.keys();
				ContentValues CV_SRGList = new ContentValues();

				while(it.hasNext())
				{
					String sensorRest = it.next().toString();
					String sensor_value ;

					if(sensorRest.equals("srg_id"))
					{
						sensor_value = Json_sensorLIST.getString(sensorRest);
						if(sensor_value.equals("null"))
						{
							break;
						}

						Log.e("*** SRG_ID ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("srg_title"))
					{
						Log.e("*** SRGTITLE ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));
					}
					else if(sensorRest.equals("srg_category"))
					{
						Log.e("*** SRGCATEGORY ***",sensorRest+" = "+Json_sensorLIST.getString(sensorRest));

						CV_SRGList.put("SRGID", Json_sensorLIST.getString("srg_id"));
						CV_SRGList.put("SRGTITLE", Json_sensorLIST.getString("srg_title"));
						CV_SRGList.put("SRGCATEGORY", Json_sensorLIST.getString("srg_category"));

						Set<Map.Entry<String, Object>> SmartRoomGroup_value = CV_SRGList.valueSet();
						Iterator<Map.Entry<String, Object>> roomlist_Iterate = SmartRoomGroup_value.iterator();
						Log.e("DatabaseSync", "ContentValue Length :: " +CV_SRGList.size());
						while(roomlist_Iterate.hasNext())
						{
							Map.Entry<String, Object> me = roomlist_Iterate.next();
							String key = me.getKey().toString();
							Object value = me.getValue();
							Log.e("DatabaseSync", "Key :: " +key +"    :::    "+ "values --- : " + (value==null?null:value.toString()));
						}

						db.insert("TABLE_SMARTROOMGROUP", null, CV_SRGList);
						CV_SRGList.clear();

						// Leaves the key walk for this element once its row is written.
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "OK";
	}

	/**
	 * Rebuilds BT_CMOREIO and BT_CMOREIO_FIELD. Each element becomes one BT_CMOREIO row from its
	 * recognised keys, plus one BT_CMOREIO_FIELD row per key starting with column_array, tagged
	 * with the element's cid and plant_id. Field rows are inserted while the keys are walked, so
	 * they reach the database before their parent row.
	 */
	public String POST4(SQLiteDatabase db){
		try {
			String url = "https://paas.example/connect_cmoreio_all_20140929.php";

			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;
			Log.e("*** JSONArray4 ***", "ALL = "+jsonResult);

			JSONArray Json_SmartHome = new JSONArray(jsonResult);
			// Both tables are cleared before any insert, so field rows from an earlier reply do
			// not remain next to new parent rows.
			db.delete("BT_CMOREIO", null, null);
			db.delete("BT_CMOREIO_FIELD", null, null);

			for(int i = 0; i < Json_SmartHome.length(); i++)
			{
				JSONObject tmp = Json_SmartHome.getJSONObject(i);

				ContentValues CV_CioList = new ContentValues();
				ContentValues CV_Cio_FlList = new ContentValues();

				// Read before the key walk, so column_array keys that come before cid or plant_id
				// still get the ids; getString throws if either key is missing, and the catch-all
				// then ends the whole loop.
				String CioID = tmp.getString("cid");
				String DeviceID = tmp.getString("plant_id");

				Iterator tmpKeys  = tmp.keys();

				while(tmpKeys.hasNext())
				{
					String sensorRest = (String) tmpKeys.next();
					if(sensorRest.equals("start"))
					{
						Log.e("*** START ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("START", tmp.getString(sensorRest));
					}
					else if(sensorRest.equals("end"))
					{
						Log.e("*** END ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("END", tmp.getString(sensorRest));
					}
					else if(sensorRest.equals("link"))
					{
						Log.e("*** LINK ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("LINK", tmp.getString(sensorRest));
					}
					else if(sensorRest.equals("cid"))
					{
						Log.e("*** CID ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("CID", tmp.getString(sensorRest));

						// Re-reads the value already taken before the walk.
						CioID = tmp.getString(sensorRest);
					}
					else if(sensorRest.equals("upload"))
					{
						Log.e("*** UPLOAD ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("UPLOAD", tmp.getString(sensorRest));
					}
					else if(sensorRest.equals("sel_device"))
					{
						// sel_device is logged but not stored.
						Log.e("*** SEL_DEVICE ***",sensorRest+" = "+tmp.getString(sensorRest));
					}
					else if(sensorRest.equals("plant_id"))
					{
						Log.e("*** PLANT_ID ***",sensorRest+" = "+tmp.getString(sensorRest));
						CV_CioList.put("DEVICEID", tmp.getString(sensorRest));

						DeviceID = tmp.getString(sensorRest);
					}
					else if(sensorRest.equals("wifi_ssid"))
					{
						if("null".equals(tmp.getString(sensorRest)))
						{
							// A null SSID logs a placeholder and is stored as an empty string; the
							// other wifi fields below follow the same rule.
							Log.e("*** WIFI_SSID ***",sensorRest+" = 無");
							CV_CioList.put("WIFI_SSID", "");
						}
						else
						{
							Log.e("*** WIFI_SSID ***",sensorRest+" = "+tmp.getString(sensorRest));
							CV_CioList.put("WIFI_SSID", tmp.getString(sensorRest));
						}
					}
					else if(sensorRest.equals("wifi_pwd"))
					{
						if("null".equals(tmp.getString(sensorRest)))
						{
							Log.e("*** WIFI_PWD ***",sensorRest+" = 無");
							CV_CioList.put("WIFI_PWD", "");
						}
						else
						{
							// The password is masked in the log but stored as received.
							Log.e("*** WIFI_PWD ***",sensorRest+" = ***");
							CV_CioList.put("WIFI_PWD", tmp.getString(sensorRest));
						}
					}
					else if(sensorRest.equals("wifi_ip"))
					{
						if("null".equals(tmp.getString(sensorRest)))
						{
							Log.e("*** WIFI_IP ***",sensorRest+" = 無");
							CV_CioList.put("WIFI_IP", "");
						}
						else
						{
							Log.e("*** WIFI_IP ***",sensorRest+" = "+tmp.getString(sensorRest));
							CV_CioList.put("WIFI_IP", tmp.getString(sensorRest));
						}
					}
					else if(sensorRest.equals("wifi_port"))
					{
						if("null".equals(tmp.getString(sensorRest)))
						{
							Log.e("*** WIFI_PORT ***",sensorRest+" = 無");
							CV_CioList.put("WIFI_PORT", "");
						}
						else
						{
							Log.e("*** WIFI_PORT ***",sensorRest+" = "+tmp.getString(sensorRest));
							CV_CioList.put("WIFI_PORT", tmp.getString(sensorRest));
						}
					}
					else if(sensorRest.startsWith("column_array"))
					{
						Log.e("*** COLUMN_ARRAY ***", (sensorRest+" = "+tmp.getString(sensorRest)));
						// CV_Cio_FlList is reused for each column key and cleared after its
						// insert, so the ids are set again each time.
						CV_Cio_FlList.put("CID", CioID);
						CV_Cio_FlList.put("DEVICEID", DeviceID);

						// the field order is the suffix after "column_array"
						String strOrder = sensorRest.substring(12);
						Log.e("*** COLUMN_ARRAY ***", "ORDER = "+strOrder);
						// substring(12) drops the twelve characters of "column_array", so key
						// "column_array3" gives order 3; a non-numeric or empty suffix, such as
						// the bare key "column_array", makes Integer.valueOf throw
						// NumberFormatException, and the catch-all then ends the whole loop.
						CV_Cio_FlList.put("FIELDORDER", Integer.valueOf(strOrder));

						// The key's value is JSON object text (an object value comes back from
						// getString as its JSON text), parsed again to reach name, bt, anal and
						// psc.
						JSONObject tmpSubsetJObj = new JSONObject(tmp.getString(sensorRest));
						// Each of the four sub-fields is optional; an absent one is left out of
						// the insert, so that column takes its table default.
						if(tmpSubsetJObj.has("name"))
						{
							Log.e("*** COLUMN_ARRAY ***", "NAME = "+tmpSubsetJObj.getString("name"));
							CV_Cio_FlList.put("FIELDNAME", tmpSubsetJObj.getString("name"));
						}

						if(tmpSubsetJObj.has("bt"))
						{
							Log.e("*** COLUMN_ARRAY ***", "BT = "+tmpSubsetJObj.getString("bt"));
							CV_Cio_FlList.put("BT", tmpSubsetJObj.getString("bt"));
						}

						if(tmpSubsetJObj.has("anal"))
						{
							if("null".equals(tmpSubsetJObj.getString("anal")))
							{
								Log.e("*** COLUMN_ARRAY ***", "ANAL = 無");
								CV_Cio_FlList.put("FIELDANAL", "");
							}
							else
							{
								Log.e("*** COLUMN_ARRAY ***", "ANAL = "+tmpSubsetJObj.getString("anal"));
								CV_Cio_FlList.put("FIELDANAL", tmpSubsetJObj.getString("anal"));
							}
						}

						if(tmpSubsetJObj.has("psc"))
						{
							if("null".equals(tmpSubsetJObj.getString("psc")))
							{
								Log.e("*** COLUMN_ARRAY ***", "PSC = 無");
								CV_Cio_FlList.put("FIELDPSC", "");
							}
							else
							{
								Log.e("*** COLUMN_ARRAY ***", "PSC = "+tmpSubsetJObj.getString("psc"));
								CV_Cio_FlList.put("FIELDPSC", tmpSubsetJObj.getString("psc"));
							}
						}

						db.insert("BT_CMOREIO_FIELD", null, CV_Cio_FlList);

						// Cleared so the next column key starts from an empty set of values.
						CV_Cio_FlList.clear();
					}
				}
				// Every element that gets here had cid and plant_id, so each parent row carries at
				// least CID and DEVICEID.
				db.insert("BT_CMOREIO", null, CV_CioList);
			}

		} catch (Exception e) {
			// Any exception ends the loop, leaving whatever parent and field rows were inserted so
			// far.
			e.printStackTrace();
		}
		return "OK";}

	/**
	 * Replaces TABLE_CMOREDLL, one row per element until an element whose javaid is "-1", which
	 * ends the method and keeps the rows so far. Only javaid is required; thread, thread_int and
	 * para may be absent.
	 */
	public String POST5(SQLiteDatabase db)
	{
		try {
			String url = "https://paas.example/connect_cmoredll.php";

			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;

			Log.d("TEST","jsonResult="+jsonResult);

			try {
				JSONArray JsonArray_Dll = new JSONArray(jsonResult);
				// Cleared only after the reply parsed as an array.
				db.delete("TABLE_CMOREDLL", null, null);
				Log.d("TEST","JsonArray Length = "+JsonArray_Dll.length());

				for(int i = 0; i < JsonArray_Dll.length(); i++)
				{
					JSONObject JO_tmp = JsonArray_Dll.getJSONObject(i);

					// For example a reply of [{"javaid":"-1"}] leaves the table empty, since it
					// was cleared above.
					if("-1".equals(JO_tmp.getString("javaid")))
					{
						return "OK";
					}

					ContentValues CV_DllList = new ContentValues();

					CV_DllList.put("CMOREDLL_ID", JO_tmp.getString("javaid"));

					// optString with the fallback "null" sends an absent key and a JSON null to
					// the same empty-string branch, so getString in the else branch runs only when
					// the key exists.
					if("null".equals(JO_tmp.optString("thread", "null")))
					{
						CV_DllList.put("THREAD_RUN", "");
					}
					else
					{
						CV_DllList.put("THREAD_RUN", JO_tmp.getString("thread"));
					}

					if("null".equals(JO_tmp.optString("thread_int", "null")))
					{
						CV_DllList.put("THREAD_INTERVAL", "");
					}
					else
					{
						CV_DllList.put("THREAD_INTERVAL", JO_tmp.getString("thread_int"));
					}

					if("null".equals(JO_tmp.optString("para", "null")))
					{
						CV_DllList.put("CMOREDLL_PARA", "");
					}
					else
					{
						CV_DllList.put("CMOREDLL_PARA", JO_tmp.getString("para"));
					}

					db.insert("TABLE_CMOREDLL", null, CV_DllList);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		return "OK";
	}

	/**
	 * Same pattern as POST5 for TABLE_CMOREPAAS_CAL: log_id is required and "-1" stops the loop,
	 * while log_text and log_fl become empty strings when absent or null.
	 */
	public String POST6(SQLiteDatabase db)
	{
		try {
			String url = "https://paas.example/connect_calcfun.php";

			String jsonResult = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", paas_id)).responseBody;

			Log.d("TEST","jsonResult="+jsonResult);

			try {
				JSONArray JsonArray_Cal = new JSONArray(jsonResult);
				db.delete("TABLE_CMOREPAAS_CAL", null, null);
				Log.d("TEST","JsonArray Length = "+JsonArray_Cal.length());

				for(int i = 0; i < JsonArray_Cal.length(); i++)
				{
					JSONObject JO_tmp = JsonArray_Cal.getJSONObject(i);

					if("-1".equals(JO_tmp.getString("log_id")))
					{
						return "OK";
					}

					ContentValues CV_CalList = new ContentValues();

					CV_CalList.put("CAL_ID", JO_tmp.getString("log_id"));

					// For example {"log_id":"7"} with no log_text or log_fl stores CAL_ID "7" with
					// CAL_TEXT and CAL_FLOAT as "".
					if("null".equals(JO_tmp.optString("log_text", "null")))
					{
						CV_CalList.put("CAL_TEXT", "");
					}
					else
					{
						CV_CalList.put("CAL_TEXT", JO_tmp.getString("log_text"));
					}

					if("null".equals(JO_tmp.optString("log_fl", "null")))
					{
						CV_CalList.put("CAL_FLOAT", "");
					}
					else
					{
						CV_CalList.put("CAL_FLOAT", JO_tmp.getString("log_fl"));
					}

					db.insert("TABLE_CMOREPAAS_CAL", null, CV_CalList);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		// Returned on every path; run() does not look at the results of POST5 or POST6.
		return "OK";
	}

}
