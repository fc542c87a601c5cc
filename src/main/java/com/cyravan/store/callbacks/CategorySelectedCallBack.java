package com.cyravan.store.callbacks;

import com.cyravan.store.util.Category;

/**
 * Category selected to execute action
 */
public interface CategorySelectedCallBack {

    /**
     * On category selected
     *
     * @param category the current category
     * @param index    the index in dataset
     */
    void onCategorySelected(Category category, int index);

}
