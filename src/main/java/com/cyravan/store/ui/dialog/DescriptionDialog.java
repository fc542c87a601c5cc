/*
 * Displays HTML-formatted text handed in by the caller in an untitled dialog with a close icon.
 * The text travels through the fragment arguments under the key "string". onViewCreated reads it
 * back from there, not from the field, and renders the markup into the text view.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravan.store.R;

public class DescriptionDialog extends DialogFragment {

    private String tag = DescriptionDialog.class.getSimpleName();
    TextView txtDescription;
    ImageView imgClose;
    String description;

    public DescriptionDialog() {
    }

    /**
     * The text is also kept in the arguments, so a fragment recreated through the empty
     * constructor shows it again.
     */
    public DescriptionDialog(String description){
        this.description=description;
        Bundle args = new Bundle();
        args.putString("string", description);
        setArguments(args);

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
        txtDescription=view.findViewById(R.id.txtDescription);
        imgClose=view.findViewById(R.id.imgClose);
        // This read depends on the arguments having been set by the one-argument constructor.
        description = getArguments().getString("string");
        // Html.fromHtml with a mode flag exists from API 24 (N), where compact mode separates
        // block elements with single line breaks. Older devices fall back to the legacy
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDescription.setText(Html.fromHtml(description,Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtDescription.setText(Html.fromHtml(description));
        }
        // The close icon only dismisses the dialog and reports nothing back.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_description, container, false);
    }
}
