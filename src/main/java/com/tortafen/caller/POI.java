package com.tortafen.caller;

/**
 * Fields are package-private, so classes in this package can change them without the getters.
 */
public class POI 
{
	double mLat;
	double mLon;
	String 	mPOIName;
	
	/** 
	 * Create a new POI instance.
	 * Latitude and longitude are 0, name is empty.
	 */
	public POI()
	{
		this.mLat 			= 0;
		this.mLon 			= 0;
		this.mPOIName 		= "";
	}
	
	/** 
	 * Create a new POI instance.
	 * @param lat POI latitude
	 * @param lon POI longitude
	 */
	public POI(double lat, double lon)
	{
		mLat 			= lat;
		mLon 			= lon;
		this.mPOIName 		= "";		
	}
	
	/**
	 * Create a new POI instance.
	 * @param lat POI latitude
	 * @param lon POI longitude
	 * @param name POI name
	 */
	public POI(double lat, double lon, String name)
	{
		this.mLat 		= lat;
		this.mLon 		= lon;
		// A null name is kept and prints as "null" in toString.
		this.mPOIName 	= name;
	}
	
	/**
	 * Get POI latitude
	 * @return Latitude value
	 */
	public double getLat()
	{
		return mLat;
	}
	
	/**
	 * Get POI longitude
	 * @return Longitude value
	 */	
	public double getLon()
	{
		return mLon;
	}
	
	/**
	 * Get POI name
	 * @return Name value
	 */
	public String getPOIName()
	{
		return mPOIName;		
	}

	/**
	 * This exact "lat,lon,name" text is sent as the STR_Point extra, so its format is part of the
	 * intent payload.
	 */
	public String toString()
	{				
		return mLat + "," + mLon + "," + mPOIName;
	}	
	
	public String toStringDetail()
	{				
		return ("Lat:" + mLat + ",Lon:" + mLon + ",Name:" + mPOIName);  
	}		
	
}
