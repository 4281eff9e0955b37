/*
 * Runs a license check for an activity and reacts to its outcome. init must come first: it stores
 * the activity and context, builds the checker from the salt, package name, device id and
 * licenseKey, and starts checkLicense at once. checkLicense raises the game-running flag and hands
 * LicenseCallback to the checker. The callback then lowers the flag or calls showErrorDialog,
 * whose retry button calls checkLicense again and whose other button finishes the activity.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public class LicenseChecker {

    public static final String TAG = "mvlUtil";
    /**
     * key string for license check
     */
    private static final String licenseKey = AppUtil.fetchKeyString();
    private com.b.a.a.a.n policyCallback;
    // ソルト値をここに設定する
    private static final byte[] salt = new byte[]{
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
    };
    /**
     * service to license check
     */
    private com.b.a.a.a.j checker = null;
    Activity activity;
    private Context context;
    private Handler mHandler;

    public void init(Activity parentActivity, Context parentContext, Handler parentHandler, String packagename, String androidId) {
        activity = parentActivity;
        context = parentContext;
        mHandler = parentHandler;

        policyCallback = new LicenseCallback(this);

        String deviceId = androidId;
        checker = new com.b.a.a.a.j(context,
                new com.b.a.a.a.u(context,
                        new com.b.a.a.a.a_2(salt, packagename, deviceId)), licenseKey);

        checkLicense();
    }

    /**
     * start check.
     */
    final void checkLicense() {
        SampleGameActivity.setGameRunning(true);
        checker.a(policyCallback);
    }

    /**
     * show error dialog.
     */
    final void showErrorDialog(boolean retry) {
        String mNoncommittedString = context.getString(R.string.lvl_noncommittedTitle);
        String mButtonText = context.getString(R.string.lvl_dialog_button);
        String mErrorString = context.getString(R.string.lvl_noncommitted);
        AlertDialog.Builder mAlert = new AlertDialog.Builder(activity);
        // Not cancelable, so the user must pick a button; the negative button always appears, and
        // the retry button appears only when retry is true.
        mAlert.setMessage(mErrorString).setCancelable(false);

        if (retry) {
            mAlert.setPositiveButton(mNoncommittedString, new LicenseRetryListener(this));
        }
        mAlert.setNegativeButton(mButtonText, new LicenseExitListener(this));
        mAlert.create().show();
    }

    public void destroy() {
        // Guarded because checker stays null until init, so calling destroy before init does
        // nothing.
        if (checker != null) {
            checker.onDestroy();
        }
    }

}
