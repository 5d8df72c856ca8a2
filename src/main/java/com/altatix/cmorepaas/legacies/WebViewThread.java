/*
 * A Runnable that posts a width and height for this app's id, fetched from a remote endpoint, as
 * one string message to a WorkerHandler_paas. That handler's handleMessage then passes the string
 * to the gps activity's show method.
 */
package com.altatix.cmorepaas.legacies;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;
import com.altatix.cmorepaas.utils.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewThread implements Runnable {
	private boolean D = false ;
	private static final String TAG = WebViewThread.class.getSimpleName();

	private WorkerHandler_paas handler;

	private List<Integer> intList;
	private Context context;

	private DB_CmoreIO_IFTTT db_ifttt = null;
	SQLiteDatabase db_sensor;

	public WebViewThread(Context context, WorkerHandler_paas handler) {
		this.context = context;
		this.handler = handler;

	}


	@Override
	public void run() {
		Utils.logThread();
		// The text sent is WebViewThread, then EMT, then POST1's result, for example
		// WebViewThreadEMT320EMT240.
		sendMessage("WebViewThread" + "EMT" + POST1(db_sensor, context));


	}

	private void sendMessage(String msg) {
		Message m = handler.obtainMessage();
		// The payload is stored in the message's data bundle under WorkerHandler_paas.MSG, which
		// is the key handleMessage reads back.
		m.getData().putString(WorkerHandler_paas.MSG, msg);
		handler.sendMessage(m);
	}

	/**
	 * Returns w and h joined by EMT. Any failure, such as a body that is not an array or a missing
	 * key, gives -1EMT-1 because the catch block resets both values.
	 */
	public static String POST1(SQLiteDatabase mdb, Context m) {
		String url = "http://paas.vendor.example/self_pic_wh.php";
		String maid = CmorePaasApplication.paasId;
		String w = "-1", h = "-1";
		try {

			HttpUtils.HttpResponse qrcode_webview_response = HttpUtils.doHttpFormPost(url,
					new HttpUtils.Map().with("maid", maid));

			// The response body is a JSON array whose first object holds width and height
			JSONArray response_array = new JSONArray(qrcode_webview_response.responseBody);
			JSONObject response_object = response_array.getJSONObject(0);

			w = response_object.getString("w");
			h = response_object.getString("h");

		} catch (Exception e) {
			e.printStackTrace();
			w = "-1";
			h = "-1";
		}
		return w + "EMT" + h;
	}


}
