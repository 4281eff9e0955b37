/*
 * Handles the positive button of AlertDialogRunnable's dialog: it cancels the dialog and records 0
 * in the activity's alertResult through the outer runnable.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable outer;

    ConfirmClickListener(AlertDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        outer.activity.alertResult = 0;
    }
}
