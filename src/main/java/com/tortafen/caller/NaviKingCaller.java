package com.tortafen.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Every command goes out as a "NAVIKING_CALLER" service intent whose "CMD_Type" extra names the
 * action. Methods that call CheckVersionFunction first always throw FunctionNotSuppotedException
 * there.
 */
public class NaviKingCaller extends Caller {

	/**
	 * Lower bound for the second dotted part of the installed version name, checked in
	 * IsHamiVerExistOrSupported.
	 */
	public static final int HAMI_PLATFORM_SUPPORT_NUMBER = 10;
	/**
	 * Minimum for the fourth dotted part (build id) of the version name.
	 */
	public static final int HAMI_SUPPORT_VERSION = 108;	
	
	/**
	 * Navi to the target point
	 * @param currActivity: trigger target point naviking activity
	 * @param point: Contains latitude, longitude, destination name
	 * @param routingMode: Set routing mode
	 * @param routingAvoidMode: Set routing avoid mode
	 * @throws FormatNotMatchException: Throw an exception while the point is null.
	 */
	public static void Navi2Point(Activity currActivity, POI point, int routingMode, int routingAvoidMode) throws FormatNotMatchException
	{			
		// Only null is rejected; a POI at 0,0 with an empty name passes.
		if( point == null )
		{
			throw new FormatNotMatchException("POI format isnot match.");			
		}
						
		// Logging failures are swallowed so they cannot stop the intent from being sent.
		try
		{
			Log.v("NavikingCaller", "Navi to target point:" + point.toStringDetail());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
			
		Intent intent = new Intent("NAVIKING_CALLER");
		intent.putExtra("CMD_Type",								"Point2Navi");
		// The point goes as "lat,lon,name" from POI.toString, e.g. 25.03,121.56,Station. Changing
		// POI.toString changes this payload.
		intent.putExtra("STR_Point",									point.toString());			
		// Same keys as SetDetailIntent, so keep both in step.
		intent.putExtra("INT_RoutingMode",								routingMode);
		intent.putExtra("INT_RoutingAvoidMode",						routingAvoidMode);
		SetDebugWaittingOn(intent, false);
				
		currActivity.startService(intent);			
	}
	
	/**
	 * Routing to target address
	 * @param currActivity: trigger target point naviking activity
	 * @param addressStr: Address String
	 * @param poiName: poi name select by user. ex:”xxx便利商店”
	 * @param routingMode: Set routing mode
	 * @param routingAvoidMode: Set routing avoid mode
	 * @throws FormatNotMatchException: Throw an exception while address format is error.
	 * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
	 */	
	public static void Navi2Address(Activity currActivity, String addressStr, String poiName, int routingMode, int routingAvoidMode) 
																				throws FormatNotMatchException, FunctionNotSuppotedException
	{			
		// Always throws, so the checks below run only if this ever returns.
		CheckVersionFunction();
		
		// An address needs at least 4 characters; poiName may be empty but not null.
		if( addressStr == null || addressStr.length() <= 3 || poiName == null)
		{
			throw new FormatNotMatchException("Address format is null or too short.");
		}	
		Log.v("NavikingCaller", "Navi to address:" + addressStr);
		
		Intent intent = new Intent("NAVIKING_CALLER");
		intent.putExtra("CMD_Type",								"Navi2Addr");
		intent.putExtra("STR_Addr",									addressStr);
		intent.putExtra("STR_POIName",									poiName);
		SetDetailIntent(intent, routingMode, routingAvoidMode);
		SetDebugWaittingOn(intent, false);
		
		currActivity.startService(intent);			
	}
	
	/**
	 * Navi to any keyword poi.
	 * @param keyword: keyword string
	 * @param routingMode: Set routing mode
	 * @param routingAvoidMode: Set routing avoid mode
	 * @param currActivity: trigger target point naviking activity
	 * @throws FormatNotMatchException: Throw an exception while keyword format is error.
	 * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
	 */
	public static void Navi2Keyword(Activity currActivity, String keyword, int routingMode, int routingAvoidMode) 
			throws FormatNotMatchException, FunctionNotSuppotedException 
	{
		CheckVersionFunction();
		
		// A keyword needs at least 2 characters.
		if(keyword == null || keyword.length() <= 1)
		{
			throw new FormatNotMatchException("Keyword format is null or too short.");
		}		
		
		Intent intent = new Intent("NAVIKING_CALLER");
		intent.putExtra("CMD_Type",								"Navi2Keyword");
		intent.putExtra("STR_Keyword",									keyword);
		SetDetailIntent(intent, routingMode, routingAvoidMode);
		SetDebugWaittingOn(intent, false);
				
		currActivity.startService(intent);			
	}		

	/**
	 * Force close naviking application
	 * @param currActivity: trigger target point naviking activity
	 * @throws FunctionNotSuppotedException : Throw an exception while Naviking version is unlock for this function.
	 */
	static void ForceCloseApp(Activity currActivity) throws FunctionNotSuppotedException
	{
		CheckVersionFunction();
		
		Intent intent = new Intent("NAVIKING_CALLER");
		intent.putExtra("CMD_Type",								"ForceCloseApp");
									
		currActivity.startService(intent);			
	}			
	
	/**
	 * Get current car location information
	 * @param currActivity: trigger target point naviking activity
	 * @throws FunctionNotSuppotedException Throw an exception while Naviking version is unlock for this function.
	 */
	public static void GetRoadLocationInfo(Context currActivity) throws FunctionNotSuppotedException
	{
		CheckVersionFunction();
		
		Log.v("NavikingCaller", "GetRoadInfo");
		Intent intent = new Intent("NAVIKING_CALLER");
		intent.putExtra("CMD_Type",			"GetRoadInfo");
						
		currActivity.startService(intent);		
	}	
	
	/**
	 * Convert Intent data to RoadInfo class 
	 * @param currIntent: Intent data
	 * @return Road information read from the intent extras
	 * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
	 */
    public static RoadInfo GetRoadInfoDataFromIntent(Intent currIntent) throws FunctionNotSuppotedException
    {
    	CheckVersionFunction();
    	
    	RoadInfo roadInfo 	= new RoadInfo();   	        	        	
    	
    	// Throws NullPointerException if the intent has no extras.
    	Bundle bundle 		= currIntent.getExtras();
    	// Missing int extras read as 0 and missing strings as null, replacing the RoadInfo
    	// defaults.
    	roadInfo.roadSpeed  = bundle.getInt("INT_SPEED"); 
    	roadInfo.roadClass  = bundle.getInt("INT_ROAD_CLASS");
    	roadInfo.roadRegion = bundle.getString("STR_REGION");        	
    	roadInfo.roadName   = bundle.getString("STR_ROAD_NAME");         	
    	
    	return roadInfo;
    }	
    
    /**
     * Inernal function. Check the incoming intent if it is a naviking data.
     * @param currIntent Intent data
     * @return true if the intent carries a return command type
     */
    static boolean CheckNaviKingRecivedIntent(Intent currIntent)
    {
    	// True whenever "ReturnCMDType" is present as a String extra; its value is not checked.
    	boolean isNaviKingIntent                = false;
    	
    	String TmpStrHamiRtnCMDType  			= currIntent.getStringExtra("ReturnCMDType");       	            	
    	if(TmpStrHamiRtnCMDType == null)
    	{
    		isNaviKingIntent = false;
    	}
    	else
    	{
    		isNaviKingIntent = true;    		    		    		    		
    	}    	
    	
		return isNaviKingIntent;
    }
 
    /**
     * Lauch NaviKing
     * @param currActivity: trigger target point naviking activity
     * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
     */
    public static void LauchNaviKing(Activity currActivity) throws FunctionNotSuppotedException
    {
    	CheckVersionFunction();
    	
    	Intent intent = new Intent("NAVIKING_CALLER");
		// The command value carries the "STR_" prefix and must match it exactly.
		intent.putExtra("CMD_Type",								"STR_LauchNaviKing");
									
		currActivity.startService(intent);		
    }
    
	/**
	 * Returns false when the package is absent or the version name has fewer than four dotted
	 * parts. A non-numeric part throws NumberFormatException, which is not caught.
	 */
	public static boolean IsHamiVerExistOrSupported(Activity currActivity ) 
	{	
		boolean existOrSplane = false;
    	try {    		  		
    		PackageManager packMgmr = currActivity.getPackageManager();    	
    		String strMsg = packMgmr.getPackageInfo("com.tortafen",0).versionName;
    		
    		// An empty version name counts as supported; otherwise the second part must be in [10, 20) and the fourth part at least 108.
    		if(strMsg != null && strMsg.length() >0 )
    		{    			    			    		
        		String[] strToken = strMsg.split("\\.");
        		if(strToken.length < 4)
        		{
        			return false;
        		}
        		
        		String hamiVersion = strToken[1];
        		
        		int hamiVer = Integer.parseInt(hamiVersion);
        		int buildid = Integer.parseInt(strToken[3]);
        		if(hamiVer>=(HAMI_PLATFORM_SUPPORT_NUMBER) && hamiVer<20 && buildid>=HAMI_SUPPORT_VERSION)
        		{
        			existOrSplane = true;
        		}
        			
    		}
    		else
    		{
    			existOrSplane = true;
    		}			
		
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	
    	return existOrSplane;
    }
	
    //如果沒裝Hami Apps的話，就開啟http://apps.emome.net/plaza/promo/softItem.jsp?id=0300000019網頁
    public static void OpenHamiPage(Activity currActivity) 
    {    	
    	// Opens the store app's own page when its package is installed, otherwise the web page.
    	// startActivity throws ActivityNotFoundException if nothing handles the URI.
    	boolean isHamiInstall = true;
    	try 
    	{
    		PackageManager packMgmr = currActivity.getPackageManager();    	
			packMgmr.getPackageInfo("net.emome.hamiapps.am",0);
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
			isHamiInstall = false;
		}
    	
    	if(isHamiInstall == true)
    	{
    		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("hamiapps://details?id=0300000019"));
			currActivity.startActivity(it);
    	}
    	else
    	{
    		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.emome.net/plaza/promo/softItem.jsp?id=0300000019"));
			currActivity.startActivity(it);
    	}
    }
      
    /**
     * Get back intent data type
     * @param currIntent Intent which get back from back component. 
     * @return RTN command, or -1 if absent
     * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
     */
    public static int GetReturnIntentType(Intent currIntent) throws FunctionNotSuppotedException
    {
    	CheckVersionFunction();        	
    	
    	int returnType = -1;
    		
    	// Read as an int; -1 means the extra is absent.
    	returnType = currIntent.getIntExtra("ReturnCMDType", -1);    		    	    	
	    
    	return returnType;    
    }    
    
    //Internal function....Detail navi info.    
    private static void SetDetailIntent(Intent intent, int routingMode, int routingAvoidMode)
    {
		intent.putExtra("INT_RoutingMode",								routingMode);
		intent.putExtra("INT_RoutingAvoidMode",						routingAvoidMode);    	
    }
    
    //Internal function...send a debug flag in the intent data.
    private static void SetDebugWaittingOn(Intent intent, boolean isDebuging)
    {
    	// Every point, address and keyword command sends false.
    	intent.putExtra("BL_Debug", isDebuging);
    }
    
    /**
     * Synchronize user login extra status
     * @param currActivity : trigger target point naviking activity
     * @param loginStatus : Login status.
     * @throws FunctionNotSuppotedException: Throw an exception while Naviking version is unlock for this function.
     */
    public static void SetLoginStatus(Activity currActivity, int loginStatus) throws FunctionNotSuppotedException
    {
        	CheckVersionFunction();
        		    		        		
    		Intent intent = new Intent("NAVIKING_CALLER");
    		intent.putExtra("CMD_Type",							"SetLoginStatus");		
    		intent.putExtra("INT_LoginStatus",							loginStatus);
		
    		currActivity.startService(intent);			    		    		
    }     
        
    /**
     * Version checking. Always reports the version as not supported.
     * @throws FunctionNotSuppotedException: Throw an exception.
     */
    public static void CheckVersionFunction() throws FunctionNotSuppotedException
    {
		throw new FunctionNotSuppotedException("Warnning : Hami version is not supported!");    	
    }
}
