/*
 * Wraps another adapter and forwards every call to it, except getView, which puts each content
 * view inside a SwipeItemView whose buttons come from the list's menu creator. Rows are reused:
 * the wrapped adapter gets the old content view back, and a new SwipeItemView is built only when
 * it returns a different view. Menu clicks and the opened row are read from the list's own state.
 */
package com.draberen.pullToRefresh.swipeable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Wraps each row of the list's adapter in a SwipeItemView with its own menu buttons.
 */
public class SwipeListAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final SwipeListView listView;

    SwipeListAdapter(ListAdapter adapter, SwipeListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    /** The row whose menu is open, or null. */
    public SwipeItemView getOpenedChild() {
        return listView.openedChild;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only passes back rows this method returned, so a non-null convertView is a
        // SwipeItemView.
        SwipeItemView item = (SwipeItemView) convertView;
        View content = adapter.getView(position, item == null ? null : item.getContentView(), parent);
        // When the wrapped adapter returns a fresh view instead of reusing the old content, the
        // whole row is rebuilt with new menu views.
        if (item == null || content != item.getContentView()) {
            final List<View> menuViews = listView.menuCreator.createMenuViews();
            final SwipeItemView newItem = listView.newItemView(content, menuViews);
            for (int i = 0; i < menuViews.size(); i++) {
                final int index = i;
                // Each click reads newItem.position at click time, so a recycled row reports the
                // item it shows now, not the one it was built for.
                menuViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listView.menuItemClickListener != null) {
                            listView.menuItemClickListener.onMenuItemClick(newItem.position, menuViews, index);
                        }
                    }
                });
            }
            item = newItem;
        }
        item.position = position;
        // A recycled row may have been open or partly slid, so every bound row is shown closed.
        item.setOffset(0);
        return item;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its data-change notices reach the list.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types pass through unchanged, so PinnedSectionListView, unwrapping through
        // getWrappedAdapter, sees the same types it tests.
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
