/*
 * Maps the account screens' resource names onto the reader's R values, grouped by resource kind,
 * so module code never refers to R directly.
 */
package com.draberen.account;

import com.draberen.reader.R;

/**
 * The account screens name their resources through these classes, so the module keeps its own
 * names while the values come from the app's R.
 */
public final class ResourceIds {

    public static final class ColorRes {
        public static final int title_bar_bg = R.color.title_bar_bg;
    }

    public static final class IdRes {
        public static final int smartisanTitleBBS = R.id.smartisanTitleBBS;
    }

    public static final class StringRes {
        /**
         * The module's name differs from the app's resource no_network_title, so code using the
         * module name still reaches the app's string.
         */
        public static final int no_network_dialog_title = R.string.no_network_title;
        public static final int no_network_dialog_message = R.string.no_network_dialog_message;
        public static final int no_network_error = R.string.no_network_error;
        public static final int login_cloud_oauth_failed = R.string.login_cloud_oauth_failed;
    }
}
