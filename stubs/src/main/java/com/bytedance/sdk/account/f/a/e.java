// Stand-in for the account SDK's "send SMS code" result.
package com.bytedance.sdk.account.f.a;

public class e {
}
