/*
 * Hashes through CommonUtils.md5, so equal passwords always encode to equal strings.
 */
package com.draberen.account.util.crypto;

import com.draberen.reader.utils.CommonUtils;

/** The form a password is sent and kept in by the cloud account login: its lowercase hex md5. */
public class PasswordEncoder {

    public static String encode(String password) {
        return CommonUtils.md5(password);
    }
}
