package cn.jj.base.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.jj.base.database.AllData;
import cn.jj.base.database.LoginData;
import cn.jj.base.log.JJLog;
import cn.jj.base.provider.Provider.AllDataColumns;
import cn.jj.base.provider.Provider.LocalDataColumns;
import cn.jj.base.provider.Provider.LoginDataColumns;
import cn.jj.base.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过ContentResolver读写CommonProvider中的本地数据和登录记录，同一设备上的JJ游戏共享这些数据
 */
public class ContentProviderManager
{
    private static final String TAG = "ContentProviderManager";

    private static Context s_Context = null;
    private static ContentProviderManager s_Instance = null;

    private Uri m_LocalDataUri = null;
    private Uri m_LoginDataUri = null;
    private Uri m_AllDataUri = null;

    public static void setContext(Context context)
    {
        s_Context = context;
    }

    public static synchronized ContentProviderManager getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new ContentProviderManager();
        }
        return s_Instance;
    }

    private ContentResolver getResolver()
    {
        if (m_LocalDataUri == null)
        {
            String authority = Provider.getPkgProviderAuthor(s_Context);
            m_LocalDataUri = Provider.getContentUri(authority, LocalDataColumns.TABLE_NAME);
            m_LoginDataUri = Provider.getContentUri(authority, LoginDataColumns.TABLE_NAME);
            m_AllDataUri = Provider.getContentUri(authority, AllDataColumns.TABLE_NAME);
        }
        return s_Context.getContentResolver();
    }

    public void initContentData()
    {
        JJLog.i(TAG, "initContentData IN");
        m_LocalDataUri = null;
        ContentResolver resolver = getResolver();
        String[] keys = new String[AllData.LOCALDATACOUNT];
        keys[0] = AllData.IMEI;
        keys[1] = AllData.MAC;
        keys[2] = AllData.SPECCODE;
        String imei = queryValue(m_LocalDataUri, LocalDataColumns.WHERE_KEY_IS, AllData.IMEI);
        for (String key : keys)
        {
            if (queryValue(m_LocalDataUri, LocalDataColumns.WHERE_KEY_IS, key) != null)
            {
                continue;
            }
            String value;
            if (AllData.IMEI.equals(key))
            {
                imei = DeviceUtil.getIMEI();
                value = imei;
            }
            else if (AllData.MAC.equals(key))
            {
                value = DeviceUtil.getMacAddress();
            }
            else
            {
                value = AllData.SPECCODE_PREFIX + imei;
            }
            ContentValues values = new ContentValues();
            values.put(LocalDataColumns.KEY, key);
            values.put(LocalDataColumns.VALUE, value);
            resolver.insert(m_LocalDataUri, values);
        }
    }

    public String queryLocalData(String key)
    {
        getResolver();
        String value = queryValue(m_LocalDataUri, LocalDataColumns.WHERE_KEY_IS, key);
        return value == null ? "" : value;
    }

    public void saveLoginData(String name, String password, String timestamp)
    {
        JJLog.i(TAG, "saveLoginData IN, name = " + name);
        ContentValues values = new ContentValues();
        values.put(LoginDataColumns.PASSWORD, password);
        String[] args = new String[] { name };
        if (getResolver().update(m_LoginDataUri, values, LoginDataColumns.WHERE_NAME_IS, args) <= 0)
        {
            values.put(LoginDataColumns.NAME, name);
            getResolver().insert(m_LoginDataUri, values);
        }
        setLocalData(LoginData.LAST_LOGIN, name);
        setLocalData(LoginData.LAST_TIMESTAMP, timestamp);
        setLocalData(LoginData.TIMESTAMP, timestamp);
    }

    public void deleteLoginData(String name, String timestamp)
    {
        JJLog.i(TAG, "deleteLoginData IN, name = " + name);
        getResolver().delete(m_LoginDataUri, LoginDataColumns.WHERE_NAME_IS, new String[] { name });
        setLocalData(LoginData.TIMESTAMP, timestamp);
        if (name != null && name.equals(queryLocalData(LoginData.LAST_LOGIN)))
        {
            setLocalData(LoginData.LAST_LOGIN, "");
        }
    }

    public String getLoginHistory(boolean islast)
    {
        JSONArray list = new JSONArray();
        String selection = null;
        String[] args = null;
        if (islast)
        {
            selection = LoginDataColumns.WHERE_NAME_IS;
            args = new String[] { queryLocalData(LoginData.LAST_LOGIN) };
        }
        Cursor cursor = getResolver().query(m_LoginDataUri, LoginDataColumns.ALL, selection, args,
                LoginDataColumns.DEFAULT_SORT_ORDER);
        JSONObject ret = new JSONObject();
        try
        {
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.put(new JSONObject(new LoginData(cursor.getString(0), cursor.getString(1)).toMap()));
                }
                cursor.close();
            }
            ret.put(AllData.COUNT, list.length());
            ret.put(AllData.LOGINDATA, list);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public void saveLoginDataToAllData(String logindata, String lastlogintype, String timestamp)
    {
        String old = getLoginHistoryFormTableAllData();
        try
        {
            if (!"".equals(old))
            {
                String oldTimestamp = new JSONObject(old).optString(LoginData.TIMESTAMP, "0");
                if (Long.parseLong(timestamp) < Long.parseLong(oldTimestamp))
                {
                    JJLog.i(TAG, "saveLoginDataToAllData, older timestamp ignored : " + timestamp);
                    return;
                }
            }
            JSONObject json = new JSONObject();
            json.put(AllData.LOGINDATA, logindata);
            json.put("lastlogintype", lastlogintype);
            json.put(LoginData.TIMESTAMP, timestamp);

            ContentValues values = new ContentValues();
            values.put(AllDataColumns.VALUE, json.toString());
            String[] args = new String[] { AllData.LOGINDATA };
            if (getResolver().update(m_AllDataUri, values, AllDataColumns.WHERE_KEY_IS, args) <= 0)
            {
                values.put(AllDataColumns.KEY, AllData.LOGINDATA);
                getResolver().insert(m_AllDataUri, values);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            JJLog.e(TAG, "saveLoginDataToAllData, bad timestamp : " + timestamp);
        }
    }

    public String getLoginHistoryFormTableAllData()
    {
        getResolver();
        String value = queryValue(m_AllDataUri, AllDataColumns.WHERE_KEY_IS, AllData.LOGINDATA);
        return value == null ? "" : value;
    }

    private void setLocalData(String key, String value)
    {
        ContentValues values = new ContentValues();
        values.put(LocalDataColumns.VALUE, value);
        String[] args = new String[] { key };
        if (getResolver().update(m_LocalDataUri, values, LocalDataColumns.WHERE_KEY_IS, args) <= 0)
        {
            values.put(LocalDataColumns.KEY, key);
            getResolver().insert(m_LocalDataUri, values);
        }
    }

    // 按key查询value，没有时返回null
    private String queryValue(Uri uri, String where, String key)
    {
        Cursor cursor = s_Context.getContentResolver().query(uri, LocalDataColumns.ALL, where, new String[] { key }, null);
        String value = null;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                value = cursor.getString(1);
            }
            cursor.close();
        }
        return value;
    }
}
