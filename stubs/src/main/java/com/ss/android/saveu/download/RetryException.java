// Stand-in for the saveu SDK exception com.ss.android.saveu.download.RetryException: thrown by a
// RetryStrategy when no retry is left.
package com.ss.android.saveu.download;

public class RetryException extends Exception {
}
