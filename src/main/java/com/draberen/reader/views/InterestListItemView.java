/*
 * List row for a category. bindCategory sets the label, ticks the check when the category id is in
 * the given set, and names the drag handle for accessibility. Selection, clickability and enabling
 * are passed on to the child views.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;

import java.util.Set;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.interest_list_item)
public class InterestListItemView extends RelativeLayout {

    @ViewById(R.id.item_check) CheckedTextView itemCheck;
    @ViewById(R.id.item_label) TextView label;
    @ViewById(R.id.drag_handle) ImageView dragHandle;

    public InterestListItemView(Context context) {
        super(context);
    }

    public void bindCategory(Set<String> mProvider, Category category) {
        if (category != null) {
            label.setText(category.getName());
            // A null set leaves the row unchecked.
            itemCheck.setChecked(mProvider != null && mProvider.contains(category.getCid()));
            dragHandle.setContentDescription(getResources().getString(R.string.accessibility_long_click_order,
                    category.getName()));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        itemCheck.setSelected(selected);
    }

    public void setName(String name) {
        label.setText(name);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        itemCheck.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        itemCheck.setEnabled(enabled);
        dragHandle.setEnabled(enabled);
        // Disabling also grays the label text.
        if (!enabled) {
            label.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
