// Stand-in for the account SDK's profile update response.
package com.bytedance.sdk.account.d.a.a;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
}
