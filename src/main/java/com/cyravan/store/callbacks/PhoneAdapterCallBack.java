package com.cyravan.store.callbacks;

import com.cyravan.store.util.Contact;

/**
 * Notified when the user taps one of the listed contact phones.
 */
public interface PhoneAdapterCallBack {

    /**
     * On phone callback click
     *
     * @param phone the phone clicked
     */
    void onPhoneClicked(Contact phone);

}
