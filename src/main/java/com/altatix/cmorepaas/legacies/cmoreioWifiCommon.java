/*
 * Connects an Android device to a chosen Wi-Fi network, exchanges text or hex commands with a
 * device over TCP sockets, parses the lines it sends back, and queues the parsed values for
 * periodic upload as JSON over HTTP. getTargetWifiLinked turns Wi-Fi on, scans for the SSID, adds
 * a network configuration, enables it and polls until connected; the two-argument form then calls
 * startReceive, which waits for an IP address and runs a socketReceive thread. That receiver opens
 * the socket, starts the upload thread, reads lines, matches them against receivePrinciple rules
 * through pickValuesFromReceivedStrings, posts results to the Handler and appends values to the
 * shared upload list, which the upload thread drains. Commands go through socketSend, either over
 * a new socket or, after setIoMode(true), over the receiver's socket, so in that mode a receiver
 * must already be connected. The static activated flag and the receiver's reading flag stop both
 * background loops.
 */
package com.altatix.cmorepaas.legacies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altatix.cmorepaas.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class cmoreioWifiCommon {

	private final String LOGTAG = "TEST";
	/**
	 * Static, so it is shared by every instance: the constructor sets it true and
	 * socketReceive.terminate clears it, and both the receive loop and the upload loop exit once
	 * it is false.
	 */
	static boolean activated;
	cmoreioWifiParameters currentParameters;
	/**
	 * The receive buffer is emptied once it holds more than this many lines, so on the 101st line.
	 */
	static final int MAX_BUFFERED_STRINGS = 100;

	/**
	 * Handler message codes: TOAST_MESSAGE_KIND carries a String in obj, and MESSAGE_KIND carries
	 * a cmoreioFeedBack.
	 */
	static final int TOAST_MESSAGE_KIND = 5010;
	static final int MESSAGE_KIND = 9527;
	static final String Test_CmoreIO_Responce_COMMAND = "www3";
	static final String Test_CmoreIO_Responce_COMMAND_2 = "2223";
	static final String Test_CmoreIO_Responce_COMMAND_3 = "9512";
	static final String Test_CmoreIO_Responce_COMMAND_4 = "3648";
	static final String Test_CmoreIO_Responce_COMMAND_5 = "5789";
	static final String Test_CmoreIO_Responce_COMMAND_T = "2000";
	static final String Test_CmoreIO_Responce_STRING_DEVIDED_BY = ",";
	static final String Test_CmoreIO_Responce_STRING_TO_COMPARE = "TEMP,ELUX,HUMI";
	static final String Test_CmoreIO_Responce_STRING_GET_POSITION = "3,3,3";
	static final String Test_CmoreIO_Responce_WIFI_IP = "192.168.1.100";
	static final String Test_CmoreIO_Responce_WIFI_PORT = "4000";
	static final String Test_CmoreIO_Responce_WIFI_SSID = "po";
	static final String Test_CmoreIO_Responce_WIFI_PWD = "0987654321";
	
	
	public cmoreioWifiParameters targetWifiParameters;
	
	public socketReceive currentReceiver;
	public cmorePaasWifiUploadThread currentUploadThread;
	/**
	 * Pending upload records, appended by addThisToPaasUploadSchedule on the receive thread and
	 * sent then cleared by the upload thread; uploadTheseToPAAS swaps in a whole new list.
	 */
	private ArrayList<ThingsToUpload> thingsGoingToPaas;
	private List<ScanResult> scanResults;
	private Context thisContext;
	public socketSend currentSender;	
	static WifiManager wifiManager;
	private Handler handler;
	/**
	 * When true, socketSend writes through the receiver's open socket instead of opening its own.
	 */
	private boolean sameSocketMode;
	
	/**
	 * Milliseconds, applied as SO_TIMEOUT to each socket that socketSend opens; the receive socket
	 * does not get it.
	 */
	private final int socketTimeout = 3000;
	public enum WifiCipherType { WIFICIPHER_WEP, WIFICIPHER_WPA,
        WIFICIPHER_NOPASS, WIFICIPHER_INVALID};
	
	/**
	 * The handler gets every toast and feedback message. Separate-socket mode is the default, and
	 * setting the static activated flag here re-enables loops that an earlier terminate stopped.
	 */
	public cmoreioWifiCommon(Context context,Handler handler){
		Log.d(LOGTAG,"Constructing cmoreioWifiCommon()");
		wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		thisContext = context;
		this.handler = handler;
		setIoMode(false);
		activated = true;
		thingsGoingToPaas = new ArrayList<ThingsToUpload>();
		Log.d(LOGTAG,"cmoreioWifiCommon() constructed");
	}
	
	public void setIoMode(boolean sharingSameSocket){
		sameSocketMode = sharingSameSocket;
	}
	public boolean wifiIsOn(){
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * Asks up to 10 times for Wi-Fi to be enabled and sleeps 100 ms only while the state reads
	 * ENABLING, so it waits at most about one second. It returns the final enabled state, which
	 * can still be false.
	 */
	public boolean wifiPowerOn(){
		
		for(int i=0;i<10;i++){
			if(wifiManager.isWifiEnabled()==false){
				wifiManager.setWifiEnabled(true);
			}else{
				break;
			}
			if(wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLING){
				try {
					Thread.currentThread().sleep(100);
				}
				catch (Exception ex){
					Log.d(LOGTAG,ex.getMessage().toString());
				}
			}
		}//end for
		Log.d(LOGTAG,wifiManager.isWifiEnabled()?"wifi is enabled":"wifi isn't enabled");
		return wifiManager.isWifiEnabled();
	}
	public void wifiPowerOff(){
		wifiManager.setWifiEnabled(false);
	}
	
	/**
	 * An empty password gives an open network, and any other password gives WPA. If the scan does
	 * not list the SSID, netID stays -1 and is still passed to enableNetwork. After enabling, it
	 * polls every 400 ms up to 20 times (about 8 s). The return value comes from a fresh
	 * connection check, not from linkSucceed.
	 */
	public boolean getTargetWifiLinked(cmoreioWifiParameters realTargetParameters){
		boolean linkSucceed;
		int netID = -1;

		if(wifiPowerOn())
			Log.d(LOGTAG,"wifiPowerOn Finished");

		if(hasTargetWifi(realTargetParameters.SSID)){		
			Log.d(LOGTAG,"hasTargetWifi:"+realTargetParameters.SSID);	    
			
			if(realTargetParameters.PASSWD.equals("")){
				netID = wifiManager.addNetwork(generateWifiConfiguration(
						realTargetParameters.SSID, realTargetParameters.PASSWD, WifiCipherType.WIFICIPHER_NOPASS));
				Log.d(LOGTAG,"SSID="+realTargetParameters.SSID+",PASSWD="+realTargetParameters.PASSWD+",CipherType="+"NOPASS");
			}
			else{
				netID = wifiManager.addNetwork(generateWifiConfiguration(
						realTargetParameters.SSID, realTargetParameters.PASSWD, WifiCipherType.WIFICIPHER_WPA));		
				Log.d(LOGTAG,"SSID="+realTargetParameters.SSID+",PASSWD=****"+",CipherType="+"WPA");
			}
			Log.d(LOGTAG,"netID="+netID);
		}
		else{
			Log.d(LOGTAG,"notHavingTargetWifi:"+realTargetParameters.SSID);

			netID = -1;
			Log.d(LOGTAG,"netID="+netID);
		}

		// Disconnect first, then enable with disableOthers set to true, then reconnect, so that
		// the added network is the one attempted.
		wifiManager.disconnect();
		linkSucceed = wifiManager.enableNetwork(netID, true);
		wifiManager.reconnect();
		
		
		if(linkSucceed){
			int maxRetryTims = 20;
			int currentTimes = 0;
			try {
				while(!isTargetWifiAlreadyConnected(realTargetParameters) && currentTimes < maxRetryTims){
					Thread.currentThread().sleep(400);
					currentTimes ++;
				}
			} catch (InterruptedException e) {
				mainThreadToastShow("連線至SSID過程發生問題，請檢查裝置是否正常運作!!");
				Log.d(LOGTAG,"InterruptedException");
				e.printStackTrace();
			}
			
			// currentTimes reaches 20 only when every retry ran out without a connection.
			if(currentTimes < maxRetryTims)
				mainThreadToastShow("成功連線至指定SSID!!");
			else
				mainThreadToastShow("連線超過重試次數，請檢查裝置是否正常運作!!");
		}
		if(isTargetWifiAlreadyConnected(realTargetParameters)){
			return true;
		}
		else
			return false;
	}	
	/**
	 * Does the same link steps as the one-argument form, then always calls startReceive, even when
	 * linking failed. startReceive can block this thread for about 20 more seconds while it waits
	 * for an IP address.
	 */
	public boolean getTargetWifiLinked(cmoreioWifiParameters realTargetParameters,ArrayList<receivePrinciple> receivePrinciples){
		boolean linkSucceed;
		int netID = -1;

		if(wifiPowerOn())
			Log.d(LOGTAG,"wifiPowerOn Finished");

		if(hasTargetWifi(realTargetParameters.SSID)){		
			Log.d(LOGTAG,"hasTargetWifi:"+realTargetParameters.SSID);	    
			
			if(realTargetParameters.PASSWD.equals("")){
				netID = wifiManager.addNetwork(generateWifiConfiguration(
						realTargetParameters.SSID, realTargetParameters.PASSWD, WifiCipherType.WIFICIPHER_NOPASS));
				Log.d(LOGTAG,"SSID="+realTargetParameters.SSID+",PASSWD="+realTargetParameters.PASSWD+",CipherType="+"NOPASS");
			}
			else{
				netID = wifiManager.addNetwork(generateWifiConfiguration(
						realTargetParameters.SSID, realTargetParameters.PASSWD, WifiCipherType.WIFICIPHER_WPA));		
				Log.d(LOGTAG,"SSID="+realTargetParameters.SSID+",PASSWD=****"+",CipherType="+"WPA");
			}
			Log.d(LOGTAG,"netID="+netID);
		}
		else{
			Log.d(LOGTAG,"notHavingTargetWifi:"+realTargetParameters.SSID);

			netID = -1;
			Log.d(LOGTAG,"netID="+netID);
		}

		wifiManager.disconnect();
		linkSucceed = wifiManager.enableNetwork(netID, true);
		wifiManager.reconnect();
		
		
		if(linkSucceed){
			int maxRetryTims = 20;
			int currentTimes = 0;
			try {
				while(!isTargetWifiAlreadyConnected(realTargetParameters) && currentTimes < maxRetryTims){
					Thread.currentThread().sleep(400);
					currentTimes ++;
				}
			} catch (InterruptedException e) {
				mainThreadToastShow("連線至SSID過程發生問題，請檢查裝置是否正常運作!!");
				Log.d(LOGTAG,"InterruptedException");
				// Setting this past the limit makes an interrupt report the retry-exceeded toast
				// instead of the success toast.
				currentTimes = 21;
				e.printStackTrace();
			}
			
			if(currentTimes < maxRetryTims)
				mainThreadToastShow("成功連線至指定SSID!!");
			else
				mainThreadToastShow("連線超過重試次數，請檢查裝置是否正常運作!!");
		}
		startReceive(realTargetParameters, receivePrinciples);
		
		if(isTargetWifiAlreadyConnected(realTargetParameters)){
			return true;
		}
		else
			return false;
	}
	/**
	 * getConnectionInfo().getSSID() reports a UTF-8 SSID wrapped in double quotes, so the target
	 * is quoted before the comparison; for example, a target of MyAP is compared with "\"MyAP\"".
	 */
	public boolean isTargetWifiAlreadyConnected(cmoreioWifiParameters realTargetParameters){
		Log.d(LOGTAG,"\""+realTargetParameters.SSID+"\"");
		Log.d(LOGTAG,wifiManager.getConnectionInfo().getSSID());

		return wifiManager.getConnectionInfo().getSSID().equals("\""+realTargetParameters.SSID+"\"");
	}
	
	/**
	 * startScan only requests a scan, so getScanResults may return the results of an earlier scan.
	 * The match is exact and case-sensitive.
	 */
	private boolean hasTargetWifi(String realTargetSSID){
		if(!wifiManager.isWifiEnabled())wifiPowerOn();
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		for(ScanResult sr:scanResults){
			if(sr.SSID.equals(realTargetSSID)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Values are stored under keys value1..valueN, counting from 1, with a timestamp taken now. An
	 * entry is dropped if any pending entry has the same value at pickedByPosition: with values
	 * {"TEMP","25"} and position 1, a second TEMP line is ignored until the upload thread clears
	 * the list. pickedByPosition must be within 1..values.length, because postingValue is
	 * dereferenced.
	 */
	@SuppressLint("SimpleDateFormat")
	public void addThisToPaasUploadSchedule(String[] values,String cid,int pickedByPosition){
		ThingsToUpload thisToUpload = new ThingsToUpload();
		HttpUtils.Map inputMap = new HttpUtils.Map();
		int putKey = 0;
		
		thisToUpload.cid = cid;
		Date sdate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		thisToUpload.time = dateFormat.format(sdate);
		thisToUpload.pickedByPosition = pickedByPosition;
		
		for(String v:values){
			putKey++;
			inputMap.put("value"+putKey, v);
		}
		
		thisToUpload.map = inputMap;
		
		for(ThingsToUpload currentT:thingsGoingToPaas){

			String currentTvalue = currentT.map.get("value"+pickedByPosition);
			String postingValue = thisToUpload.map.get("value"+pickedByPosition);
			if(postingValue.equals(currentTvalue)){
				return;
			}
		}
		thingsGoingToPaas.add(thisToUpload);
	}
	/**
	 * Replaces the list reference, not its contents, so the upload thread drains whichever list is
	 * set here.
	 */
	public void uploadTheseToPAAS(ArrayList<ThingsToUpload> toUpload){
		thingsGoingToPaas = toUpload;
	}
	/**
	 * Builds a JSON array with one object per entry, holding its cid, time and values.
	 */
	public JSONArray parseJsonArray(ArrayList<ThingsToUpload> thingsGoingToUpload){
		// Built with JSONStringer and then re-parsed into a JSONArray. On JSONException the empty
		// array is returned. The order of the value keys follows HashMap iteration and is not
		// fixed.
		JSONArray json = new JSONArray();
		JSONStringer jsons = new JSONStringer();
		try {
			jsons.array();
			for(ThingsToUpload thingToUpload:thingsGoingToUpload){
				
				jsons.object();
				
				jsons.key("cid").value(thingToUpload.cid);
				jsons.key("time").value(thingToUpload.time);

				for(String currentkey:thingToUpload.map.keySet())
					jsons.key(currentkey).value(thingToUpload.map.get(currentkey));
				jsons.endObject();
			}
			jsons.endArray();
			json = new JSONArray(jsons.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns silently when no network is connected. It posts a form with fixed maid and cid
	 * fields plus the JSON text. Failures are only logged, so the caller clears its list either
	 * way.
	 */
	private void sendUpload(JSONArray sentJsonObj){
		if(!internetAvailable(thisContext))return;
        HttpUtils.Map post = new HttpUtils.Map()
                .with("maid", "2")
                .with("cid", "2")
                .with("json",sentJsonObj.toString());
        try {
                String s = HttpUtils.doHttpFormPost("http://paas-server.example/connect_save_json2.php", post).responseBody;
                Log.d("TEST","Got Response = " + s);
        } catch (Exception e) {
                e.printStackTrace();
        }
	}
	
	/**
	 * Returns true as soon as the sender thread starts; progress is read through SendStatus.
	 */
	public boolean sendCommandTo(cmoreioWifiParameters targetParameters,cmoreioWifiCommand command){
		currentSender = new socketSend(command,targetParameters);
		(new Thread(currentSender)).start();
		return true;
	}
	/**
	 * Codes set by socketSend.run: 1 started, 2 socket opened, 3 stream obtained, 4 written, 5
	 * stream closed, 6 socket closed, 7 done, 8 failed, and 9 at the end of every run; in
	 * same-socket mode it goes from 1 straight to 9. Requires an earlier sendCommandTo.
	 */
	public int SendStatus(){
		return currentSender.status;
	}
	/**
	 * The receiver is built right away, but its thread starts only once an IP address is present.
	 * It polls every 2 s up to 10 times (about 20 s), and an interrupt sets i to 20 to end the
	 * wait early.
	 */
	public void startReceive(cmoreioWifiParameters targetParameters,ArrayList<receivePrinciple> receivePrinciples){
		currentParameters = targetParameters;
		Log.d(LOGTAG,"currentParameters="+currentParameters.toString());
		currentReceiver = new  socketReceive(targetParameters, receivePrinciples);
		int i = 0;
		while(!isWifiIpAvailable()&&i<10){
			Thread.currentThread();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				i = 20;
			}
			i++;
		}//end while
		if(isWifiIpAvailable()){
			Thread receiverThread = new Thread(currentReceiver);	
			receiverThread.start();
		}
		else 
			mainThreadToastShow("無法取得WIFI IP，等待逾時!!");
	}
	/**
	 * Exact-match search of the receive buffer. On a hit the buffer is cleared but reading
	 * continues, so each received line is reported at most once. Requires currentReceiver to
	 * exist.
	 */
	public boolean hadReceivedThis(String thing){
		if(!currentReceiver.receivedStrings.isEmpty()){
			for(String received:currentReceiver.receivedStrings){
				if(received.equals(thing)){
					currentReceiver.cleanReceivedStrings(true);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Asks the handler's thread to show a toast; the handler must treat TOAST_MESSAGE_KIND
	 * messages as text.
	 */
	private void mainThreadToastShow(String message){
		Message m = new Message();
		m.what=TOAST_MESSAGE_KIND;
		m.obj = message;
		handler.sendMessage(m);
	}
	/**
	 * Returns {position, 1-based label index, value}. Example: allStart "<", allEnd ">", allSplit
	 * ",", stringsToCheck "TEMP,ELUX,HUMI", wheresTheStringToCheck "1", wheresValues "2,2,2"; for
	 * "<ELUX,300>" the body is "ELUX,300", which splits into ["ELUX","300"], field 1 matches label
	 * 2, and the result is {"1","2","300"}. The +1 skips a single character, so allStart is taken
	 * as one character, and allSplit is a regular expression.
	 */
	public String[] pickValuesFromReceivedStrings(String currentlyReceivedString,receivePrinciple thisReceivePrinciple){
		Log.d(LOGTAG,"pickValuesFromReceivedStrings Start");
		String[] arrayStringsToCheck={};
		String[] subCurrentlyReceivedString={};
		String[] arrayWheresValues={};
		String[] result = new String[3];
		int intWheresTheStringToCheck;
		// stringsToCheck, e.g. TEMP,ELUX,HUMI, is a list when it contains a comma
		if(thisReceivePrinciple.stringsToCheck.indexOf(",")>=0)
			arrayStringsToCheck = thisReceivePrinciple.stringsToCheck.split(",");
		else
			arrayStringsToCheck = new String[]{thisReceivePrinciple.stringsToCheck};
		Log.d(LOGTAG,"arrayStringsToCheck:");
		for(String s:arrayStringsToCheck)Log.d(LOGTAG,s);
		
		intWheresTheStringToCheck = Integer.parseInt(thisReceivePrinciple.wheresTheStringToCheck);
		Log.d(LOGTAG,"intWheresTheStringToCheck="+intWheresTheStringToCheck);
		subCurrentlyReceivedString = 
			currentlyReceivedString.substring(
			currentlyReceivedString.indexOf(thisReceivePrinciple.allStart)+1, 
			currentlyReceivedString.lastIndexOf(thisReceivePrinciple.allEnd)
			).split(thisReceivePrinciple.allSplit);
		Log.d(LOGTAG,"subCurrentlyReceivedString=");
		for(String s:subCurrentlyReceivedString)Log.d(LOGTAG,s);
			
		if(thisReceivePrinciple.wheresValues.indexOf(",")>=0)
			arrayWheresValues = thisReceivePrinciple.wheresValues.split(",");
		else
			arrayWheresValues = new String[]{thisReceivePrinciple.wheresValues};
		Log.d(LOGTAG,"arrayWheresValues=");
		for(String s:arrayWheresValues)Log.d(LOGTAG,s);

		Log.d(LOGTAG,"subCurrentlyReceivedString="+subCurrentlyReceivedString.toString()
				+",arrayWheresValues="+arrayWheresValues.toString()
				+",arrayStringsToCheck="+arrayStringsToCheck.toString());
		// Fallback when the rule has no labels, no value positions, or different counts of each:
		// label index "0" and the whole raw line as the value, with nothing queued for upload.
		if(	thisReceivePrinciple.wheresValues.equals("")||
			thisReceivePrinciple.stringsToCheck.equals("")||
			arrayWheresValues.length != arrayStringsToCheck.length){
			result[0] = thisReceivePrinciple.wheresTheStringToCheck;
			result[1] = "0";
			result[2] = currentlyReceivedString;
			
			return result;
		}
		else{
			for(int i=0;i < arrayStringsToCheck.length;i++){
				// Positions are 1-based, so position 1 reads subCurrentlyReceivedString[0]. A
				// matched line is also queued for upload, keyed for deduplication on that
				// position.
				if(arrayStringsToCheck[i].equals(subCurrentlyReceivedString[intWheresTheStringToCheck-1])){
					addThisToPaasUploadSchedule(subCurrentlyReceivedString, thisReceivePrinciple.cid, intWheresTheStringToCheck);
					result[0] = thisReceivePrinciple.wheresTheStringToCheck;
					result[1] = String.valueOf(i+1);
					result[2] = subCurrentlyReceivedString[Integer.parseInt(arrayWheresValues[i])-1];
					Log.d(LOGTAG,"result:"+result[0]+","+result[1]+","+result[2]);
					return result;
				}
			}//end for
			// When no label matches, every slot stays null, and the receive loop checks result[0]
			// to skip posting.
			return result;
		}
	}
	
	/**
	 * getIpAddress returns 0 while no IPv4 address is assigned.
	 */
	public boolean isWifiIpAvailable(){
		if(wifiManager.getConnectionInfo().getIpAddress()!=0)
			return true;
		else{
			return false;
		}
	}
	/**
	 * terminate also clears the static activated flag, so the upload thread stops too; the read
	 * loop notices only after its current readLine returns.
	 */
	public void breakReceive(){
		Log.d(LOGTAG,"BreakReceive Start!!");
		
		if(currentReceiver!=null)currentReceiver.terminate();
		
		Log.d(LOGTAG,"BreakReceive Finished!!");
	}
	public void refine(){
		wifiManager.reconnect();
		
	}
	/**
	 * Counts any network in the CONNECTED state, without checking whether the internet can
	 * actually be reached through it.
	 */
	public boolean internetAvailable(Context context){
		boolean networkIsAvailable=false;
		Log.d(LOGTAG,"Start Internet Connectivity Check");
		ConnectivityManager connectivity = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.d(LOGTAG,"Got ConnectivityManager");
		
		if(connectivity!=null){
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			Log.d(LOGTAG,"connectiviyManager Got, "+"Check Availability");
			
			if(info!=null){
				for(int i = 0; i < info.length; i++)
					if(info[i].getState()==NetworkInfo.State.CONNECTED){
						networkIsAvailable=true;
						Log.d(LOGTAG,"Available Internet Connection Found");

						break;
					}	
			}
		}
		if(networkIsAvailable==false)
			Log.d(LOGTAG,"Connection Not Found");
		return networkIsAvailable;
	}
	
	/**
	 * The SSID and key are wrapped in quotes, which marks them as plain text rather than hex. An
	 * open network gets key management NONE, and WPA sets only the pre-shared key, leaving the
	 * other fields at their defaults.
	 */
	private WifiConfiguration generateWifiConfiguration(String SSID,
            String Password, WifiCipherType Type) {
        WifiConfiguration res = new WifiConfiguration();
        res.allowedAuthAlgorithms.clear();
        res.allowedGroupCiphers.clear();
        res.allowedKeyManagement.clear();
        res.allowedPairwiseCiphers.clear();
        res.allowedProtocols.clear();
        res.SSID = "\"" + SSID + "\"";

        if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
            res.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        else if (Type == WifiCipherType.WIFICIPHER_WEP) {
            res.preSharedKey = "\""+Password+"\"";
            res.hiddenSSID = true;
            res.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            res.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            res.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); 
            res.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40); 
            res.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            res.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            res.wepTxKeyIndex = 0;
        }
        else if (Type == WifiCipherType.WIFICIPHER_WPA) {
            res.preSharedKey = "\""+Password+"\"";
        }
        Log.d(LOGTAG,"generated config info=\n"+res.toString());
        return res;
	}//end generateWifiConfiguration
	/**
	 * One pending upload row: the values keyed value1..valueN, the rule's cid, the capture time,
	 * and the position used for deduplication.
	 */
	public class ThingsToUpload{
		HashMap<String,String> map;
		String cid;
		String time;
		int pickedByPosition;
		
		public ThingsToUpload(){
			map = new HashMap<String,String>();
		}
		public String toString(){
			String m = "";
			for(String currentKey:map.keySet()){
				m = m + currentKey + ":" + map.get(currentKey)+",";
			}
			return "cid="+cid + ",time=" + time + ",values=" + m;
		}
	}
	/**
	 * A parsing rule kept as strings. wheresTheStringToCheck is the 1-based field holding the
	 * label and also sets the rule's order; wheresValues lists 1-based value fields paired by
	 * index with the labels in stringsToCheck; allStart and allEnd bound the payload.
	 */
	public class receivePrinciple{

		String cid;
		String stringsToCheck;
		String wheresTheStringToCheck;
		String wheresValues;
		String allStart;
		String allEnd;
		String allSplit;
		Boolean upload;
		public String toString(){
			return "cid="+cid+",stringsToCheck="+stringsToCheck+",wheresTheStringToCheck="+wheresTheStringToCheck+
			",wheresValues="+wheresValues+",allStart="+allStart+"allEnd="+allEnd+",allSplit="+allSplit;
		}
	}
	/**
	 * Network and socket target; toString masks the password.
	 */
	public class cmoreioWifiParameters{
		//Wifi Parameters
		String SSID;
		String PASSWD;
		
		//Server Setting
		String ServerIP;
		int ServerPort;
		public String toString(){
			return "SSID="+SSID+",PASSWD=****"+",ServerIP="+ServerIP+",ServerPort="+ServerPort;
		}
		
	}
	/**
	 * Strings are written in order until the first null. isHex means each string is pairs of hex
	 * digits converted to bytes, and commandDelay is the pause in milliseconds after each write.
	 */
	public class cmoreioWifiCommand{

		String[] strings;
		boolean isHex;
		long commandDelay;
		
		public String toString(){
			if(strings.length>0){
				String remain = "";
				boolean first = true;
				for(String s:strings){
					if(first){
						remain += s;
						first = false;
					}
					else
						remain += ","+s;
				}
				return (isHex?"Hex":"Non-Hex")+"Strings:"+"\""+remain+"\"";
			}else
				return "A "+(isHex?"Hex":"Non-Hex")+" String \""+strings[0]+"\"";
		}
	}
	/**
	 * Payload of a MESSAGE_KIND message; cid is parsed from the matching rule's cid string.
	 */
	public class cmoreioFeedBack{
		String[] gotThings; // Must be 3 size arrray, 3rd String as the Value wanted
		int cid;
	}
	/**
	 * Two characters per byte, and an odd trailing character is ignored. For example, "0AFF" gives
	 * 0x0A = 10 and 0xFF = 255, which becomes 255 - 256 = -1. If a pair is not hex, parsing stops
	 * there and the remaining bytes stay 0.
	 */
	public byte[] getHexStringToHex(String text){
		int size = text.length()/2;
		byte[] result = new byte[size];
		String currentPart = "";
		int currentCharToByte;
		try{
			for(int i=0;i<size;i++){
				currentPart = currentPart + text.substring(0,2);
				text = text.substring(2);
				currentCharToByte = Integer.parseInt(currentPart, 16);
				result[i] = currentCharToByte>128?(byte)(currentCharToByte - 256):(byte)currentCharToByte;
				currentPart = "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
		
	}
	/**
	 * Runs one command on its own thread and records progress in status for SendStatus.
	 */
	protected class socketSend implements Runnable{
		
		public int status = 0;
		cmoreioWifiParameters targetParameters;
		cmoreioWifiCommand command;
		public socketSend(cmoreioWifiCommand command,cmoreioWifiParameters targetParametes){
			this.command = command;
			this.targetParameters = targetParametes;
		}
		public void run(){
			status = 1;
			// In shared mode the write runs on this thread through the receiver's socket, which
			// must already be open.
			if(sameSocketMode){
				currentReceiver.sendThisWithTheSocket(command);
			}
			else{
				try {
					Log.d(LOGTAG,"sendCommandTo Start!!");
					// A new connection for each command; it is closed once all strings are
					// written.
					Socket socket = new Socket(targetParameters.ServerIP,targetParameters.ServerPort);
					Log.d(LOGTAG,"Socket Set!!");
					status = 2;
					socket.setSoTimeout(socketTimeout);
					Log.d(LOGTAG,"Socket Timeout Set!!");
					OutputStream ou = socket.getOutputStream();
					status = 3;
					Log.d(LOGTAG,"Socket OutputStream Set!!");
					for(String currentCommand:command.strings){
						
						if(currentCommand==null)break;
						ou.write(command.isHex?getHexStringToHex(currentCommand):currentCommand.getBytes());
						if(command.commandDelay>0){
							Thread.currentThread().sleep(command.commandDelay);
						}
					}
					status = 4;
					Log.d(LOGTAG,"outputStream wrote!!");
					
					ou.close();
					status = 5;
					Log.d(LOGTAG,"outputStream closed!!");
					
					socket.close();
					status = 6;
					Thread.currentThread().sleep(100);
					Log.d(LOGTAG,"socket closed!!");
					
					status = 7;
				} catch (UnknownHostException e) {
					Log.d(LOGTAG,"socket UnknownHostException"+status);
					mainThreadToastShow("指令傳送錯誤，找不到指定目標!!");
					e.printStackTrace();
					status = 8;
				}
				catch (ConnectException e) {
					Log.d(LOGTAG,"java.net.ConnectException"+status);
					mainThreadToastShow("無法連線至指定裝置，請檢查連線設定是否正確!!");
					e.printStackTrace();
					status = 8;
				} 
				catch (IOException e) {
					Log.d(LOGTAG,"socket IOException"+status);
					mainThreadToastShow("指令傳送錯誤，連線發生問題!!");
					e.printStackTrace();
					status = 8;
				}
				catch (Exception e) {
					Log.d(LOGTAG,"socket Exception"+status);
					mainThreadToastShow("指令傳送發生不明錯誤!!");
					e.printStackTrace();
					status = 8;
				}
				
			}//end if
			status = 9;
		}
	}

	protected class socketReceive implements Runnable{
		
		public  boolean sending;
		public boolean reading;
		ArrayList<String> receivedStrings;
		Socket readSocket;
		ArrayList<receivePrinciple> currentReceivePrinciples;
		cmoreioWifiParameters targetCmoreioWifiParameters;
		cmoreioWifiCommand outputCommand;
		public boolean notJustStopped;
		/**
		 * Copies the rules sorted by wheresTheStringToCheck: each pass appends any rule whose
		 * position equals the next index. For example, rules at positions "2","1" become [1, 2].
		 * The while loop ends only once every rule is placed, so positions must run from 1 to n
		 * with no gaps.
		 */
		public socketReceive(cmoreioWifiParameters targetCmoreioWifiParameters,ArrayList<receivePrinciple> receivePrinciples){
			receivedStrings = new ArrayList<String >();
			currentReceivePrinciples = new ArrayList<receivePrinciple>();
			this.targetCmoreioWifiParameters = targetCmoreioWifiParameters;
			// orders the principles by their position, starting at 1
			while(currentReceivePrinciples.size()<receivePrinciples.size()){
				for(receivePrinciple p:receivePrinciples){
					if(p.wheresTheStringToCheck.equals(String.valueOf(currentReceivePrinciples.size()+1)))
						currentReceivePrinciples.add(p);
				}
			}// end while
			for(receivePrinciple p:currentReceivePrinciples)Log.d(LOGTAG,"currentReceivePrinciples"+p.toString());
			reading = true;
			notJustStopped = false;
		}
		/**
		 * Clears the shared activated flag as well as this receiver's flags, so the upload thread
		 * stops too.
		 */
		public void terminate(){
			activated = false;
			reading = false;
			sending = false;
		}
		/**
		 * Passing false also ends the read loop on its next check.
		 */
		public void cleanReceivedStrings(boolean continueReceive){
			receivedStrings.clear();
			reading = continueReceive;
		}
		private void sendMessageToMainThreadHandler(String[] gotThings,int cid){
			Message m = new Message();
			m.what = MESSAGE_KIND;
			cmoreioFeedBack f = new cmoreioFeedBack();
			f.gotThings = gotThings;
			f.cid = cid;
			m.obj = f;
			handler.sendMessage(m);
		}
		
		/**
		 * True when, for any rule, allStart occurs before the last allEnd in the line; the first
		 * such rule ends the search.
		 */
		private boolean isMessageRight(String currentlyReceivedString,ArrayList<receivePrinciple> thisReceivePrinciples){
			boolean isNew = false;
			for(receivePrinciple thisReceivePrinciple:thisReceivePrinciples){
				Log.d(LOGTAG,currentlyReceivedString+"compares to:"+thisReceivePrinciple.toString());
				if(currentlyReceivedString.indexOf(thisReceivePrinciple.allStart)>=0
						&&currentlyReceivedString.indexOf(thisReceivePrinciple.allStart)<currentlyReceivedString.lastIndexOf(thisReceivePrinciple.allEnd)){
					Log.d(LOGTAG,"True One!! Hits:"+thisReceivePrinciple.toString());
					isNew = true;
					break;
				}
			}
			if(isNew==false)
				Log.d(LOGTAG,"Bad Responce Got...");
			return isNew;
		}
		
		/**
		 * readSocket is set by run() once it connects. The stream is left open, because closing it
		 * would close the socket used for reading.
		 */
		public void sendThisWithTheSocket(cmoreioWifiCommand command){
            outputCommand = command;

			OutputStream ou;
			try {
				ou = readSocket.getOutputStream();
				Log.d(LOGTAG,"Socket OutputStream Set!!");

				for(String currentCommand:outputCommand.strings){
					if(currentCommand==null)break;
					ou.write(outputCommand.isHex?getHexStringToHex(currentCommand):currentCommand.getBytes());
					if(outputCommand.commandDelay>0){
						Thread.currentThread().sleep(outputCommand.commandDelay);
					}
				}
				Log.d(LOGTAG,"outputStream wrote!!");
				sending = false;
				Log.d(LOGTAG,"outputStream closed!!");
			} catch(ConnectException e){
				mainThreadToastShow("無法連線至指定裝置，請檢查連線設定是否正確!!");
				e.printStackTrace();
			} catch (UnknownHostException e) {
				mainThreadToastShow("指令傳送錯誤，找不到指定目標!!");
				e.printStackTrace();
			} catch (IOException e) {
				mainThreadToastShow("指令傳送錯誤，連線發生問題!!");
				e.printStackTrace();
			} catch (Exception e) {
				mainThreadToastShow("指令傳送發生不明錯誤!!");
				e.printStackTrace();
			}
			
			return;
			
		}
		/**
		 * Waits without limit, checking every second, until the target SSID is connected, then
		 * opens the socket and starts the upload thread, which runs while this receiver keeps
		 * reading.
		 */
		public void run() {
			Log.d(LOGTAG,"Start Receiving!!");
			try {
				while (!isTargetWifiAlreadyConnected(targetCmoreioWifiParameters)) {
					Log.d(LOGTAG,"Wifi Not Connected, wait for retry....");
					Thread.currentThread().sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(LOGTAG,"starting receriving socket");
			String currentReceivedString = "";

			try {
				readSocket = new Socket(targetCmoreioWifiParameters.ServerIP,targetCmoreioWifiParameters.ServerPort);
				InputStream in = readSocket.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				currentUploadThread = new cmorePaasWifiUploadThread();
				(new Thread(currentUploadThread)).start();
				while (reading&&activated) {

					// On the first pass the loop only sets notJustStopped; reading begins on the
					// second pass.
					if(notJustStopped){
						currentReceivedString = reader.readLine();
					if(currentReceivedString!=null){
						receivedStrings.add(currentReceivedString);
						Log.d(LOGTAG,"bufferedReader read="+currentReceivedString);
					}
					// Every rule is applied to each matching line, so one line can produce several
					// feedback messages; results whose position slot is null are not posted.
					if(isMessageRight(currentReceivedString,currentReceivePrinciples)){
						for(receivePrinciple currentReceivePrinciple:currentReceivePrinciples){
							Log.d(LOGTAG,"currentReceivePrinciple="+currentReceivePrinciple.toString());
							String[] gotThing = pickValuesFromReceivedStrings(currentReceivedString,currentReceivePrinciple);
							Log.d(LOGTAG,"gotThing="+gotThing.toString());

							if(gotThing[0]!=null)
								sendMessageToMainThreadHandler(gotThing,Integer.parseInt(currentReceivePrinciple.cid));
						}
					}// end if
					// Keeps hadReceivedThis searching a bounded buffer.
					if(receivedStrings.size()>MAX_BUFFERED_STRINGS){
						receivedStrings.clear();
					}
				}//end if
				notJustStopped = true;
				}//end while
				reader.close();
				readSocket.close();
			} catch (ConnectException e) {
				mainThreadToastShow("無法連線至指定裝置，請檢查連線設定是否正確!!");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}// end catch

		} // end run
	}// end class socketReceive
	
	/**
	 * Sends the pending list as a JSON array every gps.UPLOAD_INTERVAL seconds (the value is
	 * multiplied by 1000 into milliseconds); while that value is 0, it checks again every 10 s
	 * without sending.
	 */
	protected class cmorePaasWifiUploadThread extends Thread{
		public cmorePaasWifiUploadThread(){
		}
		public void run(){
			long interval;
			// currentReceiver is the outer field, so this reads the flag of the most recently
			// created receiver, and it is checked only between sleeps.
			while(activated&&currentReceiver.reading){
				interval = gps.UPLOAD_INTERVAL * 1000;
				if(interval!=0){
					if(!thingsGoingToPaas.isEmpty()){

						sendUpload(parseJsonArray(thingsGoingToPaas));
						thingsGoingToPaas.clear();
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					try {
						Thread.sleep(10000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
