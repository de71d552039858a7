/*
 * Shows a match-start reminder when launched with alarm extras. It drops the reminder if it
 * arrives too late; otherwise it wakes the screen and lifts the keyguard if the screen is off,
 * loops the default alarm ringtone and shows a two-button dialog. A Handler checks once a second
 * and finishes the activity after 30 seconds of ringing. onDestroy then undoes the wake lock,
 * keyguard lock, polling and player. The OK button starts this app's own launch intent and
 * finishes; Cancel just finishes.
 */
package cn.jj.base.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.MatchAlarmDialog;

import java.io.IOException;

public class MatchAlarmActivity extends Activity {
	private static final String TAG = "MatchAlarmActivity";
	private static final int DIALOG_ID_START_MATCH = 1;
	private static final long DELAY_MILLIS = 1000;
	private static final long RING_DURATION = 1000 * 30; // 30s
	private MediaPlayer mMediaPlayer;	
	
	private String m_strStartTitleName;
	private String m_strStartMatchName;
	
	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mKeyGuardLock;
	private long m_startRingTime;
	private Runnable m_TimeOutRunnable = null;
	private Handler mHandler;
	
	/**
	 * When the intent is null this default stays and mPackageManager stays null, so the OK button
	 * starts nothing and only finishes.
	 */
	private String m_pkg = "cn.jj.lordunion";
	private String m_strGameName = "JJ比赛";
	private PackageManager mPackageManager;
	private int lastTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler();

		// get params
		Intent alarmIntent = getIntent();

		JJLog.i(TAG, "MatchAlarmActivity, onCreate IN");
		if (null != alarmIntent)
		{
			m_strStartTitleName = alarmIntent.getStringExtra("titleName");
			m_strStartMatchName = alarmIntent.getStringExtra("matchName");
			lastTime = alarmIntent.getIntExtra("configTime", 0);
			
			long launchTime = alarmIntent.getLongExtra("launchTime", 0);
			long curTime = System.currentTimeMillis();
			JJLog.i(TAG, "MatchAlarmActivity, onCreate IN" + "launchTime=" + launchTime + " curTime=" + curTime+
					" lastTime="+lastTime);
			// Example: launchTime 1,000,000, curTime 1,360,000 and configTime 5 give 360,000 ms >
			// 300,000 ms, so the reminder is dropped. With configTime 0, any launchTime in the
			// past is dropped. A launchTime of 0 or in the future skips this check.
			if(launchTime!=0&&launchTime<curTime){
				if(curTime-launchTime>lastTime*1000*60){// 闹钟已迟于lastTime分钟，不再提醒
					onCancel();
					// Returning here skips the timeout post, locks and ringtone, so onDestroy
					// finds them null. mHandler is created before this check so that
					// removeCallbacks there still has a handler.
					return;
				}
			}
			
			mPackageManager = getPackageManager();
			m_pkg = getPackageName();
			PackageInfo pkgInfo = null;
			if (null != mPackageManager) {
				try {
					pkgInfo = mPackageManager.getPackageInfo(m_pkg,
							PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				if (null != pkgInfo) {
					m_strGameName = mPackageManager.getApplicationLabel(
							pkgInfo.applicationInfo).toString();
				}
			}			
			
		}
		
		// The 30-second limit is measured from here, after the lateness check and package lookup.
		m_startRingTime = System.currentTimeMillis();
		
		m_TimeOutRunnable = new Runnable() {
			public void run() {
				long nowTime = System.currentTimeMillis();
				
				// Checked every DELAY_MILLIS, so the activity finishes between 30 and about 31
				// seconds after ringing starts.
				if(nowTime - m_startRingTime > RING_DURATION)
				{
					onCancel();
				}
				else 
				{
					// Reposts itself until the timeout fires or onDestroy removes it.
					mHandler.postDelayed(m_TimeOutRunnable, DELAY_MILLIS);
				}
			}
		};
		

		mHandler.postDelayed(m_TimeOutRunnable, DELAY_MILLIS);			
		
		
		wakeupLock();
		
		playAlarmRing();
			
		askCreateDialog(DIALOG_ID_START_MATCH);
	}

	private void wakeupLock() {
		PowerManager powerManage = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock and keyguard lock are taken only when the screen is off; otherwise both
		// fields stay null and onDestroy skips them.
		if (!powerManage.isScreenOn()) {
			mWakeLock = powerManage.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "JJ");
			mWakeLock.acquire();

			// 解除键盘锁
			KeyguardManager mKeyGuardManage = (KeyguardManager) getSystemService(
					Context.KEYGUARD_SERVICE);
			mKeyGuardLock = mKeyGuardManage.newKeyguardLock("");
			mKeyGuardLock.disableKeyguard();
		}
		
		// Called whether or not this activity took its own locks.
		MatchAlarmReceiver.releaseLock();
	}

	private void askCreateDialog(int nDialogID) {
		switch (nDialogID) {
		case DIALOG_ID_START_MATCH: {
			String message = "您报名的" + m_strStartTitleName + "【" + m_strStartMatchName + "】马上就要开始了！";
			// With configTime above 0 the message names the minutes left; otherwise it says the
			// match is about to start.
			if(lastTime > 0){
				message = "您报名的" + m_strStartTitleName + "【" + m_strStartMatchName + "】还有"+lastTime+"分钟就要开赛了";
			}
			
			MatchAlarmDialog dialog = new MatchAlarmDialog(this);
			dialog.setTitle("JJ比赛提醒您");
			dialog.setMessage(message);
			// Back and outside touches are ignored, so only the two buttons or the 30-second
			// timeout close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setOkButton("启动客户端",
					new MatchAlarmDialog.MatchAlarmDialogOkBtnClickListener() {
						public void onClick() {
							try {
								Intent intent = null;
								if (null != mPackageManager && null != m_pkg) {
									intent = mPackageManager
											.getLaunchIntentForPackage(m_pkg);
								}

								if (null != intent) {
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Runs even when no launch intent is found or startActivity throws.
							finish();
						}
					});
			dialog.setCancelButton("取消",
					new MatchAlarmDialog.MatchAlarmDialogCancelBtnClickListener() {
						public void onClick() {
							onCancel();
						}
					});
			dialog.show();			
			break;
		}
		default:
			break;
		}
	}
	
	private void onCancel() {
		finish();
	}	
	
	private void playAlarmRing() {
		Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		try {
			// Nothing plays when no default alarm ringtone is set.
			if (null != ring && ring != Uri.EMPTY) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(this, ring);

				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// At alarm volume 0 the player is created but never prepared or started;
				// stopAlarmRing still releases it.
				if (0 != audioManager
						.getStreamVolume(AudioManager.STREAM_ALARM)) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopAlarmRing() {
		try {
			if (null != mMediaPlayer) {
				mMediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(null != mWakeLock) {
			mWakeLock.release();
		}
		// 恢复键盘锁
		if(null != mKeyGuardLock) {
			mKeyGuardLock.reenableKeyguard();
		}
		// Stops the one-second chain so it cannot call finish again after destruction.
		mHandler.removeCallbacks(m_TimeOutRunnable);
		
		stopAlarmRing();
		
		super.onDestroy();
	}
}
