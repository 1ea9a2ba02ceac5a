/*
 * Builds absolute account-service URLs by joining a scheme, the host from AccountSdk's config and
 * a fixed path. PassportPaths and SsoPaths each have their own buildUrl, which picks http when
 * AccountSdk reports a test-mode ProjectMode and https otherwise, including when no mode is set.
 * Nothing is cached: host and mode are read on every getter call, so changing either affects only
 * URLs built afterwards. PassportPaths takes its scheme from two public mutable prefix fields,
 * whereas SsoPaths uses string literals, so reassigning those fields changes only PassportPaths
 * URLs.
 */
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.net.ProjectMode;
import com.ss.android.account.AccountSdk;

/**
 * Serves only as a namespace for the two static nested classes and has no state or methods of its
 * own.
 */
public class PassportUrls {

    /**
     * 帐号接口
     */
    public static class PassportPaths {

        /**
         * Read by buildUrl and getTokenBeatHost at each call; being public and non-final, any
         * reassignment changes every later PassportPaths URL.
         */
        public static String httpsPrefix = "https://";
        public static String httpPrefix = "http://";

        /**
         * Read fresh on each call from AccountSdk's config; no slash is added after it, so every
         * path passed to buildUrl must begin with one.
         */
        public static String getHost() {
            return AccountSdk.getConfig().getHost();
        }

        /**
         * Prefixes the path with the scheme and host; plain http in test mode.
         */
        public static String buildUrl(String path) {
            ProjectMode projectMode = AccountSdk.getProjectMode();
            if (projectMode != null && projectMode.isTestMode()) {
                return httpPrefix + getHost() + path;
            } else {
                return httpsPrefix + getHost() + path;
            }

        }

        /**
         * Makes the same scheme choice as buildUrl, but returns only scheme plus host, with no
         * path and no trailing slash.
         */
        public static String getTokenBeatHost() {
            ProjectMode projectMode = AccountSdk.getProjectMode();
            if (projectMode != null && projectMode.isTestMode()) {
                return httpPrefix + getHost();
            } else {
                return httpsPrefix + getHost();
            }
        }

        /**
         * Each getter below builds its URL anew by passing a fixed path literal to buildUrl; none
         * caches or validates the result.
         */
        public static String getUserRefreshCaptcha() {
            return buildUrl("/passport/mobile/refresh_captcha/");
        }
        public static String getSwitchTicket() {
            return buildUrl("/passport/auth/switch_ticket/");
        }

        /**
         * Send-code, register and login paths sit under /passport/mobile/, and only send_code
         * carries a /v1/ version segment.
         */
        public static String getUserSendCode() {
            return buildUrl("/passport/mobile/send_code/v1/");
        }

        public static String getUserRegister() {
            return buildUrl("/passport/mobile/register/");
        }


        public static String getUserLogin() {
            return buildUrl("/passport/mobile/login/");
        }

        /**
         * Email login and register use /passport/email/, and of the two only the register path is
         * versioned as /v2/.
         */
        public static String getEmailLogin() {
            return buildUrl("/passport/email/login/");
        }

        public static String getEmailRegister() {
            return buildUrl("/passport/email/register/v2/");
        }

        /**
         * Three SMS login variants share the prefix /passport/mobile/sms_login and differ only by
         * the _only and _continue suffixes.
         */
        public static String getUserQuickLogin() {
            return buildUrl("/passport/mobile/sms_login/");
        }

        public static String getUserQuickOnlyLogin() {
            return buildUrl("/passport/mobile/sms_login_only/");
        }

        public static String getUserQuickContinueLogin() {
            return buildUrl("/passport/mobile/sms_login_continue/");
        }

        /**
         * Plain reset, reset_by_ticket and reset_by_email_ticket are three distinct paths under
         * /passport/password/.
         */
        public static String getUserResetPassword() {
            return buildUrl("/passport/password/reset/");
        }

        public static String getCheckCode() {
            return buildUrl("/passport/mobile/check_code/");
        }

        public static String getTicketResetPassowrd() {
            return buildUrl("/passport/password/reset_by_ticket/");
        }

        /**
         * The email check-code and send-code paths match the mobile ones by name but live under
         * /passport/email/.
         */
        public static String getEmailCheckCode() {
            return buildUrl("/passport/email/check_code/");
        }

        public static String getEmailTicketResetPassword() {
            return buildUrl("/passport/password/reset_by_email_ticket/");
        }

        public static String getEmailSendCode() {
            return buildUrl("/passport/email/send_code/");
        }

        /**
         * The two register-verify paths differ only by the _login suffix on the second.
         */
        public static String getEmailRegisterVerifyPath() {
            return buildUrl("/passport/email/register_verify/");
        }

        public static String getEmailRegisterVerifyLoginPath() {
            return buildUrl("/passport/email/register_verify_login/");
        }

        /**
         * Sits under /passport/user/ rather than /passport/email/ and ends without a slash, so the
         * URL stops at check_email_registered.
         */
        public static String getEmailCheckRegisterPath() {
            return buildUrl("/passport/user/check_email_registered");
        }

        public static String getUserChangePassword() {
            return buildUrl("/passport/password/change/");
        }

        /**
         * The v2 and v1 bind paths are separate getters, so callers choose the version by which
         * one they call.
         */
        public static String getUserBindMobileV2() {
            return buildUrl("/passport/mobile/bind/v2/");
        }

        public static String getUserBindMobileV1() {
            return buildUrl("/passport/mobile/bind/v1/");
        }

        /**
         * Unbind has no version segment, while the change path below carries /v1/.
         */
        public static String getUserUnbindMobile() {
            return buildUrl("/passport/mobile/unbind/");
        }

        public static String getUserChangeMobile() {
            return buildUrl("/passport/mobile/change/v1/");
        }

        public static String getSetPass() {
            return buildUrl("/passport/password/set/");
        }

        /**
         * Sits under /2/user/ rather than /passport/, yet still goes through the same host and
         * scheme choice.
         */
        public static String getCheckUserName() {
            return buildUrl("/2/user/check_name/");
        }

        /**
         * Post, do and index are sibling paths under /passport/cancel/; the cancel-login path
         * appears further down.
         */
        public static String getCancelPost() {
            return buildUrl("/passport/cancel/post/");
        }

        public static String getCancelDo() {
            return buildUrl("/passport/cancel/do/");
        }

        public static String getCancelIndex() {
            return buildUrl("/passport/cancel/index/");
        }

        /**
         * Validate-code is versioned /v1/, unlike the check_code path above, which has no version
         * segment.
         */
        public static String getValidateCodePath() {

            return buildUrl("/passport/mobile/validate_code/v1/");
        }

        /**
         * Username login is under /passport/user/, while username register is under
         * /passport/username/.
         */
        public static String getUserPasswordLogin() {
            return buildUrl("/passport/user/login/");
        }

        public static String getUserPasswordRegister() {
            return buildUrl("/passport/username/register/");
        }

        /**
         * Mobile check and voice-code sending both sit under /passport/mobile/.
         */
        public static String getMobileCheckPath() {
            return buildUrl("/passport/mobile/check/");
        }

        public static String getVoiceCodePath() {
            return buildUrl("/passport/mobile/send_voice_code/");
        }

        /**
         * These three authorize paths differ only in their middle segment: auth, sms or mobile.
         */
        public static String getMergeAuthPath() {
            return buildUrl("/passport/auth/authorize/");
        }

        public static String getSMSAuthPath() {
            return buildUrl("/passport/sms/authorize/");
        }

        public static String getMobileAuthPath() {
            return buildUrl("/passport/mobile/authorize/");
        }

        /**
         * Returns a full URL including the path, the same string getSwitchAuthPath builds.
         */
        public static String getSwitchAuthHost() {
            return buildUrl("/passport/account/switch/");
        }

        public static String getSwitchAuthPath() {
            return buildUrl("/passport/account/switch/");
        }

        /**
         * Built under /passport/cancel/, like the three cancel paths above.
         */
        public static String getCancelCLoseAccountPath() {
            return buildUrl("/passport/cancel/login/");
        }

        /**
         * Both QR paths here sit under /passport/related_login/, apart from the /passport/mobile/
         * QR paths further down.
         */
        public static String getTVQrcodePath() {
            return buildUrl("/passport/related_login/get_qrcode/");
        }

        public static String getTVCheckQrconnectPath() {
            return buildUrl("/passport/related_login/check_qrconnect/");
        }

        /**
         * List and delete share the /passport/safe/login_device/ prefix; check_env, also under
         * /passport/safe/, is the only one of the three with a version segment.
         */
        public static String getDeviceListPath() {
            return buildUrl("/passport/safe/login_device/list/");
        }

        public static String getDelDevicePath() {
            return buildUrl("/passport/safe/login_device/del/");
        }

        public static String getCheckEnvPath() {
            return buildUrl("/passport/safe/check_env/v1/");
        }

        /**
         * Check and update are sibling paths under /passport/password/.
         */
        public static String getPwdCheckPath() {
            return buildUrl("/passport/password/check/");
        }

        public static String getUpdatePwdPath() {
            return buildUrl("/passport/password/update/");
        }

        /**
         * Fetching a ticket and one-login by ticket both live under /passport/auth/.
         */
        public static String getAuthTicketPath() {
            return buildUrl("/passport/auth/auth_get_ticket/");
        }

        public static String getLoginByTicketPath() {
            return buildUrl("/passport/auth/one_login_by_ticket/");
        }

        /**
         * The one_login trio follows the same pattern as the SMS login trio: a base path plus
         * _only and _continue suffixes, here under /passport/auth/.
         */
        public static String getQuickAuthLoginPath() {
            return buildUrl("/passport/auth/one_login/");
        }
        public static String getQuickAuthLoginOnlyPath() {
            return buildUrl("/passport/auth/one_login_only/");
        }
        public static String getQuickAuthLoginContinuePath() {
            return buildUrl("/passport/auth/one_login_continue/");
        }

        /**
         * Masked-mobile one-login is separate from the trio above but shares /passport/auth/.
         */
        public static String getMaskMobileOneLoginPath() {
            return buildUrl("/passport/auth/mask_mobile_one_login/");
        }

        /**
         * V1 has no version segment; V2 appends /v2/ to the same base path.
         */
        public static String getOneBindMobileV1() {
            return buildUrl("/passport/auth/one_bind_mobile/");
        }

        public static String getOneBindMobileV2() {
            return buildUrl("/passport/auth/one_bind_mobile/v2/");
        }

        /**
         * Bind-login is under /passport/mobile/ rather than /passport/auth/.
         */
        public static String getBindLogin() {
            return buildUrl("/passport/mobile/bind_login/");
        }

        /**
         * Four QR code paths under /passport/mobile/: get, check connection, scan and confirm.
         */
        public static String getQRCodePath() {
            return buildUrl("/passport/mobile/get_qrcode/");
        }

        public static String getQRCodeStatusPath() {
            return buildUrl("/passport/mobile/check_qrconnect/");
        }

        public static String getAuthorizeScanQRCodePath() {
            return buildUrl("/passport/mobile/scan_qrcode/");
        }

        public static String getAuthorizeQRCodeToLoginPath() {
            return buildUrl("/passport/mobile/confirm_qrcode/");
        }

        /**
         * Device login info and logout-others use different prefixes, /passport/device/ and
         * /passport/account/.
         */
        public static String getDeviceLoginInfoPath() {
            return buildUrl("/passport/device/login_info/");
        }

        public static String getLogoutOthersPath() {
            return buildUrl("/passport/account/logout_others/");
        }

        /**
         * The unusable-mobile check and available ways sit under different prefixes,
         * /passport/mobile/ and /passport/auth/.
         */
        public static String getCheckMobileUnusablePath() {
            return buildUrl("/passport/mobile/check_unusable/");
        }

        public static String getAvailableWaysPath() {
            return buildUrl("/passport/auth/available_ways/");
        }

        /**
         * Account verify shares /passport/account/ with the switch, logout_others, authorize and
         * remove paths.
         */
        public static String getVerifyAccountPasswordPath() {
            return buildUrl("/passport/account/verify/");
        }

        /**
         * Generate-ticket and login-by-ticket are adjacent /passport/mobile/ paths.
         */
        public static String getGenerateUserInfoTicketPath() {
            return buildUrl("/passport/mobile/generate_user_info_ticket/");
        }

        public static String getAfterRegisterLoginByTicketPath() {
            return buildUrl("/passport/mobile/login_by_ticket/");
        }

        /**
         * Like the email registration check, this path has no trailing slash.
         */
        public static String getCheckMobileRegisteredPath() {
            return buildUrl("/passport/user/check_mobile_registered");
        }

        /**
         * Five of the six vcd paths sit under /passport/vcd/; getVcdAuthorizePath alone uses
         * /user/vcd/.
         */
        public static String getVcdSwitchAccountPath() {
            return buildUrl("/passport/vcd/switch_account/");
        }

        public static String getVcdLoginTicketPath() {
            return buildUrl("/passport/vcd/get_login_ticket/");
        }

        public static String getVcdGetAuthAccountPath() {
            return buildUrl("/passport/vcd/get_auth_account/");
        }

        public static String getVcdGetUserInfoByTicketPath() {
            return buildUrl("/passport/vcd/get_user_info_by_ticket/");
        }

        public static String getVcdAuthorizePath() {
            return buildUrl("/user/vcd/authorize/");
        }

        public static String getVcdLoginByTicketPath() {
            return buildUrl("/passport/vcd/login_by_ticket/");
        }

        /**
         * Uses the bare /passport/ prefix with no subdirectory, unlike every other path getter in
         * PassportPaths.
         */
        public static String getCanAwemeQuickLoginPath() {
            return buildUrl("/passport/can_aweme_quick_login/");
        }

        /**
         * The can-check, continue and base one-login paths for devices share /passport/device/.
         */
        public static String getCanDeviceOneLoginPath() {
            return buildUrl("/passport/device/can_one_login/");
        }

        public static String getDeviceOneLoginContinuePath() {
            return buildUrl("/passport/device/one_login_continue/");
        }

        public static String getDeviceOneLoginPath() {
            return buildUrl("/passport/device/one_login/");
        }

        /**
         * Authorize and remove are sibling /passport/account/ paths.
         */
        public static String getAccountAuthorizePath() {
            return buildUrl("/passport/account/authorize/");
        }

        public static String getAccountRemovePath() {
            return buildUrl("/passport/account/remove/");
        }

        /**
         * Device login and visitor binding both sit under /passport/user/.
         */
        public static String getUserDeviceLogin() {
            return buildUrl("/passport/user/device_login/");
        }

        public static String getBindVisitorAccount() {
            return buildUrl("/passport/user/bind_visitor_account/");
        }

        /**
         * The has-set check is under /passport/password/, while the following safe-verify path
         * uses /passport/shark/.
         */
        public static String getPasswordHasSetByMobilePath() {
            return buildUrl("/passport/password/has_set_by_mobile/");
        }

        public static String getSharkSafeVerifyPath() {
            return buildUrl("/passport/shark/safe_verify/");
        }

        /**
         * Bind, device-login bind and verify share /passport/email/.
         */
        public static String getEmailBindPath() {
            return buildUrl("/passport/email/bind/");
        }

        public static String getBindEmailForDeviceLoginPath() {
            return buildUrl("/passport/email/bind_email_for_device_login/");
        }

        public static String getEmailVerifyPath() {
            return buildUrl("/passport/email/verify/");
        }

        /**
         * These two email register paths use a deeper /passport/app/email/register/ prefix,
         * separate from the /passport/email/ ones above.
         */
        public static String getEmailRegisterCodeVerifyPath() {
            return buildUrl("/passport/app/email/register/code_verify/");
        }

        public static String getEmailTicketRegisterPath() {
            return buildUrl("/passport/app/email/register/ticket_register/");
        }

        /**
         * Last PassportPaths entry; any path added here goes through the same buildUrl and prefix
         * fields.
         */
        public static String getCheckVisitorUpgradePath() {
            return buildUrl("/passport/user/check_visitor_upgraded/");
        }

    }

    /**
     * Takes its host from the same source as PassportPaths, but has its own private buildUrl whose
     * schemes are literals, so the public prefix fields do not affect these URLs.
     */
    public static class SsoPaths {

        public static String getHost() {
            return AccountSdk.getConfig().getHost();
        }

        /**
         * Private, so outside code gets SSO URLs only through the named getters; mode is read per
         * call exactly as in PassportPaths.
         */
        private static String buildUrl(String path) {
            ProjectMode projectMode = AccountSdk.getProjectMode();
            if (projectMode != null && projectMode.isTestMode()) {
                return "http://" + getHost() + path;
            } else {
                return "https://" + getHost() + path;
            }

        }

        /**
         * The first two login paths differ in prefix: wap_login is under /passport/auth/, and
         * login_continue is under /2/auth/.
         */
        public static String getLoginUrl() {
            return buildUrl("/passport/auth/wap_login/");
        }

        public static String getLoginContinueUrl() {
            return buildUrl("/2/auth/login_continue/");
        }

        /**
         * Unbind and switch_bind are separate /passport/auth/ paths.
         */
        public static String getUnbindUrl() {
            return buildUrl("/passport/auth/unbind/");
        }

        public static String getSsoSwitchBind() {
            return buildUrl("/passport/auth/switch_bind/");
        }

        /**
         * Login and login_only share /passport/auth/ and differ only by the _only suffix.
         */
        public static String getSsoCallbackUrl() {
            return buildUrl("/passport/auth/login/");
        }

        public static String getSsoOnlyLoginUrl() {
            return buildUrl("/passport/auth/login_only/");
        }

        /**
         * Register and bind complete the /passport/auth/ group above.
         */
        public static String getSsoAuthRegister() {
            return buildUrl("/passport/auth/register/");
        }

        public static String getSsoCallbackBind() {
            return buildUrl("/passport/auth/bind/");
        }

        /**
         * Logout is under /passport/user/, not /passport/auth/.
         */
        public static String getUserLogoutUrl() {
            return buildUrl("/passport/user/logout/");
        }

        /**
         * Three user-info URLs exist in this class: /2/user/info/, /passport/account/info/ and the
         * /v2/ variant further down.
         */
        public static String getUserinfoUrl() {
            return buildUrl("/2/user/info/");
        }

        public static String getAccountUserInfo() {
            return buildUrl("/passport/account/info/");
        }

        /**
         * Three bind-with-mobile paths: the base plus _authorize and _login suffixes.
         */
        public static String getAuthBindWithMobileBind() {
            return buildUrl("/passport/auth/bind_with_mobile_authorize/");
        }

        public static String getAuthBindWithMobileLogin() {
            return buildUrl("/passport/auth/bind_with_mobile_login/");
        }

        public static String getBindWithMobilePath() {
            return buildUrl("/passport/auth/bind_with_mobile/");
        }

        /**
         * Share login stays under /passport/auth/.
         */
        public static String getShareLoginPath() {
            return buildUrl("/passport/auth/share_login/");
        }

        /**
         * This chain-login pair lives under /passport/mobile/, the only SsoPaths entries with that
         * prefix.
         */
        public static String getChainLoginPath() {
            return buildUrl("/passport/mobile/chain_login/");
        }

        public static String getCheckChainLoginPath() {
            return buildUrl("/passport/mobile/can_chain_login/");
        }

        /**
         * The /v2/ form of getAccountUserInfo's path.
         */
        public static String getNewAccountUserInfo() {
            return buildUrl("/passport/account/info/v2/");
        }

        /**
         * Last SsoPaths entry, under /passport/auth/ like most of this class.
         */
        public static String getAuthCheckBindLoginPath() {
            return buildUrl("/passport/auth/check_mobile_login/");
        }
    }

}
