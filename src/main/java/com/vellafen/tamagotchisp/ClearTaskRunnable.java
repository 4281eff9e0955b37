/*
 * Removes and forgets the activity's web view when run. A null field means there is nothing to do,
 * and any Throwable from removal is printed and swallowed, which leaves the field unchanged.
 */
package com.vellafen.tamagotchisp;

class ClearTaskRunnable implements Runnable {

    final SampleGameActivity activity;

    ClearTaskRunnable(SampleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.webView != null) {
                activity.removeWebView(activity.webView);
                activity.webView = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
