/*
 * Builds a CategoryAdapter without annotation injection: the static create factory stores the
 * given context and copies it into the inherited context field that getView uses to inflate rows.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;

public final class BoundCategoryAdapter extends CategoryAdapter {
    
    private Context factoryContext;
    
    private BoundCategoryAdapter(Context context) {
        super();
        factoryContext = context;
        bindContext();
    }
    
    public static BoundCategoryAdapter create(Context context) {
        return new BoundCategoryAdapter(context);
    }
    
    private void bindContext() {
        this.context = factoryContext;
    }
}
