/*
 * Wraps an AlertDialog that create() makes empty. The chained setters change that dialog directly,
 * so they work before or after it is shown.
 */
package com.draberen.reader.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the "no network" dialog. create() comes first; the title, message and button set after it
 * go to the dialog it made.
 */
public class NetworkDialogBuilder {
    private final Context context;
    /**
     * Null until create() runs; calling create() again replaces it, and later setters go to the
     * newer dialog.
     */
    private AlertDialog dialog;

    private NetworkDialogBuilder(Context context) {
        this.context = context;
    }

    public static NetworkDialogBuilder from(Context context) {
        return new NetworkDialogBuilder(context);
    }

    public AlertDialog create() {
        dialog = new AlertDialog.Builder(context).create();
        return dialog;
    }

    public NetworkDialogBuilder title(int titleRes) {
        dialog.setTitle(titleRes);
        return this;
    }

    public NetworkDialogBuilder message(int messageRes) {
        // Message and button text are read with getText, which keeps any styling in the resource.
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    public NetworkDialogBuilder positiveButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textRes), listener);
        return this;
    }
}
