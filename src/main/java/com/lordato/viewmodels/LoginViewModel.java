/*
 * Drives the login and password-reset screens by filling the inherited request model, sending it
 * through the repository on the io scheduler and handling each response on the ui scheduler.
 * Loading and error state come from the base class as LiveData, and each subscription is added to
 * the composite disposable. A successful login saves tokens and a preference flag, recreates the
 * identity API client and then calls getUserDetail; failures post the parsed error text and turn
 * loading off.
 */
package com.lordato.viewmodels;

import androidx.lifecycle.LiveData;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.response.LoginResponse;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.navigators.LoginNavigator;
import com.lordato.sharedpreference.SharedPreferenceManager;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

public class LoginViewModel extends BaseSignUpViewModel<LoginNavigator> {


    /**
     * Read-only view of the base class's loading state for the screen to observe.
     */
    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

    public LiveData<String> getErrorObservable() {
        return getErrorResponse();
    }


    /**
     * Only username and password are set on the shared request model, so fields not set here, such
     * as a one-time password from an earlier requestForgetPassword call, keep their earlier values
     * in the sent request.
     */
    public void loginUser(String userName, String password) {
        requestModel.setUsername(userName);
        requestModel.setPassword(password);
        getCompositeDisposable().add(mRepo.loginUserApi(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(new Consumer<Response<LoginResponse>>() {
                    @Override
                    public void accept(Response<LoginResponse> response) {
                        int respCode = response.code();
                        RegTrackingManager registerManger=  RegTrackingManager.getInstance();
                        // Both 200 and 201 count as success; any other code, for example 204,
                        // falls through to the failure branches.
                        if (respCode == 201 || respCode == 200) {
                            registerManger.logEvent("LOGIN_SUCCESS", "LOGIN_SUCCESS");
                            // Tokens are saved and the client recreated before getUserDetail runs;
                            // loading is not turned off on this path.
                            mRepo.saveTokens(EndorsementApplication.getInstance().getBaseContext(),response.body().getData());
                            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().getBaseContext(), true, "profileID_Password");
                            IdentityServerApiClient.getApiClient().reCreateClient();
                            getUserDetail(true, false);
                        }else  if (respCode == 400) {
                            registerManger.logEvent("LOGIN_FAILED","LOGIN_FAILED");
                            getIsLoading().postValue(false);
                            APIError error = VolleyErrorHelper.parseError(response);
                            getErrorResponse().postValue(error.getError());
                        } else{
                            registerManger.logEvent("LOGIN_FAILED","LOGIN_FAILED");
                            getIsLoading().postValue(false);
                            APIError error = VolleyErrorHelper.parseError(response);
                            getErrorResponse().postValue(error.getError());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network or other failures stop loading but post no error message, so the
                        // screen only sees loading end.
                        RegTrackingManager.getInstance().logEvent("LOGIN_FAILED","LOGIN_FAILED");
                        getIsLoading().postValue(false);
                        throwable.printStackTrace();
                    }
                }));
    }

    public void requestForgetPassword(String userId,String otp,String password) {
        requestModel.setUsername(userId);
        requestModel.setOneTimePassword(otp);
        requestModel.setPassword(password);
        getCompositeDisposable().add(mRepo.forgetPasswordApi(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(new Consumer<Response<SignupResponseModel>>() {
                    @Override
                    public void accept(Response<SignupResponseModel> response) throws Exception {
                        // Only 200 counts as success here, unlike login, which also accepts 201;
                        // on success loading is not reset and the navigator takes over.
                        if (response.code() == 200) {
                            getNavigator().resetPassword();
                        } else {
                            getIsLoading().postValue(false);
                            APIError error = VolleyErrorHelper.parseError(response);
                            getErrorResponse().postValue(error.getError());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getIsLoading().postValue(false);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Exposes the base class's mutable LiveData as read-only; nothing in this class posts to it.
     */
    public LiveData<SignUpTokenModel> signInResponse() {
        return mMutableLiveData;
    }


}
