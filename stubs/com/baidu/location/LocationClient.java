/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location client. start() hands one
 * BDLocation, built from the host LocationManager's last known location, to the listeners on the
 * main looper, in the fix's own coordinates (wgs84); locType tells whether there was a fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted = false;

	public LocationClient(Context context)
	{
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		mListeners.add(listener);
	}

	/** The host's fix is handed back unconverted, whatever coordinate type the option asks for. */
	public void setLocOption(LocationClientOption option)
	{
	}

	public void start()
	{
		mStarted = true;
		final BDLocation location = locate();
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mStarted)
				{
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
				{
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop()
	{
		mStarted = false;
	}

	private BDLocation locate()
	{
		BDLocation result = new BDLocation();
		result.coorType = "wgs84";
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String provider : manager.getProviders(true))
			{
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime()))
				{
					best = last;
				}
			}
		}
		catch (SecurityException e)
		{
			best = null;
		}
		if (best != null)
		{
			result.latitude = best.getLatitude();
			result.longitude = best.getLongitude();
			result.locType = BDLocation.TypeGpsLocation;
		}
		return result;
	}
}
