/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location result. Without Baidu's
 * servers there is no address lookup, so the address fields stay empty.
 */
package com.baidu.location;

public class BDLocation
{
	/** A location came from the device. */
	public static final int TypeGpsLocation = 61;
	/** The device had no location to give. */
	public static final int TypeCriteriaException = 62;

	double latitude;
	double longitude;
	int locType = TypeCriteriaException;
	String coorType;

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public int getLocType()
	{
		return locType;
	}

	public String getCoorType()
	{
		return coorType;
	}

	public String getCity()
	{
		return "";
	}

	public String getCityCode()
	{
		return "";
	}

	public String getDistrict()
	{
		return "";
	}

	public String getProvince()
	{
		return "";
	}

	public String getStreet()
	{
		return "";
	}

	public String getStreetNumber()
	{
		return "";
	}

	public String getAddrStr()
	{
		return "";
	}
}
