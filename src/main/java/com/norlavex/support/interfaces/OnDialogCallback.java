package com.norlavex.support.interfaces;

import android.content.DialogInterface;

/**
 * The action of one dialog button.
 */
public interface OnDialogCallback {
    void dialogCallBack(DialogInterface dialog, int which);
}
