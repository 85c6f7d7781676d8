/*
 * Schedules two repeating wake-up alarms that start a service with the MSG_ALARM action: one every
 * 5 minutes tagged type 1, and one every hour tagged type 2. It can also cancel the first. The
 * pending intents and the AlarmManager are kept in fields after first use.
 */
package com.solrano.sjgs.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyTimer {
	PendingIntent mPendingIntent;
	PendingIntent topicPendingIntent;
	AlarmManager mAlarmManager;
	public static String MSG_ALARM = "com.solrano.service.msg.sjgs.main";
	public static int MSG_INTENT = 1;
	public static int TOPIC_INTENT = 2;
	
	public void startAlarm(Context ctx){
		
		Log.v("msg", "startAlarm....................");
		if(mPendingIntent == null){
			Intent msg_intent = new Intent();
			msg_intent.setAction(MSG_ALARM);
			msg_intent.putExtra("type", MSG_INTENT);
			 // Request codes 0 and 1 keep the two pending intents apart, because intent matching
			 // ignores extras.
			 mPendingIntent = PendingIntent.getService(ctx, 0,
					 msg_intent,
			          PendingIntent.FLAG_CANCEL_CURRENT);
		}
		if(topicPendingIntent == null){
			Intent topic_intent = new Intent();
			topic_intent.setAction(MSG_ALARM);
			topic_intent.putExtra("type", TOPIC_INTENT);
			topicPendingIntent = PendingIntent.getService(ctx, 1,
					topic_intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		}
		mAlarmManager.cancel(mPendingIntent);
		mAlarmManager.cancel(topicPendingIntent);
		
		// Both alarms fire once right away, then every 300000 ms and 3600000 ms.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5*60*1000, mPendingIntent);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60*60*1000, topicPendingIntent);
		
	}
	
	 /**
	  * Cancels only the 5-minute alarm. The hourly one stays scheduled.
	  */
	 public void stopTicker(Context ctx) {
	        if (mPendingIntent == null){
	        	mPendingIntent = PendingIntent.getService(ctx, 0,
						new Intent(MSG_ALARM),
						0);
	        }
	        if (mAlarmManager == null) {
				mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			}
	        mAlarmManager.cancel(mPendingIntent);
	    }
}
