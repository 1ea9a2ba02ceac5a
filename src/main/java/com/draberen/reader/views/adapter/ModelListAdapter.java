/*
 * Base list adapter that holds ItemViewInfo models and hands row creation and binding to holders
 * from ViewHolderFactory. adapterType, fixed at construction, decides how many view types are
 * reported and how each model's mViewType maps to the holder type passed to the factory. getView
 * creates a holder once per row, stores it in the row's tag, and on reuse re-binds it with the
 * position and the whole item list. setData replaces the list and appendData extends it, each
 * refreshing the view.
 */
package com.draberen.reader.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberen.reader.models.ItemViewInfo;
import com.draberen.reader.models.holders.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class ModelListAdapter<T extends ItemViewInfo> extends BaseAdapter {

    List<T> items;
    Activity activity;
    int adapterType;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public ModelListAdapter(Activity activity, int adapterType) {
        super();
        this.activity = activity;
        this.adapterType = adapterType;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    public T getModel(int position) {
        if (items != null && position >= 0 && position < items.size()) {
             return items.get(position);
        }
        return null;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until it is set again.
     */
    public void setData(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendData(List<T> items) {
        if (this.items == null) {
            setData(items);
        }else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getAdapterType() {
        return adapterType;
    }

    /**
     * Adapter types 10, 11, 13, 14 and 17 report two view types and all others one.
     * getItemViewType returns mViewType directly, so each model's value has to stay below this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        int count = 1;
        switch (adapterType) {
            case 10:
            case 11:
            case 13:
            case 14:
            case 17:
                return 2;
        }
        return count;
    }
    @Override
    public int getItemViewType(int position) {
        T model = getModel(position);
        if (model != null) {
            return model.mViewType;
        }
        return 0;
    }

    /**
     * Maps to the factory's holder type. For adapter types 10, 13, 14 and 17, mViewType 1 gives 2
     * and anything else, including a missing model, gives 1. Type 11 uses 3 in place of 1, and
     * every other adapter type gives 1.
     */
    public int getItemType(int position) {
        int type = 0;
        T model = getModel(position);
        switch (adapterType) {
            case 10:
            case 13:
            case 14:
            case 17:
                if (model != null && model.mViewType == 1) {
                    type = 2;
                } else {
                    type = 1;
                }
                break;
            case 11:
                if (model != null &&  model.mViewType == 1) {
                    type = 2;
                } else {
                    type = 3;
                }
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup container) {
        int itemType = getItemType(position);
        ViewHolderFactory.BindableHolder holder = null;
        if (contentView == null) {
            holder = ViewHolderFactory.create(adapterType, itemType, activity);
            contentView = holder.getContentView();
            contentView.setTag(holder);
        } else {
            holder = (ViewHolderFactory.BindableHolder) contentView.getTag();
        }
        holder.bind(position, items);
        return contentView;
    }

    @Override
    public long getItemId(int position ) {
        return position;
    }
}
