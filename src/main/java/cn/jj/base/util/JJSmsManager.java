/*
 * Watches the SMS content provider and, on each change, reads the newest message dated within the
 * last five seconds in an AsyncTask, then passes it as JSON to a registered callback through
 * JJUtil.RefreshByGL. registerSmsIdentityListener drops any earlier observer, stores the callback
 * and registers a new observer; unRegisterSmsIdentityListener clears the callback and unregisters.
 * It is a singleton bound to the activity from the first getInstance call.
 */
package cn.jj.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import cn.jj.base.log.JJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JJSmsManager {
	private static final String TAG = "JJSmsManager";
	private static JJSmsManager instance = null;
	private static Activity m_Activity = null;
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private static SmsObserver smsObserver;
	/**
	 * Zero means no listener, and onPostExecute then skips the callback.
	 */
	private int m_Callback = 0;
	
	private JJSmsManager(Activity a_Activity) {
		m_Activity = a_Activity;// 获取本地便于传递的Activity
	}
	
	public static JJSmsManager getInstance(Activity a_Activity){
		if(instance ==null){
			instance = new JJSmsManager(a_Activity);
		}
		
		return instance;
	}
	
	public void registerSmsIdentityListener(int callback){
		// Unregistering first keeps only one observer registered, so a change triggers one query.
		unRegisterSmsIdentityListener();// 不留下之前注册的监听
		m_Callback = callback;
		init();
	}
	
	public void unRegisterSmsIdentityListener(){
		JJLog.i(TAG, "unRegisterSmsIdentityListener in");
		m_Callback = 0;
		if(smsObserver != null){
			m_Activity.getContentResolver().unregisterContentObserver(smsObserver);
		}
	}
	
	public void init(){
		smsObserver = new SmsObserver(m_Activity);
		// Passing true also fires the observer for changes under any descendant of the sms URI.
		m_Activity.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}
	
	public String getSmsIdentityFromPhone(){
		JJLog.i(TAG, "getSmsIdentityFromPhone IN ");
		String result = "";
		ContentResolver cr = m_Activity.getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// Keeps only messages dated less than 5000 ms before the query; at a clock of 1,000,000 ms
		// the filter is date > 995000.
		String where = " date >  " + (System.currentTimeMillis() - 5000);
		Cursor cur = null;
		try{
			// A SecurityException, when SMS read permission is missing, leaves cur null and the
			// method returns "".
			cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		}catch(SecurityException e){
			JJLog.d(TAG, e.getMessage());
		}
		if (null == cur) {
			return result;
		}
		JSONObject obj = new JSONObject();
		// With no matching row the object stays empty and "{}" is returned, which is not "" and so
		// still reaches the callback.
		if (cur.moveToFirst()) {
			String number = cur.getString(cur.getColumnIndex("address"));
			String name = cur.getString(cur.getColumnIndex("person"));
			String body = cur.getString(cur.getColumnIndex("body"));
			try{
				obj.put("number", number);
				obj.put("name", name);
				obj.put("body", body);	
			}catch(JSONException e){
				JJLog.e(TAG, e.getMessage());
			}
		}
		cur.close();
		result = obj.toString();
		JJLog.i(TAG, "getSmsIdentityFromPhone result length : " + result.length());
		return result;
	}
	
	private class SmsAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return getSmsIdentityFromPhone();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result, from a failed or denied query, is not forwarded.
			if (m_Callback != 0 && !result.equals("")) {
				JJUtil.RefreshByGL(m_Callback, result);
			}
		}
		
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context) {
			super(null);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			SmsAsyncTask task = new SmsAsyncTask();
			task.execute();

		}
	}
}
