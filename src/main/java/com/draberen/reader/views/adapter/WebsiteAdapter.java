/*
 * Holds a list of Website items and renders each through a reused WebsiteRecommendListItem, giving
 * every row the same mode, highlight set and origin page. init registers with EventBus and release
 * unregisters. Between the two, any ArticleListEvent redraws all rows on the main thread.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.ArticleListEvent;
import com.draberen.reader.views.WebsiteRecommendListItem;
import com.draberen.reader.views.WebsiteRecommendListItem_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Site rows (WebsiteRecommendListItem) for the site lists and the subscription centre's search.
 * While initialised it follows subscription changes, so each row's button shows the current state.
 */
@EBean
public class WebsiteAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private final List<Website> websites = new ArrayList<>();
    private int mode;
    private Set<String> highlight;
    private String trackerOriginPage;

    public void init() {
        // EventBus rejects registering the same subscriber twice, so a repeated init call checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The mode, highlight and page setters do not notify, so their values reach rows only on the
     * next redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHightlight(Set<String> highlight) {
        this.highlight = highlight;
    }

    public void setTrackerOriginPage(String page) {
        this.trackerOriginPage = page;
    }

    public void setData(List<Website> data) {
        websites.clear();
        // A null list leaves the adapter empty rather than failing.
        if (data != null) {
            websites.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<Website> data) {
        // Keeps existing rows and adds after them; null adds nothing but still redraws.
        if (data != null) {
            websites.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleListEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return websites.size();
    }

    @Override
    public Object getItem(int position) {
        return websites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebsiteRecommendListItem item = convertView == null
                ? WebsiteRecommendListItem_.create(context) : (WebsiteRecommendListItem) convertView;
        item.setMode(mode);
        item.setHighLight(highlight);
        item.bind(trackerOriginPage, position, websites.get(position));
        return item;
    }
}
