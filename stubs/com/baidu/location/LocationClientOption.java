/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a location request. The
 * stand-in's client hands back the host's last known fix as it is (WGS84), so no option changes it.
 */
package com.baidu.location;

public class LocationClientOption
{
	public void setCoorType(String coorType)
	{
	}

	public void setScanSpan(int scanSpan)
	{
	}

	public void setAddrType(String addrType)
	{
	}
}
