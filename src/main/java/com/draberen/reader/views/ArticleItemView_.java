/*
 * Subclass that inflates R.layout.article_item and binds every @ViewById field of ArticleItemView.
 * onFinishInflate inflates the layout only once, guarded by initialized_, and then has
 * viewNotifier_ call onViewChanged, which looks up each child by id. setTitle is rerouted through
 * UiThreadExecutor so the title is always updated on the main thread.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.view.View;

import com.draberen.reader.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleItemView_ extends ArticleItemView implements HasViews, OnViewChangedListener {

    private boolean initialized_ = false;
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    public ArticleItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor. It calls onFinishInflate directly, because nothing else
     * inflates the layout for a view built in code.
     */
    public static ArticleItemView create(Context context) {
        ArticleItemView_ instance_ = new ArticleItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second call from inflating the layout again and adding a duplicate set
        // of children.
        if (!initialized_) {
            initialized_ = true;
            inflate(getContext(), R.layout.article_item, this);
            viewNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes viewNotifier_ the current static notifier so the registration lands on
        // this instance. The previous notifier is then restored so other views under construction
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarContainer = hasViews.internalFindViewById(R.id.avatar_container);
        avatarView = hasViews.internalFindViewById(R.id.avatar);
        titleView = hasViews.internalFindViewById(R.id.title);
        authorView = hasViews.internalFindViewById(R.id.author);
        contentView = hasViews.internalFindViewById(R.id.content);
        image1View = hasViews.internalFindViewById(R.id.image1);
        image2View = hasViews.internalFindViewById(R.id.image2);
        image3View = hasViews.internalFindViewById(R.id.image3);
        imageContainer = hasViews.internalFindViewById(R.id.image_container);
        bigImageView = hasViews.internalFindViewById(R.id.big_image);
        headerDivider = hasViews.internalFindViewById(R.id.header_divider);
        subscribeButton = hasViews.internalFindViewById(R.id.btn_subscribe);
        moreButton = hasViews.internalFindViewById(R.id.more);
        bigThumbnailView = hasViews.internalFindViewById(R.id.big_thumbnail);
        bigImageContainer = hasViews.internalFindViewById(R.id.big_image_container);
        coverImage1 = hasViews.internalFindViewById(R.id.cover_image_1);
        coverImage2 = hasViews.internalFindViewById(R.id.cover_image_2);
        coverImage3 = hasViews.internalFindViewById(R.id.cover_image_3);
        devView = hasViews.internalFindViewById(R.id.dev);
    }

    @Override
    public void setTitle(final android.text.SpannableStringBuilder builder) {
        // Queues the base setTitle on the main thread with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArticleItemView_.super.setTitle(builder);
            }
        }, 0);
    }

}
