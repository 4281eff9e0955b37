/*
 * Logs the scanned path when a media scan finishes and ignores the uri the scanner assigned.
 */
package com.vellafen.tamagotchisp;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // スキャン完了時に呼ばれる
        LogUtil.i("ExternalStorage", "Scanned " + path + ":");
    }
}
