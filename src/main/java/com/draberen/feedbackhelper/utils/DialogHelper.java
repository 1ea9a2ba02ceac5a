/*
 * Holds the feedback screens' dialog builders. DialogBuilder adds no behaviour of its own to
 * AlertDialog.Builder, so every builder call is the platform's.
 */
package com.draberen.feedbackhelper.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs of the feedback screens.
 */
public class DialogHelper {
    /**
     * A message dialog with a negative and a positive button.
     */
    public static class DialogBuilder extends AlertDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
