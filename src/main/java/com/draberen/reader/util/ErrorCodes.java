/*
 * Maps error codes to string resource ids in a static SparseIntArray that is filled once when the
 * class loads; a screen looks up the code it got and shows that text.
 */
package com.draberen.reader.util;

import android.util.SparseIntArray;

import com.draberen.reader.R;

/**
 * The text shown for each error code the account SDK answers registration with.
 */
public final class ErrorCodes {

    /**
     * get on a code that is not listed returns 0, so callers need their own fallback text.
     */
    public static final SparseIntArray errorMessages = new SparseIntArray();

    static {
        errorMessages.put(-1005, R.string.no_network_dialog_message);
        // No phone number, or no logged-in user to give a password.
        errorMessages.put(1001, R.string.register_error_account);
        errorMessages.put(1002, R.string.register_error_code);
    }

    private ErrorCodes() {
    }
}
