/*
 * Each call makes a fresh AccountService on the given context; no instance is cached.
 */
package com.draberen.reader.service;

import android.content.Context;

/**
 * Gives the register screens their AccountService bean (the AndroidAnnotations processor that
 * would generate it is not run).
 */
public final class AccountServiceFactory {

    private AccountServiceFactory() {
    }

    public static AccountService getAccountService(Context context) {
        return new AccountService(context);
    }
}
