package com.draberen.reader.models.events;

/**
 * 收藏文章上传状态，state=1时成功，其他标识失败
 * Result of  uploading articles is represented in a string which contains the uplodaded article id
 */
public class UploadStatus {

    public String[] uploadIds;
    public int state;

    /**
     * A null ids string leaves uploadIds null. Otherwise it is split on commas, e.g. "3,7" gives
     * ["3","7"] and "" gives [""].
     */
    public UploadStatus(int state, String ids) {
        this.state = state;
        if (ids != null) {
            this.uploadIds = ids.split(",");
        }
    }

    /**
     * Only state 1 counts as success.
     */
    public boolean isSuccess() {
        return state == 1;
    }

    public String[] getUploadIds() {
        return uploadIds;
    }
}
