package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.AttributeOptionAdapterCallback;
import com.cyravan.store.util.magento.AttributeOption;

import java.util.List;

/**
 * Every option of one attribute; a tap hands the option to the callback.
 */
public class AttributeOptionsAdapter extends AttributeFilterAdapter {

    public AttributeOptionsAdapter(Context context, List<AttributeOption> options, AttributeOptionAdapterCallback callback) {
        // Only the row layout differs from the filter chips. It too needs a txtName TextView.
        super(context, options, callback, R.layout.attribute_option_adapter);
    }
}
