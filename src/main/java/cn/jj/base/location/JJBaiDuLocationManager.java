/*
 * Requests a location fix from the Baidu location SDK and delivers it as a JSON string to a
 * callback handle through JJUtil.RefreshByGL. getLocationInfo stores the handle and starts a fresh
 * LocationClient set for bd09ll coordinates, a 1000 ms scan span and full address data. The inner
 * listener builds the JSON for a fix and then stops the client. The singleton is created eagerly
 * in the static field manager, and the private constructor also assigns itself there.
 */
package cn.jj.base.location;

import android.content.Context;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

public class JJBaiDuLocationManager {
    private static final String TAG = "JJBaiDuLocationManager";

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * The handle passed to RefreshByGL; while it is 0, the listener builds and logs the JSON but
     * delivers nothing.
     */
    private int m_Callback;

    private static JJBaiDuLocationManager instance = null;
    private static JJBaiDuLocationManager manager = new JJBaiDuLocationManager();

    private JJBaiDuLocationManager() {
        manager = this;
    }

    public static JJBaiDuLocationManager getInstance() {
        if (manager == null) {
            manager = new JJBaiDuLocationManager();
        }

        return manager;
    }

    public void getLocationInfo(Context context, int a_Callback) {
        m_Callback = a_Callback;
        getLocationMessage(context);
    }

    public void getLocationMessage(Context context) {
        JJLog.i(TAG, "getLocationMessage");
        // Any earlier client is stopped before a new one replaces it, so repeated requests do not
        // leave a previous client running.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(context);     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        /**
         *bd09ll --百度加密经纬度坐标
         *gcj02 --国测局加密经纬度坐标
         *wgs84 --返回的是gps的真实经纬度，WGS1984
         */
        option.setCoorType("bd09ll");                //可选，默认gcj02，返回的定位结果坐标系

        // The 1000 ms span asks for periodic fixes, but the listener stops the client after the
        // first fix it receives, so each request in effect yields one result.
        int span = 1000;
        option.setScanSpan(span);                    //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的

        option.setAddrType("all");                    //可选，返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void stopGetGPS() {
        mLocationClient.stop();
    }

    /**
     * 定位SDK监听函数
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are in the bd09ll system set above and are sent as decimal strings; for
            // example, 31.23 becomes "31.23". errorCode carries the SDK's getLocType value.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("latitude", Double.toString(latitude));
                jobj.put("longitude", Double.toString(longitude));

                jobj.put("city", location.getCity());
                jobj.put("cityCode", location.getCityCode());
                jobj.put("district", location.getDistrict());
                jobj.put("province", location.getProvince());
                jobj.put("street", location.getStreet());
                jobj.put("streetNumber", location.getStreetNumber());
                jobj.put("addrStr", location.getAddrStr());

                jobj.put("coorType", location.getCoorType());
                // 定位SDK返回的locType
                jobj.put("errorCode", location.getLocType());

                JJLog.i(TAG, "BDLocationListener, onReceiveLocation, jobj = " + jobj.toString());
                if (m_Callback != 0) {
                    JJUtil.RefreshByGL(m_Callback, jobj.toString());
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            // This runs after the try block whether or not JSON building threw, so the client is
            // stopped after every received fix.
            stopGetGPS();
        }
    }
}
