/*
 * Writes the message to the error log when run and shows nothing. It calls Log directly, so it
 * logs even when LogUtil.DEBUG is false.
 */
package com.vellafen.tamagotchisp;

import android.util.Log;

class SystemMessageRunnable implements Runnable {

    final SampleGameActivity activity;
    private final String message;

    SystemMessageRunnable(SampleGameActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Log.e("TamagotchiMainActivity", "System Message : " + message);
    }
}
