/*
 * Sends an add-contacts request through the shared marketplace API client and returns the Retrofit
 * response as an RxJava Single.
 */
package com.lordato.data.controller

import com.lordato.data.remote.MpBazarServerApiClient
import com.lordato.model.marketplace.requests.AddContactsRequest
import com.lordato.model.marketplace.responses.AddContactsResponse
import io.reactivex.Single
import retrofit2.Response

class ChatContactsApiController {

    fun addContacts(addContactRequest: AddContactsRequest): Single<Response<AddContactsResponse>> {
        // The request runs only when the caller subscribes to the returned Single.
        return MpBazarServerApiClient.getApiClient().apiService.addContacts(addContactRequest)
    }
}
