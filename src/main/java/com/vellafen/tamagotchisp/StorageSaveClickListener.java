/*
 * Save button of the storage prompt: calls SampleGameActivity.saveCaptureToGallery on the UI
 * thread, where dialog clicks arrive. It then opens a second dialog whose success or failure
 * message is chosen by the returned boolean. The log line is written either way, and the follow-up
 * dialog's OK only closes it.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

class StorageSaveClickListener implements DialogInterface.OnClickListener {

    final StorageDialogRunnable outer;
    private final Activity activity;

    StorageSaveClickListener(StorageDialogRunnable outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean result = SampleGameActivity.saveCaptureToGallery();
        Log.d("TamagotchiMainActivity", "save storage");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (result) {
            builder.setMessage(R.string.storage_message_save_success);
        } else {
            builder.setMessage(R.string.storage_message_save_failure);
        }
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }
}
