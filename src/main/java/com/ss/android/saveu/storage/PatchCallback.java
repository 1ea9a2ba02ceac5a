/*
 * Callback reporting a patch's start, finish, success flag with Patch, or failure code and
 * message.
 */
package com.ss.android.saveu.storage;

import com.meituan.robust.Patch;

public interface PatchCallback{
    void onPatchResult(boolean success, Patch patch);
    void onFailure(int errorCode, String msg);
    void onStart(String patchName);
    void onFinish(String patchName);
}
