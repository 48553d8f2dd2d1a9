package com.s.core.network;

/**
 * Notification of success/failure response from REST API call
 */
public interface ResponseListener {

    /**
     * message may be null when the response body was empty.
     */
    void onSuccess(String message);

    /**
     * errorCode is the HTTP status, or -1003 when decrypting the response failed.
     */
    void onError(int errorCode, String message);

}
