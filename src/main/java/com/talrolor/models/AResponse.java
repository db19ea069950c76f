/*
 * Wraps a Gson-parsed server reply: an error code, an error message and a typed data payload, read
 * from the short JSON keys ec, em and da and exposed only through getters.
 */
package com.talrolor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AResponse<T> implements Serializable {
    @Expose
    @SerializedName("ec")
    private int _errorCode;
    @Expose
    @SerializedName("em")
    private String _errorMsg;
    @Expose
    @SerializedName("da")
    private T _data;

    public T getData() {
        return _data;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorMessage() {
        return _errorMsg;
    }

    @Override
    public String toString() {
        // Meant for logging; the data part prints through the payload's own toString.
        return "ErrorCode = [" + _errorCode + "]\n" + "ErrorMessage = [" + _errorMsg + "]\n"
                + "Data = [" + _data + "]\n";
    }
}
