/*
 * Starts TMGC_AlarmService for every broadcast it receives and ignores the intent's contents. The
 * static wakeLock is released only by finishAlarm, which callers reach without an instance;
 * onReceive itself acquires no lock.
 */
package com.vellafen.tamagotchisp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.vellafen.tamagotchisp.tmgc.TMGC_AlarmService;

/**
 * アラームの要求がきたときにServiceを開始させるためのReceiver。
 */
public class mvAlarmReceiver extends BroadcastReceiver {

    /**
     * 解放対象のPowerManager.WakeLock
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * WakeLockを保持していれば解放する
     */
    public static void finishAlarm() {
        if (null != wakeLock) {
            wakeLock.release();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("mvAlarmReceiver", "----- Start -----");
        // The intent is explicit, so only that service class is started.
        Intent startIntent = new Intent(context, TMGC_AlarmService.class);
        context.startService(startIntent);
    }

}
