/*
 * Activity that shows nothing: it reads a URI string and an action type from its intent extras,
 * parses the URI into an intent, and starts that intent as a service (type 101) or as an activity
 * (type 100). It finishes on every path, including missing extras and parse errors.
 */
package com.ss.android.common.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.net.URISyntaxException;

/**
 * 根据extra中的uri启动Activity或Service.
 *
 */
public class RedirectActivity extends Activity {
    private static final String EXTRA_URI = "RedirectActivity.extra.uri";
    private static final String EXTRA_ACTION_TYPE = "RedirectActivity.extra.type";

    /**
     * 0 is the getIntExtra default and means no type was sent; any other nonzero value besides
     * these two is parsed but never started.
     */
    private static final int TYPE_START_ACTIVITY = 100;
    private static final int TYPE_START_SERVICE = TYPE_START_ACTIVITY + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(RedirectActivity.class.getSimpleName(), "onCreate");

        super.onCreate(savedInstanceState);
        Intent sourceIntent = getIntent();
        if (sourceIntent == null) {
            finish();
            return;
        }
        String uriString = sourceIntent.getStringExtra(EXTRA_URI);
        int type = sourceIntent.getIntExtra(EXTRA_ACTION_TYPE, 0);

        if (TextUtils.isEmpty(uriString) || type == 0) {
            finish();
            return;
        }

        try {
            // Flags 0 parse the string as a plain intent URI; a syntax error is only logged.
            Intent targetIntent = Intent.parseUri(uriString,0);
            Logger.d(RedirectActivity.class.getSimpleName(), targetIntent.toString());
            if (TYPE_START_SERVICE == type) {
                // Failures to start a service are swallowed, while a failure to start an activity
                // is not caught here.
                try {
                    startService(targetIntent);
                } catch (Throwable t) {
                }
            } else if (TYPE_START_ACTIVITY == type) {
                startActivity(targetIntent);
            }
        } catch (URISyntaxException e) {
            Logger.d(RedirectActivity.class.getSimpleName(), e.toString());
        }

        finish();
    }
}
