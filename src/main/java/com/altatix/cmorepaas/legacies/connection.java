/*
 * Static helpers that query the server at CmorePaasApplication.altatixPath, plus the local package
 * manager, and turn the replies into ints or three-string arrays. The integer fetchers follow one
 * pattern: a 200 response body is parsed as an int, any other status gives a default, and any
 * exception gives -1. The tag parsers look for a <key>name</key> marker in the body and return the
 * marker name plus up to two <br>-separated fields. Only getCurrentVersion needs an instance.
 */
package com.altatix.cmorepaas.legacies;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.altatix.cmorepaas.utils.HttpUtils;

public class connection {
	
	/**
	 * This field is static, so each new instance replaces the context that getCurrentVersion uses
	 * for every instance.
	 */
	private static Context mContext;
	private String pname;
	private static boolean debug = false;
	
	private static int cnt_timeout = 5000;	

	public connection(Context con, String packageName){
		mContext = con;
		pname = packageName;
	}
	
	  /**
	   * Returns the installed versionCode of the package named at construction, or -1 when the
	   * lookup throws, for example when the package is not installed.
	   */
	  public int getCurrentVersion(){
	    try {
	        PackageInfo pi = mContext.getPackageManager().getPackageInfo(pname, 0);
	        return pi.versionCode;
	    } catch (Exception e) {
	    }
	    return -1;
	} 
	
 	
	/**
	 * A non-200 reply gives -1, the same as a failure. A 200 body that is not a bare integer makes
	 * parseInt throw, which also ends at -1.
	 */
	public static int getLatestVersion(){
	String url = CmorePaasApplication.altatixPath + "/app_version.php";
	try{
	HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url);
	int getter = -1;
	if (res.statusCode == 200) getter = Integer.parseInt(res.responseBody);
	return getter;

	}catch(Exception e){
	}
	    return -1;
	}
	
	public static int getLocationTimeOut(){
	String url = CmorePaasApplication.altatixPath + "/app_update.php";
	try{
	HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url);
	// Here the two failure outcomes differ: a non-200 status yields 5, while any exception,
	// including an unparsable 200 body, yields -1.
	int getter = 5;
	if (res.statusCode == 200) getter = Integer.parseInt(res.responseBody);
	return getter;

	}catch(Exception e){
	}
	return -1;
	}
	
	/**
	 * Same shape and results as getLocationTimeOut, against the app_timeout path.
	 */
	public static int getWebLoadTimeOut(){
		String url = CmorePaasApplication.altatixPath + "/app_timeout.php";
		try{
		HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url);
		int getter = 5;
		if (res.statusCode == 200) getter = Integer.parseInt(res.responseBody);
		return getter;

		}catch(Exception e){
		}
		return -1;
		}

	/**
	 * Passes h, w, lat and lon in the request map to the indexpara path. Returns the integer body
	 * on a 200, 5 on any other status and -1 on an exception, logging only when debug is set.
	 */
	public static int upLoadInfo(String hhi, String www, String lat, String lon) {
		String url = CmorePaasApplication.altatixPath + "/indexpara.php";
		try{
		HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url, new HttpUtils.Map().with("h",
		       hhi).with("w",www).with("lat",lat).with("lon",lon));
		int code = 5;
		if (res.statusCode == 200) {
		code = Integer.parseInt(res.responseBody);
		}
	    return code;
		}catch(Exception e ){
	
		if(debug){Log.i("neterror","Problem in IOException");}	
		}
		return -1;
	}
	
	/**
	 * Sends uid to the closebook path and returns the same 200, 5 or -1 results as upLoadInfo.
	 */
	public static int finishDownloadEbook(String uid){
		String url = CmorePaasApplication.altatixPath + "/closebook.php";
		try
		{
	  		HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url,new HttpUtils.Map().with("uid",
	  			       uid));
	  		int code = 5;
			if (res.statusCode == 200) {
			code = Integer.parseInt(res.responseBody);
			}
		    return code;
	  	}catch(Exception e){
	  		if(debug){Log.i("neterror","Problem in IOException");}
	  	}
	  	return -1;
	}
	
	/**
	 * Returns null if the request throws; otherwise returns a three-element array. For example,
	 * <key>newbook</key>Title<br>link gives [newbook, Title, link], and a body without the marker
	 * gives [normal, "", ""].
	 */
	public static String[] checkNewEbook(String uid){
		String newMessage[] = new String[3];
		if (debug){Log.i("new check UID in","checkNewEbook");}
		if (debug){Log.i("UID is ",uid);}
		String url = CmorePaasApplication.altatixPath + "/newbook.php";
		String getResult = "";
		if(debug){Log.i(connection.class.getSimpleName(), "url in checkNewEbook is " + uid);}
		try
	  	{
	  		HttpUtils.HttpResponse res = HttpUtils.doHttpGet(url,new HttpUtils.Map().with("uid",
		       uid));
			
			if (res.statusCode == 200) {
				getResult = res.responseBody;
			} else {
				getResult = "";
			}
			
	  	}catch(Exception e){
			return null;
		}
	  	if(debug){Log.i(connection.class.getSimpleName(), "GetResult in CheckNewbook is " + getResult);}
	  	// String.matches must cover the whole body, and . does not match line terminators, so a
	  	// body that contains a newline falls through to normal.
	  	if (getResult.matches(".*<key>newbook</key>.*")) {
			String getBright = getResult.replaceAll("<key>newbook</key>", "");
			String divI[] = getBright.split("<br>");
			newMessage[0] = "newbook";    			
			// split drops trailing empty strings, so the length checks handle bodies that have
			// fewer than two fields.
			newMessage[1] = divI.length > 0 ? divI[0] : "";
			newMessage[2] = divI.length > 1 ? divI[1] : "";
			
 		}else{
 			newMessage[0] = "normal";    			
			newMessage[1] = "";
			newMessage[2] = "";
 		}
		return newMessage;
		
	}
	/**
	 * Tests the markers in a fixed order, and the first one found wins; a body containing both
	 * letmego and share is treated as letmego. A non-200 reply becomes an empty body and returns
	 * normal, while an exception returns null.
	 */
	public static String[] getLocationFromWeb(String webUrl){
		String newMessage[] = new String[3];
		String getResult = "";
		try
	  	{
	  		HttpUtils.HttpResponse res = HttpUtils.doHttpGet(webUrl);
	  		
			if (res.statusCode == 200) {
				getResult = res.responseBody;
			} else {
				getResult = "";
			}
	  	}catch(Exception e){
			return null;
		}
	  	if(debug){Log.i(connection.class.getSimpleName(), "GetResult in getLocationFromWeb is " + getResult);}
 		if (getResult.matches(".*<key>letmego</key>.*")) {
 			String getBright = getResult.replaceAll("<key>letmego</key>", "");
 			String divI[] = getBright.split("<br>");
			newMessage[0] = "letmego";    			
			// letmego, wheremap, newbook and share return the first two <br> fields. dlmybackpack
			// and login return the remaining body whole, and book, logout and unmatched bodies
			// return empty fields.
			newMessage[1] = divI.length > 0 ? divI[0] : "";
			newMessage[2] = divI.length > 1 ? divI[1] : "";
			
 		}else if (getResult.matches(".*<key>dlmybackpack</key>.*")) {			
 			if(debug){Log.i("dlmyback", "in connection");}
 			String getBright = getResult.replaceAll("<key>dlmybackpack</key>", "");
 			newMessage[0] = "dlmybackpack";    			
			newMessage[1] = getBright;
			newMessage[2] = "";
						
 		}else if (getResult.matches(".*<key>wheremap</key>.*")) {
 			String getBright = getResult.replaceAll("<key>wheremap</key>", "");
 			String divI[] = getBright.split("<br>");
 			newMessage[0] = "wheremap";    			
			newMessage[1] = divI.length > 0 ? divI[0] : "";
			newMessage[2] = divI.length > 1 ? divI[1] : "";
 			
 		}else if (getResult.matches(".*<key>newbook</key>.*")) {
 			String getBright = getResult.replaceAll("<key>newbook</key>", "");
 			String divI[] = getBright.split("<br>");
 			newMessage[0] = "newbook";    			
			newMessage[1] = divI.length > 0 ? divI[0] : "";
			newMessage[2] = divI.length > 1 ? divI[1] : "";
 			
 		}else if (getResult.matches(".*<key>book</key>.*")) {
 			newMessage[0] = "book";    			
			newMessage[1] = "";
			newMessage[2] = "";
 			
 		}else if (getResult.matches(".*<key>login</key>.*")) {
 			// Unlike the other branches, this pattern also removes everything before the marker,
 			// so only the text after it remains.
 			String getBright = getResult.replaceAll(".*<key>login</key>", "");
 			newMessage[0] = "login";    			
			newMessage[1] = getBright;
			newMessage[2] = "";
 			
 		}else if (getResult.matches(".*<key>logout</key>.*")) {
 			newMessage[0] = "logout";    			
			newMessage[1] = "";
			newMessage[2] = "";
 			
 		}else if (getResult.matches(".*<key>share</key>.*")) {
 			String getBright = getResult.replaceAll("<key>share</key>", "");
 			String divI[] = getBright.split("<br>");
 			newMessage[0] = "share";    			
			newMessage[1] = divI.length > 0 ? divI[0] : "";
			newMessage[2] = divI.length > 1 ? divI[1] : "";
 			
 		}else{
 			newMessage[0] = "normal";    			
			newMessage[1] = "";
			newMessage[2] = "";
 		}
		return newMessage;
		
	}

}
