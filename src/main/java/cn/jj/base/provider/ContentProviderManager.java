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

    /**
     * Must be called before anything else. getResolver and queryValue dereference s_Context.
     */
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

    // 内容提供者的授权名及三张表的URI
    private ContentResolver getResolver()
    {
        // m_LocalDataUri acts as the "built" flag, so all three URIs are always set together.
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
        // Clearing the flag forces all three URIs to be rebuilt from the current authority.
        m_LocalDataUri = null;
        ContentResolver resolver = getResolver();
        // Read first so that SPECCODE can still be derived when the IMEI row already exists.
        String imei = queryValue(m_LocalDataUri, AllData.IMEI);
        // IMEI must come before SPECCODE so a freshly read IMEI feeds the spec code. Keys that
        // already exist are never overwritten.
        for (String key : new String[] { AllData.IMEI, AllData.MAC, AllData.SPECCODE })
        {
            if (queryValue(m_LocalDataUri, key) != null)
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
                // The value is the prefix followed by the IMEI, whether stored or just read.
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
        String value = queryValue(m_LocalDataUri, key);
        // A missing key gives "" and never null.
        return value == null ? "" : value;
    }

    public void saveLoginData(String name, String password, String timestamp)
    {
        JJLog.i(TAG, "saveLoginData IN, name = " + name);
        getResolver();
        // The name is the row key, so saving an existing name overwrites its password.
        updateOrInsert(m_LoginDataUri, LoginDataColumns.NAME, name, LoginDataColumns.PASSWORD, password);
        setLocalData(LoginData.LAST_LOGIN, name);
        setLocalData(LoginData.LAST_TIMESTAMP, timestamp);
        // Both timestamps get the same value. deleteLoginData updates only TIMESTAMP.
        setLocalData(LoginData.TIMESTAMP, timestamp);
    }

    public void deleteLoginData(String name, String timestamp)
    {
        JJLog.i(TAG, "deleteLoginData IN, name = " + name);
        getResolver().delete(m_LoginDataUri, LoginDataColumns.WHERE_NAME_IS, new String[] { name });
        setLocalData(LoginData.TIMESTAMP, timestamp);
        // LAST_LOGIN is cleared only when it is the deleted name. A null name skips the check.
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
            // Once LAST_LOGIN is cleared to "", this query normally matches no rows.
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
                    // Columns are read by position, so the order of LoginDataColumns.ALL must
                    // match the LoginData constructor arguments.
                    list.put(new JSONObject(new LoginData(cursor.getString(0), cursor.getString(1)).toMap()));
                }
                cursor.close();
            }
            // The result is {COUNT: n, LOGINDATA: [...]}. With a null cursor, n is 0.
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
        // This call also builds m_AllDataUri before updateOrInsert uses it.
        String old = getLoginHistoryFromTableAllData();
        try
        {
            if (!"".equals(old))
            {
                // A stored record without a timestamp counts as "0", so any new timestamp wins.
                String oldTimestamp = new JSONObject(old).optString(LoginData.TIMESTAMP, "0");
                // Only strictly older timestamps are dropped, and an equal one overwrites. A
                // non-numeric value on either side lands in the NumberFormatException catch and
                // nothing is saved.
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
            updateOrInsert(m_AllDataUri, AllDataColumns.KEY, AllData.LOGINDATA, AllDataColumns.VALUE, json.toString());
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

    public String getLoginHistoryFromTableAllData()
    {
        getResolver();
        String value = queryValue(m_AllDataUri, AllData.LOGINDATA);
        return value == null ? "" : value;
    }

    private void setLocalData(String key, String value)
    {
        updateOrInsert(m_LocalDataUri, LocalDataColumns.KEY, key, LocalDataColumns.VALUE, value);
    }

    // 更新keyColumn为key的行，没有时插入一行
    private void updateOrInsert(Uri uri, String keyColumn, String key, String valueColumn, String value)
    {
        ContentValues values = new ContentValues();
        values.put(valueColumn, value);
        // Update first. The key column is added only when no row matched and a new row must be
        // inserted.
        if (getResolver().update(uri, values, keyColumn + "=?", new String[] { key }) <= 0)
        {
            values.put(keyColumn, key);
            getResolver().insert(uri, values);
        }
    }

    // 按key查询localdatas或alldatas中的value，没有时返回null
    private String queryValue(Uri uri, String key)
    {
        // The LocalDataColumns projection and WHERE are used for alldatas as well, so both tables
        // need the same key/value layout. Only the first row's column 1 is returned.
        Cursor cursor = s_Context.getContentResolver().query(uri, LocalDataColumns.ALL, LocalDataColumns.WHERE_KEY_IS,
                new String[] { key }, null);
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
