/*
 * Keeps one shared holder for the latest CreateCustomer and ContactListModel, reached through
 * getInstance.
 */
package com.zalvevio.apimodel;

public class ApiData {

    /**
     * The instance is built at class load and the constructor is private, so getInstance always
     * returns this same object.
     */
    private static final ApiData ourInstance = new ApiData();

    public static ApiData getInstance() {
        return ourInstance;
    }

    private ApiData() {
    }

    /**
     * The field is public and also behind accessors; both paths reach the same value, which is
     * null until set.
     */
    public CreateCustomer createCustomer;
    public ContactListModel contactListModel;
    public CreateCustomer getCreateCustomer() {
        return createCustomer;
    }

    public void setCreateCustomer(CreateCustomer createCustomer) {
        this.createCustomer = createCustomer;
    }

    public ContactListModel getContactListModel() {
        return contactListModel;
    }

    public void setContactListModel(ContactListModel contactListModel) {
        this.contactListModel = contactListModel;
    }
}
