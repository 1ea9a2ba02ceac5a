/*
 * Turns an exception into a negative integer code, then turns a code into a string resource id for
 * the user. getErrorCode classifies an exception, and getErrorMessageRes picks the message for
 * that code. The second method also maps the positive codes 10000 and 10003, which getErrorCode
 * never returns, so those codes must come from elsewhere.
 */
package com.draberen.reader.utils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.draberen.reader.R;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;

public class ErrorCodeMapper {

    public static int getErrorCode(Exception e) {
        // The first matching branch wins, so an exception of several listed types gets the
        // earliest code; any other exception, and null, falls through to -1.
        if (e instanceof HttpMessageNotReadableException) {
            return -2;
        } else if (e instanceof UnrecognizedPropertyException) {
            return -4;
        } else if (e instanceof JsonParseException) {
            return -5;
        } else if (e instanceof RestClientException) {
            return -3;
        } else {
            return -1;
        }
    }

    public static int getErrorMessageRes(int errorCode) {
        switch (errorCode) {
            case -3:
                return R.string.no_network_toast;
            case -2:
                return R.string.server_error_toast;
            // -4 shares the server-error text with -2, so the user cannot tell the two apart.
            case -4:
                return R.string.server_error_toast;
            case -5:
                return R.string.json_parse_error;
            case 10000:
                return R.string.cancel_sub_fail_for_not_subscribed;
            case 10003:
                return R.string.sub_fail_for_already_subscribed;
            // -1 and any code not listed here, including unknown positive codes, show the generic
            // unknown-error text.
            default:
                return R.string.unknown_error;
        }
    }
}
