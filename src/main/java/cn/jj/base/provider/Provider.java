package cn.jj.base.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jj.base.log.JJLog;

/**
 * Contract for CommonProvider: MIME types, URI building and the column names of each table.
 */
public class Provider
{
    private static final String TAG = "Provider";

    public static final String PREFIX = "content://";

    /**
     * Returned by getType for whole-table URIs; CONTENT_ITEM_TYPE is for single-row URIs.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/cn.jj.content";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/cn.jj.content";
    
    /**
     * Reads the provider authority from the application's meta-data entry "provider.authorities".
     * If the lookup throws, including when the app has no meta-data bundle, the initial empty
     * string is returned. If the key is absent, the result is null.
     */
    public static String getPkgProviderAuthor(Context context)
    {
        String ret = "";
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString("provider.authorities");
            JJLog.i(TAG, "ProviderInfo = " + ret);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Constructs the content uri with given provider name and table name.
     * @param Provider provider name.
     * @param tableName table name.
     */
    public static Uri getContentUri(String Provider, String tableName) 
    {
        return Uri.parse(PREFIX + Provider + "/" + tableName);
    }

    /**
     * Key/value rows; _ID comes from BaseColumns as "_id".
     */
    public static final class LocalDataColumns implements BaseColumns
    {
        /**
         * The table name.
         */
        public static final String TABLE_NAME = "localdatas";

        /**
         * key name.
         * <P>Type: TEXT</P>
         */
        public static final String KEY = "key";
        
        /**
         * value.
         * <P>Type: TEXT</P>
         */
        public static final String VALUE = "value";
        
        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " desc";
        
        /**
         * Selection for a key lookup; pass the key as the single selection argument.
         */
        public static final String WHERE_KEY_IS = KEY + "=?";
        
        /**
         * The string array that selects all fields
         */
        public static final String[] ALL = new String[] {
            KEY, VALUE
        };
    }
    
    /**
     * Name/password rows; insert requires both columns to be present.
     */
    public static final class LoginDataColumns implements BaseColumns
    {
        /**
         * The table name.
         */
        public static final String TABLE_NAME = "logindatas";

        /**
         * name.
         * <P>Type: TEXT</P>
         */
        public static final String NAME = "name";
        
        /**
         * password.
         * <P>Type: TEXT</P>
         */
        public static final String PASSWORD = "password";
        
        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " desc";
        
        /**
         * Selection for a lookup by name; pass the name as the single selection argument.
         */
        public static final String WHERE_NAME_IS = NAME + "=?";

        /**
         * The string array that selects all fields
         */
        public static final String[] ALL = new String[] {
            NAME, PASSWORD
        };
    }
    
    /**
     * Same column layout as LocalDataColumns but stored in its own table, created by
     * CommonProvider.
     */
    public static final class AllDataColumns implements BaseColumns
    {
        /**
         * The table name.
         */
        public static final String TABLE_NAME = "alldatas";

        /**
         * key name.
         * <P>Type: TEXT</P>
         */
        public static final String KEY = "key";
        
        /**
         * value.
         * <P>Type: TEXT</P>
         */
        public static final String VALUE = "value";
        
        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " desc";
        
        /**
         * Selection for a key lookup; pass the key as the single selection argument.
         */
        public static final String WHERE_KEY_IS = KEY + "=?";

        /**
         * The string array that selects all fields
         */
        public static final String[] ALL = new String[] {
            KEY, VALUE
        };
    }
}
