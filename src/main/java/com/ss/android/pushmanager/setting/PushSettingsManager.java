/*
 * Gives push code one process-wide entry point for reading and writing push settings. Each setter
 * or getter picks one of three settings groups (push-online, alive-online or local), obtains it
 * through SettingsManager with the application context from AppInfoHolder, and forwards a single
 * value. Device identity calls go to the DeviceInfoSettings singleton instead. No setting values
 * are held in this class, so each call reaches the backing store. Two checks combine groups:
 * isPushNotifyAllowed needs both the local switch and the online allow flag, and
 * isPushTotallyDisabled builds on that result.
 */
package com.ss.android.pushmanager.setting;

import android.content.Context;

import com.bytedance.push.settings.AliveOnlineSettings;
import com.bytedance.push.settings.LocalSettings;
import com.bytedance.push.settings.PushOnlineSettings;
import com.bytedance.push.settings.SettingsManager;
import com.ss.android.message.AppInfoHolder;

import java.util.Map;

/**
 * push setting management gateway
 *
 */
public class PushSettingsManager {

    private static PushSettingsManager instance;
    private PushMultiProcessSharedProvider.SharedSettings settingsProvider;

    /**
     * Runs at most once, from inside getInstance's locked block. It takes its context from
     * AppInfoHolder.getApp(), like every settings lookup below.
     */
    private PushSettingsManager() {
        Context context = AppInfoHolder.getApp();
        settingsProvider = PushMultiProcessSharedProvider.getSharedSettings(context);
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static PushSettingsManager getInstance() {
        if (instance == null) {
            synchronized (PushSettingsManager.class) {
                if (instance == null) {
                    instance = new PushSettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set whether push is shut down when the service stops
     *
     */
    public void setIsShutPushOnStopService(boolean shutPushOnStopService) {
        PushOnlineSettings passiveAliveOnlineSettings =
                getPushOnLineSettings();
        // Written to the push-online group. isPushAllowedOnline reads this same flag back, and
        // isPushTotallyDisabled uses it through that method.
        passiveAliveOnlineSettings.setIsShutPushOnStopService(shutPushOnStopService);
    }

    public boolean isPushAllowedOnline() {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();

        // The result is the flag stored by setIsShutPushOnStopService in the push-online group.
        return passiveAliveOnlineSettings.isShutPushOnStopService();

    }

    /**
     * Set push switch
     */
    public void setPushNotifyEnable(boolean enable) {
        LocalSettings localSettings =
            getLocalSettings();

        // This is only the local half of the switch. isPushNotifyAllowed also requires the online
        // flag set through setAllowSettingsNotifyEnable.
        localSettings.setPushNotifyEnable(enable);
    }

    /**
     * Check if push switch is open
     */
    public boolean isPushNotifyAllowed() {
        LocalSettings localSettings = getLocalSettings();
        // Both parts must be true. For example, local switch on with the online allow flag off
        // gives false. The && skips the online lookup when the local switch is off.
        return localSettings.isPushNotifyEnable() && isOnlinePushEnabled();
    }

    /**
     * Set whether network access is allowed
     */
    public void setIsAllowNetwork(boolean allowNetwork) {
        LocalSettings localSettings = getLocalSettings();
        localSettings.setAllowNetwork(allowNetwork);
    }

    /**
     * Check whether network access is allowed
     */
    public boolean isAllowNetwork() {
        LocalSettings localSettings = getLocalSettings();
        return localSettings.isAllowNetwork();

    }

    /**
     * Set uninstall the question link
     */
    public void setUninstallQuestionUrl(String url) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        // Stored in the alive-online group; getUninstallQuestionUrl reads the same setting back.
        aliveOnlineSettings.setUninstallQuestionUrl(url);
    }

    /**
     * Get uninstall the question link
     */
    public String getUninstallQuestionUrl() {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        return aliveOnlineSettings.getUninstallQuestionUrl();
    }


    /**
     * Whether to use JobSchedule service to wake up the push
     *
     */
    public void setAllowPushJobService(boolean allowPushJobService) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        aliveOnlineSettings.setAllowPushJobService(allowPushJobService);
    }

    /**
     * Whether to start the push monitor service
     *
     */
    public void setAllowPushDaemonMonitor(boolean allowPushDaemonMonitor) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        aliveOnlineSettings.setAllowPushDaemonMonitor(allowPushDaemonMonitor);
    }

    /**
     * Push daemon monitoring
     *
     */
    public void setPushDaemonMonitor(String pushDaemonMonitor) {
        LocalSettings localSettings = getLocalSettings();
        // Stored as one string in the local group and read back by getPushDaemonMonitor.
        localSettings.setPushDaemonMonitor(pushDaemonMonitor);
    }

    /**
     * Get push daemon monitoring
     *
     */
    public String getPushDaemonMonitor() {
        LocalSettings localSettings = getLocalSettings();
        return localSettings.getPushDaemonMonitor();
    }

    public void setPushDaemonMonitorResult(String result) {
        LocalSettings localSettings = getLocalSettings();
        // Kept apart from the monitor string itself; getPushDaemonMonitorResult reads it back.
        localSettings.setPushDaemonMonitorResult(result);
    }

    public String getPushDaemonMonitorResult() {
        LocalSettings localSettings = getLocalSettings();
        return localSettings.getPushDaemonMonitorResult();
    }


    /**
     * Whether the boot receiver may be closed
     *
     */
    public void setAllowCloseBootReceiver(boolean allowCloseBoot) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        aliveOnlineSettings.setAllowCloseBootReceiver(allowCloseBoot);
    }

    /**
     * Whether to close the push
     *
     */
    public boolean isPushTotallyDisabled() {
        // True only when isPushNotifyAllowed is false and the shut-push-on-stop-service flag is
        // true. For example, local switch off with that flag on gives true, while the same switch
        // with the flag off gives false.
        return !isPushNotifyAllowed() && isPushAllowedOnline();
    }


    public void setIsCloseAlarmWakeup(boolean value) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        aliveOnlineSettings.setCloseAlarmWakeup(value);
    }

    public void setPushChannelsJsonArray(String pushChannelsJsonArray) {
        LocalSettings localSettings = getLocalSettings();
        // Kept as one raw string; this class neither parses it nor checks that it is JSON.
        localSettings.setPushChannelsJsonArray(pushChannelsJsonArray);
    }

    public String getPushChannelsJsonArray() {
        LocalSettings localSettings = getLocalSettings();
        return localSettings.getPushChannelsJsonArray();
    }

    public void setDeviceInfo(Map<String, String> deviceInfo) {
        // Device identity is not kept in the three settings groups. These four device methods only
        // forward to the DeviceInfoSettings singleton.
        DeviceInfoSettings.getInstance().setDeviceInfo(deviceInfo);
    }

    public String getSsids() {
        return DeviceInfoSettings.getInstance().getSsids();
    }

    public void addDeviceParams(Map<String, String> deviceParams) {
        DeviceInfoSettings.getInstance().addDeviceParams(deviceParams);
    }

    public String getDeviceId() {
        return DeviceInfoSettings.getInstance().getDeviceId();
    }

    public void setAllowOffAlive(boolean allowOffAlive) {
        AliveOnlineSettings aliveOnlineSettings = getAliveSettings();
        aliveOnlineSettings.setAllowOffAlive(allowOffAlive);
    }


    /**
     * Each helper calls SettingsManager.obtain on every use rather than keeping the result, so
     * every accessor fetches its group afresh with the current AppInfoHolder context.
     */
    private AliveOnlineSettings getAliveSettings() {
        return SettingsManager.obtain(AppInfoHolder.getApp(), AliveOnlineSettings.class);
    }

    private PushOnlineSettings getPushOnLineSettings() {
        return SettingsManager.obtain(AppInfoHolder.getApp(), PushOnlineSettings.class);
    }

    private LocalSettings getLocalSettings() {
        return SettingsManager.obtain(AppInfoHolder.getApp(), LocalSettings.class);
    }


    public void setAliPushType(int depth) {
        LocalSettings localSettings = getLocalSettings();
        // The int is passed through as given; no range is checked here.
        localSettings.setAliPushType(depth);
    }

    public int getAliPushType() {
        LocalSettings localSettings = getLocalSettings();
        return localSettings.getAliPushType();
    }


    public void setAllowSettingsNotifyEnable(boolean enable) {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();
        // The online half of the notify switch. isOnlinePushEnabled reads it, and through that
        // method so does isPushNotifyAllowed.
        passiveAliveOnlineSettings.setAllowSettingsNotifyEnable(enable);
    }

    public boolean isOnlinePushEnabled() {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();
        return passiveAliveOnlineSettings.isAllowSettingsNotifyEnable();
    }

    public void setIsReceiverMessageWakeupScreen(boolean enable) {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();
        passiveAliveOnlineSettings.setReceiverMessageWakeupScreen(enable);
    }

    public void setReceiverMessageWakeupScreenTime(int time) {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();
        // Stored as given, with no unit conversion or bounds check in this class.
        passiveAliveOnlineSettings.setReceiverMessageWakeupScreenTime(time);
    }

    public int getReceiverMessageWakeupScreenTime() {
        PushOnlineSettings passiveAliveOnlineSettings =
            getPushOnLineSettings();
        return passiveAliveOnlineSettings.getReceiverMessageWakeupScreenTime();
    }

    public void setIsUseStartForegroundNotification(boolean enable) {
        AliveOnlineSettings aliveOnlineSettings =
            getAliveSettings();
        aliveOnlineSettings.setUseStartForegroundNotification(enable);
    }

    public void setJobScheduleWakeUpIntervalSecond(int second) {
        AliveOnlineSettings aliveOnlineSettings =
            getAliveSettings();
        // Stored as given in the alive-online group, with no bounds check.
        aliveOnlineSettings.setJobScheduleWakeUpIntervalSecond(second);
    }

    public int getJobScheduleWakeUpIntervalSecond() {
        AliveOnlineSettings aliveOnlineSettings =
            getAliveSettings();
        return aliveOnlineSettings.getJobScheduleWakeUpIntervalSecond();
    }

    public void setIsUseCNativeProcessKeepAlive(boolean enable) {
        AliveOnlineSettings aliveOnlineSettings =
            getAliveSettings();
        aliveOnlineSettings.setIsUseCNativeProcessKeepAlive(enable);
    }

    public void setIsNotifyServiceStick(boolean enable) {
        AliveOnlineSettings aliveOnlineSettings =
            getAliveSettings();
        aliveOnlineSettings.setNotifyServiceStick(enable);
    }

}
