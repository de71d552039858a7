/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a location request.
 */
package com.baidu.location;

public class LocationClientOption
{
	String coorType = "gcj02";
	int scanSpan = 0;
	String addrType = "";

	public void setCoorType(String coorType)
	{
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan)
	{
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType)
	{
		this.addrType = addrType;
	}
}
