/*
 * Supplies the settings framework with two configurations. The eager one is built from the
 * application context, a SettingsFetcher that performs the remote request, the boolean from g.c
 * and an AbSdkVersionSetter. The lazy one carries the app's update version code as a decimal
 * string.
 */
package com.draberen.reader.settings;

import com.bytedance.news.common.service.manager.d_2;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.b_2;
import com.bytedance.news.common.settings.c_2;
import com.bytedance.services.apm.api.IEnsure;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.bootstrap.AppInfoProvider;
import com.ss.android.common.util.g;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    private static final String TAG = "SettingsConfigProviderImpl";

    @Override
    public b_2 getConfig() {
        b_2.a_2 builder = new b_2.a_2();
        boolean debugMode = g.c(ReaderApplication.getContext());
        // The builder's a(...) overloads are chained in this order and finished by the no-argument
        // a(), which yields the config.
        b_2 setting = builder.a(ReaderApplication.getContext())
                .a(new SettingsFetcher()).a(debugMode).a(new AbSdkVersionSetter()).a();
        return setting;
    }

    @Override
    public c_2 getLazyConfig() {
        // Stays "0" when reading the update version code throws. The exception is passed to
        // IEnsure.ensureNotReachHere only if that service is registered, and is always printed.
        String updateVersion = "0";
        try {
            updateVersion = String.valueOf(new AppInfoProvider().getUpdateVersionCode());
        } catch (Exception e) {
            IEnsure ensureService = d_2.a(IEnsure.class);
            if (ensureService != null) {
                ensureService.ensureNotReachHere(e, "getLazyConfig");
            }
            e.printStackTrace();
        }
        return new c_2.a_2().a(updateVersion).a();
    }
}
