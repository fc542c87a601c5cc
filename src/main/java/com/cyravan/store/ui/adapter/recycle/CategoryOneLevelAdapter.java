package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;

import com.cyravan.store.util.Category;

import java.util.List;

/**
 * One level of Magento subcategories: each opens its product list, as in GridCategoryAdapter.
 */
public class CategoryOneLevelAdapter extends GridCategoryAdapter {

    public CategoryOneLevelAdapter(Context context, List<Category> categories) {
        // Adds nothing: the layout, binding and clicks all come from GridCategoryAdapter.
        super(context, categories);
    }
}
