/*
 * Groups calls to Android system services: a wake-up broadcast alarm, one notification at a time,
 * private files and an embedded key. The alarm setters and cancelAlarm all get their PendingIntent
 * from createBroadcastIntent, so for one receiver class they share a single pending broadcast.
 * Setting an alarm again replaces the earlier one, and cancelAlarm removes it. The file helpers
 * accept a null Context and report failure through the return value and a log line instead of
 * throwing.
 */
package com.vellafen.tamagotchisp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * アラーム・通知・ファイル入出力などのユーティリティ。
 */
public class AppUtil {

    public static void cancelAlarm(Context context, Class cls) {
        LogUtil.d("SampleGameActivity", "OnStopAlarm()");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(createBroadcastIntent(context, cls));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also clears every notification this app posted, including the one from showNotification.
        nm.cancelAll();
    }

    public static void setAlarmAfterMillis(Context context, Class cls, int millis) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // millis is added to the current wall-clock time, so 60000 fires one minute from now;
        // because it is an int, the delay is capped near 24.8 days.
        calendar.add(Calendar.MILLISECOND, millis);

        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createBroadcastIntent(context, cls));
    }

    public static void setAlarmAtDate(Context context, Class cls, int year, int month, int day, int hour, int min, int sec, int msec) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time so no field carries over from it. The date is read in the
        // default time zone, and the lenient Calendar rolls overflow forward, so day 32 becomes
        // the next month.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, min, sec); // month は。1月が0始まり
        calendar.set(Calendar.MILLISECOND, msec);

        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createBroadcastIntent(context, cls));

    }

    private static PendingIntent createBroadcastIntent(Context context, Class cls) {

        Intent intent = new Intent(context, cls);

        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void showNotification(Context context, Class cls, String tickerText, String title, String text, long milliSeconds) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;

        long when = milliSeconds;

        // A negative time means now; 0 or any positive value is used as given.
        if (when < 0) {
            when = System.currentTimeMillis();
        }

        notification = new Notification(R.drawable.app_logo, tickerText, when);
        // Wait 0 ms, vibrate 300 ms, pause 500 ms, vibrate 300 ms.
        notification.vibrate = new long[]{0, 300, 500, 300};

        // Tapping opens cls; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
        // activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

        notification.setLatestEventInfo(context, title, text, pendingIntent);

        // Clearing first and reusing the id R.string.app_id keep at most one of this app's
        // notifications showing.
        notificationManager.cancelAll();
        notificationManager.notify(R.string.app_id, notification);

    }

    public static boolean writeFile(Context context, String filename, byte[] data) {
        boolean result = false;
        if (context != null) {
            try {
                // MODE_PRIVATE replaces any existing file of that name; result becomes true only
                // after both write and close succeed.
                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                result = true;
            } catch (Exception e) {
                LogUtil.e("mvUtil", "WriteFile: " + e.toString());
            }
        }
        return result;
    }

    public static byte[] readFile(Context context, String filename, int readSize) {
        byte[] readBuffer = null;
        if (context != null) {
            File file = context.getFileStreamPath(filename);
            if (file.exists()) {
                try {
                    FileInputStream fis = context.openFileInput(filename);
                    int size = fis.available();
                    // readSizeが0以下ならファイル全体を読む
                    if (readSize <= 0) {
                        readBuffer = new byte[size];
                    } else {
                        // A positive readSize gives exactly that many bytes, filled by one read
                        // from the start of the file; for example, 16 yields a 16-byte array.
                        readBuffer = new byte[readSize];
                    }
                    fis.read(readBuffer);
                    fis.close();

                } catch (Exception e) {
                    LogUtil.e("mvUtil", "ReadFile: " + e.toString());
                }
            }
        }

        // null when context is null or the file does not exist.
        return readBuffer;
    }

    public static void deleteFile(Context context, String filename) {
        if (context != null) {
            try {
                context.deleteFile(filename);
            } catch (Exception e) {
                LogUtil.e("mvUtil", "DeleteFile: " + e.toString());
            }
        }
    }

    /**
     * 埋め込まれた暗号文を復号して鍵文字列を取得する。
     * @return 鍵文字列。失敗時は空文字列
     */
    public static String fetchKeyString() {
        AesCrypto aes = null;
        try {
            String ret = "";
            try {
                // Any exception while creating, keying or decrypting leaves ret empty.
                aes = new AesCrypto();
                aes.initKey();
                final byte[] message = aes.decrypt(aes.fromHex("794263271e66bd3647ec5ba926864878b502b1a47f11f392533968f9dac993f7c334aea2370f76b989f5a0161f095c096abe1a5acc4aace95f31efe0d67c244a37c88e7dcdeceaa17e34247ac26c35b9529d2c327931605fb404856f8d88191a711c3d587a6643ac00c2f32b26b30375cab7d845057eae591b52ed157ef85155c74ee57f4bad20de13fdc9e67cc3288fb336408c1196f6b09052b57aee5eae6e7ee91c938fdcadd7d9286c7c9ffdf8ede09b23fd8df47252f5bb8906d7d045e7096c518486e068980f446498c286ca90bcc116627557a57b1f2d3235b15d012054b9af0078ba86c6370d201292cc251d94cef714479328aaf33be19b638ee5cc3f92b4d733adbc7832fd4ee109048b65aa966869645f8dfdac47dffa8938ed8ac3b09f97d53047d1aaafd6a2c471fced14c8371e512412381b437d2d4fcb116240660f7beffde116a68b5260d53eda3f86cf955503af047930edddeeb7331ddaf656eff0d4d4edae644b0a378ba2609c18e201ce0f5122c60297513afd210129163f41803b6eaa6e560dc748032c4a1ee5512ecf901a31aa554f3b735e147ba3"));
                // The decrypted bytes become text in the platform default charset.
                ret = new String(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        } finally {
            // reset runs on every exit once the instance exists, even when initKey or decrypt
            // threw; its own failure is only printed.
            if (aes != null) {
                try {
                    aes.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
