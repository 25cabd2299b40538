/*
 * Single callback that hands over a list of PhoneBookContacts.
 */
package com.lordato.listener;

import com.lordato.model.PhoneBookContacts;

import java.util.ArrayList;

public interface ContactFetchListener {
    void fetchedFromPhonebook(ArrayList<PhoneBookContacts> contacts);
}
