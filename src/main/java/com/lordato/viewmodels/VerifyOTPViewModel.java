/*
 * Drives a one-time-password screen by sending the code or a resend request through the inherited
 * repository and counting down a resend timer. verifyOTP and resendOTP write the phone (and code)
 * into the shared inherited requestModel, run the call on the io scheduler and handle the result
 * on the ui scheduler. Each result or error clears the loading flag, then a 200 status in the body
 * goes to the navigator and anything else posts a toast message. getTimerObservable emits one Time
 * per second counting down to zero, and Time formats the remaining seconds as two-digit minutes
 * and seconds for display.
 */
package com.lordato.viewmodels;

import androidx.lifecycle.LiveData;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.navigators.OTPNavigator;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class VerifyOTPViewModel extends BaseSignUpViewModel<OTPNavigator> {

    private static final int RX_INTERVAL = 1;


    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

    public Observable<VerifyOTPViewModel.Time> getTimerObservable(float timeinSeconds) {
        // The float is truncated to whole seconds before use, so 59.9 becomes 59 and the countdown
        // never includes the fractional part.
        final long elapsedTime = Long.parseLong(String.valueOf((int) timeinSeconds));
        // interval waits one full period before its first tick, so the first value arrives after
        // one second, not immediately.
        return Observable.interval(RX_INTERVAL, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long v) throws Exception {
                        // Ticks start at 0, so v + 1 is the seconds elapsed; with elapsedTime 3,
                        // ticks 0, 1 and 2 pass and tick 3 ends the stream, and with 0 the stream
                        // ends at its first tick with nothing emitted.
                        return v + 1 <= elapsedTime;
                    }
                })
                .map(new Function<Long, VerifyOTPViewModel.Time>() {
                    @Override
                    public VerifyOTPViewModel.Time apply(Long aLong) throws Exception {
                        // Remaining time is elapsedTime minus seconds elapsed, so a 3-second timer
                        // emits 2, 1 and 0.
                        return new VerifyOTPViewModel.Time(Long.valueOf(elapsedTime).floatValue() - (aLong.floatValue() + 1.0F));
                    }
                });
    }


    public LiveData<String> getErrorObservable() {
        return getErrorResponse();
    }


    /**
     * Holds a remaining-seconds value and renders it as zero-padded minute and second strings; the
     * int fields are overwritten on each getter call.
     */
    public static class Time {
        private static final int SECOND_CONSTANT = 60;
        private static final int DIVIDER_CONSTANT = 10;
        float currentTimeinSeconds;
        int second;
        int mintues;


        public Time(float currentTimeinSeconds) {
            this.currentTimeinSeconds = currentTimeinSeconds;
        }

        public void updateCurrentTime(float currentTimeinSeconds) {
            this.currentTimeinSeconds = currentTimeinSeconds;
        }

        public String getConvertedSecond() {

            // Any non-zero value takes the remainder mod 60 and zero stays zero, so 125 gives 5
            // and renders as "05".
            second = (int) (((int) (currentTimeinSeconds % SECOND_CONSTANT) != 0 || currentTimeinSeconds / SECOND_CONSTANT != 0.000000f) ?
                     (currentTimeinSeconds % SECOND_CONSTANT) : currentTimeinSeconds);
            return new StringBuilder().append((second < DIVIDER_CONSTANT) ? "0" : "").append(second).toString();
        }

        public String getConvertedMintues() {
            // Whole minutes by truncation: 125 / 60 = 2.08, giving "02"; values of 600 or more
            // have two digits and are not padded.
            mintues = (int) (currentTimeinSeconds / SECOND_CONSTANT);
            return new StringBuilder().append((mintues < DIVIDER_CONSTANT) ? "0" : "").append(mintues).toString();
        }
    }

    /**
     * Mutates the inherited requestModel, so a later resendOTP call reuses whatever OTP was set
     * here.
     */
    public void verifyOTP(String phone, String OTP) {
        requestModel.setPhone(phone);
        requestModel.setOneTimePassword(OTP);

        RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

        getCompositeDisposable().add(mRepo.verifyOTPApi(requestModel).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe((response) -> {
            getIsLoading().postValue(false);
            // Retrofit leaves the body null for non-2xx responses, so errorHelper takes its
            // error-body parsing branch for those.
            if (!response.isSuccessful() || response.body() == null) {
                errorHelper(regTrackingManager, response);
            } else if (response.body().getStatusCode() == 200) {
                getNavigator().onVerificationSuccess();
            } else {
              errorHelper(regTrackingManager, response);
            }
        }, e -> {
            // A network or stream failure logs the same two wrong-code events as a rejected code,
            // but posts no toast, only clearing the loading flag.
            regTrackingManager.logEvent(TrackingEventsKey.WRONG_CODE_VERIF_P_UP, TrackingEventsKey.WRONG_CODE_VERIF_P_UP.eventName);
            regTrackingManager.logEvent(TrackingEventsKey.WRONG_CODE_VERIF_P_UP_OK_BTN, TrackingEventsKey.WRONG_CODE_VERIF_P_UP_OK_BTN.eventName);
            e.printStackTrace();
            getIsLoading().postValue(false);
        }));


    }


    /**
     * Logs the wrong-code popup and its OK-button events, then posts a toast text taken from the
     * parsed error body when there is no body, or from the body's message otherwise.
     */
    private void errorHelper(RegTrackingManager regTrackingManager, Response<SignupResponseModel> response) {
        regTrackingManager.logEvent(TrackingEventsKey.WRONG_CODE_VERIF_P_UP, TrackingEventsKey.WRONG_CODE_VERIF_P_UP.eventName);
        regTrackingManager.logEvent(TrackingEventsKey.WRONG_CODE_VERIF_P_UP_OK_BTN, TrackingEventsKey.WRONG_CODE_VERIF_P_UP_OK_BTN.eventName);
        if (response.body() == null) {
            APIError apiError = VolleyErrorHelper.parseError(response);
            getToastMutableResponse().postValue(apiError.getError());
        } else {
            getToastMutableResponse().postValue(response.body().getMessage());
        }
    }

    /**
     * Same flow as verifyOTP without tracking events; a 200 body status tells the navigator the
     * code was sent, and a stream error only clears the loading flag.
     */
    public void resendOTP(String phone) {
        requestModel.setPhone(phone);

        getCompositeDisposable().add(mRepo.resentOTPApi(requestModel).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe((response) -> {
            getIsLoading().postValue(false);
            if (!response.isSuccessful() || response.body() == null) {
                APIError apiError = VolleyErrorHelper.parseError(response);
                getToastMutableResponse().postValue(apiError.getError());
            } else if (response.body().getStatusCode() == 200) {
                getNavigator().OTPSent();
            } else {
                getToastMutableResponse().postValue(response.body().getMessage());
            }
        }, (e) -> {
            getIsLoading().postValue(false);
        }));
    }

    /**
     * Exposes the inherited mutable LiveData under a read-only type.
     */
    public LiveData<SignUpTokenModel> signInResponse() {
        return mMutableLiveData;
    }
}
