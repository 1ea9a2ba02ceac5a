/*
 * Helpers the account screens use to start a login, pass a ticket on, and ask the platform's
 * AccountManager whether a cloud account exists on the device.
 */
package com.draberen.account.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.draberen.account.bean.TitleBean;
import com.draberen.account.ui.service.BackgroundWorkService;
import com.draberen.reader.utils.CommonUtils;

public class LoginStatusUtils {

    /** The account type of the system's cloud account. */
    private static final String CLOUD_ACCOUNT_TYPE = "com.mitara.cloudsync";

    /** Hands the ticket to the service, which passes it on to the cloud account center. */
    public static void saveTicket(String ticket) {
        // This only queues the ticket; nothing is sent from here.
        BackgroundWorkService.enqueueTicket(ticket);
    }

    /**
     * Opens the app's password login screen. The reader's screen draws its own title bar and has
     * one kind of login, so the title bean and the login type are not passed on.
     */
    public static void startLogin(Activity activity, TitleBean titleBean, int loginType) {
        CommonUtils.startLoginActivity(activity, -1, null, false);
    }

    public static boolean hasSystemAccount(Context context) {
        // True when there is at least one account of that type; the account names are not read.
        return AccountManager.get(context).getAccountsByType(CLOUD_ACCOUNT_TYPE).length > 0;
    }
}
