/*
 * Keeps categories in a list and shows each name in a category_section_item row. setCategories
 * replaces the list and addCategories appends, and both end by notifying the view.
 */
package com.draberen.reader.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of the category list: one name per category.
 */
@EBean
public class CategoryAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<Category> categories = new ArrayList<>();

    public void setCategories(List<Category> categories) {
        this.categories.clear();
        // Clearing first and then adding means one notify covers the whole swap; null leaves the
        // list empty.
        addCategories(categories);
    }

    public void addCategories(List<Category> categories) {
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params. A recycled row is reused as is, with only its title reset.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.category_section_item, parent, false);
        ((TextView) row.findViewById(R.id.category_title)).setText(getItem(position).getName());
        return row;
    }
}
