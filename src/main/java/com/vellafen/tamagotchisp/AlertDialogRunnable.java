/*
 * Builds and shows a non-cancelable AlertDialog when run, so the caller can post it to the UI
 * thread and later read the user's choice from the activity's alertResult field. Title, text and
 * both button labels are each optional: a null value leaves that part out. A positive click stores
 * 0 and a negative click stores 1.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;

class AlertDialogRunnable implements Runnable {
    final SampleGameActivity activity;
    private final String title;
    private final String text;
    private final String yestext;
    private final String notext;
    private final Activity dialogActivity;

    AlertDialogRunnable(SampleGameActivity activity, Activity dialogActivity, String title, String text, String yestext,
                        String notext) {
        this.activity = activity;
        this.dialogActivity = dialogActivity;
        this.title = title;
        this.text = text;
        this.yestext = yestext;
        this.notext = notext;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (text != null) {
            builder.setMessage(text);
        }

        // The back key and outside taps cannot close it, so only a button click ends the dialog.
        builder.setCancelable(false);
        if (yestext != null) {
            builder.setPositiveButton(yestext, new ConfirmClickListener(this));
        }

        if (notext != null) {
            builder.setNegativeButton(notext, new DenyClickListener(this));
        }
        builder.create().show();
    }
}
