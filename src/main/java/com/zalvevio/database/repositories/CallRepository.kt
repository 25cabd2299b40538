/*
 * Persists call records and their call-info rows through two DAOs taken from the qDatabase that
 * BaseRepository provides, and reads call info back. Each write method runs its DAO operation on
 * the RxJava io scheduler, delivers the result to the caller's callback on the Android main
 * thread, and logs the outcome through QChatLogger. Every write subscription is added to
 * databaseDisposable. Reads skip Rx and return the DAO's LiveData or paging factory, which are
 * observed or paged by the caller. All access goes through the instance from getInstance.
 */
package com.zalvevio.database.repositories

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import com.zalvevio.base.BaseRepository
import com.zalvevio.database.dao.call.CallDao
import com.zalvevio.database.dao.call.CallInfoDao
import com.zalvevio.database.models.call.Call
import com.zalvevio.database.models.call.CallInfo
import com.zalvevio.logger.QChatLogger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * The private constructor leaves getInstance as the only way to obtain a repository.
 */
class CallRepository private constructor(): BaseRepository() {

    /**
     * Both DAOs are resolved once, when the single instance is built, and reused by every call
     * after that.
     */
    private val callDao  = qDatabase.callsDao()
    private val callInfoDao = qDatabase.callInfoDao()

    companion object {
        // Stays null until the first getInstance call and holds the same instance from then on.
        private var callRepository: CallRepository? = null

        // Builds the repository lazily on first use. Later calls skip the null check's body and
        // return the stored object.
        fun getInstance() : CallRepository {
            if(callRepository == null) {
                callRepository = CallRepository()
            }

            return callRepository!!
        }
    }

    // No lookup is performed; the callback is never invoked.
    fun getCallById(id: Long, call: (Call?) -> Unit) {
    }

    // No lookup is performed; the callback is never invoked.
    fun getCallByNumber(number: String, call: (Call?) -> Unit) {
    }

    // No lookup is performed; the callback is never invoked.
    fun getCallsByNumber(number: String, call: (List<Call>?) -> Unit) {
    }

    /**
     * Inserts the whole list in one DAO call. The list of Long values the DAO emits is passed
     * unchanged to callsUpdated on the main thread. On error, the failure is only logged and
     * callsUpdated is not called.
     */
    fun addCalls(calls: List<Call>, callsUpdated: (List<Long>) -> Unit) {
        databaseDisposable.add(
            callDao.insertAll(calls).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError ={
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onSuccess = {
                    QChatLogger.log(this::class.java.simpleName, "Calls Added")
                    callsUpdated(it)
                }
            )
        )
    }

    /**
     * Mirrors addCalls. The single Int the DAO emits for the batch goes to callsDeleted, and
     * errors are logged without invoking it.
     */
    fun deleteCalls(calls: List<Call>, callsDeleted: (Int) -> Unit) {
        databaseDisposable.add(
            callDao.deleteAll(calls).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError ={
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onSuccess = {
                    QChatLogger.log(this::class.java.simpleName, "Calls Deleted")
                    callsDeleted(it)
                }
            )
        )
    }

    /**
     * Returns whatever databaseDisposable.add reports, not the insert result. The result arrives
     * later through callInserted. If the DAO stream completes without a value, only the completion
     * log runs and callInserted is never called.
     */
    fun insertCall(call: Call, callInserted: (callInfo: Long) -> Unit): Boolean {
        return databaseDisposable.add(
            callDao.insert(call).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onComplete = {
                    QChatLogger.log(this::class.java.simpleName, "Call inserted into DB")
                },
                onSuccess = {
                    callInserted(it)
                }
            )
        )
    }

    /**
     * callUpdate receives the DAO's Int before the success message is logged, so a throwing
     * callback skips that log line.
     */
    fun updateCall(call: Call, callUpdate: (Int) -> Unit): Boolean {
        return databaseDisposable.add(
            callDao.update(call).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onSuccess = {
                    callUpdate.invoke(it)
                    QChatLogger.log(this::class.java.simpleName, "Call updated into DB")
                }
            )
        )
    }

    /**
     * Same flow as updateCall but returns nothing, so the caller cannot see the add result.
     */
    fun deleteCall(call: Call, callDeleted: (Int) -> Unit) {
        databaseDisposable.add(
            callDao.delete(call).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onSuccess = {
                    callDeleted.invoke(it)
                    QChatLogger.log(this::class.java.simpleName, "Call Deleted from DB")
                }
            )
        )
    }
    
    /**
     * Clears rows only through callInfoDao; callDao is not touched here. There is no callback, so
     * completion is visible only in the log.
     */
    fun clearCallLog() {
        databaseDisposable.add(
            Completable.fromAction{
                // Wrapping the DAO call in Completable.fromAction defers it until subscription, so
                // it runs on the io scheduler instead of the calling thread.
                callInfoDao.deleteAllCallsInformation()
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onComplete = {
                    QChatLogger.log(this::class.java.simpleName, "Calls deleted from DB")
                }
            )
        )


    }

    /**
     * The Long emitted by callInfoDao.insert goes to durationInserted. An empty completion only
     * logs.
     */
    fun addCallInfo(callInfo: CallInfo, durationInserted: (Long) -> Unit): Boolean {
        return databaseDisposable.add(
            callInfoDao.insert(callInfo).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onComplete = {
                    QChatLogger.log(this::class.java.simpleName, "CallInfo inserted into DB")
                },
                onSuccess = {
                    durationInserted(it)
                }
            )
        )
    }

    /**
     * Passes the DAO's Int to durationUpdated, then logs. Errors are logged and the callback is
     * skipped.
     */
    fun updateCallInfo(callInfo: CallInfo, durationUpdated: (Int) -> Unit): Boolean {
        return databaseDisposable.add(
            callInfoDao.update(callInfo).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    QChatLogger.logError(this::class.java.simpleName, it.toString())
                },
                onSuccess = {
                    durationUpdated(it)
                    QChatLogger.log(this::class.java.simpleName, "CallInfo updated into DB")
                }
            )
        )
    }

    /**
     * No Rx subscription is made here. The LiveData is passed through as is, and its threading is
     * left to the DAO and the observer.
     */
    fun getCallInfoWithPhoneNumber(phoneNumber: String): LiveData<List<CallInfo>> {
        return callInfoDao.getCallInfoWithPhoneNumberAsLiveData(phoneNumber)
    }

    /**
     * Returns the DAO's DataSource.Factory keyed by Int, for a paging list to load CallInfo pages
     * from.
     */
    fun getCallInfoWithPhoneNumberPaginated(phoneNumber: String): DataSource.Factory<Int, CallInfo> {
        return callInfoDao.getCallInfoWithPhoneNumberInOrder(phoneNumber)
    }

}
