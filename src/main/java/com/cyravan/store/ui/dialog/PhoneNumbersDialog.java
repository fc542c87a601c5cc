/*
 * Lists contact phone numbers and, on a tap, opens the phone dialer with the number filled in,
 * then closes. The contact list is built in place each time the view is created. It is handed to
 * PhoneAdapter together with a callback that launches the dial intent.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.PhoneAdapterCallBack;
import com.cyravan.store.ui.adapter.recycle.PhoneAdapter;
import com.cyravan.store.util.Contact;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumbersDialog extends DialogFragment {

    RecyclerView listPhones;

    public PhoneNumbersDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listPhones=view.findViewById(R.id.listContacts);
        listPhones.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A fixed one-entry list, so more numbers appear only by adding entries here.
        List<Contact> contacts = new ArrayList<>();
        contacts.add(new Contact("Service Client","+237600000000"));
        listPhones.setAdapter(new PhoneAdapter(view.getContext(), contacts, new PhoneAdapterCallBack() {
            @Override
            public void onPhoneClicked(Contact contact) {
                // ACTION_DIAL only prefills the dialer and leaves placing the call to the user, so
                // no call permission is needed. The tel: scheme routes the intent to a dialer.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contact.getTelephone()));
                startActivity(intent);
                // Dismiss follows startActivity, so the fragment still has its host when the
                // intent is launched.
                dismiss();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_phone, container, false);
    }
}
