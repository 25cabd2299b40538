/*
 * Turns a Contact into JSON and back with a Gson that the init block injects, so gson is set
 * before either method runs.
 */
package com.zalvevio.database.converters

import com.zalvevio.database.models.contact.Contact
import com.zalvevio.di.DaggerStrike
import com.google.gson.Gson

import javax.inject.Inject

class UserTypeConverter :
    BaseTypeConverter() {

    @Inject
    lateinit var gson: Gson

    init {
        DaggerStrike.doSimpleInjection().inject(this)
    }

    fun toUser(user: String): Contact = gson.fromJson(user, Contact::class.java)

    fun toUserString(contact: Contact): String = run { gson.toJson(contact, Contact::class.java)}
}
