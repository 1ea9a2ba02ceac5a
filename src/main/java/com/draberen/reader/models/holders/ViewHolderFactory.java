/*
 * Creates the list holder for a view type: 1 gives an article holder, 2 a video holder, 3 a basic
 * item holder and 4 a history header. Any other value returns null. The orientation argument
 * becomes the video holder's view type and the article holder's clickable setting.
 */
package com.draberen.reader.models.holders;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 用于生成接口 {@link BindableHolder}实现类
 */
public class ViewHolderFactory {

    public interface BindableHolder<T> {
        /**
         * Receives the whole list plus a position, so each holder picks its own element.
         */
        void bind(int pos, List<T> entity);

        View getContentView();

        int getViewType();
    }

    public static BindableHolder create(int orientation, int viewType, Activity activity) {
        BindableHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new VideoViewHolder(activity, orientation);
                break;
            case 1:
                holder = new ArticleViewHolder(activity, orientation);
                break;
            case 3:
                holder = new BasicViewHolder(activity);
                break;
            case 4:
                holder = new HistoryHeaderHolder(activity);
                break;
        }
        return holder;
    }
}
