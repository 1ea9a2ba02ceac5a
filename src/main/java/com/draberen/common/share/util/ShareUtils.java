/*
 * Two static helpers: one shrinks a bitmap by re-decoding its image file at a sample size scaled
 * to the bitmap's memory size, the other starts an activity for a given user by calling Context's
 * startActivityAsUser through reflection.
 */
package com.draberen.common.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShareUtils {

    public static Bitmap decodeSampledBitmap(Bitmap src,Uri mImgFileUri){
        Bitmap bmp = src;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        int samplePixelStep = 128 * 256;
        // sample size grows with the bitmap's memory size
        float factor;
        if (Build.VERSION.SDK_INT >= 19){
            // The factor is the byte count over 8 over 32768, so a 1024x1024 ARGB_8888 bitmap of
            // 4,194,304 bytes gives 524,288 / 32768 = 16; the API level only picks which byte
            // count is available.
            factor = (bmp.getAllocationByteCount()/8)/(float)samplePixelStep;
        }
        else if (Build.VERSION.SDK_INT >= 12){
            factor = (bmp.getByteCount()/8)/(float)samplePixelStep;
        } else {
            factor = (bmp.getRowBytes() * bmp.getHeight()/8)/(float)samplePixelStep;
        }
        int samplz = (int)factor;
        if(samplz > 1){
            options.inSampleSize = samplz;
            // The result is decoded from the file at mImgFileUri, not from src, so both must hold
            // the same image; at a factor of 1 or below, src itself is returned.
            return BitmapFactory.decodeFile(mImgFileUri.getPath(), options);
        }else {
            return bmp;
        }
    }

    public static void startActivityAsUser(Context ctx, Intent intent, UserHandle user) {
        Method _startActivityAsUser = null;
        try {
            Class<?>[] param = new Class[2];
            param[0] = Intent.class;
            param[1] = UserHandle.class;
            _startActivityAsUser = Context.class.getDeclaredMethod("startActivityAsUser", param);
            _startActivityAsUser.setAccessible(true);
            // Each reflection failure caught here is only printed, so the caller gets no sign that
            // the activity was not started.
            _startActivityAsUser.invoke(ctx, intent, user);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
