/*
 * Loads book data for the logged-in user and hands it to the BookReceiverListener given at
 * construction. getBookDetail posts UserID and ID and passes the book list as the first argument
 * of OnDataReceived. getBookSections posts only UserID and passes the sections as the second
 * argument. The other argument is null in each case, so the listener can tell the two replies
 * apart by which one is set. HTTP errors, null bodies and transport failures all reach OnError as
 * a message string.
 */
package com.lordato.data.controller;

import android.content.Context;

import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.RequestBookModel;
import com.lordato.listener.BookReceiverListener;
import com.lordato.model.BookListingModel;
import com.lordato.model.BookSectionModel;
import com.lordato.utils.Log;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BookController {
    private Context context;
    private BookReceiverListener listener;
    private final String SECTION_BOOK_TYPE = "SECTION_BOOK_TYPE";
    private final String GET_BOOK_DETAIL_TYPE = "GET_BOOK_DETAIL_TYPE";
/**
 * listener must be non-null, since every reply path calls it without a check.
 */
public BookController(Context context, BookReceiverListener listener) {
    this.context = context;
    this.listener = listener;
}

/**
 * The reply holds a list of books, and the listener receives that whole list rather than a single
 * model.
 */
public void getBookDetail(String bookId) {

    try {
        JSONObject jsonObjectv = new JSONObject();
        jsonObjectv.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
        jsonObjectv.put("ID", bookId);
        Log.d("TAG", jsonObjectv.toString());

        // The JSON is sent as the raw request body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectv.toString());
        String apiName = "api/Books/Detail";
        Log.d("URL: %url", apiName + "\n" + body.toString());
        APIClient.getApiClient().getApiService().
                getBookById(body).enqueue(new RetrofitApiCallback<RequestBookModel>(apiName) {

            @Override
            public void onSuccess(Call<RequestBookModel> call, Response<RequestBookModel> response) {
                Log.i("TAG", response.toString());
                try {
                    // A null body throws inside this try, and is then reported through OnError.
                    if (response.isSuccessful()) {
                        ArrayList<BookListingModel> bookListingModelArrayList = response.body().getBooks();
                        listener.OnDataReceived(bookListingModelArrayList, null);
                    } else {
                        String error = response.message();
                        Log.d("TAG", "" + error);
                        listener.OnError(error);
                    }
                } catch (Exception e) {
                    listener.OnError(e.toString());
                }
            }

            @Override
            public void onRequestFailure(String message) {
                // Transport failures are logged and passed to the listener.
                Log.e("Error", "Error: " + message);
                listener.OnError(message);
            }
        });
    } catch (JSONException e) {
        e.printStackTrace();
    }

}


    /**
     * The sections depend only on the logged-in user id, so no other input is sent.
     */
    public void getBookSections() {

        try {
            JSONObject jsonObjectv = new JSONObject();
            jsonObjectv.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectv.toString());
            String apiName = "api/books/sections";
            Log.d("URL: %url", apiName + "\n" + body.toString());
            APIClient.getApiClient().getApiService().
                    getBookSections(body).enqueue(new RetrofitApiCallback<RequestBookModel>(apiName) {

                @Override
                public void onSuccess(Call<RequestBookModel> call, Response<RequestBookModel> response) {
                    Log.d("TAG", response.toString());
                    // Non-2xx responses go to OnError with the HTTP message. A null body on
                    // success is caught and reported through OnError.
                    if (response.isSuccessful()) {
                        try {
                            ArrayList<BookSectionModel> bookSectionArrayList = response.body().getBookSections();
                            // Sections go in the second argument and the first is null, the
                            // reverse of getBookDetail.
                            listener.OnDataReceived(null,bookSectionArrayList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.OnError(e.toString());
                        }
                    } else {
                        String error = response.message();
                        Log.d("TAG", "" + error);
                        listener.OnError(error);
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e("Error", "Error: " + message);
                    listener.OnError(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
