/*
 * Shows a plain message dialog with a single OK button when run, so it can be posted to the UI
 * thread that dialogs require. OK has no listener, so a click only closes the dialog. The dialog
 * stays cancelable and sets no alertResult.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;

class MessageDialogRunnable implements Runnable {

    final SampleGameActivity activity;
    private final String message;
    private final Activity dialogActivity;

    MessageDialogRunnable(SampleGameActivity activity, Activity dialogActivity, String message) {
        this.activity = activity;
        this.dialogActivity = dialogActivity;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        LogUtil.d("TamagotchiMainActivity", "Showing alert dialog: " + message);
        builder.create().show();
    }
}
