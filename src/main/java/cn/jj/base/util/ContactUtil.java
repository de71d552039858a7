/*
 * Reads the device's phone number, and reads contacts into JSON strings from either the phone
 * contacts provider or the SIM provider. Every contact path goes through getContactsObject, which
 * checks READ_CONTACTS, queries with one fixed projection, and groups rows by contact id into an
 * object keyed by that id. Each entry holds the name, id, photo id and a map from number type to
 * number. A failed permission check or an empty cursor yields an empty object, so the public
 * methods return "{}" or "" rather than null, and each ById call re-reads all contacts and picks
 * one key.
 */
package cn.jj.base.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtil {
    private static final String TAG = "ContactUtil";

    /**
     * Column order must match the index constants below, because getContactsObject reads phone
     * rows by position, not by name.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
            Phone.CONTACT_ID, Phone.TYPE };

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int PHONES_PHOTO_ID_INDEX = 2;

    private static final int PHONES_CONTACT_ID_INDEX = 3;

    private static final int PHONES_NUMBER_TYPE = 4;

    private static final String TAG_CONTACT_NAME = "contact_name";
    private static final String TAG_CONTACT_PHONE_NUM = "contact_phone_num";
    private static final String TAG_CONTACT_ID = "contact_id";
    private static final String TAG_CONTACT_PHOTOID = "contact_photo_id";
    
    /**
     * Returns "" when the permission check fails or getLine1Number yields null; otherwise it
     * returns whatever TelephonyManager reports.
     */
    public static String getPhoneNum() {
        String PHONE_NUM = "";
        // 获取权限
        boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity,
                Manifest.permission.READ_PHONE_STATE, "读取手机状态信息", false);
        if (!check) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) JJUtil.sContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            PHONE_NUM = tm.getLine1Number();
            JJLog.i(TAG, "getPhoneNum IN, PHONE_NUM = " + PHONE_NUM);
        }
        if (null == PHONE_NUM) {
            PHONE_NUM = "";
        }
        return PHONE_NUM;
    }

    public static String getPhoneContacts() {
        JSONObject jsonObj = getContactsObject(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        return jsonObj.toString();
    }

    public static String getPhoneContactsById(int a_nContactId) {
        String sContact = "";
        JSONObject jsonObj = getContactsObject(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The key is the decimal contact id, matching how getContactsObject keys its entries: id
        // 42 looks up "42". An id that is not present returns "".
        String sKey = "" + a_nContactId;
        if (jsonObj.has(sKey)) {
            try {
                sContact = jsonObj.get(sKey).toString();
            } catch (JSONException e) {
                JJLog.e(TAG, "getPhoneContactsById ERROR, msg=" + e.getMessage());
                e.printStackTrace();
            }
        }

        return sContact;
    }

    public static String getSIMContacts() {
        // 读取SIM卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        JSONObject jsonObj = getContactsObject(uri);
        return jsonObj.toString();
    }

    public static String getSIMContactsById(int a_nContactId) {
        String sContact = "";
        Uri uri = Uri.parse("content://icc/adn");
        JSONObject jsonObj = getContactsObject(uri);
        String sKey = "" + a_nContactId;
        if (jsonObj.has(sKey)) {
            try {
                sContact = jsonObj.get(sKey).toString();
            } catch (JSONException e) {
                JJLog.e(TAG, "getSIMContactsById ERROR, msg=" + e.getMessage());
                e.printStackTrace();
            }
        }

        return sContact;
    }

    private static JSONObject getContactsObject(Uri a_sUri) {
        JSONObject jsonContacts = new JSONObject();
        // 获取权限(该权限也是获取电话联系人的权限，一起处理)
        boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity,
                Manifest.permission.READ_CONTACTS, "通讯录", true);
        if (!check) {
            return jsonContacts;
        }

        ContentResolver resolver = JJUtil.sContext.getContentResolver();
        // 获取手机联系人

        Cursor phoneCursor = resolver.query(a_sUri, PHONES_PROJECTION, null,
                null, null);
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            // SIM卡联系人只有name、number、_id等列，没有头像和号码类型
            int typeIndex = phoneCursor.getColumnIndex(Phone.TYPE);
            try {
                while (phoneCursor.moveToNext()) {
                    String phoneNumber = phoneCursor
                            .getString(PHONES_NUMBER_INDEX);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    }
                    String contactName = phoneCursor
                            .getString(PHONES_DISPLAY_NAME_INDEX);
                    // For SIM rows the id comes from the "_id" column, the photo id is 0 and the
                    // type is "", so the number is stored under the empty key.
                    Long contactid = phoneCursor
                            .getLong(typeIndex < 0 ? phoneCursor.getColumnIndex("_id") : PHONES_CONTACT_ID_INDEX);
                    Long photoid = typeIndex < 0 ? 0L : phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                    String numType = typeIndex < 0 ? "" : phoneCursor
                            .getString(PHONES_NUMBER_TYPE);
                    String sKey = "" + contactid;
                    // A contact with several numbers shows up as several rows: later rows add to
                    // the number map by type, so two numbers of the same type keep only the last.
                    // Rows (id 7, type 2, A) then (id 7, type 2, B) leave only B. The name and
                    // photo id come from the first row.
                    if (jsonContacts.has(sKey)) {
                        JSONObject jsonContact = (JSONObject) jsonContacts.get(sKey);
                        if (jsonContact.has(TAG_CONTACT_PHONE_NUM)) {
                            JSONObject jsonNum = (JSONObject) jsonContact.get(TAG_CONTACT_PHONE_NUM);
                            jsonNum.put(numType + "", phoneNumber);
                        }
                    } else {
                        JSONObject json = new JSONObject();
                        json.put(TAG_CONTACT_NAME, contactName);
                        json.put(TAG_CONTACT_ID, contactid);
                        json.put(TAG_CONTACT_PHOTOID, photoid);
                        JSONObject jsonNum = new JSONObject();
                        jsonNum.put(numType + "", phoneNumber);
                        json.put(TAG_CONTACT_PHONE_NUM, jsonNum);
                        jsonContacts.put(sKey, json);
                    }
                }
            } catch (JSONException e) {
                JJLog.e(TAG, "getContactsObject ERROR, msg=" + e.getMessage());
                e.printStackTrace();
            } finally {
                phoneCursor.close();
            }
        } else if (phoneCursor != null) {
            phoneCursor.close();
        }
        return jsonContacts;
    }
}
