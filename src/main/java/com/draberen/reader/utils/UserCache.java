/*
 * Loads the avatar through Glide as a bitmap, but only when userId matches the AccountUser from
 * e.a.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;

import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's avatar as Glide caches it.
 */
public class UserCache {

    /**
     * Blocks, so call it off the main thread. null when userId is not the signed-in user, the user
     * has no avatar, or it can't be had within 10 s.
     */
    public static Bitmap getAvatar(Context context, long userId) {
        AccountUser user = e.a(context);
        if (!user.b() || user.getUserId() != userId || TextUtils.isEmpty(user.getAvatarUrl())) {
            return null;
        }
        try {
            // Glide decodes to a 144 x 144 target, and get waits at most 10 s; a timeout or load
            // failure lands in the catch and returns null.
            return Glide.with(context).load(user.getAvatarUrl()).asBitmap().into(144, 144).get(10, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
