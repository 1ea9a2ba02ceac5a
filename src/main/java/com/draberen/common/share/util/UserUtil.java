/*
 * Derives a user id from a uid by integer division, and builds a UserHandle for an id by writing
 * the id into a Parcel that UserHandle's parcel constructor reads back.
 */
package com.draberen.common.share.util;

import android.os.Binder;
import android.os.Parcel;
import android.os.UserHandle;

/**
 * User ids of the platform: each user owns a range of 100000 uids.
 */
public class UserUtil {
    private static final int PER_USER_RANGE = 100000;

    public static int getUserId(int uid) {
        // Example: uid 1010123 / 100000 gives user 10, and any uid below 100000 gives user 0.
        return uid / PER_USER_RANGE;
    }

    public static int getCallingUserId() {
        return getUserId(Binder.getCallingUid());
    }

    public static UserHandle getUserHandle(int userId) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(userId);
            // Rewinds so the constructor reads the int that was just written.
            parcel.setDataPosition(0);
            return new UserHandle(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
