/*
 * Shows the shipping methods handed in by the caller as a vertical list and reports the one the
 * user taps. The caller's callback is wrapped so that a pick is forwarded first and the dialog
 * then closes itself. It is built on the framework android.app.DialogFragment, while the other
 * dialogs here use the AndroidX one.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.ShippingMethodCallBack;
import com.cyravan.store.ui.adapter.recycle.ShippingMethodAdapter;
import com.cyravan.store.util.ShippingMethod;

import java.util.List;

public class DeliveryMethodDialog extends DialogFragment {

    private String tag = DeliveryMethodDialog.class.getSimpleName();
    RecyclerView listMethods;
    List<ShippingMethod> methods;
    ShippingMethodCallBack shippingMethodCallBack;
    public DeliveryMethodDialog() {
    }
    /**
     * Methods and callback live only in fields, so if the fragment is recreated through the empty
     * constructor both are null and the dialog closes at once; the caller opens a new one.
     */
    public DeliveryMethodDialog(List<ShippingMethod> methods, ShippingMethodCallBack shippingMethodCallBack){
        this.shippingMethodCallBack=shippingMethodCallBack;
        this.methods=methods;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        // Dismiss is only requested here. The base dialog is still returned, because this method
        // must produce one.
        if (shippingMethodCallBack == null) {
            dismiss();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listMethods=view.findViewById(R.id.listMethod);
        listMethods.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Wraps the caller's callback so a tap forwards the chosen method and then closes the
        // dialog. The adapter sees only this wrapper.
        ShippingMethodCallBack callBack = new ShippingMethodCallBack() {
            @Override
            public void shippingMethodSelected(ShippingMethod method) {
                shippingMethodCallBack.shippingMethodSelected(method);
                dismiss();
            }
        };
        // The caller's list goes straight to the adapter, so the rows follow the order the caller
        // gave.
        listMethods.setAdapter(new ShippingMethodAdapter(view.getContext(), methods,callBack));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shipping_method, container, false);
    }
}
