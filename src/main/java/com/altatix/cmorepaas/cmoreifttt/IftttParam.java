/*
 * Holds one IFTTT rule read from a JSON object. Every ColumnName is stored under its JSON tag in
 * the AppParam map, and ten numbered p/pvalue pairs are kept in two parallel lists. Missing keys
 * become empty strings, so numeric parsing by callers throws on absent fields rather than
 * returning a default.
 */
package com.altatix.cmorepaas.cmoreifttt;

import com.altatix.cmorepaas.cmorepaas.AppParam;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Data class represents a single IFTTT
 */
public class IftttParam extends AppParam<IftttParam.ColumnName> {
	/**
	 * Entry i holds key p(i+1), so index 0 is p1; pValueList is parallel, with entry i holding
	 * p(i+1)value.
	 */
	public final ArrayList<String> pList = new  ArrayList<>();
	public final ArrayList<String> pValueList = new  ArrayList<>();
	public IftttParam(JSONObject jobj){
		super(jobj);
		for (ColumnName col : ColumnName.values()) put(col, getJSONValue(jobj, col.phpJSONTag, ""));
		// Always ten entries each, so an index from 0 to 9 is valid even when the JSON omits the
		// keys.
		for (int i=1;i<=10;i++){
			pList.add(getJSONValue(jobj,"p" + i, ""));
			pValueList.add(getJSONValue(jobj,"p" + i + "value", ""));
		}
	}
	public Action getActionType() throws Exception {
		// that_type is 1-based: 1 gives Bee and 15 gives DLFInvoke. A value of 0 or above 16
		// throws ArrayIndexOutOfBoundsException, and non-numeric text throws
		// NumberFormatException.
		return Action.values()[Integer.parseInt(get(ColumnName.thatType)) - 1];
	}

	/**
	 * Constant order defines the that_type codes, so inserting or reordering constants changes
	 * which action each stored code selects.
	 */
	public enum Action{
		Bee, Flash, Url, Vibrate, SendCommand, WTF6,
		NavigationDialog, PhoneCall, AlertDialog, WTF10,
		WTF11, PlayMp3, PushMessage, OnlineTTS, DLFInvoke, WTF16;

		public int getActionIndex(){
			// Inverse of getActionType: Bee returns 1, matching its that_type code.
			return ordinal()+1;
		}
	}

	/**
	 * Each constant maps to the JSON key it is read from; the tag strings, not the constant names,
	 * must match the incoming JSON.
	 */
	public enum ColumnName {
		ifType("if_type"), ifId("if_id"), ifX("if_x"),
		ifY("if_y"), ifNum("if_num"), titleName("title_name"),
		ifNorthNum("if_north_num"), ifGyro("if_gyro"), ifAccNum("if_acc_num"),
		thatType("that_type"), thatBeeType("that_bee_type"), thatLightType("that_light_type"),
		thatUrl("that_url"), inOut("in_out"), ifCountDownNum("if_countdown_num"),
		ifCountNum("if_count_num"), ifDevice("if_device"), thatCommand("that_command"),
		ifDeviceId("if_device_id"), thatProcessing("that_processing"), thatNavLat("that_nav_lat"),
		thatNavLon("that_nav_lon"), thatTel("that_tel"), thatMsg("that_msg"),
		thatYoutube("that_youtube"), thatSelfType("that_self_type"), thatHead("that_head"),
		thatFoot("that_foot"), thatStart("that_start"), thatInterval("that_interval"),
		thatEnd("that_end"), thatMp3("that_mp3"), thatSelectType("that_select_type"),
		mDate1("mdate1"), hour("hour"), min("min"),
		sec("sec"), tempeType("tempe_type"), temperature("temperature"),
		photoType("photo_type"), photo("photo"), ifType2("if_type2"),
		mDate2("mdate2"), hour2("hour2"), min2("min2"),
		sec2("sec2"), tempeType2("tempe_type2"), temperature2("temperature2"),
		photoType2("photo_type2"), phoho2("photo2"), ifType3("if_type3"),
		mDate3("mdate3"), hour3("hour3"), sec3("sec3"),
		tempeType3("tempe_type3"), temperature3("temperature3"), photoType3("photo_type3"),
		photo3("photo3"), lightSensorType("light_sensor_type"), lightSensor("light_sensor"),
		thatPush("that_push"), cor("cor"), thatCommand2("that_command2"),
		thatCommand3("that_command3"), thatCommand4("that_command4"), thatCommand5("that_command5"),
		thatCommandT("that_command_t"), ifWifiSSID("if_wifi_ssid"), ifWifiPwd("if_wifi_pwd"),
		ifWifiIp("if_wifi_ip"), ifWifiPort("if_wifi_port"), checkNum("check_num"),
		checkLogic("check_logic"), checkValue("check_value"),
		dllFacId("dll_facid"), dllCioId("dll_cioid"),
		dllColumnId("dll_columnid"), dllEqu("dll_equ"),
		dllValue("dll_value"), dllThatFacId("dll_that_facid"),
		dllCommand("dll_command"), dllThatDllPara("dll_that_dllpara")
		;
		final String phpJSONTag;
		ColumnName(String phpJSONTag){this.phpJSONTag = phpJSONTag;}
		public String getJSONTag(){
			return phpJSONTag;
		}
	}
}
