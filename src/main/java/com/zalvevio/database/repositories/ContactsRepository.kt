/*
 * Writes contacts into the local database through a DAO taken from the inherited qDatabase, with
 * one shared instance per process. Each insert runs on the IO scheduler and reports back on the
 * Android main thread, and its subscription is added to the inherited databaseDisposable so it can
 * be disposed together with the others. Bulk inserts only log their outcome, while a single insert
 * passes the new row id to the caller's callback.
 */
package com.zalvevio.database.repositories

import com.zalvevio.base.BaseRepository
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.logger.QChatLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ContactsRepository private constructor() : BaseRepository() {

    companion object {
        /**
         * Holds the shared repository; it stays null until the first getInstance call creates it.
         */
        private var contactsRepository: ContactsRepository? = null

        @JvmStatic
        fun getInstance(): ContactsRepository {
            if (contactsRepository == null)
                contactsRepository = ContactsRepository()

            return contactsRepository!!
        }
    }

    /**
     * Resolved once per instance at construction, so every call on the shared repository uses the
     * same DAO.
     */
    private val contactDao = qDatabase.contactsDao()


    fun addContacts(contacts: List<Contact>) {
        // Errors are only logged under the class's simple name, so the caller is never told that
        // the bulk insert failed.
        databaseDisposable.add(
            contactDao.insertAll(contacts).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        QChatLogger.logError(
                            javaClass.simpleName,
                            it.toString()
                        )
                    },
                    onSuccess = {
                        QChatLogger.log(
                            javaClass.simpleName,
                            it.toString() + " Contacts inserted into DB"
                        )
                    }
                )
        )
    }

    /**
     * These three callbacks make this a Maybe subscription, so success and completion exclude each
     * other: userInserted gets the id when one is emitted, and the log line runs only when the
     * insert completes without a value.
     */
    fun insertContact(contact: Contact, userInserted: (id: Long) -> Unit) =
        databaseDisposable.add(
            contactDao.insert(contact).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        QChatLogger.logError(
                            javaClass.simpleName,
                            it.toString()
                        )
                    },
                    onSuccess = {
                        userInserted.invoke(it)
                    },
                    onComplete = {
                        QChatLogger.log(
                            javaClass.simpleName,
                            "Contact inserted into DB"
                        )
                    }
                )
        )

    fun getContactByPhoneNumber(phoneNumber: String, search: (contact: Contact) -> Unit) {

    }

    fun getContactByName(name: String, search: (contact: Contact) -> Unit) {

    }

    fun getContactsByNameOrPhoneNumber(data: String, search: (contacts: List<Contact>) -> Unit) {

    }
}
