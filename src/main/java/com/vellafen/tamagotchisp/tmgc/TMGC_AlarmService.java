/*
 * A started service whose creation launches one background pass of the alarm runnable. Its static
 * flags hold the state shared with that runnable.
 */
package com.vellafen.tamagotchisp.tmgc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vellafen.tamagotchisp.LogUtil;

public class TMGC_AlarmService extends Service {
	public static final String TAG = "TMGC_AlarmService";

	/**
	 * Set by setStopAlarm; read and reset by AlarmRunnable.
	 */
	public static boolean stopAlarm = false;
	public static boolean alarmInProgress = false;
	public static Context activeService = null;

	public static void setStopAlarm( boolean stopAlarm ) {
		if ( stopAlarm == true ) {
			LogUtil.debug("SampleGameActivity", "SetStopAlarmRequest true");
		} else {
			LogUtil.debug("SampleGameActivity", "SetStopAlarmRequest false");
		}
		TMGC_AlarmService.stopAlarm = stopAlarm;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
        activeService = this;
		Thread thread = new Thread( new AlarmRunnable( this ) );
        thread.start();
        // Cleared right after the thread starts, so the field is non-null only during this method.
        activeService = null;
	}
}
