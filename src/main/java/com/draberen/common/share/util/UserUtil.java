package com.draberen.common.share.util;

import android.os.Process;
import android.os.UserHandle;

/**
 * User ids of the multi-user (doppelganger) profiles that share targets may belong to.
 */
public class UserUtil {
    /**
     * Uids of one user occupy a block of this size; uid / PER_USER_RANGE is the user id.
     */
    private static final int PER_USER_RANGE = 100000;

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.getUserHandleForUid(userId * PER_USER_RANGE);
    }

    public static int getCallingUserId() {
        return getUserId(Process.myUid());
    }
}
