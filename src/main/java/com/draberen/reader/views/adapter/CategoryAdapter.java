/*
 * Feeds a list of categories to a list view, inflating an InterestListItemView per row and binding
 * each with the current set of checked names. setCategories replaces the list and the checked set
 * together, setChecked swaps only the checked set, and moveCategory reorders in place. Each of
 * these calls notifyDataSetChanged so visible rows re-bind. The category list is the adapter's own
 * copy, while the checked set is kept by reference from the caller.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberen.reader.models.Category;
import com.draberen.reader.views.InterestListItemView;
import com.draberen.reader.views.InterestListItemViewInflated;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CategoryAdapter extends BaseAdapter {


    /**
     * Filled in by the annotation processor in generated builds; an instance built by hand has to
     * set it before getView runs, as BoundCategoryAdapter does.
     */
    @RootContext
    Context context;

    List<Category> categories;
    Set<String> checkedNames;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (categories != null) {
            return categories.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterestListItemView view;
        // A recycled row is reused as is; the adapter reports the default single view type, so any
        // convertView is an InterestListItemView.
        if (convertView == null) {
            view = InterestListItemViewInflated.build(context);
        } else {
            view = (InterestListItemView) convertView;
        }
        view.bindCategory(checkedNames, getCategory(position));
        return view;
    }

    public Category getCategory(int position) {
        if (categories != null && position > -1 && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    public void setCategories(List<Category> categories, Set<String> checkedNames) {
        // A null list leaves both the current categories and the checked set untouched.
        if (categories == null) {
            return;
        }
        if (this.categories == null) {
            this.categories = new ArrayList<Category>();
        } else {
            this.categories.clear();
        }
        this.categories.addAll(categories);
        this.checkedNames = checkedNames;
        notifyDataSetChanged();
    }

    public void setChecked(Set<String> checkedNames) {
        this.checkedNames = checkedNames;
        notifyDataSetChanged();
    }

    public void clear() {
        if (categories != null) {
            categories.clear();
        }
        notifyDataSetChanged();
    }

    /** 将一个category从原位置移动到目标位置*/
    public List<Category> moveCategory(int checkedposition,int unCheckedposition){
       Category dragitem = categories.remove(checkedposition);
       categories.add(unCheckedposition,dragitem);
       notifyDataSetChanged();
       return categories;
    }

    public List<Category> getList() {
        return categories;
    }
}
