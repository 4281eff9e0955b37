/*
 * Ends the stored SampleGameActivity with finish on a button click, without checking which button
 * was pressed.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final SampleGameActivity activity;

    ExitClickListener(SampleGameActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();

    }
}
