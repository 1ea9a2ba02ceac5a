// Stand-in for the account SDK's record of a past login (type, account, user), as the login-info
// cache hands it to a QueryCallback.
package com.bytedance.sdk.account.country;

public class LoginInfo {
}
