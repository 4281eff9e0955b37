/*
 * Runs one alarm pass on the background thread that the service starts, then stops the service. It
 * uses the service's static flags to skip overlapping passes.
 */
package com.vellafen.tamagotchisp.tmgc;

import com.vellafen.tamagotchisp.SampleGameActivity;
import com.vellafen.tamagotchisp.mvAlarmReceiver;

class AlarmRunnable implements Runnable {
    final TMGC_AlarmService service;
	AlarmRunnable( TMGC_AlarmService service ) {
        this.service = service;
	}
	@Override
	public void run() {
		// While another pass is running, this one does no work but still stops the service.
		if ( TMGC_AlarmService.alarmInProgress == false ) {
			TMGC_AlarmService.alarmInProgress = true;
			// A pending stop request ends the alarm without reading the file, and the request is
			// then reset.
			if ( TMGC_AlarmService.stopAlarm == true ) {
				mvAlarmReceiver.finishAlarm();
				TMGC_AlarmService.stopAlarm = false;
			} else {
				AlarmDataProcessor.processAlarmData( service.getApplicationContext(), service.getApplicationContext(), mvAlarmReceiver.class, service.getApplicationContext(), SampleGameActivity.class );
				mvAlarmReceiver.finishAlarm();
			}
			TMGC_AlarmService.alarmInProgress = false;
		}
		service.stopSelf();
	}
}
