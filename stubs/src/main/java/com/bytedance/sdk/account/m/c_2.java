// Stand-in for the account SDK's host switch (a boolean the host answers).
package com.bytedance.sdk.account.m;

public interface c_2 {
    boolean a();
}
