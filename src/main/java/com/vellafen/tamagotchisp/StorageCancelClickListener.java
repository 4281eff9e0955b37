/*
 * Cancel button of the save prompt: closes the dialog without saving anything, and never reads the
 * outer runnable.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class StorageCancelClickListener implements DialogInterface.OnClickListener {

    final StorageDialogRunnable outer;

    StorageCancelClickListener(StorageDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
