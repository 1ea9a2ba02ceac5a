/*
 * Supplies fixed app identity values to the analytics agent, which receives an instance through
 * TeaConfigBuilder.create in AppLogInitializer.init. These values are the app id, names, and
 * version strings and codes, plus the channel and server device id. Every A/B getter returns null
 * or 0. The version literals repeat those in MonitorHelper and TuringVerifier, so a version change
 * has to be made in all of them.
 */
package com.draberen.reader.bootstrap;

import android.content.Context;

import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.utils.CommonUtils;
import com.ss.android.common.applog.TeaAgent;

public class AppInfoProvider implements com.ss.android.common.b_2 {

	@Override
	public Context getContext() {
		return ReaderApplication_.getContext();
	}

	@Override
	public String getAbClient() {
		return null;
	}

	@Override
	public String getAbFeature() {
		return null;
	}

	@Override
	public long getAbFlag() {
		return 0;
	}

	@Override
	public String getAbGroup() {
		return null;
	}

	@Override
	public String getAbVersion() {
		return null;
	}

	@Override
	public int getAid() {
		return 1895;
	}

	@Override
	public String getAppName() {
		return "readerstone";
	}

	@Override
	public String getChannel() {
		return CommonUtils.getChannelId();
	}

	@Override
	public String getTweakedChannel() {
		// No separate adjustment is made, so the tweaked channel always equals the raw channel
		// from CommonUtils.
		return getChannel();
	}

	@Override
	public String getFeedbackAppKey() {
		return "";
	}

	@Override
	public String getManifestVersion() {
		return "2.0.3";
	}

	@Override
	public int getManifestVersionCode() {
		return 1515;
	}

	@Override
	public String getStringAppName() {
		return "阅读stone";
	}

	@Override
	public int getUpdateVersionCode() {
		return 1515;
	}

	@Override
	public String getVersion() {
		return "2.0.3";
	}

	@Override
	public int getVersionCode() {
		return 1515;
	}

	@Override
	public String getDeviceId_2() {
		// The id is looked up on every call rather than cached, so callers see whatever id
		// registration has produced by then.
		return TeaAgent.getServerDeviceId();
	}

}
