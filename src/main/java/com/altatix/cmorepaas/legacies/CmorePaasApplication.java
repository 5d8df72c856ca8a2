package com.altatix.cmorepaas.legacies;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altatix.cmorepaas.cmoreifttt.IftttExecuteTask;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.CmoreIOBTDevice;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.CmoreIOManager;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.altatix.cmorepaas.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application as the legacy code sees it. The PaaS settings (paasId, altatixPath, appName ...)
 * are the statics of CmorePAASApplication, so there is one paasId for the whole app. The Bluetooth
 * CmoreIO board is the first Bluetooth device of the runtime's ioManager: its frame settings,
 * state and writes are that device's, and its readings go to the activity handler as
 * BluetoothActivity.MESSAGE_READ. show() runs the action messages of the legacy rule threads.
 */
public class CmorePaasApplication extends CmorePAASApplication {
	public static boolean D = false;

	// BluetoothActivity compares getState() with 3
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 3;

	private Handler activityHandler;
	private MediaPlayer audioPlayer;

	private CmoreIOBTDevice board() {
		if (ioManager != null) {
			for (CmoreIODevice device : ioManager.registeredDevices) {
				if (device instanceof CmoreIOBTDevice) return (CmoreIOBTDevice) device;
			}
		}
		return null;
	}

	private String frame(IOParam.ColumnName column) {
		CmoreIOBTDevice board = board();
		return board == null ? "" : board.param.get(column);
	}

	public String getStart() {
		return frame(IOParam.ColumnName.start);
	}

	public String getEnd() {
		return frame(IOParam.ColumnName.end);
	}

	public String getLink() {
		return frame(IOParam.ColumnName.link);
	}

	/**
	 * How many values a reading of the board holds; "1" means a single value.
	 */
	public String getValues() {
		CmoreIOBTDevice board = board();
		return board == null ? "" : String.valueOf(board.param.columnArrayItems.size());
	}

	public int getState() {
		CmoreIOBTDevice board = board();
		return board != null && board.getStatus() == CmoreIODevice.Status.CONNECTED ? STATE_CONNECTED : STATE_NONE;
	}

	public void write(byte[] buffer) {
		CmoreIOBTDevice board = board();
		if (board == null) return;
		try {
			board.sendMessage(buffer);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The activity that gets the board's readings; null stops them.
	 */
	public void setActivityHandler(Handler handler) {
		activityHandler = handler;
		if (ioManager != null) ioManager.registerListener(readingListener);
	}

	// 讀到的數值以 link 串回一筆字串, 交給 activity 自己切
	private final CmoreIOManager.ValueListener readingListener = new CmoreIOManager.ValueListener() {
		@Override
		public void onCmoreIOValue(CmoreIODevice device, String[] values) {
			Handler handler = activityHandler;
			if (handler != null && device == board()) {
				handler.obtainMessage(BluetoothActivity.MESSAGE_READ, TextUtils.join(getLink(), values)).sendToTarget();
			}
		}
	};

	/**
	 * Runs an action message of the rule threads, "<source>EMT<that_type>EMT<data>", navigation
	 * carrying two data fields (latitude, longitude). A command (5) is hex text written to the
	 * board, audio (12) plays the given link and "CANCEL" stops it; the others run as the
	 * runtime's IFTTT actions.
	 */
	public void show(String msg) {
		Log.d("CmorePaasApplication", msg);
		String[] parts = msg.split("EMT", -1);
		if (parts.length < 3) return;
		String data = parts[2];
		try {
			JSONObject action = new JSONObject().put(IftttParam.ColumnName.thatType.getJSONTag(), parts[1]);
			switch (Integer.parseInt(parts[1])) {
				case 1://蜂鳴聲
					action.put(IftttParam.ColumnName.thatBeeType.getJSONTag(), data);
					break;
				case 2://閃光燈
					action.put(IftttParam.ColumnName.thatLightType.getJSONTag(), data);
					break;
				case 5://送指令
					write(StringUtils.parseHexString(data));
					return;
				case 7://導航
					action.put(IftttParam.ColumnName.thatNavLat.getJSONTag(), data);
					action.put(IftttParam.ColumnName.thatNavLon.getJSONTag(), parts.length > 3 ? parts[3] : "");
					break;
				case 9://訊息
					action.put(IftttParam.ColumnName.thatMsg.getJSONTag(), data);
					break;
				case 12://播放Audio
					playAudio(data);
					return;
				case 13://推播訊息
					action.put(IftttParam.ColumnName.thatPush.getJSONTag(), data);
					break;
				default:
					return;
			}
			new IftttExecuteTask(getCurrentContext() != null ? getCurrentContext() : this).execute(new IftttParam(action));
		} catch (NumberFormatException | JSONException e) {
			e.printStackTrace();
		}
	}

	private void playAudio(String link) {
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		if ("CANCEL".equals(link)) return;
		try {
			audioPlayer = new MediaPlayer();
			audioPlayer.setDataSource(link);
			audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			audioPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
