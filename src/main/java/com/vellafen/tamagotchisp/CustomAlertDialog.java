/*
 * Inflates a layout into an AlertDialog with a title and one close button. createDialog attaches a
 * fresh listener instance to every leaf view of the layout and to the button. Because one onClick
 * only logs and the other is empty, the button's default dismissal is the only effect. The most
 * recent dialog is also kept in the static dialog field, which each call replaces.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ほぼ何もせずにcloseするだけのダイアログ。
 */
public class CustomAlertDialog implements DialogInterface.OnClickListener, View.OnClickListener {

    public static final String TAG = "customAlertDialog";

    public static AlertDialog dialog = null;

    public static AlertDialog createDialog(Activity activity, int layoutResourceId, String title) {		/* get the layout */
        CustomAlertDialog alertDialogListener = new CustomAlertDialog(activity);
        LayoutInflater factory = activity.getLayoutInflater();
        final View layout = factory.inflate(layoutResourceId, null);
        setClickListenerRecursive(layout, alertDialogListener);

        if (dialog != null) {
            dialog = null;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.alert_button_close, alertDialogListener)
                .create();
        return dialog;
    }

    protected static void setClickListenerRecursive(View v, View.OnClickListener listener) {
        try {
            // Leaves are found by the cast: a ViewGroup recurses into each child and never gets
            // the listener itself, while any other View throws ClassCastException and gets the
            // listener in the catch.
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                setClickListenerRecursive(vg.getChildAt(i), listener);
            }
        } catch (ClassCastException e) {
            // ViewGroupでなければ末端のViewとしてリスナーを設定する
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    private Activity activity;

    private CustomAlertDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Log.d(TAG, "dialog button  = " + whichButton);
    }

    @Override
    public void onClick(View view) {
    }
}
