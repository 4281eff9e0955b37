/*
 * Thin wrappers over android.util.Log that log only while the DEBUG constant is true and return
 * Log's result, or 0 when logging is off. debug, warning and error just forward to d, w and e, so
 * switching DEBUG silences every method at once.
 */
package com.vellafen.tamagotchisp;

import android.util.Log;

/**
 * ログ出力のユーティリティクラス。
 */
public class LogUtil {
    /**
     * toggle debug log
     */
    public static final boolean DEBUG = true;

    public static int d(String tag, String msg) {
        int ret = 0;
        // Log methods return the number of bytes written; the default of 0 means nothing was
        // written.
        if (DEBUG) {
            ret = Log.d(tag, msg);
        }
        return ret;
    }

    public static  int i(String tag, String msg) {
        int ret = 0;
        if (DEBUG) {
            ret = Log.i(tag, msg);
        }
        return ret;
    }

    public  static int v(String tag, String msg) {
        int ret = 0;
        if (DEBUG) {
            ret = Log.v(tag, msg);
        }
        return ret;
    }

    public static int w(String tag, String msg) {
        int ret = 0;
        if (DEBUG) {
            ret = Log.w(tag, msg);
        }
        return ret;
    }

    public static int debug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int warning(String tag, String msg) {
        return w(tag, msg);
    }

    public static int error(String tag, String msg) {
        return e(tag, msg);
    }

    public static int e(String tag, String msg) {
        int ret = 0;
        if (DEBUG) {
            ret = Log.e(tag, msg);
        }
        return ret;
    }

}
