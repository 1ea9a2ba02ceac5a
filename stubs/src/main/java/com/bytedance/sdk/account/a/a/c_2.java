// Stand-in for the account SDK's logout response.
package com.bytedance.sdk.account.a.a;

public class c_2 extends b_2 {
}
