/*
 * Receives the license check outcome through three methods, each skipped once the checker's
 * activity is finishing. e clears the game-running flag, f shows the error dialog with a retry
 * button only when the id is 291, and g shows it without retry.
 */
package com.vellafen.tamagotchisp;

/**
 * license check callback.
 */
class LicenseCallback implements com.b.a.a.a.n {

    final LicenseChecker checker;

    LicenseCallback(LicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public void e(int ArgMessageId) {
        if (!checker.activity.isFinishing()) {
            SampleGameActivity.setGameRunning(false);
            LogUtil.e(LicenseChecker.TAG, "allow");
        }
    }

    @Override
    public void f(int ArgMessageId) {
        if (!checker.activity.isFinishing()) {
            LogUtil.e(LicenseChecker.TAG, "dontAllow");
            checker.showErrorDialog(ArgMessageId == 291);
        }
    }

    @Override
    public void g(int ArgMessageId) {
        if (!checker.activity.isFinishing()) {
            LogUtil.e(LicenseChecker.TAG, "applicationError:" + ArgMessageId);
            // エラー時、リトライ表示しない
            checker.showErrorDialog(false);
        }
    }

}
