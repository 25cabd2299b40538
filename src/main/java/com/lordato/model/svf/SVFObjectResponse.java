/*
 * Holds one parsed server reply for Gson: a success flag, message, exception, status code, a
 * ResponseData payload, a like count and a Rating, each read from the capitalised JSON key named
 * in its @SerializedName. Callers read and write these fields only through plain getters and
 * setters. Nothing here validates or combines the values.
 */
package com.lordato.model.svf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.model.svf.response.Rating;
import com.lordato.model.svf.response.ResponseData;

import java.io.Serializable;

public class SVFObjectResponse implements Serializable {
    @SerializedName("Success")
    @Expose
    private Boolean success;
    /**
     * Message and Exception are both typed Object, so Gson fills them with whatever JSON value
     * arrives, such as a String, a Double or a map, and callers must check the runtime type before
     * using them.
     */
    @SerializedName("Message")
    @Expose
    private Object message;
    @SerializedName("Exception")
    @Expose
    private Object exception;
    @SerializedName("HttpStatusCode")
    @Expose
    private Integer httpStatusCode;
    @SerializedName("Data")
    @Expose
    private ResponseData data;
    /**
     * This is a primitive int, so a reply without TotalLikeCount leaves it at 0, whereas the
     * wrapper fields above stay null.
     */
    @SerializedName("TotalLikeCount")
    @Expose
    private int TotalLikeCount;

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    @SerializedName("Rating")
    @Expose
    private Rating rating;

    public int getTotalLikeCount() {
        return TotalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        TotalLikeCount = totalLikeCount;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public Object getException() {
        return exception;
    }

    public void setException(Object exception) {
        this.exception = exception;
    }

    public Integer getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(Integer httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

}
