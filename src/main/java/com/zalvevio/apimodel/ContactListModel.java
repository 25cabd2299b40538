package com.zalvevio.apimodel;

/**
 * Reply of the contact sync API: each number with status "1" when it has a chat account.
 */
public class ContactListModel {
    private String status;
    private Contact_status[] contact_status;

    public String getStatus() {
        return status;
    }

    public Contact_status[] getContact_status() {
        return contact_status;
    }

    public static class Contact_status {
        private String msisdn;
        private String status;

        public String getMsisdn() {
            return msisdn;
        }

        public String getStatus() {
            return status;
        }
    }
}
