// Stand-in for the settings SDK's marker of a local-settings interface.
package com.bytedance.news.common.settings.api.annotation;

public interface ILocalSettings {
}
