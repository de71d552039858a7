/*
 * Tracks the device position through Android's LocationManager and reports each position as a JSON
 * string to a callback handle via JJUtil.RefreshByGL. registerLocationListener checks the
 * fine-location permission, stores the handle and calls init. init sends the last known fix at
 * once, then subscribes to GPS updates; unRegisterLocationListener clears the handle and removes
 * those subscriptions. Every listener callback ends in updateLocation, which keeps the latest
 * Location in m_Location. The activity from the first getInstance call is held statically and used
 * for the system service, the toast and the settings screen.
 */
package cn.jj.base.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.util.JJUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JJLocationManager {
    private static final String TAG = "JJLocationManager";
    private LocationManager locationManager = null;
    private Location m_Location = null;
    /**
     * Set only by the first getInstance call; later calls with another activity return the
     * existing instance without replacing it.
     */
    private static Activity m_Activity = null;
    /**
     * The handle passed to RefreshByGL; unRegisterLocationListener resets it to 0.
     */
    private int m_Callback = 0;

    private static JJLocationManager instance = null;

    private JJLocationManager(Activity a_Activity) {
        m_Activity = a_Activity;
    }

    public static JJLocationManager getInstance(Activity a_Activity) {
        if (instance == null) {
            instance = new JJLocationManager(a_Activity);
        }

        return instance;
    }

    public void init() {
        JJLog.i(TAG, "init IN");
        // 获取位置管理器
        locationManager = (LocationManager) m_Activity.getSystemService(Context.LOCATION_SERVICE);

        // The GPS provider's cached fix is tried first. Only when it is null does
        // getLocationByCriteria fall back to the best enabled provider, or prompt the user to turn
        // GPS on.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        JJLog.i(TAG, "init, GPS_PROVIDER location = " + location);
        if (null == location) {
            location = getLocationByCriteria();
        }
        JJLog.i(TAG, "init, getLocationByCriteria, location = " + location);
        if (location != null) {
            // 取得当前位置的经纬度
            updateLocation(location);
        }
        // GpsStatus APIs may be refused after Android R
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) locationManager.addGpsStatusListener(gpsStatusListener);
        // 开始查找
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
    }

    public void registerLocationListener(int a_Callback) {
        // The check uses JJUtil.sActivity rather than the activity held here. When it returns
        // false, the handle is not stored and init does not run, so no location is requested.
        boolean pass = JJPermissionManager.checkPermission(JJUtil.sActivity, Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", true);
        if (pass) {
            m_Callback = a_Callback;
            init();
        }
    }

    public void unRegisterLocationListener() {
        // The handle is cleared before the null check, so it is dropped even when nothing was
        // registered.
        m_Callback = 0;
        // 没有注册过(init未执行)
        if (locationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) locationManager.removeGpsStatusListener(gpsStatusListener);
        // 删除位置更新
        locationManager.removeUpdates(locationListener);
    }

    private Location getLocationByCriteria() {
        Location location;
        // 如果GPS未开启，跳转到设置界面......
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(m_Activity, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            m_Activity.startActivityForResult(intent, 0);

            location = null;
        } else {
            // 获取Location Provider
            String provider = locationManager.getBestProvider(getCriteria(), true);
            // 获取Location
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        JJLog.i(TAG, "getCriteria IN");
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    // 位置监听
    private LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        /**
         * provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Each branch only ends in break. In every case the provider's last known fix is then
            // re-read and passed on below.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    // "当前GPS状态为可见状态"
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    // "当前GPS状态为服务区外状态"
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    // 1:"当前GPS状态为暂停服务状态"
                    break;
                default:
                    break;
            }
            // This may be null, in which case updateLocation clears m_Location and reports
            // nothing.
            Location location = locationManager.getLastKnownLocation(provider);
            updateLocation(location);
        }

        /**
         * provider被enable时触发此函数，比如GPS被打开
         */
        public void onProviderEnabled(String provider) {
            Location location = locationManager.getLastKnownLocation(provider);
            updateLocation(location);
        }

        /**
         * provider被disable时触发此函数，比如GPS被关闭
         */
        public void onProviderDisabled(String provider) {
            // Passing null clears m_Location without calling RefreshByGL, so the callback receives
            // nothing when the provider is switched off.
            updateLocation(null);
        }
    };

    /**
     * Always overwrites m_Location. For a non-null fix, it writes nine fields as strings into a
     * JSON object and hands the text to RefreshByGL with the current handle.
     */
    private void updateLocation(Location a_location) {
        m_Location = a_location;
        if (m_Location != null) {
            float accuracy = m_Location.getAccuracy();
            double altitude = m_Location.getAltitude();
            float bearing = m_Location.getBearing();
            long elapsedRealtimeNanos = m_Location.getElapsedRealtimeNanos();
            double latitude = m_Location.getLatitude();
            double longitude = m_Location.getLongitude();
            String provider = m_Location.getProvider();
            float speed = m_Location.getSpeed();
            long time = m_Location.getTime();


            JSONObject jobj = new JSONObject();
            try {
                // Numbers go through toString; for example, an accuracy of 12.5f becomes "12.5"
                // and a time of 1000L becomes "1000". A JSONException only prints a stack trace,
                // and the partly filled object is still sent.
                jobj.put("accuracy", Float.toString(accuracy));
                jobj.put("altitude", Double.toString(altitude));
                jobj.put("bearing", Float.toString(bearing));
                jobj.put("elapsedRealtimeNanos", Long.toString(elapsedRealtimeNanos));
                jobj.put("latitude", Double.toString(latitude));
                jobj.put("longitude", Double.toString(longitude));
                jobj.put("provider", provider);
                jobj.put("speed", Float.toString(speed));
                jobj.put("time", Long.toString(time));

            }catch (JSONException e){
                e.printStackTrace();
            }

            JJLog.i(TAG, "updateLocation, json = " + jobj.toString());
            JJUtil.RefreshByGL(m_Callback, jobj.toString());
        }
    }


    /**
     * 监听卫星数量变化与卫星信号获取
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    //获取当前状态
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    //获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the current GpsStatus, copies its satellites into a list under the same count bound as
     * the status listener, and logs how many were copied. For example, with two satellites and a
     * maximum of 255 it logs count = 2.
     */
    private void getSatelliteInfo() {
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        int maxSatellites = gpsStatus.getMaxSatellites();
        int timeToFirstFix = gpsStatus.getTimeToFirstFix();

        Iterable<GpsSatellite> iterable = gpsStatus.getSatellites();
        Iterator<GpsSatellite> iterator = iterable.iterator();
        int count = 0;

        Iterable<GpsSatellite> iterableGpsSatellite = gpsStatus.getSatellites();
        Iterator<GpsSatellite> itratorGpsSatellite = iterableGpsSatellite.iterator();

        ArrayList<GpsSatellite> satelliteList = new ArrayList<GpsSatellite>();
        count = 0;
        while (itratorGpsSatellite.hasNext() && count <= maxSatellites) {
            GpsSatellite gpsSatellite = itratorGpsSatellite.next();
            satelliteList.add(gpsSatellite);
            count++;
        }

        JJLog.i(TAG, "getSatelliteInfo, satellite count = " + count);
        for (int i = 0; i < satelliteList.size(); i++) {
            GpsSatellite s = satelliteList.get(i);
        }
    }
}
