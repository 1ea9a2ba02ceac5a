/*
 * Turns a push payload into a system notification on the IntentService worker thread. start packs
 * the JSON payload with task and message ids into an intent. onHandleIntent unpacks them, and
 * handlePayload parses the JSON into either a view intent for a URL (type 2) or an
 * ArticleActivity_ intent for an article fetched by id (type 1). The article fetch waits a random
 * delay of under a minute while a partial wake lock is held, and the lock is released right after
 * the fetch. Creation and destruction of the service report a visibility change to
 * ReaderApplication under one tag.
 */
package com.draberen.reader.utils;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.ArticleActivity_;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.response.ArticleResponse;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationService extends IntentService {
    private static final String EXTRA_DATA = "extra_payload_data";
    /**
     * Created lazily by acquireWakeLock and reset to null on release, so each fetch gets a new
     * lock object.
     */
    private PowerManager.WakeLock mWakeLock;

    public static void start(Context context, String payload,String taskId,String messageId)
    {
        // The extra keys set here are the ones onHandleIntent reads back; a null payload travels
        // through and is ignored by handlePayload.
        Intent intent = new Intent(context, PushNotificationService.class);
        intent.putExtra(EXTRA_DATA,payload);
        intent.putExtra("taskid",taskId);
        intent.putExtra("messageid", messageId);
        context.startService(intent);
    }

    public PushNotificationService() {
        super("PushNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes false when the service starts and true when it is destroyed, bracketing the work
        // done in between.
        ReaderApplication.getContext().onAppVisibilityChanged("PushNotificationService",false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReaderApplication.getContext().onAppVisibilityChanged("PushNotificationService",true);
    }

    public void handlePayload(String payload,String taskId,String messageId)
    {
        // Only text that starts with "{" and ends with "}" is parsed; anything else, including
        // null, is dropped silently. A missing type, title or content throws JSONException, which
        // is printed, and no notification is shown.
        if(payload != null && payload.startsWith("{") && payload.endsWith("}")) {
            try {
                JSONObject obj = new JSONObject(payload);
                int type = obj.getInt("type");
                String title = obj.getString("title");
                String content = obj.getString("content");

                Intent intent = null;
                if(type == 2)
                {
                    // A missing url throws JSONException here, so handling ends without a
                    // notification.
                    String url = obj.getString("url");
                    if(url!=null) {
                        intent = buildViewIntent(url);

                    }
                }
                else if(type == 1) {
                    String id = obj.getString("id");
                    // The lock covers the random sleep and the network request inside
                    // fetchArticle. It is released before the result is checked, so a null article
                    // does not leave it held.
                    acquireWakeLock();
                    Article article = fetchArticle(id);
                    releaseWakeLock();
                    if(article==null) {
                        Logger.debug("get article failed, return !");
                        return;
                    }
                    Logger.debug("article aid:"+article.getAid()+" "+article.getSiteId()+" url:"+article.getOriginUrl()+" "+article.getStatus() + " summary:" + article.getSummary());

                    // Fills in a missing aid with the pushed id, so the article passed on carries
                    // it.
                    if(article.getAid()==null) {
                        article.setAid(id);
                    }

                    // The article is placed in a Bundle under intent_article, that bundle goes
                    // under intent_article_bundle, and article_from records the push as the
                    // source.
                    intent = new Intent(this, ArticleActivity_.class);
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("intent_article",article);
                    intent.putExtra("intent_article_bundle",arguments);
                    intent.putExtra("article_from","intent_from_push");
                }
                // For a type other than 1 or 2 the intent stays null, so no extras are added and
                // showNotification does nothing.
                if (intent != null) {
                    if(taskId!=null)
                        intent.putExtra("intent_task_id",taskId);
                    if(messageId!=null)
                        intent.putExtra("intent_message_id",messageId);
                    CommonUtils.addSlideDownAnimation(this,intent);
                }
                showNotification(intent,title,content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotification(Intent intent,String title,String content) {
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later push for an equal intent
            // updates the extras of the existing PendingIntent rather than creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // On API 19 only, that PendingIntent is cancelled and a new one is obtained with the
            // same arguments.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                contentIntent.cancel();
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            final Notification.Builder builder = NotificationHelper.getInstance()
                    .createNotificationBuilder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(content);
            final NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 999 makes each new notification replace the previous one from this
            // service instead of stacking.
            mNotifyMgr.notify(999, builder.build());
        }
    }

    private Article fetchArticle(String id) {
        Article result = null;
        if(!TextUtils.isEmpty(id)) {
            // random delay in milliseconds before fetching
            int randTime = new Random().nextInt(60 * 1000);
            Logger.debug("sleep:" + randTime);
            try {
                // An interrupt ends the wait early, and the fetch still runs.
                Thread.sleep(randTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArticleResponse response = ReaderApiSingleton.getInstance(this).getExtraInfo(id);
            // A failed response or missing data leaves the result null, so handlePayload shows
            // nothing.
            if(response.isSuccess() && response.getData()!=null) {
                result = response.getData();
            }
        }
        return result;
    }

    private Intent buildViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    private String getTopActivityPackage()
    {
        String packageName = null;

        // From Lollipop on, only the first running process is examined, and its name is returned
        // if it is in the foreground. Earlier versions return the package of the first task's top
        // activity. null means neither check matched.
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            ActivityManager.RunningAppProcessInfo info= am.getRunningAppProcesses().get(0);
            if(info!=null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                packageName=info.processName;
            }
        }
        else{
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            if(rti!=null && rti.get(0)!=null){
                packageName=rti.get(0).topActivity.getPackageName();
            }
        }
        return packageName;
    }

    private void acquireWakeLock(){
        // Reuses an existing lock and acquires only when it is not already held, so repeated calls
        // hold it once.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"reader_push_service");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock(){
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            // Clearing the field makes the next acquireWakeLock build a new lock.
            mWakeLock = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String data = intent.getStringExtra(EXTRA_DATA);
        String taskId = intent.getStringExtra("taskid");
        String messageId = intent.getStringExtra("messageid");
        handlePayload(data,taskId,messageId);
    }
}
