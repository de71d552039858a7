/*
 * Serves three SQLite tables (a local key/value table, a login name/password table and a second
 * key/value table) through the ContentProvider interface, routing each request by URI. onCreate
 * reads the authority from the package metadata, registers a whole-table path and a "/#"
 * single-row path for each table in the static UriMatcher, and creates the all-data table if it is
 * absent. Every other method needs that matcher, so onCreate must run first. query, insert, delete
 * and update each match the URI to a code, pick the table, and for single-row codes add an _ID
 * condition taken from the second path segment. Change notifications go out only for the login
 * table, and only while the static enableNotify flag is true.
 */
package cn.jj.base.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.jj.base.database.DatabaseHelper;
import cn.jj.base.log.JJLog;
import cn.jj.base.provider.Provider.AllDataColumns;
import cn.jj.base.provider.Provider.LocalDataColumns;
import cn.jj.base.provider.Provider.LoginDataColumns;

import java.util.HashMap;

public class CommonProvider extends ContentProvider
{
    private static final String TAG = "CommonProvider";
    
    /**
     * Codes returned by s_UriMatcher. Each odd code selects a whole table, and the even code after
     * it selects one row of that same table by numeric id.
     */
    private static final int LOCALDATAS = 1;
    private static final int LOCALDATA_ID = 2;
    private static final int LOGINDATAS = 3;
    private static final int LOGINDATA_ID = 4;
    private static final int ALLDATAS = 5;
    private static final int ALLDATA_ID = 6;
    
    /**
     * Static, so one flag is shared by every instance in the process. isNotify reads it on each
     * insert, delete and update; it starts as true.
     */
    private static boolean enableNotify = true;

    /**
     * Assigned in onCreate rather than at class load, so it stays null until onCreate has run.
     * Each later onCreate replaces it with a fresh matcher.
     */
    private static UriMatcher s_UriMatcher;
    /**
     * Filled by the static block at the end of the class. All three tables share this one map,
     * which sends each column name to itself.
     */
    private static HashMap<String, String> sDatasProjectionMap = new HashMap<String, String>();

    /**
     * Created in onCreate; it supplies the readable and writable databases used by every
     * operation.
     */
    private DatabaseHelper m_OpenHelper;

    @Override
    public boolean onCreate()
    {
        Context pContext = getContext();
        m_OpenHelper = new DatabaseHelper(pContext);
        
        JJLog.i(TAG, "onCreate context = " + getContext().toString()
                + "getPackageName = " + pContext.getPackageName());
        // getPkgProviderAuthor reads the "provider.authorities" metadata entry and returns its
        // initial default if the lookup throws. All six URI patterns below are registered under
        // whatever it returns.
        String providerName = Provider.getPkgProviderAuthor(pContext);

        // Create and initialize URI matcher.
        s_UriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        s_UriMatcher.addURI(providerName, LocalDataColumns.TABLE_NAME, LOCALDATAS);
        s_UriMatcher.addURI(providerName, LocalDataColumns.TABLE_NAME + "/#", LOCALDATA_ID);
        s_UriMatcher.addURI(providerName, LoginDataColumns.TABLE_NAME, LOGINDATAS);
        s_UriMatcher.addURI(providerName, LoginDataColumns.TABLE_NAME + "/#", LOGINDATA_ID);
        s_UriMatcher.addURI(providerName, AllDataColumns.TABLE_NAME, ALLDATAS);
        s_UriMatcher.addURI(providerName, AllDataColumns.TABLE_NAME + "/#", ALLDATA_ID);
        
        // The schema uses IF NOT EXISTS, so running onCreate again leaves an existing all-data
        // table and its rows untouched.
        createAllDatatable();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String orderBy;
        Cursor cret = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The first switch picks the table and ordering, and the second adds the row restriction.
        // An unmatched URI returns null here instead of throwing as the other operations do.
        int ret = s_UriMatcher.match(uri);
        switch (ret)
        {
        case LOCALDATAS:
        case LOCALDATA_ID:
            qb.setTables(LocalDataColumns.TABLE_NAME);
            // A null or empty sortOrder falls back to "_id desc", so the highest ids come first.
            if(TextUtils.isEmpty(sortOrder))
            {
                orderBy = LocalDataColumns.DEFAULT_SORT_ORDER;
            }
            else
            {
                orderBy = sortOrder;
            }
            break;
        case LOGINDATAS:
        case LOGINDATA_ID:
            qb.setTables(LoginDataColumns.TABLE_NAME);
            if (TextUtils.isEmpty(sortOrder))
            {
                orderBy = LoginDataColumns.DEFAULT_SORT_ORDER;
            }
            else
            {
                orderBy = sortOrder;
            }
            break;
        case ALLDATAS:
        case ALLDATA_ID:
            qb.setTables(AllDataColumns.TABLE_NAME);
            if (TextUtils.isEmpty(sortOrder))
            {
                orderBy = AllDataColumns.DEFAULT_SORT_ORDER;
            }
            else
            {
                orderBy = sortOrder;
            }
            break;
        default:
            return cret;
        }
        
        // Column names the caller asks for are translated through the shared map.
        qb.setProjectionMap(sDatasProjectionMap);
        switch (ret)
        {
        case LOCALDATAS:
            break;

        case LOCALDATA_ID:
            // Segment 1 is the id after the table name. For localdatas/7 this adds "_id=7", and
            // SQLiteQueryBuilder ANDs it with the caller's selection.
            qb.appendWhere(LocalDataColumns._ID + "=" + uri.getPathSegments().get(1));
            break;
        case LOGINDATAS:
            break;

        case LOGINDATA_ID:
            qb.appendWhere(LoginDataColumns._ID + "=" + uri.getPathSegments().get(1));
            break;
            
        case ALLDATAS:
            break;
            
        case ALLDATA_ID:
            qb.appendWhere(AllDataColumns._ID + "=" + uri.getPathSegments().get(1));
            break;

        default:
            return cret;
        }
        SQLiteDatabase db = m_OpenHelper.getReadableDatabase();
        // No grouping or having clause is applied. The caller owns the returned cursor and must
        // close it.
        cret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        return cret;
    }

    @Override
    public String getType(Uri uri)
    {
        String ret = null;
        JJLog.i(TAG, "getType uri = " + uri);
        // Whole-table codes map to the directory MIME type, single-row codes map to the item type,
        // and anything else throws.
        switch (s_UriMatcher.match(uri))
        {
        case LOCALDATAS:
        case LOGINDATAS:
        case ALLDATAS:
            ret = Provider.CONTENT_TYPE;
            break;
        case ALLDATA_ID:
        case LOGINDATA_ID:
        case LOCALDATA_ID:
            ret = Provider.CONTENT_ITEM_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        String tableName = null;

        Uri ret = null;
        // A null value set returns null before the URI is checked or the database is opened.
        if (initialValues == null)
        {
            return ret;
        }
        // Only the column names are logged; values may hold passwords.
        JJLog.i(TAG, "insert uri = " + uri + initialValues.keySet().toString());
        int retId = s_UriMatcher.match(uri);
        
        // Only whole-table URIs are accepted. A single-row URI such as logindatas/3 reaches
        // default and throws.
        switch (retId)
        {
        case LOCALDATAS:
            {
                tableName = LocalDataColumns.TABLE_NAME;

                // Both columns must be present, or null is returned and nothing is written. The
                // same check on each table's own pair of columns is repeated below.
                if (!initialValues.containsKey(LocalDataColumns.KEY)
                        || !initialValues.containsKey(LocalDataColumns.VALUE))
                {
                    return ret;
                }
                break;
            }
        case LOGINDATAS:
            {
                tableName = LoginDataColumns.TABLE_NAME;
                if (!initialValues.containsKey(LoginDataColumns.NAME)
                        || !initialValues.containsKey(LoginDataColumns.PASSWORD))
                {
                    return ret;
                }
                break;
            }
        case ALLDATAS:
            {
                tableName = AllDataColumns.TABLE_NAME;
                if (!initialValues.containsKey(AllDataColumns.KEY)
                        || !initialValues.containsKey(AllDataColumns.VALUE))
                {
                    return ret;
                }
                break;
            }
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure. The _id INTEGER PRIMARY KEY column gives
        // new rows positive ids, so only a real insert passes the check.
        long rowId = db.insert(tableName, null, initialValues);
        if (rowId > 0)
        {
            // For example, inserting into logindatas and getting row 12 returns and notifies
            // logindatas/12.
            ret = ContentUris.withAppendedId(uri, rowId);

            if (isNotify(retId))
            {
                getContext().getContentResolver().notifyChange(ret, null);
            }
            return ret;
        }

        // Reached when the insert returned no positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        int ret = 0;
        
        JJLog.i(TAG, "delete uri = " + uri);
        
        SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
        int retId = s_UriMatcher.match(uri);
        
        switch (retId)
        {
        case LOCALDATAS:
            // A null where clause deletes every row of the table.
            ret = db.delete(LocalDataColumns.TABLE_NAME, where, whereArgs);
            break;
        case LOCALDATA_ID:
            {
                String id = uri.getPathSegments().get(1);
                // For localdatas/5 with where "key=?", the clause becomes "_id=5 AND (key=?)". The
                // parentheses stop an OR in the caller's clause from widening the match beyond row
                // 5.
                ret = db.delete(LocalDataColumns.TABLE_NAME, LocalDataColumns._ID + "=" + id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
        case LOGINDATAS:
            ret = db.delete(LoginDataColumns.TABLE_NAME, where, whereArgs);
            break;
        case LOGINDATA_ID:
            {
                String dl_id = uri.getPathSegments().get(1);
                ret = db.delete(LoginDataColumns.TABLE_NAME, LoginDataColumns._ID + "=" + dl_id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            
        case ALLDATAS:
            ret = db.delete(AllDataColumns.TABLE_NAME, where, whereArgs);
            break;
        case ALLDATA_ID:
            {
                String dl_id = uri.getPathSegments().get(1);
                ret = db.delete(AllDataColumns.TABLE_NAME, AllDataColumns._ID + "=" + dl_id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // The notification carries the request URI rather than one per deleted row, and it is sent
        // even when no row was deleted.
        if (isNotify(retId))
        {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        int ret = 0;
        // Only the column names are logged; values may hold passwords.
        JJLog.i(TAG, "update uri = " + uri + " values = " + values.keySet().toString());
        SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
        int retId = s_UriMatcher.match(uri);
        
        switch (retId)
        {
        case LOCALDATAS:
            // As with delete, a null where clause updates every row of the table.
            ret = db.update(LocalDataColumns.TABLE_NAME, values, where, whereArgs);
            break;
        case LOCALDATA_ID:
            {
                String dw_id = uri.getPathSegments().get(1);
                // The id restriction is combined with the caller's where clause the same way as in
                // delete.
                ret = db.update(LocalDataColumns.TABLE_NAME, values, LocalDataColumns._ID + "=" + dw_id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
        case LOGINDATAS:
            ret = db.update(LoginDataColumns.TABLE_NAME, values, where, whereArgs);
            break;
        case LOGINDATA_ID:
            {
                String dw_id = uri.getPathSegments().get(1);
                ret = db.update(LoginDataColumns.TABLE_NAME, values, LoginDataColumns._ID + "=" + dw_id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
        case ALLDATAS:
            ret = db.update(AllDataColumns.TABLE_NAME, values, where, whereArgs);
            break;
            
        case ALLDATA_ID:
            {
                String dw_id = uri.getPathSegments().get(1);
                ret = db.update(AllDataColumns.TABLE_NAME, values, AllDataColumns._ID + "=" + dw_id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (isNotify(retId))
        {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ret;
    }
    
    /**
     * Static, so the change applies to every provider instance and to each later insert, delete
     * and update.
     */
    public static void setEnableNotify(boolean flag)
    {
        enableNotify = flag;
    }
    
    /**
     * True only when the flag is set and the code is a login code. With the flag true, code 3
     * returns true but code 1 returns false.
     */
    private static boolean isNotify(int retId)
    {
        JJLog.i(TAG, "isNotify enableNotify = " + enableNotify + " matchId = " + retId);
        return (enableNotify && (retId == LOGINDATAS || retId == LOGINDATA_ID));
    }
    
    private void createAllDatatable()
    {
        SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid, which insert relies on for
        // its positive row ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + 
                AllDataColumns.TABLE_NAME + " (" +
                AllDataColumns._ID + " INTEGER PRIMARY KEY," +
                AllDataColumns.KEY + " TEXT," +
                AllDataColumns.VALUE + " TEXT" +
                ");");
    }

    /**
     * Runs once at class load, before any onCreate. The nine puts leave five entries, because the
     * repeated "_id", "key" and "value" names overwrite earlier puts with the same value.
     */
    static 
    {
        //Maps variables(key) to value
        sDatasProjectionMap.put(LocalDataColumns._ID, LocalDataColumns._ID);
        sDatasProjectionMap.put(LocalDataColumns.KEY, LocalDataColumns.KEY);
        sDatasProjectionMap.put(LocalDataColumns.VALUE, LocalDataColumns.VALUE);

        sDatasProjectionMap.put(LoginDataColumns._ID, LoginDataColumns._ID);
        sDatasProjectionMap.put(LoginDataColumns.NAME, LoginDataColumns.NAME);
        sDatasProjectionMap.put(LoginDataColumns.PASSWORD, LoginDataColumns.PASSWORD);
        
        sDatasProjectionMap.put(AllDataColumns._ID, AllDataColumns._ID);
        sDatasProjectionMap.put(AllDataColumns.KEY, AllDataColumns.KEY);
        sDatasProjectionMap.put(AllDataColumns.VALUE, AllDataColumns.VALUE);
    }
}
