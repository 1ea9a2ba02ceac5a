/*
 * Fills one row layout for every category. The click listener is set once per view holder, and
 * each bind swaps in the current Category as a tag.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;

/**
 * The subscription centre's category rows. A row carries its Category as the tag of its
 * section_info view, and a tap goes to the listener given.
 */
public class CategorySectionAdapter extends RecyclerDataAdapter<Category> {

    private final View.OnClickListener listener;

    public CategorySectionAdapter(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemType(int viewType) {
        // Every viewType maps to the same layout, so all rows are one kind.
        return R.layout.category_section_item;
    }

    @Override
    public void initViewHolder(int viewType, ItemViewHolder itemHolder) {
        itemHolder.findView(R.id.section_info).setOnClickListener(listener);
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, Category data, int positon) {
        // Updating the tag on each bind keeps a recycled row's click tied to the category it now
        // shows.
        viewHolder.findView(R.id.section_info).setTag(data);
        ((TextView) viewHolder.findView(R.id.category_title)).setText(data.getName());
    }
}
