/*
 * Shows a non-cancelable prompt asking whether to save, meant to run on the UI thread. Save hands
 * off to StorageSaveClickListener, which calls saveCaptureToGallery and reports the outcome, while
 * Cancel only closes the prompt. The message text comes from SampleGameActivity, and
 * dialogActivity hosts both dialogs.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;

class StorageDialogRunnable implements Runnable {

    final SampleGameActivity activity;
    private final Activity dialogActivity;

    StorageDialogRunnable(SampleGameActivity activity, Activity dialogActivity) {
        this.activity = activity;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        builder.setMessage(activity.getString(R.string.storage_save_message))
                .setCancelable(false)
                .setPositiveButton(R.string.storage_button_save, new StorageSaveClickListener(this, dialogActivity))
                .setNegativeButton(R.string.storage_button_cancel, new StorageCancelClickListener(this));
        builder.create().show();
    }
}
