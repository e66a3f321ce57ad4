/*
 * Gson target for the contacts answer: a list of entries, each mapping three JSON keys to
 * read-only fields.
 */
package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The elders of all the user's groups, each with the SIP name of its terminal.
 */
public class ContactsObj {

    /**
     * Null when the "contacts" key is missing; an empty JSON array gives an empty list.
     */
    @SerializedName("contacts")
    private List<ContactItem> contactList;

    public List<ContactItem> getContactList() {
        return contactList;
    }

    public static class ContactItem {

        @SerializedName("name")
        private String olderName;

        @SerializedName("sip_user_name")
        private String sipUserName;

        @SerializedName("image_url")
        private String imageUrl;

        public String getOlderName() {
            return olderName;
        }

        public String getSipUserName() {
            return sipUserName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
