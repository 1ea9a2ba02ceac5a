// Stand-in for the SDK app framework's com.ss.android.common.AppCallbacks: the callbacks an
// AbsApplication offers its SDKs. Nothing in the tree calls one, so it declares none here.
package com.ss.android.common;

public interface AppCallbacks {
}
