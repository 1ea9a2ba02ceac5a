/*
 * An immutable holder of an account name and an account icon string, both given to the constructor
 * and exposed only through getters.
 */
package com.draberen.reader.models.events;

public class AccountInfo {
    private String accountName;

    private String accountIcon;

    public AccountInfo(String accountName, String accountIcon) {
        this.accountName = accountName;
        this.accountIcon = accountIcon;
    }


    public String getAccountIcon() {
        return accountIcon;
    }

    public String getAccountName() {
        return accountName;
    }
}
