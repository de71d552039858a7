/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * the listener that receives a location.
 */
package com.baidu.location;

public interface BDLocationListener
{
	void onReceiveLocation(BDLocation location);
}
