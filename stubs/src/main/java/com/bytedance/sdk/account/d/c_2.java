// Stand-in for the account SDK's profile API (what e.d(Context) returns): the avatar "upload" copies
// the image into the app's files, and name and avatar updates are kept by UserStore. Every callback is
// posted to the main thread.
package com.bytedance.sdk.account.d;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class c_2 {

    private final Context context;

    public c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Uploads the image at path as the avatar; answers its URL. */
    public void a(String path, final com.bytedance.sdk.account.d.a.b.a_2 callback) {
        final com.bytedance.sdk.account.d.a.b.c_2 response = new com.bytedance.sdk.account.d.a.b.c_2();
        AccountUser user = e.a(context);
        if (!user.b()) {
            response.d = 1004;
            response.f = "Not logged in";
        } else {
            File dir = new File(context.getFilesDir(), "avatars");
            File target = new File(dir, user.getUserId() + "_" + System.currentTimeMillis() + ".jpg");
            try {
                dir.mkdirs();
                copy(new File(path), target);
                response.j = Uri.fromFile(target).toString();
                response.h = new JSONObject().put("url", response.j);
            } catch (IOException | JSONException ex) {
                response.d = 1005;
                response.f = "Upload failed";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.d == 0) {
                    callback.e(response);
                } else {
                    callback.a(response, response.d);
                }
            }
        });
    }

    /** Updates the profile: keys "name" and "avatar". */
    public void a(Map<String, String> profile, Map<String, String> extra, final com.bytedance.sdk.account.d.a.a.a_2 callback) {
        final com.bytedance.sdk.account.d.a.a.c_2 response = new com.bytedance.sdk.account.d.a.a.c_2();
        AccountUser user = e.a(context);
        if (!user.b()) {
            response.d = 1004;
            response.f = "Not logged in";
        } else {
            if (profile.containsKey("name")) {
                user.setScreenName(profile.get("name"));
            }
            if (profile.containsKey("avatar")) {
                user.setAvatarUrl(profile.get("avatar"));
            }
            user.a();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.d == 0) {
                    callback.e(response);
                } else {
                    callback.a(response, response.d);
                }
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
