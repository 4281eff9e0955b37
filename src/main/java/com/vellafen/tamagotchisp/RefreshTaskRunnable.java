/*
 * Replaces the activity's web view with a new one from createWebView when run. The old view is
 * removed first, so if creation throws, the field is left null and the Throwable is only printed.
 */
package com.vellafen.tamagotchisp;

class RefreshTaskRunnable implements Runnable {

    final SampleGameActivity activity;

    RefreshTaskRunnable(SampleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.webView != null) {
                activity.removeWebView(activity.webView);
                activity.webView = null;
            }

            activity.webView = activity.createWebView();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
