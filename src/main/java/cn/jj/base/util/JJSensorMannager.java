/*
 * Singleton that lets callers, identified by integer callback ids, subscribe to device sensors and
 * receive each reading as a JSON string through JJUtil.RefreshByGL. A single listener serves all
 * sensors, and callbackMap maps a sensor type to the callback ids that asked for it;
 * onSensorChanged looks up the event's type there. registeSensorListener stores the callback and
 * then registers the default sensor of that type. unRegisterSensor drops the callbacks for one
 * type, or all of them when the type is zero or below, and unregisters the matching sensors. The
 * SensorManager is fetched lazily from the activity given to the first getInstance call.
 */
package cn.jj.base.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.jj.base.log.JJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JJSensorMannager {
    private static final String TAG = "JJSensorMannager";
    private static JJSensorMannager instance = null;
    /**
     * Set only when the singleton is built, so activities passed to later getInstance calls are
     * ignored.
     */
    private static Activity m_Activity = null;
    private SensorManager sensorManager = null;
    /**
     * Sensor type to callback ids; addCallback keeps each list free of duplicates.
     */
    private Map<Integer,List<Integer>> callbackMap = new HashMap<Integer,List<Integer>>();

    final SensorEventListener m_SensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            JJLog.e(TAG,"SensorEventListener, onSensorChanged, sensorEvent type = "+sensorEvent.sensor.getType());
            float[] values = sensorEvent.values;
            int accuracy = sensorEvent.accuracy;
            long timestamp = sensorEvent.timestamp;
            Sensor sensor = sensorEvent.sensor;
            float maximumRange = sensor.getMaximumRange();
            int minDelay = sensor.getMinDelay();
            String name = sensor.getName();
            float power = sensor.getPower();
            float resolution = sensor.getResolution();
            int type = sensor.getType();
            String vendor = sensor.getVendor();
            int version = sensor.getVersion();

            // Joins the readings with commas, e.g. values {1.0, 2.5} give "1.0,2.5", which then
            // sits inside the JSON array unquoted.
            String sValues="";
            for(int i=0;i<values.length;i++){
                sValues = sValues + values[i];
                if(i!= values.length -1){
                    sValues = sValues+",";
                }
            }

            // Every sensor field is written as a quoted string, only values is a numeric array,
            // and consumers see the key spelled maximunRange.
            String json = "{" +
                    "\"accuracy\":\""+accuracy+"\"," +
                    "\"timestamp\":\""+timestamp+"\"," +
                    "\"values\":["+sValues+"]," +
                    "\"sensor\":{"+
                        "\"maximunRange\":\""+maximumRange+"\"," +
                        "\"minDelay\":\""+minDelay+"\"," +
                        "\"name\":\""+name+"\"," +
                        "\"power\":\""+power+"\"," +
                        "\"resolution\":\""+resolution+"\"," +
                        "\"type\":\""+type+"\"," +
                        "\"vendor\":\""+vendor+"\"," +
                        "\"version\":\""+version+"\"" +
                    "}" +
                "}";

            JJLog.i(TAG,"SensorEventListener, onSensorChanged, json = "+json);
            // Callbacks are invoked only for the event's own sensor type; the Integer key is
            // unboxed for the comparison.
            for(Integer sensorType:callbackMap.keySet()){
                if(type == sensorType){
                    List<Integer> callbackList = callbackMap.get(sensorType);
                    for(Integer callback:callbackList){
                        JJUtil.RefreshByGL(callback, json);
                    }
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            JJLog.i(TAG,"SensorEventListener, onSensorChanged");
        }
    };

    private JJSensorMannager(Activity a_Activity){
        m_Activity = a_Activity;// 获取本地便于传递的Activity
    }

    /**
     * The first call creates the instance; later calls return it unchanged whatever activity they
     * pass.
     */
    public static JJSensorMannager getInstance(Activity a_Activity){
        if(instance ==null){
            instance = new JJSensorMannager(a_Activity);
        }

        return instance;
    }

    public void registeSensorListener(int a_nSensorType,int a_nDelay,int callback){
        JJLog.i(TAG,"registeSensorListener, a_nSensorType = "+a_nSensorType+",a_nDelay = "+a_nDelay+",callback = "+callback);
        if(sensorManager == null){
            sensorManager = (SensorManager)m_Activity.getSystemService(Context.SENSOR_SERVICE);
        }

        // getDefaultSensor returns null on devices without this sensor type; then no callback is
        // stored and nothing is registered.
        Sensor sensor = sensorManager.getDefaultSensor(a_nSensorType);
        JJLog.i(TAG,"registeSensorListener, sensor = "+a_nSensorType+", sensor = " + sensor);
        if(sensor != null){
            addCallback(a_nSensorType,callback);
            // a_nDelay goes straight to the system as the sampling rate, so it takes a
            // SensorManager delay constant or a period in microseconds.
            sensorManager.registerListener(m_SensorEventListener, sensor, a_nDelay);
        }

    }

    private void addCallback(int a_nSensorType, int callback){
        JJLog.i(TAG,"addCallback, a_nSensorType = "+a_nSensorType+", callback = "+callback);
        // Repeated registration of the same callback for the same type leaves one entry, so each
        // reading reaches it once.
        if(callbackMap.containsKey(a_nSensorType)){
            List<Integer> callbackList = callbackMap.get(a_nSensorType);
            if(!callbackList.contains(callback)){
                callbackList.add(callback);
            }
        }else{
            List<Integer> callbackList = new ArrayList<Integer>();
            callbackList.add(callback);
            callbackMap.put(a_nSensorType,callbackList);
        }
    }

    private void removeCallback(int a_nSensorType){
        JJLog.i(TAG,"removeCallback, a_nSensorType = "+a_nSensorType);
        // Positive values remove one type; zero or below clears every entry, matching the branch
        // in unRegisterSensor.
        if(a_nSensorType > 0){// 删除一个
            if(callbackMap.containsKey(a_nSensorType)){
                callbackMap.remove(a_nSensorType);
            }
        }else{// 删除全部
            callbackMap.clear();
        }
    }

    public void unRegisterSensor(int a_nSensorType){
        JJLog.i(TAG,"unRegisterSensor, a_nSensorType = "+a_nSensorType);
        removeCallback(a_nSensorType);
        if(sensorManager == null){// 尚未注册过任何传感器
            return;
        }
        // Same split as removeCallback: a positive type unregisters only that default sensor,
        // otherwise every sensor on the shared listener.
        if(a_nSensorType > 0){// 删除一个
            Sensor sensor = sensorManager.getDefaultSensor(a_nSensorType);
            sensorManager.unregisterListener(m_SensorEventListener,sensor);
        }else{// 删除全部
            sensorManager.unregisterListener(m_SensorEventListener);
        }
    }

    /**
     * Stops all readings but leaves callbackMap intact, so callbacks for a type are still there,
     * and receive events again, once that type is registered anew.
     */
    public void unRegisterSensor(){
        if(sensorManager !=null) {
            sensorManager.unregisterListener(m_SensorEventListener);
        }
    }
}
