/*
 * Handles the negative button of AlertDialogRunnable's dialog: it cancels the dialog and stores 1
 * in the activity's alertResult, where the positive button stores 0.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class DenyClickListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable outer;

    DenyClickListener(AlertDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        outer.activity.alertResult = 1;
    }
}
