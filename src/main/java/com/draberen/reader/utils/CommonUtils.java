/*
 * Static helpers whose only state is fixed patterns and limits plus the last rapid-tap time; most
 * read the application context from ReaderApplication, so callers need not pass one. The
 * navigation helpers add an animation extra and then go through startActivity. The permission
 * helpers read one table, getPermissionsByRequestCode, both to ask and to judge the answer. The
 * article actions combine the SDK's login state, ReaderApi, the local DAOs and EventBus, and
 * showMoreMenu runs toggleCollect through BackgroundExecutor.
 */
package com.draberen.reader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bytedance.article.baseapp.app.slideback.ActivityStack;
import com.bytedance.common.utility.j;
import com.bytedance.frameworks.baselib.network.c.b.b_2;
import com.draberen.common.share.ShareDialog;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.LoginCloudActivity_;
import com.draberen.reader.activities.QuickLoginActivity_;
import com.draberen.reader.activities.UserExperienceActivity;
import com.draberen.reader.activities.VisitorAlertActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.PermissionInfo;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.response.IntegerValueResponse;
import com.draberen.reader.models.events.RidHolder;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: environment, network, navigation, permissions, text checks, signing
 * and the article actions several screens offer.
 */
public class CommonUtils {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Matches anything that is not a Unicode letter, digit or '_'. It is used both to strip and to
     * reject names, so a name cleaned by removeInvalidCharacters passes that part of
     * isValidUsername.
     */
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[^\\p{L}\\p{N}_]");
    /**
     * Inclusive bounds counted in chars: 6 and 16 pass, 5 and 17 fail.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;
    private static final int USERNAME_MAX = 20;

    /**
     * Must stay the same as ReaderApi.signParams: the secret, the sorted "&key=value" pairs, then
     * SIGN_RULE, hashed twice.
     */
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    private static final String SIGN_RULE = "&SIGN_SECRET_PLACEHOLDER";

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Starts at -500, so the first tap at uptime 0 or later is let through.
     */
    private static long lastRapidClick = -500;

    /**
     * A tap within 500 ms of the last one let through. Kept apart from ClickThrottle: the title
     * bar asks that one just before the history's clear asks this.
     */
    public static boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        // With taps at 0, 300 and 600 ms, the first passes and sets the start, 300 is rapid and
        // leaves the start alone, and 600 passes.
        if (now - lastRapidClick < 500) {
            return true;
        }
        lastRapidClick = now;
        return false;
    }

    public static int dpToPx(Context context, int dp) {
        // The int widens to float for the shared rounding formula.
        return CommonHelper.dpToPx(context, dp);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return isListEmpty(list);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which both checks read as
        // no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected is stricter than available: a network can be available while it is still
        // connecting.
        return info != null && info.isConnected();
    }

    // ---- text checks

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    /**
     * The SMS login code: four digits.
     */
    public static boolean endsWithFourDigits(String code) {
        // matches() covers the whole string, so "12345" and "a1234" both fail.
        return code != null && code.matches("\\d{4}");
    }

    /**
     * Keeps letters, digits and '_' of any script.
     */
    public static String removeInvalidCharacters(String text) {
        // Null becomes "", and "a b-c_1" becomes "abc_1".
        return text == null ? "" : INVALID_NAME_CHARS.matcher(text).replaceAll("");
    }

    public static boolean isValidUsername(String name) {
        // find() rejects on any single bad character, and length counts chars, so 20 is allowed
        // and 21 is not.
        return name != null && name.length() > 0 && name.length() <= USERNAME_MAX
                && !INVALID_NAME_CHARS.matcher(name).find();
    }

    // ---- signing

    /**
     * Lowercase hex md5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // text must not be null.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // & 0xff and %02x give two digits per byte and keep a leading zero: byte 0x0a
                // prints "0a", and byte -1 prints "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the site, the article and the request time (seconds) the way ReaderApi signs its
     * parameter maps.
     */
    public static String generateSign(String site, String article, String time) {
        // TreeMap orders the keys article, site, time, which is the order they are appended in.
        Map<String, Object> params = new TreeMap<>();
        params.put("site", site);
        params.put("article", article);
        params.put("time", time);
        StringBuilder builder = new StringBuilder(SIGN_SECRET);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The string is SIGN_SECRET, then "&article=A&site=S&time=T", then SIGN_RULE; a null
            // value is signed as empty, so a null site adds "&site=".
            Object value = entry.getValue() == null ? "" : entry.getValue();
            builder.append("&").append(entry.getKey()).append("=").append(value);
        }
        // The hex text of the first md5 is hashed again, not its raw bytes.
        return md5(md5(builder.toString() + SIGN_RULE));
    }

    // ---- files

    /**
     * The size of a folder and everything under it, e.g. "12.3M", or "512K" below one megabyte.
     */
    public static String formatFileSize(File dir) {
        long size = sizeOf(dir);
        // Integer division: 524,288 bytes give "512K", anything under 1024 bytes gives "0K", and
        // 1,572,864 bytes give "1.5M". Locale.US keeps the decimal point a dot.
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    private static long sizeOf(File file) {
        // A missing path counts as 0, so an absent folder reports "0K".
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles is null for a folder that cannot be read, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    // ---- environment

    /**
     * The channel this build was made for: the manifest meta-data "channel".
     */
    public static String getChannelId() {
        Context context = ReaderApplication.getContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf also turns a meta-data value that the manifest parsed as a number
            // into text; no meta-data or no key gives "".
            Object channel = metaData == null ? null : metaData.get("channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The default ("local") build shares the jpeg app picture; other channels the png.
     */
    public static boolean isDefaultChannel() {
        // An empty channel, which getChannelId returns on any failure, is not the default.
        return "local".equals(getChannelId());
    }

    public static int getAppVersionCode(String packageName) {
        try {
            return ReaderApplication.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed reports 0.
            return 0;
        }
    }

    /**
     * Appended to the article page's user agent so the page scripts know the app and its version.
     */
    public static String getUserAgentSuffix() {
        Context context = ReaderApplication.getContext();
        // The leading space lets it be appended straight onto the page's agent: version code 120
        // gives " Reader/120".
        return " Reader/" + getAppVersionCode(context.getPackageName());
    }

    /**
     * The class name of the only activity in the task, or "" when there are more (or none).
     */
    public static String getOnlyTopActivity() {
        Activity[] stack = ActivityStack.getActivityStack();
        // Needs exactly one activity; a null stack, no activity or several give "".
        if (stack == null || stack.length != 1) {
            return "";
        }
        return stack[0].getComponentName().getClassName();
    }

    // ---- files

    /**
     * Downloads url (text) into file through the network client, appending when append is true.
     * A missing file (404) throws FileNotFoundException, any other failure an IOException.
     */
    public static void downloadFile(String url, File file, boolean append) throws IOException {
        String body;
        try {
            body = j.getDefault().a(url);
        } catch (b_2 e) {
            if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url);
            }
            throw new IOException(e);
        } catch (IOException e) {
            // An IOException from the client passes through unchanged rather than being wrapped
            // again.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The file is opened only after the download succeeded, so a failed download leaves it as
        // it was.
        OutputStream out = new FileOutputStream(file, append);
        try {
            // The whole body is held in memory and written as UTF-8; the finally closes the file
            // even when the write fails.
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Where taken and cropped photos go: the app's external pictures folder, which the
     * FileProvider paths cover.
     */
    public static File getPhotoDIR() {
        // getExternalFilesDir is null when external storage is not available, and then null is
        // returned.
        File dir = ReaderApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---- navigation

    public static void startComponentActivity(Context context, int type, boolean fromTitleBar) {
        startComponentActivityWithArgs(context, type, null, fromTitleBar);
    }

    /**
     * Opens ComponentActivity with the fragment of the given type; args reach the fragment as
     * "fragment_args". It slides in, and slides back out when finished.
     */
    public static void startComponentActivityWithArgs(Context context, int type, Bundle args, boolean fromTitleBar) {
        Intent intent = new Intent(context, ComponentActivity.class);
        // fragment_container selects the fragment, and it is also what the single-top check below
        // reads from the running screen.
        intent.putExtra("fragment_container", type);
        if (args != null) {
            intent.putExtra("fragment_args", args);
        }
        // A site page opened from a site page reuses it (ComponentActivity.onNewIntent shows the
        // new site); other screens keep their own instance.
        Activity top = ActivityStack.getTopActivity();
        // getIntExtra defaults to 0, so a ComponentActivity started without the extra never counts
        // as a site page.
        if (type == 40 && top instanceof ComponentActivity
                && top.getIntent().getIntExtra("fragment_container", 0) == 40) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startSlideInActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * context must be an Activity; anything else fails the cast.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startSlideInActivity(Context context, Intent intent) {
        startActivity(context, addSlideInAnimation(intent));
    }

    public static void startSlideInActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(addSlideInAnimation(intent), requestCode);
    }

    public static void startFragmentSlideInActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(addSlideInAnimation(intent), requestCode);
    }

    public static void startSlideDownActivity(Context context, Intent intent) {
        // The extra goes in before the start, so the new screen finds it in its intent.
        addSlideDownAnimation(context, intent);
        startActivity(context, intent);
    }

    /**
     * The exit animation BaseActivity.finish plays: the screen slides down and out.
     */
    public static void addSlideDownAnimation(Context context, Intent intent) {
        // Uses the same extra key as the slide-in pair, so a later call to either helper replaces
        // the other's array.
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{R.anim.none, R.anim.slide_down_out});
    }

    private static Intent addSlideInAnimation(Intent intent) {
        // Returns the same intent so callers can pass it inline.
        return intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
                new int[]{R.anim.slide_in_from_left, R.anim.slide_out_to_right});
    }

    /**
     * Me's rows 70 (account), 90 (about) and 100 (settings) open their screens, the account screen
     * only when logged in (else the SMS login). -1 switches between the two login screens with the
     * caller's login params: to the SMS login when toQuickLogin, else to the password login.
     */
    public static void startLoginActivity(Context context, int type, String loginParams, boolean toQuickLogin) {
        boolean loggedIn = com.bytedance.sdk.account.c.e.a(context).b();
        // Rows 90 and 100 open whether or not anyone is logged in; row 70 opens only when
        // loggedIn.
        if (type == 90 || type == 100 || (type == 70 && loggedIn)) {
            startComponentActivity(context, type, false);
            return;
        }
        // Only -1 with toQuickLogin false picks the password login; every other case lands on the
        // SMS login, for example 70 when logged out.
        Intent intent = new Intent(context, type == -1 && !toQuickLogin ? LoginCloudActivity_.class : QuickLoginActivity_.class);
        // Without login params the extra is left out.
        if (loginParams != null) {
            intent.putExtra("key_login_params", loginParams);
        }
        startSlideDownActivity(context, intent);
    }

    // ---- permissions

    /**
     * 2019: what the app asks for at start (storage, and the phone state it can do without);
     * 2020: storage, to save a picture.
     */
    public static PermissionInfo[] getPermissionsByRequestCode(int requestCode) {
        if (requestCode == 2019) {
            return new PermissionInfo[]{
                    new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, true),
                    new PermissionInfo(Manifest.permission.READ_PHONE_STATE, false)};
        }
        if (requestCode == 2020) {
            return new PermissionInfo[]{new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)};
        }
        // An unknown request code has no permissions, so requestPermissions then returns false and
        // checkPermissions returns true.
        return new PermissionInfo[0];
    }

    /**
     * Asks for the permissions of requestCode that are not granted yet; true when a request went
     * out (the answer comes to onRequestPermissionsResult).
     */
    public static boolean requestPermissions(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (PermissionInfo info : getPermissionsByRequestCode(requestCode)) {
            // Only missing permissions are asked for, so a user who granted storage earlier sees
            // just the phone-state prompt under 2019.
            if (ContextCompat.checkSelfPermission(activity, info.getPersmission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(info.getPersmission());
            }
        }
        if (missing.isEmpty()) {
            // false means nothing is pending and the caller can go on at once.
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }

    /**
     * True when every necessary permission of requestCode was granted. When one was refused for
     * good (no rationale now, though there was one before asking), a toast points to the settings.
     */
    public static boolean checkPermissions(Activity activity, int requestCode, String[] permissions, int[] grantResults, boolean rationaleBefore) {
        for (PermissionInfo info : getPermissionsByRequestCode(requestCode)) {
            // Optional permissions never fail the check, so refusing phone state under 2019 still
            // returns true.
            if (!info.isNecessary()) {
                continue;
            }
            if (!CommonHelper.isPermissionGranted(info.getPersmission(), permissions, grantResults)) {
                // The toast needs both rationaleBefore false and no rationale now; a refusal with
                // either one set returns false without it.
                if (!rationaleBefore && !ActivityCompat.shouldShowRequestPermissionRationale(activity, info.getPersmission())) {
                    ToastUtils.showResId(R.string.permission_settings_hint);
                }
                // Stops at the first refused necessary permission.
                return false;
            }
        }
        return true;
    }

    public static boolean handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, boolean rationaleBefore) {
        return checkPermissions(activity, requestCode, permissions, grantResults, rationaleBefore);
    }

    // ---- text

    /**
     * message with its link texts clickable: the privacy policy's opens the policy, any other the
     * user agreement (the visitor dialog links the policy alone).
     */
    public static SpannableString createLicenseSpannable(String message, String[] links) {
        SpannableString spannable = new SpannableString(message);
        String privacy = ReaderApplication.getContext().getString(R.string.dialog_license_privacy_message);
        for (int i = 0; i < links.length; i++) {
            // A link text equal to the privacy-policy string opens type 11; any other opens type
            // 12.
            final int type = links[i].equals(privacy) ? 11 : 12;
            // indexOf finds only the first occurrence, and a link text missing from message is
            // skipped.
            int start = message.indexOf(links[i]);
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserExperienceActivity.start(widget.getContext(), type);
                }
            }, start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Shows text with each of links coloured and clickable: the first opens the terms of use, the
     * second the privacy policy.
     */
    public static void setClickableText(final Activity activity, TextView view, String text, int color, String[] links, String[] names) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < links.length; i++) {
            // Index 0 opens type 14, and every later link opens type 13.
            final int type = i == 0 ? 14 : 13;
            int start = text.indexOf(links[i]);
            if (start < 0) {
                continue;
            }
            int end = start + links[i].length();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserExperienceActivity.start(activity, type);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ---- articles and sites

    /**
     * Marks the rows of a list for its adapter: a row with a playable video is type 1 in the
     * adapters that play videos inline (10, 11, 13, 14 and 17), else 0; cid is the list's category.
     */
    public static List<Article> prepareArticleViewTypes(String cid, int adapterType, List<Article> articles) {
        if (articles == null) {
            // Null passes through as null; otherwise the same list is changed in place and
            // returned.
            return null;
        }
        // Any other adapter type marks every row 0, even rows with a valid video.
        boolean playsVideo = adapterType == 10 || adapterType == 11 || adapterType == 13
                || adapterType == 14 || adapterType == 17;
        for (Article article : articles) {
            article.mViewType = playsVideo && article.getVideo() != null && article.getVideo().isValid() ? 1 : 0;
            // Every row gets the list's category id.
            article.mCategoryId = cid;
        }
        return articles;
    }

    /**
     * Records a read: the history row with its read count, then the read mark the lists show.
     */
    public static void recordArticleView(Article article, boolean isVideo) {
        Context context = ReaderApplication.getContext();
        String aid = article.getAid();
        // A count of 0 means a first read and a new history row; otherwise the stored read count
        // goes up by one, read and then written back in two steps.
        if (ArticleHistoryDao.countByAid(context, aid) == 0) {
            // the history row keeps who read it (0 when nobody is logged in)
            long userId = com.bytedance.sdk.account.c.e.a(context).b()
                    ? com.bytedance.sdk.account.c.e.a(context).getUserId() : 0;
            ArticleHistoryDao.addHistory(context, userId, article);
        } else {
            ArticleHistoryDao.updateReadCount(context, aid, ArticleHistoryDao.getReadCount(context, aid) + 1);
        }
        // The read mark is set and posted only after the history row is written.
        ArticleStateManager.addSubscribed(aid);
        ArticleStateManager.postSubscribe(aid);
    }

    /**
     * When true the article screens leave out the server's per-article state: in visitor mode.
     */
    public static boolean isUserLoggedIn() {
        return UserUtils.getIsVisitorMode();
    }

    public static void reportCollectEvent(Article article, boolean wasCollected) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", article.getAid());
        bundle.putString("site_id", article.getSiteId());
        // wasCollected is the state before the tap, so an article that was already collected
        // reports the unfavorite event.
        AnalyticsUtils.onEventBundle(wasCollected ? "rt_unfavorite" : "rt_favorite", bundle);
    }

    /**
     * Collects or uncollects article as the video page does: on the server when logged in, else
     * locally (a visitor keeps at most 50), then in the collection table. Runs off the main thread.
     */
    public static void toggleCollect(Article article) {
        Context context = ReaderApplication.getContext();
        // The state is read before the network check, so it reflects the table before any change
        // made here.
        boolean collected = CollectionDao.countByAid(context, article.getAid()) == 1;
        if (!isNetworkAvailable(context)) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            // Without a network the call ends here, before the analytics event and before any
            // change.
            return;
        }
        // Reported before the visitor limit check, so a visitor stopped at 50 still produces the
        // event.
        reportCollectEvent(article, collected);
        boolean success;
        if (com.bytedance.sdk.account.c.e.a(context).b()) {
            ReaderApi api = ReaderApi.getInstance(context);
            if (collected) {
                // When uncollecting on the server, success is whatever api.checkSuccess returns
                // for the id.
                success = api.checkSuccess(article.getAid());
            } else {
                IntegerValueResponse response = api.getChannelList(article.getAid());
                success = response != null && response.isSuccess();
                if (success) {
                    // The server's value becomes the article's sort id before insertArticle stores
                    // the article below.
                    article.setSortId(response.getData().intValue());
                } else if (response != null) {
                    // A failed reply's own message is shown, and the failure toast below is shown
                    // as well.
                    ToastUtils.show(response.getErrMessage());
                }
            }
        } else {
            // Only adding is limited, and uncollecting as a visitor always goes through; 50 stored
            // local rows block the 51st.
            if (!collected && CollectionDao.countLocal(context) >= 50) {
                VisitorAlertActivity.launch(2, context);
                return;
            }
            // Visitors have nothing to ask the server, so the local table change always proceeds.
            success = true;
        }
        if (!success) {
            ToastUtils.showResId(collected ? R.string.cancel_collect_failure : R.string.collect_failure);
        } else if (collected) {
            CollectionDao.deleteArticle(context, article);
            ToastUtils.showResId(R.string.cancel_collect_success);
        } else {
            CollectionDao.insertArticle(context, article);
            // Success on adding is announced through EventBus with the message's resource id
            // rather than a direct toast.
            EventBus.getDefault().post(new RidHolder(R.string.collect_success));
        }
    }

    public static void shareArticle(Activity activity, Article article, File image) {
        // image may be null, as it is when showMoreMenu calls this.
        new ShareDialog(activity, ShareDialog.ShareType.TEXT_AND_IMG,
                ShareUtils.buildArticleShare(activity, article, image)).show();
    }

    /**
     * The row's "more" menu: collect (or uncollect) and share.
     */
    public static void showMoreMenu(final Activity activity, View anchor, int viewType, final Article article, SimpleMediaView mediaView) {
        // The label is fixed when the menu opens; toggleCollect reads the table again when the
        // item is tapped.
        final boolean collected = CollectionDao.countByAid(activity, article.getAid()) == 1;
        String[] items = {activity.getString(collected ? R.string.cancel_collect : R.string.collect),
                activity.getString(R.string.share)};
        // A one-slot array lets the click listener reach the window, which does not exist yet
        // while the listener is being built.
        final popup.AnchorPopupWindow[] window = new popup.AnchorPopupWindow[1];
        window[0] = popup.PopupMenuBuilder.createListPopup(activity, dpToPx(activity, 160), 0,
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        window[0].dismiss();
                        if (position == 0) {
                            // toggleCollect does network and database work, so it runs on the
                            // background executor rather than the click thread.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    toggleCollect(article);
                                }
                            });
                        } else {
                            shareArticle(activity, article, null);
                        }
                    }
                });
        window[0].show(anchor);
    }

    /**
     * type 0: pulled to refresh, 1: loaded more.
     */
    public static void reportRefreshEvent(String cid, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("category_id", cid);
        // Any type other than 0 is reported as "load_more".
        bundle.putString("refresh_type", type == 0 ? "pull" : "load_more");
        AnalyticsUtils.onEventBundle("category_refresh", bundle);
    }

    /**
     * The parameters of a subscribe report as JSON; null values are left out.
     */
    public static String buildReportParams(String position, String page, String cid, String siteId, String name) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a report made without a site name has no site_name key.
            json.putOpt("position", position);
            json.putOpt("source_page", page);
            json.putOpt("category_id", cid);
            json.putOpt("site_id", siteId);
            json.putOpt("site_name", name);
        } catch (JSONException e) {
            // On a JSON error, the fields added so far are still returned.
            Logger.debug(e.toString());
        }
        return json.toString();
    }

    /**
     * After login: the sites subscribed as a visitor go to the account's subscriptions.
     */
    public static void mergeWebsites() {
        Context context = ReaderApplication.getContext();
        // Visitors keep their local subscriptions, and nothing is sent.
        if (!com.bytedance.sdk.account.c.e.a(context).b()) {
            return;
        }
        String ids = SublistDao.joinLocalIds(context);
        // An empty or null id string sends nothing.
        if (!TextUtils.isEmpty(ids)) {
            ReaderApi.getInstance(context).verifyTransaction(ids);
        }
    }

    /**
     * The version-10 step of the database upgrade. It runs inside onUpgrade, so it must not open
     * the database: it drops the old subscription-centre state, which is rebuilt from the tables.
     */
    public static void migrateData() {
        ArticleStateManager.clearPrefs(ReaderApplication.getContext());
    }

    /**
     * Sorts sites by their sort id, lowest first; null is left alone.
     */
    public static void sortWebsites(List<Website> websites) {
        if (websites == null) {
            return;
        }
        // Collections.sort is stable, so sites with equal sort ids keep their order.
        Collections.sort(websites, new Comparator<Website>() {
            @Override
            public int compare(Website a, Website b) {
                // Long.compare avoids the overflow that subtracting two longs could cause.
                return Long.compare(sortKey(a), sortKey(b));
            }
        });
    }

    private static long sortKey(Website website) {
        try {
            // A null or non-numeric sort id throws NumberFormatException here and sorts last as
            // Long.MAX_VALUE.
            return Long.parseLong(website.getSortId());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
