/*
 * Shows contacts one per row with the name, telephone number and the name's first character, and
 * passes a tapped row's Contact to the PhoneAdapterCallBack given at construction.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.PhoneAdapterCallBack;
import com.cyravan.store.util.Contact;

import java.util.List;

public class PhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Contact> contacts;
    /**
     * Receives the Contact of a tapped row; onClick calls it without a check, so it must be set
     * before any row is tapped.
     */
    PhoneAdapterCallBack callBack;
    private final Context context;
    public PhoneAdapter(Context context, List<Contact> contacts, PhoneAdapterCallBack callBack) {
        this.contacts = contacts;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_adapter, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read at bind time; the click listener captures this same object, so a tap reports the
        // contact the row was last bound with.
        final Contact item = contacts.get(position);
        final ContactViewHolder itemHolder = (ContactViewHolder) holder;
        itemHolder.txtName.setText(item.getName());
        itemHolder.txtPhone.setText(item.getTelephone());

        // The initial is the name's first character; an empty or missing name shows none.
        itemHolder.txtLetter.setText(TextUtils.isEmpty(item.getName()) ? "" : ""+ item.getName().charAt(0));


        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onPhoneClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Keeps the three text views found once when the row is inflated, so each bind only sets their
     * text.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtPhone, txtLetter;

        public ContactViewHolder(View view) {
            super(view);

            txtName = view.findViewById(R.id.txtName);
            txtPhone = view.findViewById(R.id.txtPhone);
            txtLetter = view.findViewById(R.id.txtLetter);
        }
    }
}
