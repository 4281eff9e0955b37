/*
 * Tests the alarm path end to end in Robolectric. Alarm records are built from wall-clock times
 * relative to now and written with a trailing end mark to the info file. The receiver is then
 * driven by hand, and the service it starts is run until it stops itself. The tests check the
 * notification shown, the records left in the file and the next scheduled alarm. They also check
 * that a pending stop request makes one firing do nothing, and that the activity's start and stop
 * calls schedule and clear the alarm.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellafen.tamagotchisp.tmgc.AlarmDataProcessor;
import com.vellafen.tamagotchisp.tmgc.TMGC_AlarmService;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends GameTestBase {
    /** Alarm records, 7 bytes each, for these times. */
    static byte[] records(long... times) {
        // Each record takes 7 bytes: a leading 1, then year minus 2000, month, day, hour, minute
        // and second, all read in the default time zone. The month gets 1 added because Calendar
        // months start at 0, so Calendar's 0 is stored as 1.
        byte[] data = new byte[7 * times.length];
        for (int i = 0; i < times.length; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(times[i]);
            byte[] record = {1, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                    (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                    (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
            System.arraycopy(record, 0, data, 7 * i, 7);
        }
        return data;
    }

    /** Now plus the offset in seconds, to the whole second, as the records keep it. */
    static long time(int offset) {
        // Integer division drops the milliseconds so the value equals what a record can hold. For
        // example, 12345678 ms with offset 0 gives 12345 s, which gives back 12345000 ms.
        return (System.currentTimeMillis() / 1000 + offset) * 1000;
    }

    private static byte[] withEnd(byte[] records) {
        // copyOf pads 7 zero bytes after the records. The first of them becomes the end mark, so
        // the data ends with one 7-byte end record.
        byte[] data = java.util.Arrays.copyOf(records, records.length + 7);
        data[records.length] = AlarmDataProcessor.MES_END_MARK;
        return data;
    }

    private static TMGC_AlarmService fire(Application app) throws InterruptedException {
        // Calls the receiver directly, as the alarm broadcast would. The started-service intent is
        // then taken from Robolectric's record to confirm it names the alarm service.
        new mvAlarmReceiver().onReceive(app, new Intent(app, mvAlarmReceiver.class));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TMGC_AlarmService.class.getName(), started.getComponent().getClassName());
        // create runs only onCreate. The poll allows up to 500 waits of 10 ms, about 5 seconds,
        // for the service to stop itself, and the assert after it fails the test if it never does.
        TMGC_AlarmService service = Robolectric.buildService(TMGC_AlarmService.class, started).create().get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void firingNotifiesKeepsFutureRecordAndSetsNextAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes one record an hour in the past and one an hour ahead. The test expects the past
        // one to raise a notification and be dropped, leaving only the future record plus the end
        // mark, with its time as the next alarm.
        long future = time(3600);
        AppUtil.writeFile(app, AlarmDataProcessor.INFO_FILE, withEnd(records(time(-3600), future)));
        fire(app);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(R.drawable.app_logo, shown.icon);
        assertArrayEquals(withEnd(records(future)), AppUtil.readFile(app, AlarmDataProcessor.INFO_FILE, 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(future, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void pendingStopRequestSkipsOneFiring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] data = withEnd(records(time(-3600), time(3600)));
        AppUtil.writeFile(app, AlarmDataProcessor.INFO_FILE, data);
        // With a stop request pending, the firing is expected to only reset the flag: the file
        // stays byte-for-byte the same and no notification appears.
        TMGC_AlarmService.setStopAlarm(true);
        fire(app);

        assertFalse(TMGC_AlarmService.stopAlarm);
        assertArrayEquals(data, AppUtil.readFile(app, AlarmDataProcessor.INFO_FILE, 0));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void startAlarmSetsOneAheadAndStopAlarmCancelsAndClears() {
        launch();
        long before = System.currentTimeMillis();
        activity.OnStartAlarm(5000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is bounded from both sides, by the clock before the call plus 5000 and
        // the clock after it plus 5000, because the moment the activity reads the clock falls
        // somewhere in between.
        assertTrue(alarm.getTriggerAtMs() >= before + 5000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
        assertEquals(mvAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Shows a notification first so the test can check that OnStopAlarm removes it, along with
        // every scheduled alarm, and sets the stop flag.
        AppUtil.showNotification(activity, SampleGameActivity.class, "tick", "title", "text", -1);
        activity.OnStopAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(TMGC_AlarmService.stopAlarm);
    }
}
