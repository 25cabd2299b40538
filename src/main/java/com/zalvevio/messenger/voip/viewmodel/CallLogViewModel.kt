/*
 * Wraps the call and contact repositories for call-log screens and sends their results back
 * through caller-supplied callbacks instead of return values. Live queries are tied to a
 * LifecycleOwner, while Rx work such as paged call details, the call timer and delayed actions is
 * collected in one CompositeDisposable. Clearing the view model disposes that set and asks both
 * repositories to drop their database subscriptions. The repositories are field-injected when the
 * instance is built, so they are ready before any method runs.
 */
package com.zalvevio.messenger.voip.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import com.zalvevio.base.BaseViewModel
import com.zalvevio.database.models.call.Call
import com.zalvevio.database.models.call.CallInfo
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.database.repositories.CallRepository
import com.zalvevio.database.repositories.ContactsRepository
import com.zalvevio.di.DaggerStrike
import com.zalvevio.logger.QChatLogger
import com.zalvevio.messenger.voip.CallUtils
import com.zalvevio.messenger.voip.viewmodel.contracts.CallView
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CallLogViewModel: BaseViewModel<CallView>() {

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var contactsRepository: ContactsRepository

    init {
        // Injection has to happen here because both repositories are lateinit; touching either
        // before this line would throw UninitializedPropertyAccessException.
        DaggerStrike.doSimpleInjection().inject(this)
    }

    fun addContacts(contacts: List<Contact>) {
        contactsRepository.addContacts(contacts)
    }

    fun addContact(contact: Contact) {
        contactsRepository.insertContact(contact) {}
    }

    fun getContactByPhoneNumber(phoneNumber: String, search: (Contact) -> Unit){
        contactsRepository.getContactByPhoneNumber(phoneNumber, search)
    }

    fun getContacts(contacts: (List<Contact>) -> Unit){
    }

    fun deleteContacts(){
    }

    fun getCallByNumber(number: String, call: (Call?) -> Unit){
        // Picks the first returned call whose timestamp CallUtils treats as the same day, and
        // passes null when the list is null or no entry matches.
        callRepository.getCallsByNumber(number) { callList ->
            val lastCall = callList?.firstOrNull { CallUtils.isCallWithInSameDay(it.timeStamp) }
            call(lastCall)
        }
    }

    fun addCall(call: Call, callInserted: (Long) -> Unit){
        callRepository.insertCall(call, callInserted)
    }

    fun deleteCall(call: Call){
        callRepository.deleteCall(call) {}
    }

    fun addCalls(calls: List<Call>){
        callRepository.addCalls(calls) {}
    }

    fun getCallLogLive(lifecycleOwner: LifecycleOwner, calls: (List<Call>) -> Unit){
    }

     fun updateCall(call: Call, callUpdate: (Int) -> Unit){
        callRepository.updateCall(call, callUpdate)
    }

    fun clearCallLog() {
       callRepository.clearCallLog()
    }

    fun getPagedCallDataAsync(filter: String, pagesList: (PagedList<Call>, Boolean) -> Unit){
        if (filter.isNotBlank()) {
            contactsRepository.getContactsByNameOrPhoneNumber(filter) { contactList ->
                if (contactList.isNotEmpty()){
                    QChatLogger.logInformation("SearchedItems: ", contactList.size.toString())
                    contactList.map { it.number }.toList()
                }
            }
        }
    }

    fun deleteCallLog(list: List<Call>, callsDeleted: (Int) -> Unit){
        callRepository.deleteCalls(calls = list, callsDeleted = callsDeleted)
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing the composite disposes the running call timer, any pending delayAction and the
     * paged-list subscriptions, so none of their callbacks fire after the view model is gone; the
     * composite can still accept new disposables afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        callRepository.disposeAllDatabaseDisposables()
        contactsRepository.disposeAllDatabaseDisposables()
        compositeDisposable.clear()
    }

    fun addCallInfo(callInfo: CallInfo, callID: (Long) -> Unit): Boolean{
        return callRepository.addCallInfo(callInfo, callID)
    }

    fun updateCallInfo(callInfo: CallInfo): Boolean{
        return callRepository.updateCallInfo(callInfo) {}
    }
    fun getCallInfoWithPhoneNumberLive(lifecycleOwner: LifecycleOwner, phoneNumber: String, durations: (List<CallInfo>) -> Unit){
        // The observer is bound to the owner's lifecycle, so updates arrive only while the owner
        // is active and stop once it is destroyed.
        callRepository.getCallInfoWithPhoneNumber(phoneNumber).observe(lifecycleOwner, Observer {
            durations(it)
        })
    }

    fun getCallInfoWithPhoneNumberPaginated(phoneNumber: String, pagesList: (PagedList<CallInfo>) -> Unit){
        compositeDisposable.add(
            RxPagedListBuilder(callRepository.getCallInfoWithPhoneNumberPaginated(phoneNumber), 20).buildFlowable(BackpressureStrategy.LATEST).subscribeBy(
                onNext = {
                    pagesList(it)
                }
            )
        )
    }

    inner class CallTimerData(val seconds: Int, val minutes: Int, val hours: Int){
        override fun toString(): String {
            // Zero hours gives m:ss such as 5:07, one hour gives 1:05:07, and any other count pads
            // the hours to two digits, such as 02:05:07.
            return when (hours) {
                0 -> {
                    String.format("%d:%02d", minutes, seconds)
                }
                1 -> {
                    String.format("%d:%02d:%02d", hours, minutes, seconds)
                }
                else -> {
                    String.format("%02d:%02d:%02d",hours, minutes, seconds)
                }
            }
        }
    }

    fun callTimer(startMinute: Int, startSeconds: Int, startHour: Int, timer: (CallTimerData) -> Unit){
        // The counters live in this closure, so each call starts its own independent count from
        // the given values.
        var seconds = startSeconds
        var minutes = startMinute
        var hour = startHour
        val observable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribeBy (
            onNext = {
                ++seconds
                if (seconds == 60){
                    seconds = 0
                    minutes = minutes.inc()
                }
                if (minutes == 60){
                    minutes = 0
                    hour = hour.inc()
                }
                timer(CallTimerData(seconds, minutes, hour))
            }
            ))

    }

    fun delayAction(seconds: Long, action: () -> Unit){
        // The delay runs on RxJava's computation scheduler by default, so the action is called off
        // the main thread after the given number of seconds.
        compositeDisposable.add(Completable.complete().delay(seconds, TimeUnit.SECONDS).subscribeBy (
            onComplete = {
                action()
            }
        ))
    }
}
