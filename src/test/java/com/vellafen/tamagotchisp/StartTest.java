/*
 * Launches the activity through its full lifecycle. It then checks that the game window holds
 * exactly one game view and that a licence dialog is showing with Retry and Exit buttons.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchShowsGameViewAndLicenceDialog() {
        // setup() runs create, start and resume, so both the views and the dialog exist by now.
        SampleGameActivity activity = Robolectric.buildActivity(SampleGameActivity.class).setup().get();
        RelativeLayout window = activity.findViewById(R.id.gamewindow);
        assertEquals(1, window.getChildCount());
        assertTrue(window.getChildAt(0) instanceof GameBridge2);

        // The most recently shown dialog is taken as the licence dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
