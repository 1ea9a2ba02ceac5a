/*
 * A mutable pair of a view type, default 0, and a category id, default empty.
 */
package com.draberen.reader.models;

public class ItemViewInfo {
    public int mViewType = 0;
    public String mCategoryId = "";
}
