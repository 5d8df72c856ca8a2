package com.tortafen.caller;

/**
 * Store the car location information
 *
 */
public class RoadInfo 
{
	/**
	 * The speed of current access
	 */
  	public int    	 	roadSpeed;
  	/**
  	 * Road class
  	 */
  	public int 	 	 	roadClass;
  	/**
  	 * Road region name
  	 */
  	public String 	 	roadRegion;
  	/**
  	 * Road name
  	 */
  	public String     	roadName;   
  	
  	/** 
  	 * Create a new RoadInfo instance.
  	 * Road Speed and Road Class are 0, Road Region and Road Name are empty.
  	 */
  	public RoadInfo()
  	{  		
  		// These defaults only hold until GetRoadInfoDataFromIntent overwrites them, possibly with
  		// null strings.
  		this.roadRegion 	= "";
  		this.roadName 		= "";
  		this.roadSpeed 		= 0;
  		this.roadClass 		= 0;
  	}
  	
  	public String toString()
  	{	  		
  		return ("Region:" + roadRegion + ",RoadName:" + roadName + ",RoadSpeed:" + roadSpeed + ",RoadClass" + roadClass);  		
  	}	  	
	
}
