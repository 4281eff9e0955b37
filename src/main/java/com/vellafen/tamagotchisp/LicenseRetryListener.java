/*
 * Runs the license check again on click, which raises the game-running flag and reuses the same
 * callback.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class LicenseRetryListener implements DialogInterface.OnClickListener {

    final LicenseChecker checker;

    LicenseRetryListener(LicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checker.checkLicense();

    }
}
