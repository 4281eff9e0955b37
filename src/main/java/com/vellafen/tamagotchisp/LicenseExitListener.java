/*
 * Finishes the checker's activity on click; LicenseChecker attaches it to the negative button of
 * its error dialog.
 */
package com.vellafen.tamagotchisp;

import android.content.DialogInterface;

class LicenseExitListener implements DialogInterface.OnClickListener {

    final LicenseChecker checker;

    LicenseExitListener(LicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checker.activity.finish();

    }
}
