/*
 * Generic base ViewModel for quiz detail screens that builds a shared quiz-detail repository,
 * LiveData for the listing and for submit responses, and a request model for its subclasses.
 */
package com.lordato.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.lordato.data.remote.request.QuizDetailRequestModel;
import com.lordato.data.repo.QuizDetailRepository;
import com.lordato.model.QuizListingModel;
import com.lordato.model.QuizSubmitResponseModel;

public class BaseQuizDetailViewModel<N> extends BaseViewModel<N> {

    protected QuizDetailRepository mRepo;
    protected MutableLiveData<QuizListingModel> mMutableLiveData = null;
    protected MutableLiveData<QuizSubmitResponseModel> mMutableLiveDataListingModel=null;
    protected QuizDetailRequestModel requestModel = null;

    /**
     * Package-private, so only code in this package can construct it; every field is set here,
     * replacing its null default.
     */
    BaseQuizDetailViewModel() {
        mRepo = new QuizDetailRepository();
        mMutableLiveData = new MutableLiveData<>();
        mMutableLiveDataListingModel = new MutableLiveData<>();
        requestModel = new QuizDetailRequestModel();
    }

}
