/*
 * Closes the dialog it belongs to and does nothing else; the click never reads the stored
 * activity.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final SampleGameActivity activity;

    DismissClickListener(SampleGameActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
