/*
 * Launches SampleGameActivity through Robolectric's create, start and resume, then prints the
 * class name of each view inside the game window. If the latest alert dialog is still showing, it
 * also prints the dialog's message and the labels of its visible positive and negative buttons. It
 * asserts nothing, so it passes unless the launch itself throws.
 */
package com.vellafen.tamagotchisp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: launches the game in Robolectric as Android does (create, start, resume)
 * and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        SampleGameActivity activity = Robolectric.buildActivity(SampleGameActivity.class).setup().get();
        ViewGroup window = activity.findViewById(R.id.gamewindow);
        System.out.println("== Screen of " + activity.getClass().getSimpleName());
        for (int i = 0; i < window.getChildCount(); i++) {
            System.out.println("gamewindow view: " + window.getChildAt(i).getClass().getSimpleName());
        }
        // The latest dialog may be null when none was made, or may already be dismissed, so both
        // are checked before printing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                // A button is printed only when it exists and is visible, so a hidden negative
                // button is left out.
                if (button != null && button.getVisibility() == Button.VISIBLE) {
                    System.out.println("button: " + button.getText());
                }
            }
        }
    }
}
