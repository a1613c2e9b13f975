/*
 * Builds and shows an AlertDialog with one or two buttons, wrapping each OnDialogCallback in a
 * click listener that skips a null callback. The one-button form calls the two-button form with a
 * null second text, which leaves the negative button out.
 */
package com.norlavex.support.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlavex.support.R;
import com.norlavex.support.interfaces.OnDialogCallback;

public class DialogUtil {

    /**
     * A dialog with one button. A null button text shows the SDK's OK text.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            String button1Text, OnDialogCallback button1Action) {
        showDialog(context, title, message, cancelable, button1Text, button1Action, null, null);
    }

    /**
     * A dialog with two buttons; the second is left out when its text is null.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            String button1Text, final OnDialogCallback button1Action,
            String button2Text, final OnDialogCallback button2Action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A null text falls back to the string resource, so the positive button is always present.
        if (button1Text == null) {
            button1Text = context.getString(R.string.egls_support_dialog_text_2);
        }
        builder.setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null callback the click still reaches the dialog, but nothing else runs.
                if (button1Action != null) {
                    button1Action.dialogCallBack(dialog, which);
                }
            }
        });
        // The negative button is added only when it has text, so a second callback given without
        // text is ignored.
        if (button2Text != null) {
            builder.setNegativeButton(button2Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (button2Action != null) {
                        button2Action.dialogCallBack(dialog, which);
                    }
                }
            });
        }
        builder.show();
    }
}
