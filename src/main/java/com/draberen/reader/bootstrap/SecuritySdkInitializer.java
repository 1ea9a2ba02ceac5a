/*
 * Creates the security SDK for the current app id and seeds it with the device and install ids
 * available now. It registers a device-registration listener so later id changes reach the same
 * SDK instance. Only the registration-changed callback acts, and the method returns true in every
 * case.
 */
package com.draberen.reader.bootstrap;

import android.content.Context;

import com.ss.android.common.applog.AppLog;
import com.ss.sys.ces.out.ISdk;
import com.ss.sys.ces.out.StcSDKFactory;

public class SecuritySdkInitializer implements com.ss.android.account.c.a_2 {

	@Override
	public boolean a(Context context) {
		final ISdk sdk = StcSDKFactory.getSDK(context, AppLog.getAppId(), 0);
		// These ids may still be empty at this point; the listener below replaces them once
		// registration reports new values.
		sdk.setParams(AppLog.getServerDeviceId(), AppLog.getInstallId());
		com.ss.android.deviceregister.e.a(new com.ss.android.deviceregister.e.a_2() {

			@Override
			public void onRemoteConfigUpdate(boolean success, boolean changed) {

			}

			@Override
			public void onDidLoadLocally(boolean success) {

			}

			@Override
			public void onDeviceRegistrationInfoChanged(String did, String iid) {
				sdk.setParams(did, iid);
			}
		});

		return true;
	}

}
