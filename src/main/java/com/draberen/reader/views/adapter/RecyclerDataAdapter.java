/*
 * Generic RecyclerView adapter base that leaves layout choice, one-time holder setup and per-item
 * binding to subclasses through three abstract methods. onCreateViewHolder inflates the layout id
 * that getItemType returns for the view type, then calls initViewHolder. onBindViewHolder passes
 * the item at the position to bindItem. Rows use ItemViewHolder, which caches child views by id.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecyclerDataAdapter<T> extends RecyclerView.Adapter {

    protected Context context;

    private List<T> items = new CopyOnWriteArrayList<T>();

    public RecyclerDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list becomes the backing list without a copy, replacing the initial empty list,
     * so its later changes appear after the next notify.
     */
    public void setData(List<T> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by createItemViewHolder.
        bindItemAt((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemHolder = ItemViewHolder.inflate2(parent, getItemType(viewType));
        initViewHolder(viewType, itemHolder);
        return itemHolder;
    }

    public void bindItemAt(ItemViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    public abstract int getItemType(int viewType);
    public abstract void initViewHolder(final int viewType, ItemViewHolder itemHolder);
    public abstract void bindItem(ItemViewHolder viewHolder, T data, int positon);

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;
        private View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            views = new SparseArray<>();
        }

        public static ItemViewHolder inflate2(ViewGroup container, int layoutId) {
            View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            return new ItemViewHolder(view);
        }

        /**
         * Finds a child once and then serves it from the SparseArray. An id with no view stores
         * null, which reads back as absent, so it is searched again on every call.
         */
        public View findView(int resId) {
            View ret = views.get(resId);
            if (ret == null) {
                ret = itemView.findViewById(resId);
                views.put(resId, ret);
            }
            return ret;

        }

        public View getConvertView() {
            return itemView;
        }
    }
}
